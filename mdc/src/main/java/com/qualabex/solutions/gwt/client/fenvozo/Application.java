package com.qualabex.solutions.gwt.client.fenvozo;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.util.CSS;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Coolbar;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.Viewport;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.layout.CardLayout;

/**
 * The base class for all web applications
 * <p>
 * This base class implement basic functionality includes:
 * <ul>
 * <li>Application Logo
 * <li>Main screen panels, only one visible at a time
 * <li>Main tool bar
 * <li>Welcome banner
 * <li>Assist login/logout
 * <li>Dialog for providing information about the application
 * </ul>
 * <p>
 * The derived class must implement the main screens and other application
 * specific functionality.
 * <p>
 * {@link #addMainToolbarItems} must be implemented to add more toolbar items
 * specific to the application.
 */
public abstract class Application implements EntryPoint {

    // Widget for all screens
    protected Panel mainPanel;

    /**
     * Holds the border-layout region under the banner and toolbar; its only child, cardPanel,
     * fills the center region.
     */
    protected Panel borderPanel;

    /**
     * Uses CardLayout, so at most one screen panel is visible at a time; subclasses add their
     * screens here in addScreenPanels.
     */
    protected Panel cardPanel;

    // Main Toolbar
    protected ToolbarTextItem userText;

    /**
     * Stays null until getUser answers, so code that runs earlier, including afterModuleLoad,
     * cannot rely on it.
     */
    protected User user;

    protected ToolbarButton helpButton;

    protected ToolbarButton aboutButton;

    protected ToolbarButton logoffButton;

    protected static final Constants COMMON_CONSTANTS = Constants.Util
            .getInstance();

    /**
     * On success the server returns a path relative to the module base URL, and the page navigates
     * there. A failed logout leaves the user on the current page.
     */
    protected AsyncCallback<String> logoutCallback = new AsyncCallback<String>() {

        public void onFailure(Throwable caught) {
            // logout failed; nothing more to do
        }

        public void onSuccess(String path) {
            UIUtils.navigate(GWT.getModuleBaseURL() + path);
        }

    };

    /**
     * Fills in the welcome text once the server reports the current user. A blank or
     * whitespace-only username leaves the toolbar text empty, but setupForUser is still called.
     */
    private CallbackHandler<User> getUserCallback = new CallbackHandler<User>() {

        @Override
        public void handleSuccess(User user) {
            Application.this.user = user;
            if (user.getUsername().trim().length() > 0) {
                // The visible text drops the domain part; the tooltip shows the full username.
                userText.setText(COMMON_CONSTANTS.welcome()
                        + user.getUsernameWithoutDomain());
                userText.setTitle(COMMON_CONSTANTS.welcome()
                        + user.getUsername());

            }
            setupForUser(user);
        }

    };

    /**
     * Called when the module is "loaded"
     */
    public void onModuleLoad() {
        // Swap in the configured theme stylesheet
        CSS.swapStyleSheet("theme",
                "common/js/ext/resources/css/xtheme-" + getThemeName() + ".css");

        // Runs before any widget is built, so every widget is created with the localized Ext
        // settings.
        UIUtils.localizeExt();

        mainPanel = new Panel();
        mainPanel.setBorder(false);
        mainPanel.setBodyBorder(false);
        mainPanel.setLayout(new AnchorLayout());

        borderPanel = new Panel();
        borderPanel.setLayout(new BorderLayout());
        borderPanel.setBorder(false);

        cardPanel = new Panel();
        cardPanel.setLayout(new CardLayout(true));
        cardPanel.setBorder(false);

        // The card panel is added before addScreenPanels, so subclasses can add their screens
        // straight into cardPanel.
        borderPanel.add(cardPanel, new BorderLayoutData(
                RegionPosition.CENTER));

        addScreenPanels();

        mainPanel.add(addBanner(), new AnchorLayoutData("100%"));
        mainPanel.add(createMainToolbar(), new AnchorLayoutData("100%"));
        // Full width, and the height is the viewport minus 58px. That 58 has to match the banner
        // height (32px) plus the toolbar height; if either changes, the bottom of the screen is
        // clipped or leaves a gap.
        mainPanel.add(borderPanel, new AnchorLayoutData("100% -58"));

        // The Viewport renders mainPanel and sizes it to the whole browser window, which is why
        // page scrolling and margins are turned off below.
        new Viewport(mainPanel);

        UIUtils.neutralizeBackAndForwardButtons(getHistoryToken());

        Window.setTitle(getAppName());
        Window.enableScrolling(false);
        Window.setMargin("0px");

        // This is an asynchronous call. userText must already exist here, because the callback
        // writes into it.
        LoginService.Util.getInstance().getUser(getUserCallback);

        // Deferred so that afterModuleLoad runs after the current event loop, when the viewport
        // has been rendered.
        DeferredCommand.addCommand(new Command() {

            public void execute() {
                afterModuleLoad();
            }

        });
    }

    /**
     * Positions are absolute pixels inside a 32px-high banner.
     */
    protected AbsolutePanel addBanner() {
        AbsolutePanel bannerPanel = new AbsolutePanel();
        bannerPanel.setHeight("32px");
        bannerPanel.addStyleName("loginbanner");

        Label companyName = new Label("ExampleSoft");
        companyName.setStyleName("companyName");
        bannerPanel.add(companyName);
        bannerPanel.setWidgetPosition(companyName, 3, 2);

        Label applicationName = new Label(getAppTitle());
        applicationName.setStyleName("applicationName");
        bannerPanel.add(applicationName);
        // The title sits 83px to the right of the company label's absolute left. The result
        // depends on where the label is on the page at the moment this line runs.
        bannerPanel.setWidgetPosition(applicationName,
                companyName.getAbsoluteLeft() + 83, 2);

        Image swoosh = new Image();
        swoosh.setUrl("common/images/swooshTopRight32.png");
        swoosh.setStyleName("bannerImg");

        bannerPanel.add(swoosh);
        bannerPanel.setWidgetPosition(swoosh, -1, -1);

        return bannerPanel;
    }

    /**
     * Called when module load completes
     * <p>
     * Any code run here can access the complete module.
     */
    protected void afterModuleLoad() {

    }

    /**
     * The buttons and userText are built before addMainToolbarItems runs, so subclasses can
     * already see them. The fill then pushes the right-hand items to the far edge.
     */
    private Toolbar createMainToolbar() {
        helpButton = new ToolbarButton(COMMON_CONSTANTS.help());
        helpButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                Window.open(GWT.getModuleBaseURL() + getHelpUri(), "_blank", "");
            }
        });

        helpButton.setIconCls(CommonIcons.HELP.getIconName());

        aboutButton = new ToolbarButton(COMMON_CONSTANTS.about());
        aboutButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                createAboutDialog().show();
            }
        });
        aboutButton.setIconCls(CommonIcons.INFO.getIconName());

        logoffButton = new ToolbarButton(COMMON_CONSTANTS.logout());
        logoffButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                onLogoffButtonClick(button, e);
            }
        });
        logoffButton.setIconCls(CommonIcons.LOGOFf.getIconName());

        userText = new ToolbarTextItem("");

        Coolbar toolbar = new Coolbar();

        addMainToolbarItems(toolbar);

        toolbar.addFill();

        addMainToolbarItemsOnRight(toolbar);

        return toolbar;
    }

    /**
     * Reads the key "theme" from the host page's "QualaBex" dictionary. If the dictionary or the
     * key is missing, it falls back to "qualabex".
     */
    protected String getThemeName() {
        try {
            return Dictionary.getDictionary("QualaBex").get("theme");
        } catch (Exception e) {
            return "qualabex";
        }
    }

    /**
     * Called once the current user is known
     * 
     * @param user
     */
    protected void setupForUser(User user) {

    }

    /**
     * Add items to the main tool bar for right side
     * <p>
     * If the derived class wants a customized main tool bar, override this
     * function to add its own items.
     * 
     * @param toolbar
     */
    protected void addMainToolbarItemsOnRight(Toolbar toolbar) {
        // Coolbar takes an extra flag when an item is added; plain toolbars use the ordinary
        // addItem.
        if (toolbar instanceof Coolbar) {
            ((Coolbar) toolbar).addItem(userText, false);
        }else{
            toolbar.addItem(userText);
        }
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(helpButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(aboutButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(logoffButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        
    }

    /**
     * Logs out only when the user confirms with "yes". Any other button, or closing the box, does
     * nothing.
     */
    protected void onLogoffButtonClick(Button button, EventObject e) {
        MessageBox.confirm(COMMON_CONSTANTS.confirmExitTitle(), COMMON_CONSTANTS.confirmExit(),
                new MessageBox.ConfirmCallback() {
                    public void execute(String btnID) {
                        if ("yes".equals(btnID)) {
                            LoginService.Util.getInstance().logout(logoutCallback);
                        }
                    }
                });

    }

    /**
     * @return Application title will be shown on the banner
     */
    protected String getAppTitle() {
        // Defaults to the application name; override this to show a different banner title.
        return getAppName();
    }

    /**
     * Application name, should be short, like 'data job'
     * 
     * @return
     */
    protected abstract String getAppName();

    /**
     * The token passed to the back/forward neutralizer when the module loads.
     */
    protected abstract String getHistoryToken();

    /**
     * A path relative to the module base URL, opened in a new window by the Help button.
     */
    protected abstract String getHelpUri();

    /**
     * Called on every About click, so each click builds a new dialog.
     */
    protected abstract AboutDialog createAboutDialog();
    
    /**
     * Add more tool bar items into {@code toolbar}
     * <p>
     * Use {@link Toolbar#addItem} to add item, or {@link Toolbar#addButton} to add button,
     * {@link Toolbar#addSpacer} to add space.
     * 
     * @param toolbar
     */
    protected abstract void addMainToolbarItems(Toolbar toolbar);

    /**
     * Add main application screen panels
     * <p>
     * The derived class must implement this to add all main screen panels so
     * user can switch between. 
     * Usually add into {@link Application#cardPanel} with {@link CardLayout}
     */
    protected abstract void addScreenPanels();


}
