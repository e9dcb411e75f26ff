/*
 * Builds the SDQ login page and, after a successful login, sends the browser to the data-mart
 * chooser with the chosen locale. onModuleLoad lays out a 6x3 inner grid: logo and product name, a
 * spacer, user name, password, a locale row and the login button. It places that grid in the
 * centre cell of a 3x3 outer grid that fills the viewport. showLocalesAsMenu writes its combo into
 * row 4 of innerGrid, so it only works once onModuleLoad has created that grid. The button and
 * Enter in either text field all lead to the inherited login().
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.util.CSS;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Viewport;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;

import java.util.List;

/**
 * Main entry point class for SDQ.
 */
public class Login extends com.qualabex.solutions.gwt.client.fenvozo.Login {

	/**
	 * Constants constants resource bundle
	 */
	protected static final Constants APP_CONSTANTS = Constants.Util.getInstance();
	
	/**
	 * Internal grid to store the controls and components of the Login
	 */
	private Grid innerGrid; 
	
	/**
	 * height of the spacer row below the title
	 */
	private static final String loginTitleSpacer = "20px";
	
	/**
	 * Height given to the column-0 cell of the user name, password, locale and button rows, so
	 * these rows line up.
	 */
	private static final String defaultHeight = "22px";
	
	@Override
	protected void loadApplication(String userName) {
		// File will load after successful login
		UIUtils.navigate(GWT.getModuleBaseURL() + "ChooseDataMart.html" + "?locale=" + getSelectedLocale()); 
	}

	@Override
	public void onModuleLoad() {

		// Chooses the theme file from getThemeName(), so a theme named "gray" loads
		// xtheme-gray.css.
		CSS.swapStyleSheet("theme", "common/js/ext/resources/css/xtheme-" + this.getThemeName() + ".css");

		Panel mainPanel = new Panel();
		mainPanel.setLayout(new AnchorLayout());

		innerGrid = new Grid();
		innerGrid.setCellPadding(5);
		innerGrid.setCellSpacing(5);
		// Six rows: 0 logo, 1 spacer, 2 user name, 3 password, 4 locale, 5 button. Column 0 holds
		// labels, column 1 is used only by the logo divider, and column 2 holds the input
		// controls.
		innerGrid.resize(6,3);
		innerGrid.setSize("100%", "65%");
		innerGrid.addStyleName("login-form");

				
		Grid topLevelGrid = new Grid(); 
		topLevelGrid.setCellSpacing(0);
		// Only the centre cell (1,1) gets content, with a fixed size, so the empty outer rows and
		// columns surround the form inside a grid sized to 100%.
		topLevelGrid.resize(3, 3);
		topLevelGrid.addStyleName("login-main");
		topLevelGrid.setSize("100%", "100%");
		
		// Row 0 - Logo
		
		// column 0
		Image qualaBexLogo = new Image();
		qualaBexLogo.setUrl("common/images/QualaBex_Logo2.png");
		innerGrid.setWidget(0, 0, qualaBexLogo);
		innerGrid.getCellFormatter().setWidth(0, 0, "221px");
		innerGrid.getCellFormatter().setHeight(0, 0, "51px");

		// column 1
		Image logoDivider = new Image();
		logoDivider.setUrl("common/images/logo_divider.png");
		innerGrid.setWidget( 0, 1, logoDivider);
		innerGrid.getCellFormatter().setWidth(0, 1, "20px");
		innerGrid.getCellFormatter().setHeight(0, 1, "51px");
		innerGrid.getCellFormatter().setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
		innerGrid.getCellFormatter().setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

		// column 2
		Label productName = new Label(APP_CONSTANTS.classificationManager());
		productName.setStylePrimaryName("login-form");
		innerGrid.setWidget(0, 2, productName);
		innerGrid.getCellFormatter().setHeight(0, 2, "51px");
		innerGrid.getCellFormatter().setStylePrimaryName(0, 2, "login-application-name");
		innerGrid.getCellFormatter().setVerticalAlignment(0, 2, HasVerticalAlignment.ALIGN_MIDDLE);
		// Row 1 - Title spacer
		innerGrid.getCellFormatter().setHeight(1, 0, loginTitleSpacer);
		
		// Row 2 - User name
		usernameText = new TextField(CONSTANTS.userId());
		usernameText.setWidth(190);
		usernameText.setHideLabel(true);
		// Enter in the user name field submits, like the button; stopEvent keeps the key event
		// from travelling further.
		usernameText.addKeyListener(EventObject.ENTER, new KeyListener() {
		    public void onKey(int key, EventObject e) {
		    	login();
		        e.stopEvent();
		    }
		});
		Label usernamePromptText = new Label(CONSTANTS.userId());
		innerGrid.getCellFormatter().setHeight(2, 0, defaultHeight);
		innerGrid.setWidget(2, 0, usernamePromptText);
		innerGrid.setWidget(2, 2, usernameText);
		
		// Row 3 - Password
		passwordText = new TextField(CONSTANTS.password());
		passwordText.setWidth(190);
		// The "password" input type hides the typed characters.
		passwordText.setInputType("password");
		passwordText.setHideLabel(true);
		passwordText.addKeyListener(EventObject.ENTER, new KeyListener() {
			public void onKey(int key, EventObject e) {
				login();
				e.stopEvent();
			}
		});
		Label passwordPromptText = new Label(CONSTANTS.password());
		innerGrid.getCellFormatter().setHeight(3, 0, defaultHeight);
		innerGrid.setWidget(3, 0, passwordPromptText);
		innerGrid.setWidget(3, 2, passwordText);
		
	
		// Row 4 - Configurable controls
		customizeLoginPanel();
		
		// Last row - login button
		Button loginBtn = new Button();
		loginBtn.setText(CONSTANTS.loginButtonText());
		loginBtn.addListener( new ButtonListenerAdapter() {
			@Override
			public void onClick(Button button, EventObject e) {
				login();
			}
		});
		innerGrid.getCellFormatter().setHeight(5, 0, defaultHeight);
		innerGrid.setWidget(5, 2, loginBtn);
		
		
		// The inner grid is filled before it is placed in the outer grid, and the outer grid
		// before the viewport is built from mainPanel.
		topLevelGrid.setWidget(1, 1, innerGrid);
		topLevelGrid.getCellFormatter().setHeight(1,1, "400px");
		topLevelGrid.getCellFormatter().setWidth(1, 1, "550px");

		mainPanel.add(topLevelGrid, new AnchorLayoutData("100%"));
		new Viewport(mainPanel);
		UIUtils.neutralizeBackAndForwardButtons("login");

		Window.setTitle(CONSTANTS.loginTitle());
		
		// disable scrollbars on login page
		Window.enableScrolling(false);
		Window.setMargin("0px");
		
		// Focus is set last, after the page is laid out, so the user can type the user name at
		// once.
		usernameText.focus();
	}

	@Override
	protected AbsolutePanel addBanner() {
		AbsolutePanel banner = new AbsolutePanel();
		// A fixed 32px strip with no content of its own; its look comes only from the
		// "loginbanner" style.
		banner.setHeight("32px");
		banner.addStyleName("loginbanner");
		return banner;
	}
	
	@Override
	protected void showLocalesAsMenu() {
		List locales = this.getLocales();
		
		String[][] fields = {};
		// The store starts with no rows; the rows built below are loaded into it through a
		// MemoryProxy.
		SimpleStore store = new SimpleStore(-1, new FieldDef[] {new StringFieldDef("language"),new StringFieldDef("locale")}, fields);

	    String[][] data = new String[locales.size()][2];
		for ( int i=0; i < locales.size(); i++){
			 String locale = (String)locales.get(i);
			 // Each entry is split at ":" into the language (used as the value and the flag image
			 // name) and a display label. An entry with no colon, or a null entry, fills both
			 // fields with the same value, so "fr" becomes ("fr", "fr").
			 if ( locale == null || locale.indexOf(":") == -1) {
				 data[i][0] = locale;
				 data[i][1] = locale;
			 } else {

				 // Given "a:b" this gives ("a", "b"). Given "x:", String.split drops the trailing
				 // empty part and returns one element, so the else branch stores ("x", "").
				 String[] delimited = locale.split(":");
				 if ( delimited != null ) {
					 if ( delimited.length >= 2 ){
						 data[i][0] = delimited[0]; 
						 data[i][1] = delimited[1];
					 } else {
						 data[i][0] = delimited[0]; 
						 data[i][1] = "";
					 }
				 }
			 }
		}

	    MemoryProxy proxy = new MemoryProxy(data);
	    store.setDataProxy(proxy);
	    store.load();

	    // Custom rendering Template
	    Template template = new Template(
	        "<div class=\"x-combo-list-item\">" +
	        "<img src=\"common/images/flags/{language}.gif\"> {locale}" +
	        "<div class=\"x-clear\"></div>" +
	        "</div>"
	    );
	    
	    languageCombo = new ComboBox();
	    languageCombo.setMode(ComboBox.LOCAL);
	    languageCombo.setDisplayField("locale");
	    languageCombo.setValueField("language");
	    languageCombo.setStore(store);
	    languageCombo.setTpl(template);
	    languageCombo.setEditable(false);
	    languageCombo.setWidth(200);
	    languageCombo.setResizable(false);
	    // Min, max and actual height are all set to the same value, 67 on IE and 60 elsewhere, so
	    // the combo keeps a fixed height.
	    int comboBoxHeight = Ext.isIE() ? 67 : 60;
	    languageCombo.setMaxHeight(comboBoxHeight);
	    languageCombo.setMinHeight(comboBoxHeight);
	    languageCombo.setHeight(comboBoxHeight);
	    languageCombo.setHideLabel(true);
	    
	    // The value field is "language", so the current locale is preselected only if this
	    // constant matches the first part of one of the entries.
	    languageCombo.setValue(CONSTANTS.gwtLocaleWithCountry());
	    innerGrid.getCellFormatter().setHeight(4, 0, defaultHeight);
		innerGrid.setWidget(4, 0, new Label(CONSTANTS.chooseLocale()));
		innerGrid.setWidget(4, 2, languageCombo);

	}


}
