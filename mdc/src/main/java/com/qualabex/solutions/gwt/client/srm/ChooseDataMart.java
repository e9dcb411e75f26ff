package com.qualabex.solutions.gwt.client.srm;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.fenvozo.client.util.CSS;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Viewport;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;

/**
 * Base class for the application pages used to choose the DataMart for querying.
 */
public abstract class ChooseDataMart implements EntryPoint {

	/**
	 * The path to the HTML file which this application displays
	 */
	public static final String HTML_FILE = "ChooseDataMart.html";
		
	/**
	 * The {@link Constants} instance for all application pages
	 */
	protected static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
		
	/**
	 * The chooser page content panel
	 */
	protected Panel mainPanel;

	@Override
	public void onModuleLoad() {
		// Override the theme with the configured one
		CSS.swapStyleSheet("theme", "common/js/ext/resources/css/xtheme-" + getThemeName() + ".css");
		//localize the Extjs components
		UIUtils.localizeExt();
		// The panel must exist before addBanner and the content panel are attached, and before the
		// Viewport wraps it.
		mainPanel = new Panel();
		mainPanel.setLayout(new AnchorLayout());
		// Create the banner
		addBanner();
		// Add the main content to the middle of the page
		FlowPanel loginMainPanel = new FlowPanel();
		loginMainPanel.setStyleName("login-main");
		mainPanel.add(loginMainPanel, new AnchorLayoutData("100%"));
		// Create the ViewPort which contains all other component
		new Viewport(mainPanel);
		// Prevent some keystrokes from causing the browser to navigate
		UIUtils.neutralizeBackAndForwardButtons("cdm");
		Window.setTitle(getAppName());
		Window.enableScrolling(false);
		Window.setMargin("0px");
		// Deferred so subclass work runs after the current event loop finishes and the Viewport
		// has been laid out.
		DeferredCommand.addCommand(new Command() {
			@Override
			public void execute() {
				afterModuleLoad();
			}
		});
	}

	/**
	 * Implemented by subclasses; run after the module has been loaded
	 */
	protected abstract void afterModuleLoad();
		
	/**
	 * Create the banner panel
	 * 
	 * @return An empty panel for the banner
	 */
	protected AbsolutePanel addBanner() {
		// The banner is built and returned but never added to mainPanel here; a subclass that
		// wants it shown must attach it.
		AbsolutePanel bannerArea = new AbsolutePanel();
		bannerArea.setHeight("32px");
		bannerArea.addStyleName("loginbanner");
		return bannerArea;
	}
	
	/**
	 * A configurable theme or a default slate
	 * 
	 * @return The application Ext UI theme
	 */
	protected String getThemeName() {
		// Any failure to read the host page's "QualaBex" dictionary or its "theme" key falls back
		// to "slate".
		try {
			return Dictionary.getDictionary("QualaBex").get("theme");
		} catch(Exception ex) {
			return "slate";
		}
	}
	
	/**
	 * A single space rather than an empty string.
	 */
	protected String getAppTitle() {
		return " ";
	}
	
	protected String getAppName() {
		return COMMON_CONSTANTS.loginTitle();
	}

}
