/*
 * Builds the login page as a GWT entry point and sends the entered credentials to the login
 * service. onModuleLoad lays out a full-window viewport: a banner, a 3x3 grid with the login form
 * in its centre cell, and a footer. The customizeLoginPanel hook attaches a locale chooser, by
 * default a combo box. The chooser's options come from the host page's "Locales" dictionary, whose
 * values have the form "code" or "code:label". The Enter key or the button calls login, which
 * masks the form and makes the RPC. loginCallback then either navigates to the returned path with
 * the chosen locale code, or unmasks the form and shows an alert chosen by the exception's type.
 */
package com.qualabex.solutions.gwt.client.fenvozo;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.AccessDeniedException;
import com.qualabex.solutions.gwt.client.rpc.GWTLocale;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.RequiredGroupException;
import com.qualabex.solutions.gwt.client.rpc.RequiredPrincipalException;
import com.qualabex.solutions.gwt.client.rpc.RequiredServerVersionException;
import com.qualabex.solutions.gwt.client.rpc.SecurityRequiredException;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.util.CSS;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.Viewport;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base class for login screens. This provides a standard login panel for entering user credentials
 * and choosing a locale.
 * <p>
 * Example of an extension:
 * <code>
 *  public void onModuleLoad() {<br>
 *  &nbsp;&nbsp;super.onModuleLoad();<br>
 *  &nbsp;&nbsp;... // your custom client-side code<br>
 *  }
 * </code>
 * 
 */
public class Login implements EntryPoint {
  /**
   * Read by login() each time it runs; pressing Enter in either text field submits the form, just
   * as the button does.
   */
  protected TextField usernameText;
  protected TextField passwordText;
  protected FormPanel loginPanel;
  protected ComboBox languageCombo;
  /**
   * Keyed by locale code, the part before any ':'. Only showLocalesAsToggleButtons fills it, and
   * getSelectedLocale reads it only while isLocaleMenuActive is false. A repeated code keeps only
   * the last button.
   */
  protected Map<String, ToolbarButton> localeToggles = new HashMap<String, ToolbarButton>();

  /**
   * Store field holding the locale code; it is the combo's value field and the flag image name in
   * the list template.
   */
  protected static final String FIELD_LANGUAGE = "language";
  /**
   * Store field holding the display label; it also serves as the toggle group name for the locale
   * buttons.
   */
  protected static final String FIELD_LOCALE = "locale";

  protected static final Constants CONSTANTS = Constants.Util.getInstance();

  /**
   * getSelectedLocale reads languageCombo while this is true. A subclass that shows toggle buttons
   * instead must set it to false, or the combo, which is never created, would be read.
   */
  protected boolean isLocaleMenuActive = true;

  /**
   * Display initial application page.
   * <p>
   * Override this method if you extend this class and wish to show a different component in your
   * application, or if you extend this class and wish to perform some custom client-side
   * initialization work before displaying the login panel.
   */
  public void onModuleLoad() {
    // The theme name comes from the host page's "QualaBex" dictionary, falling back to "slate", so
    // the stylesheet path is built as, for example,
    // "common/js/ext/resources/css/xtheme-slate.css".
    CSS.swapStyleSheet("theme", "common/js/ext/resources/css/xtheme-" + getThemeName() + ".css");

    Panel root = new Panel();
    root.setLayout(new AnchorLayout());

    AbsolutePanel banner = addBanner();

    // The form goes in cell (1,1), so the outer rows and columns of the 3x3 grid pad it towards
    // the middle of the page.
    Grid grid = new Grid();
    grid.resize(3, 3);
    grid.setStyleName("login-page-bg");
    grid.setSize("100%", "100%");

    // Create FormPanel and populate it:
    loginPanel = new FormPanel();
    loginPanel.setTitle(CONSTANTS.loginTitle());
    loginPanel.setIconCls("key-icon");
    loginPanel.setHeight(230);
    loginPanel.setFrame(true);
    loginPanel.setLabelAlign(Position.TOP);
    loginPanel.setBodyStyle("padding: 20px 50px 0");

    usernameText = new TextField(CONSTANTS.username());
    usernameText.setWidth(190);
    usernameText.setLabelStyle("font-family: Tahoma, sans-serif; font-size: 11px;");
    usernameText.setLabelSeparator("");
    // stopEvent keeps the Enter key event from propagating after login() has been started.
    usernameText.addKeyListener(EventObject.ENTER, new KeyListener() {
      public void onKey(int keyCode, EventObject e) {
        login();
        e.stopEvent();
      }
    });

    loginPanel.add(usernameText);
    passwordText = new TextField(CONSTANTS.password());
    passwordText.setWidth(190);
    passwordText.setLabelStyle("font-family: Tahoma, sans-serif; font-size: 11px;");
    passwordText.setInputType("password");
    passwordText.setLabelSeparator("");
    passwordText.addKeyListener(EventObject.ENTER, new KeyListener() {
      public void onKey(int keyCode, EventObject e) {
        login();
        e.stopEvent();
      }
    });
    loginPanel.add(passwordText);

    // Called after both text fields are added and before the login button, so fields added by an
    // override appear above the button.
    customizeLoginPanel();

    Button loginButton = new Button();
    loginButton.setText(CONSTANTS.loginButtonText());
    loginButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        login();
      }
    });
    loginPanel.addButton(loginButton);
    grid.setWidget(1, 1, loginPanel);
    grid.getCellFormatter().setHeight(1, 1, "200px");
    grid.getCellFormatter().setWidth(1, 1, "26px");

    FlowPanel footer = new FlowPanel();
    footer.setStyleName("login-page-footer");
    footer.setSize("100%", "100px");
    Label copyright = new Label(Constants.Util.getInstance().copyright());
    copyright.setStyleName("label");
    footer.add(copyright);

    root.add(banner, new AnchorLayoutData("100%"));
    // "100% -165" gives full width and a height of the container minus 165px, which is the 65px
    // banner plus the 100px footer.
    root.add(grid, new AnchorLayoutData("100% -165"));
    root.add(footer, new AnchorLayoutData("100% 100"));

    new Viewport(root);

    UIUtils.neutralizeBackAndForwardButtons("login");
    Window.setTitle(CONSTANTS.loginTitle());
    Window.enableScrolling(false);
    Window.setMargin("0px");

    usernameText.focus();
  }

  protected AbsolutePanel addBanner() {
    AbsolutePanel banner = new AbsolutePanel();
    banner.setHeight("65px");
    banner.addStyleName("banner");
    Image giveGetLogo = new Image();
    giveGetLogo.setUrl("common/images/banner-logo-no-divider.png");
    banner.add(giveGetLogo);
    // Both images sit at the same offset and overlap. The title label below is placed 172px right
    // of the pattern image's left origin and 22px down.
    banner.setWidgetPosition(giveGetLogo, -1, -1);

    Image patternImage = new Image();
    patternImage.setUrl("common/images/pattern-background.png");
    banner.add(patternImage);
    banner.setWidgetPosition(patternImage, -1, -1);

    Label berg = new Label(getAppTitle());
    berg.setStyleName("banner-label");
    banner.add(berg);
    banner.setWidgetPosition(berg, patternImage.getOriginLeft() + 172, 22);
    return banner;
  }

  /**
   * Post-processing we can do after any constructor logic completes and the base login form has
   * been constructed. You could use this to customize the panel, for example by adding a "change
   * locale" button.
   */
  protected void customizeLoginPanel() {
    showLocalesAsMenu();
  }

  protected void showLocalesAsMenu() {
    Toolbar toolbar = new Toolbar();
    toolbar.addText(CONSTANTS.chooseLocale());
    toolbar.addSpacer();
    List<String> locales = getLocales();
    // The store starts with no rows; the parsed rows are supplied through the MemoryProxy and
    // loaded below.
    SimpleStore stateStore =
        new SimpleStore(-1, new FieldDef[] { new StringFieldDef(FIELD_LANGUAGE),
            new StringFieldDef(FIELD_LOCALE) }, new String[0][]);
    String[][] data = new String[locales.size()][2];
    for (int i = 0; i < locales.size(); i++) {
      String locale = locales.get(i);
      String[] parts = null;
      // "de:Deutsch" gives code "de" and label "Deutsch". "fr" has no colon, so both columns
      // become "fr". "es:" splits to just ["es"] because split drops trailing empty strings, so
      // the label is "".
      if (locale != null && locale.indexOf(":") != -1) {
        parts = locale.split(":");
      }
      if (parts != null) {
        if (parts.length >= 2) {
          data[i][0] = parts[0];
          data[i][1] = parts[1];
        } else {
          data[i][0] = parts[0];
          data[i][1] = "";
        }
      } else {
        data[i][0] = locale;
        data[i][1] = locale;
      }
    }
    stateStore.setDataProxy(new MemoryProxy(data));
    stateStore.load();

    // add a simple style and adjust the listing width to show a
    // language flag
    Template listTemplate =
        new Template("<div class=\"x-combo-list-item\"><img src=\"common/images/flags/"
            + "{language}.gif\"> {locale}<div class=\"x-clear\"></div></div>");
    languageCombo = new ComboBox();
    // LOCAL mode works on the in-memory store, and because the value field is the code, getValue
    // returns the code, not the label.
    languageCombo.setMode(ComboBox.LOCAL);
    languageCombo.setDisplayField(FIELD_LOCALE);
    languageCombo.setValueField(FIELD_LANGUAGE);
    languageCombo.setStore(stateStore);
    languageCombo.setTpl(listTemplate);
    languageCombo.setEditable(false);
    languageCombo.setWidth(200);
    languageCombo.setResizable(true);
    languageCombo.setValue(CONSTANTS.gwtLocaleWithCountry());
    toolbar.addField(languageCombo);
    loginPanel.setBottomToolbar(toolbar);
  }

  /**
   * Alternative to showLocalesAsMenu, with one flag button per locale code in a single toggle
   * group. The click listener presses a button again if a click released it, so one button stays
   * pressed.
   */
  protected void showLocalesAsToggleButtons() {
    Toolbar toolbar = new Toolbar();
    toolbar.addText(CONSTANTS.chooseLocale());
    toolbar.addFill();
    List<String> locales = getLocales();
    String[] parts;
    for (String locale : locales) {
      parts = null;
      if (locale != null && locale.indexOf(":") != -1) {
        parts = locale.split(":");
      }
      if (parts != null) {
        if (parts.length >= 2) {
          // Both branches keep only the code, so the map key matches the code derived for the
          // default locale below.
          locale = parts[0];
        } else {
          locale = parts[0];
        }
      }
      final ToolbarButton tb = new ToolbarButton();
      tb.setEnableToggle(true);
      tb.setToggleGroup(FIELD_LOCALE);
      tb.setIcon(getFlagIconPath(locale));
      tb.addListener(new ButtonListenerAdapter() {
        public void onClick(Button button, EventObject e) {
          if (!button.isPressed()) {
            button.setPressed(true);
          }
        }
      });
      toolbar.addButton(tb);
      toolbar.addSpacer();
      localeToggles.put(locale, tb);
    }
    // Initialize default locale for the toggle buttons
    String locale = locales.get(0);
    parts = null;
    if (locale != null && (locale.indexOf(":") != -1)) {
      parts = locale.split(":");
    }
    if (parts != null) {
      if (parts.length >= 2) {
        locale = parts[0];
      } else {
        locale = parts[0];
      }
    }

    // Presses the button of the first locale returned by getLocales, using the same code
    // derivation so the map lookup finds it.
    localeToggles.get(locale).toggle();
    loginPanel.setBottomToolbar(toolbar);
  }

  /**
   * For example, "de" gives "common/images/flags/de.gif", the same path pattern that the combo's
   * list template uses.
   */
  protected String getFlagIconPath(String locale) {
    return "common/images/flags/" + locale + ".gif";
  }

  /**
   * Returns a locale code or "". In toggle mode it returns the first pressed button found in
   * HashMap order, or "" if none is pressed.
   */
  protected String getSelectedLocale() {
    if (isLocaleMenuActive) {
      return (languageCombo.getValue() != null) ? languageCombo.getValue() : "";
    } else {
      for (Map.Entry<String, ToolbarButton> entry : localeToggles.entrySet()) {
        if (entry.getValue().isPressed()) {
          return entry.getKey();
        }
      }
      return "";
    }
  }

  protected void login() {
    // The mask stays on until loginCallback.onFailure removes it. On success the page navigates
    // away, so it is never cleared.
    ExtUIUtils.maskPanel(loginPanel, CONSTANTS.loggingIn());
    LoginService.Util.getInstance().login(usernameText.getText(), passwordText.getText(),
        GWTLocale.fromLocaleString(getSelectedLocale()), loginCallback);
  }

  protected void loadApplication(String returnToServletURL) {
    // For example, result "main.html" with locale "de" navigates to the module base URL plus
    // "main.html?locale=de".
    UIUtils.navigate(GWT.getModuleBaseURL() + returnToServletURL + "?locale=" + getSelectedLocale());
  }

  /**
   * Created when the instance is built. Its methods read loginPanel and usernameText only when a
   * response arrives, after onModuleLoad has assigned them.
   */
  AsyncCallback<String> loginCallback = new AsyncCallback<String>() {
    public void onFailure(Throwable caught) {
      // Unmasked before any alert so the form is usable again. The instanceof checks run in order
      // and the first match wins; anything unmatched falls to the generic message.
      ExtUIUtils.unmaskPanel(loginPanel);
      if (caught instanceof NotLoggedInException) {
        MessageBox.alert(Constants.Util.getInstance().invalidLoginMessage());
      } else if (caught instanceof AccessDeniedException) {
        MessageBox.alert(Constants.Util.getInstance().accessDenied());
      } else if (caught instanceof RequiredServerVersionException) {
        RequiredServerVersionException ee = (RequiredServerVersionException) caught;
        // Chooses between a "this version or later" message and an exact-version message, both
        // given the required and current versions.
        if (ee.isRequiredVersionOrLater()) {
          MessageBox.alert(Messages.Util.getInstance().requiredMinServerVersion(
              ee.getRequiredServerVersion(), ee.getCurServerVersion()));
        } else {
          MessageBox.alert(Messages.Util.getInstance().requiredServerVersion(
              ee.getRequiredServerVersion(), ee.getCurServerVersion()));
        }
      } else if (caught instanceof SecurityRequiredException) {
        MessageBox.alert(Constants.Util.getInstance().disSecurityRequired());
      } else if (caught instanceof RequiredGroupException) {
        RequiredGroupException ee = (RequiredGroupException) caught;
        // Formats the list, for example ["admin","ops"] as "[ admin, ops ]". An empty array gives
        // "[  ]".
        StringBuilder sb = new StringBuilder("[ ");
        String[] allowedGroups = ee.getAllowedGroups();
        for (int i = 0; i < allowedGroups.length; i++) {
          sb.append(allowedGroups[i]);
          if (i + 1 < allowedGroups.length) {
            sb.append(", ");
          }
        }
        sb.append(" ]");

        // temporarily widen the message box for the group list
        int defaultWidth = ExtUIUtils.getMessageBoxMaxWidth();
        // The width saved above is restored right after the alert call, so later message boxes use
        // the default maximum again.
        MessageBox.setMaxWidth(400);
        MessageBox.alert(Messages.Util.getInstance().requiredUserGroups(sb.toString()));
        MessageBox.setMaxWidth(defaultWidth);
      } else if (caught instanceof RequiredPrincipalException) {
        RequiredPrincipalException ee = (RequiredPrincipalException) caught;
        StringBuilder sb = new StringBuilder("[ ");
        String[] allowedPrincipals = ee.getRequiredPrincipalDomains();
        for (int i = 0; i < allowedPrincipals.length; i++) {
          sb.append(allowedPrincipals[i]);
          if (i + 1 < allowedPrincipals.length) {
            sb.append(", ");
          }
        }
        sb.append(" ]");

        // temporarily widen the message box for the principal domain list
        int defaultWidth = ExtUIUtils.getMessageBoxMaxWidth();
        MessageBox.setMaxWidth(400);
        MessageBox.alert(Messages.Util.getInstance().requiredUserPrincipals(sb.toString()));
        MessageBox.setMaxWidth(defaultWidth);
      } else {
        // The server message is appended directly after the localized text, with no separator
        // added here.
        MessageBox.alert(Constants.Util.getInstance().loginFailed() + caught.getMessage());
      }

      // Returns focus to the username field so the user can retype credentials.
      usernameText.focus();
    }

    public void onSuccess(String result) {
      // The service's result is used as a path relative to the module base URL.
      loadApplication(result);
    }
  };

  /**
   * Get theme name
   */
  protected String getThemeName() {
    // Any exception, such as a missing "QualaBex" dictionary or a missing "theme" key, falls back
    // to "slate".
    try {
      return Dictionary.getDictionary("QualaBex").get("theme");
    } catch (Exception e) {
      return "slate";
    }
  }

  /**
   * Get all locales supported by this application.
   * 
   * @return list of all locales supported by this application.
   */
  protected List<String> getLocales() {
    // Values are returned in sorted key order, because the TreeSet sorts the keys, not in the
    // order the page declares them. The first value becomes the default toggle. On any exception
    // the list holds only "en_US".
    List<String> localesArr = new ArrayList<String>();
    try {
      Dictionary locales = Dictionary.getDictionary("Locales");
      Set<?> keys = new TreeSet<Object>(locales.keySet());
      Iterator<?> iter = keys.iterator();
      while (iter.hasNext()) {
        localesArr.add(locales.get((String) iter.next()));
      }
    } catch (Exception e) {
      localesArr.add("en_US");
    }

    return localesArr;
  }

  protected String getAppTitle() {
    // Text of the banner label, a single space here. Subclasses override it to show an application
    // title.
    return " ";
  }
}
