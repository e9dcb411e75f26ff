/*
 * Drives the classification manager page. onModuleLoad reads the mart, locale and language from
 * the query string and asks the initialize service for the data mart, user, dropped-code summary,
 * app server and report-services folder. The success callback stores these and only then hands off
 * to the inherited module load, so every overridden hook that builds panels, toolbar buttons and
 * menu items can rely on them. One event channel, created in the constructor, links the panels:
 * its listener here switches screens and enables or disables controls as process-status updates
 * arrive. Actions that leave the page or the current mart go through doAfterModifiedCheck, so
 * unsaved rule-manager edits are confirmed first, and a repeating timer polls mart process status
 * every ten seconds.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.model.AppServer;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.InitClassManagerBean;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.model.MartProcessStatusPollingBean;
import com.qualabex.solutions.sdq.client.model.RulesWithDroppedCodes;
import com.qualabex.solutions.sdq.client.model.UserPreferences;
import com.qualabex.solutions.sdq.client.service.InitializeService;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.client.service.MartPollingService;
import com.qualabex.solutions.sdq.client.service.MartProcessService;
import com.qualabex.solutions.sdq.client.service.MissingRequiredTableException;
import com.qualabex.solutions.sdq.client.util.StandardizationType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.PanelListenerAdapter;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Main class for the Classification Manager page.
 */
public class ClassificationManager extends SDQModule
{
    /**
     * Name of the host HTML page for this module.
     */
    public static final String HTML_FILE = "ClassificationManager.html";

    //
    // members
    //
    DataMartMetadata dataMart;
    /**
     * Filled by the initialization callback; afterModuleLoad reads it to decide whether to show
     * the dropped-mappings alert, so it must be set before that hook runs.
     */
    private RulesWithDroppedCodes rulesWithDroppedCodes;
    /**
     * Created in the constructor and handed to every panel, so the panels and the listener below
     * all talk over this one channel.
     */
    ClassManagerEventChannel eventChannel;
    /**
     * Filled by the initialization callback and passed only to the reports panel when that panel
     * is first built.
     */
    private AppServer appServer;

    /**
     * The review and rule panels are built eagerly in addScreenPanels; the process and reports
     * panels stay null until their toggle is first pressed.
     */
    private MatchReviewerPanel matchReviewPanel;
    /**
     * Also read by the window-closing handler and doAfterModifiedCheck for its count of unsaved
     * records.
     */
    private RuleManagerPanel matchRulePanel;
    /**
     * Built lazily on the first press of the process toggle and then reused.
     */
    private MartProcessPanel martProcessPanel;
    /**
     * Built lazily on the first press of the reports toggle and then reused.
     */
    private ReportsPanel reportsPanel;
    
    /**
     * Collapsible south region whose expand and collapse events keep toolsToggle's pressed state
     * and tooltip in step.
     */
    private ToolsPanel toolTabPanel;
    /**
     * Not part of the screens toggle group; it only expands or collapses the tools panel.
     */
    private ToolbarButton toolsToggle;
    /**
     * Screen toggles. The status listener disables some of them while a mart process runs.
     */
    private ToolbarButton reviewToggle;
    private ToolbarButton ruleToggle;
    private ToolbarButton processorToggle;
    private ToolbarButton reportsToggle;
    /**
     * Disabled while a mart process is running, and hidden in setupForUser for users who are
     * neither admins nor mart owners.
     */
    private Item restoreBackupItem;
    
    /**
     * Wraps the rule panel so the mart process panel can be given this proxy instead of the rule
     * panel itself.
     */
    private RuleManagerProxy ruleManagerProxy;

    /**
     * The folder on the application server where report services are located.
     */
    private String servicesFolder = "";
    
    /**
     * Flag indicating if we have just displayed the confirmation to open a
     * data mart, in which case we should not show the confirmation again when
     * window closing is triggered -- which unfortunately happens after the
     * open popup is shown.
     */
    private boolean showOpenDataMartConfirmOnce = false;
    
    //
    // constructor
    //

    public ClassificationManager()
    {
        // The browser fires this before the page unloads; setting a message on the event makes it
        // show its own leave-page prompt.
        Window.addWindowClosingHandler(new Window.ClosingHandler()
        {
            public void onWindowClosing(Window.ClosingEvent event)
            {
                // After the session has expired there is nothing left to protect, so no prompt is
                // raised.
                if (!CallbackHandler.isLoggedOut())  // NOT done after session has expired
                {
                    // The null check covers a closing event that arrives before addScreenPanels
                    // has built the rule panel.
                    int modifiedCount = matchRulePanel != null
                            ? matchRulePanel.getModifiedRecordsCount() : 0;
                    // When the flag is set, the user has already confirmed discarding rule manager
                    // changes through doAfterModifiedCheck, so the browser's own leave-page prompt
                    // is suppressed once and the user is not asked twice.
                    if (!showOpenDataMartConfirmOnce && modifiedCount > 0)
                    {
                        // The user has made changes in the RuleManager. Ask
                        // them if they want to leave without saving.
                        event.setMessage(MESSAGES.continueWithoutSaving());
                    }
                    // Cleared on every closing event, so a confirmation given in
                    // doAfterModifiedCheck suppresses only the next browser prompt, not later
                    // ones.
                    showOpenDataMartConfirmOnce = false;
                }
            }
        });

        // Fires once the window is actually closing, after the closing handler above.
        Window.addCloseHandler(new CloseHandler<Window>()
        {
            public void onClose(CloseEvent<Window> event)
            {
                // When window is closed, try to refresh the rule manager.
                eventChannel.refreshRuleManager(true);
            }
        });

        // The listener is registered here, before any panel exists, so it sees every event the
        // panels send later.
        eventChannel = new ClassManagerEventChannel();
        eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter()
        {
            // Last status seen; a change from non-null to null is how completion of a process is
            // detected.
            private MartProcessStatus previousStatus;

            @Override
            public void onWebSearch(String phrase)
            {
                // Opens a web search for the phrase in a new window; encoding keeps spaces and
                // ampersands in the phrase from breaking the query.
                Window.open("http://www.google.com/search?q=" +
                        URL.encodeComponent(phrase), "_blank", "");
            }

            @Override
            public void onMatchTrace(String matchId)
            {
                // Builds a query string from the mart id, the mart's language macro, the match id
                // and the CRL description, each URL-encoded; for example match id 42 gives a URL
                // containing matchId=42.
                StringBuilder url = new StringBuilder("MatchTrace.jsp?");
                url.append("martId=").append(URL.encodeComponent(dataMart.getId()));
                // The macros map is read as untyped, so the language value is cast to String
                // before encoding.
                url.append("&language=").append(URL.encodeComponent(
                    (String) dataMart.getMacros().get(Macro.MDC_LANGUAGE.getName())));
                url.append("&matchId=").append(URL.encodeComponent(matchId));
                url.append("&crlName=").append(URL.encodeComponent(
                        dataMart.getCrlDescription()));
                Window.open(url.toString(), "_blank", "");
            }

            // A null status means no mart process is running; a non-null one describes the running
            // process.
            @Override
            public void onMartProcessStatusUpdate(MartProcessStatus martProcessStatus)
            {
                // Disable certain buttons when process is running.
                reviewToggle.setDisabled(martProcessStatus != null);
                // Reports and backup restore are disabled for any running process, not just match
                // processes.
                reportsToggle.setDisabled(martProcessStatus != null);
                restoreBackupItem.setDisabled(martProcessStatus != null);
                
                // Disable the rule manager button when a match process is running.
                ruleToggle.setDisabled(
                        martProcessStatus != null && martProcessStatus.isMatchProcess());
                
                // Elevate the martProcessor when process is running, if not already.
                if (martProcessStatus != null && !processorToggle.isPressed())
                {
                    // Pressing the toggle runs its onToggle handler, which builds the process
                    // panel if needed and brings it to the front before the alert is shown.
                    processorToggle.toggle(true);
                    MessageBox.alert(CONSTANTS.martProcessingInProgress(),
                            CONSTANTS.martProcessingInProgressMessage());
                }
                else if (martProcessStatus == null && previousStatus != null)
                {
                    // Refresh the match reviewer when process completes.
                    matchReviewPanel.refresh();
                }
                // Stored after the checks above so the next update can be compared against this
                // one.
                previousStatus = martProcessStatus;
            }

            // Switches to the rule manager screen; the toggle is pressed only when not already
            // pressed, so its onToggle handler does not run again needlessly.
            @Override
            public void onViewBizRule(int ruleId) {
                // When a user wants to view a biz rule while in the match
                // reviewer, switch to the rule manager.
                if (!ruleToggle.isPressed()) {
                    ruleToggle.toggle(true);
                }
            }

            // Like a rule view request, this only brings the rule manager screen forward.
            @Override
            public void onAddStandardizationWord(StandardizationType type, String... wordsToAdd)
            {
                // Let the rule manager handle it.
                if (!ruleToggle.isPressed()) {
                    ruleToggle.toggle(true);
                }
            }
        });
    }

    //
    // SDQModule methods
    //

    @Override
    public void onModuleLoad() {
        // Filled with the page's query-string values, read by key below.
        Map<String, String> parameters = new HashMap<String, String>();
        UIUtils.collectQueryStringParameters(parameters);

        String martId = parameters.get("mart");
        // locale is a field, so the value chosen here stays available to the rest of the module.
        locale = parameters.get("locale");
        String language = parameters.get("language");
        
        // Defaults apply when the parameter is absent: locale falls back to en_US.
        if (locale == null) {
            locale = "en_US";
        }
        if (language == null) {
            // The language is the first two characters of the locale in upper case, e.g. en_US
            // gives EN; this needs a locale of at least two characters, or substring throws.
            language = locale.substring(0, 2).toUpperCase();
        }

        // The call is asynchronous; the rest of module loading continues only in
        // initClassManagerCallback, so martId may be null here and is passed through as is.
        InitializeService.Util.getInstance().initializeClassificationManager(martId,
                language, initClassManagerCallback);
    }

    @Override
    protected void afterModuleLoad()
    {
        // Everything is initialized. Default to the Review Matches button
        // being pressed. If there are dropped codes, display an alert.

        reviewToggle.addClass("screen-btn-pressed");
        // Starts the status polling here, when dataMart and the panels exist, since each poll
        // reads the mart id.
        launchMatchProcessMonitor();

        // The alert text depends on role: rule admins and admins get one suggestion, other users
        // another.
        if (rulesWithDroppedCodes.hasDroppedCodes())
        {
            String suggestion = user.isInAnyRole("MDCAdmins", "MDCRuleAdmins")
                    ? CONSTANTS.rulesHaveDroppedCodesRulesAdmin()
                    : CONSTANTS.rulesHaveDroppedCodesNonRulesAdmin();
            MessageBox.alert(CONSTANTS.classificationMappingsWereDropped(),
                MESSAGES.rulesHaveDroppedCodes(dataMart.getCrlDescription(),
                    rulesWithDroppedCodes.getMatchRuleCount(),
                    rulesWithDroppedCodes.getBizRuleCount(),
                    suggestion));
        }
    }

    /**
     * Starts a timer that fetches process status and sends each result over the event channel,
     * where the listener above turns it into button states and screen changes.
     */
    private void launchMatchProcessMonitor()
    {
        // Polls the server for the status of running mart processes.
        Timer matchProcessMonitor = new Timer()
        {
            // Set while a request is in flight so a slow reply does not overlap the next
            // ten-second tick with a second request.
            boolean locked = false;

            @Override
            public void run()
            {
                if (!locked)
                {
                    locked = true;
                    // Keeps a handle to the timer, because inside the callback this refers to the
                    // callback, not the timer.
                    final Timer monitor = this;
                    MartPollingService.Util.getInstance().getMartProcessStatus(
                                    dataMart.getId(),
                                    new CallbackHandler<MartProcessStatusPollingBean>()
                    {
                        @Override
                        protected void handleSuccess(MartProcessStatusPollingBean bean)
                        {
                            eventChannel.martProcessUpdate(bean.getMartProcessStatus());
                            // The server's bean decides when polling ends; the status is still
                            // sent before the timer is cancelled.
                            if (bean.isStopPolling()) monitor.cancel();
                            // Unlocked only after the update is sent, so the next tick can issue a
                            // new request.
                            locked = false;
                        }

                        @Override
                        protected void handleFailure(Throwable ex)
                        {
                            // On a lost session the lock is left set, so later ticks make no
                            // further requests.
                            if (ex instanceof NotLoggedInException) {
                                handleNotLoggedIn(ex.getMessage());
                            } else {
                                // Unlock so the next poll can try again.
                                locked = false;
                            }
                        }
                    });
                }
            }
        };

        // The first run gives an immediate status instead of waiting ten seconds for the first
        // tick.
        matchProcessMonitor.run(); // Run a first time.
        matchProcessMonitor.scheduleRepeating(10000); // Then schedule subsequent runs.
    }

    @Override
    protected void addScreenPanels()
    {
        // The tools panel is built first because every screen toggle handler expands or collapses
        // it.
        buildToolsPanel();
        
        // Match Review Panel
        matchReviewPanel = new MatchReviewerPanel(dataMart, eventChannel);
        cardPanel.add(matchReviewPanel);
        // The reviewer is the default card, matching reviewToggle being pressed when it is
        // created.
        cardPanel.setActiveItemID(matchReviewPanel.getId());

        // Match Rule Manager
        matchRulePanel = new RuleManagerPanel(dataMart, eventChannel);
        // The proxy is created here, while the rule panel exists, so the lazily built process
        // panel can receive it later.
        ruleManagerProxy = new RuleManagerProxy(matchRulePanel);
        cardPanel.add(matchRulePanel);
    }

    private void buildToolsPanel()
    {
        // Typical border layout, with 1 region being south.
        toolTabPanel = new ToolsPanel(dataMart, eventChannel);
        // Collapsing without animation; the listener below keeps toolsToggle in step whether the
        // panel is collapsed by the button or by the split bar.
        toolTabPanel.setAnimCollapse(false);
        toolTabPanel.setCollapsible(true);
        toolTabPanel.setHeight(220);
        toolTabPanel.addListener(new PanelListenerAdapter()
            {
                @Override
                public void onCollapse(Panel panel)
                {
                    toolsToggle.setPressed(false);
                    toolsToggle.setTooltip(CONSTANTS.showToolTabs());
                }

                @Override
                public void onExpand(Panel panel)
                {
                    toolsToggle.setPressed(true);
                    toolsToggle.setTooltip(CONSTANTS.hideToolTabs());
                }
            });

        // The user can drag the split bar to resize the tools panel between 100 and 500 pixels; it
        // starts at 220.
        BorderLayoutData layoutData = new BorderLayoutData(RegionPosition.SOUTH);
        layoutData.setMinSize(100);
        layoutData.setMaxSize(500);
        layoutData.setSplit(true);
        layoutData.setCollapseModeMini(true);

        borderPanel.add(toolTabPanel, layoutData);
    }

    @Override
    protected void addMainToolbarItems(Toolbar toolbar)
    {
        // Review Matches
        reviewToggle = new ToolbarButton(CONSTANTS.reviewMatches());
        // Buttons in the same toggle group behave like radio buttons: pressing one releases the
        // others and fires their onToggle with false.
        reviewToggle.setEnableToggle(true);
        reviewToggle.setToggleGroup("screens");
        reviewToggle.setPressed(true);
        reviewToggle.addListener(new ButtonListenerAdapter()
        {
            // A click on the pressed button would otherwise release it and leave no screen
            // selected, so it is pressed again.
            @Override
            public void onClick(Button button, EventObject e) {
                // Don't allow toggle off if already pressed.
                if (!button.isPressed()) {
                    button.setPressed(true);
                }
            }

            @Override
            public void onToggle(Button button, boolean pressed) {
                // Pressing shows the reviewer card and the tools panel; releasing only drops the
                // pressed style, because another toggle in the group is taking over.
                if (pressed) {
                    button.addClass("screen-btn-pressed");
                    cardPanel.setActiveItemID(matchReviewPanel.getId());
                    toolTabPanel.expand();
                } else {
                    button.removeClass("screen-btn-pressed");
                }
            }
        });
        // The rule manager toggle follows the same pattern, showing the rule panel card.
        reviewToggle.setIconCls(Icon.MATCH_REVIEWER.getIconName());

        // Manage Rules
        ruleToggle = new ToolbarButton(CONSTANTS.manageRules());
        ruleToggle.setEnableToggle(true);
        ruleToggle.setToggleGroup("screens");
        ruleToggle.addListener(new ButtonListenerAdapter()
        {
            @Override
            public void onClick(Button button, EventObject e) {
                // Don't allow toggle off if already pressed.
                if (!button.isPressed()) {
                    button.setPressed(true);
                }
            }

            @Override
            public void onToggle(Button button, boolean pressed) {
                if (pressed) {
                    button.addClass("screen-btn-pressed");
                    cardPanel.setActiveItemID(matchRulePanel.getId());
                    toolTabPanel.expand();
                } else {
                    button.removeClass("screen-btn-pressed");
                }
            }
        });
        ruleToggle.setIconCls(Icon.MATCH_RULE.getIconName());

        // MART Processes
        processorToggle = new ToolbarButton(CONSTANTS.martProcesses());
        processorToggle.setEnableToggle(true);
        processorToggle.setToggleGroup("screens");
        processorToggle.addListener(new ButtonListenerAdapter()
        {
            @Override
            public void onClick(Button button, EventObject e) {
                // Don't allow toggle off if already pressed.
                if (!button.isPressed()) {
                    button.setPressed(true);
                }
            }

            @Override
            public void onToggle(Button button, boolean pressed) {
                if (pressed) {
                    // Create the panel if it does not already exist.
                    if (martProcessPanel == null) {
                        martProcessPanel = new MartProcessPanel(
                                dataMart, eventChannel, user, ruleManagerProxy);
                        cardPanel.add(martProcessPanel);
                    }

                    button.addClass("screen-btn-pressed");
                    // Each card is switched to by its id, so the panel must already be added to
                    // cardPanel.
                    cardPanel.setActiveItemID(martProcessPanel.getId());
                    toolTabPanel.expand();
                } else {
                    button.removeClass("screen-btn-pressed");
                }
            }
        });
        processorToggle.setIconCls(CommonIcons.PROCESS.getIconName());

        // reports
        reportsToggle = new ToolbarButton(COMMON_CONSTANTS.reports());
        reportsToggle.setEnableToggle(true);
        reportsToggle.setToggleGroup("screens");
        reportsToggle.addListener(new ButtonListenerAdapter()
        {
            @Override
            public void onClick(Button button, EventObject e) {
                // Don't allow toggle off if already pressed.
                if (!button.isPressed()) {
                    button.setPressed(true);
                }
            }

            @Override
            public void onToggle(Button button, boolean pressed) {
                if (pressed) {
                    // Create the panel if it does not already exist.
                    if (reportsPanel == null) {
                        // Built on first use with the mart macros, services folder, user and app
                        // server captured during initialization.
                        reportsPanel = new ReportsPanel(dataMart.getMacros(),
                            servicesFolder, eventChannel, user, appServer);
                        cardPanel.add(reportsPanel);
                    }

                    button.addClass("screen-btn-pressed");
                    cardPanel.setActiveItemID(reportsPanel.getId());
                    // Unlike the other screens, reports collapse the tools panel.
                    toolTabPanel.collapse();
                } else {
                    button.removeClass("screen-btn-pressed");
                }
            }
        });
        reportsToggle.setIconCls("reports-icon");

        // Tools
        toolsToggle = new ToolbarButton(COMMON_CONSTANTS.tools());
        // Starts pressed with the hide tooltip because the tools panel starts expanded.
        toolsToggle.setTooltip(CONSTANTS.hideToolTabs());
        toolsToggle.setIconCls("tools-icon");
        toolsToggle.setEnableToggle(true);
        toolsToggle.setPressed(true);
        toolsToggle.addListener(new ButtonListenerAdapter()
            {
                @Override
                public void onToggle(Button button, boolean pressed)
                {
                    // Only expands or collapses; the panel's own listener then updates the pressed
                    // state and tooltip.
                    if (pressed)
                        toolTabPanel.expand();
                    else
                        toolTabPanel.collapse();
                }
            });

        // Three spacers between screen buttons, and a separator before the tools toggle.
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(reviewToggle);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(ruleToggle);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(processorToggle);
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addButton(reportsToggle);
        toolbar.addSeparator();
        toolbar.addSpacer();
        toolbar.addButton(toolsToggle);

        // The superclass items are added after this module's screen buttons.
        super.addMainToolbarItems(toolbar);
    }

    @Override
    protected void addMainToolbarItemsOnRight(Toolbar toolbar)
    {
        // Shows the current mart's name on the right side of the toolbar.
        toolbar.addItem(new ToolbarTextItem(dataMart.getName()));

        toolbar.addSpacer();
        toolbar.addSpacer();
        // End of: main left and right columns
        toolbar.addSeparator();
        // Main right column
        toolbar.addSpacer();
        toolbar.addSpacer();
        super.addMainToolbarItemsOnRight(toolbar);
    }

    @Override
    protected void addActionsMenuItems(Menu menu)
    {
        // Inherited items come first, so the items below follow them in the menu.
        super.addActionsMenuItems(menu);

        Item martProcessor = new Item(CONSTANTS.dataMartEditor(),
            new BaseItemListenerAdapter()
            {
                @Override
                public void onClick(BaseItem item, EventObject e)
                {
                    // The same command runs whether or not unsaved changes had to be confirmed.
                    Command editDataMart = new Command()
                    {
                        @Override
                        public void execute()
                        {
                            openDataMartEditor(null, null);
                        }
                    };
                    // The editor is opened with null arguments on both paths.
                    doAfterModifiedCheck(editDataMart, editDataMart);
                }
            });
        martProcessor.setIconCls(Icon.EDIT_DATA_MART.getIconName());
        menu.addItem(martProcessor);

        // Restore backup menu item.
        restoreBackupItem = new Item(StringUtil.addEllipsis(CONSTANTS.restoreBackup()),
                new BaseItemListenerAdapter()
        {
            // Runs only on the user's answer; any button other than yes does nothing.
            private MessageBox.ConfirmCallback confirmCallback = new MessageBox.ConfirmCallback() {
                public void execute(String btnId)
                {
                    if ("yes".equals(btnId)) {
                        // The panel is masked during the restore and unmasked in either branch of
                        // restoreCallback.
                        ExtUIUtils.maskPanel(mainPanel, CONSTANTS.restoringBackup());

                        MartProcessService.Util.getInstance().restoreMatches(
                            dataMart.getMacros(), restoreCallback);
                    }
                }
            };

            // On success the reviewer grid is refreshed, since restoring replaces the matches it
            // shows.
            private CallbackHandler<Object> restoreCallback = new CallbackHandler<Object>() {
                @Override
                protected void handleSuccess(Object result) {
                    ExtUIUtils.unmaskPanel(mainPanel);

                    // Refresh the main grid.
                    if (matchReviewPanel != null) {
                        matchReviewPanel.refresh();
                    }
                }

                @Override
                protected void handleFailure(Throwable ex) {
                    ExtUIUtils.unmaskPanel(mainPanel);
                    // The inherited failure handling receives a prefix so the message names the
                    // restore.
                    super.handleFailure(ex, "Error while restoring backup: ");
                }
            };

            public void onClick(BaseItem item, EventObject e)
            {
                // The confirm dialog names the mart so the user knows which one the backup
                // restores.
                MessageBox.confirm(CONSTANTS.restoreBackup(),
                        MESSAGES.confirmRestoreBackup(dataMart.getName()), confirmCallback);
            }
        });
        restoreBackupItem.setIconCls(Icon.RESTORE_MART_BACKUP.getIconName());
        menu.addItem(restoreBackupItem);

        menu.addSeparator();

        // Opens the preferences dialog; a page-size change is sent over the event channel so every
        // listening panel can adjust its paging.
        Item options = new Item(CONSTANTS.options(), new BaseItemListenerAdapter()
        {
            @Override
            public void onClick(BaseItem item, EventObject e)
            {
                EditUserPreferencesDialog dialog = new EditUserPreferencesDialog(
                    user, dataMart, new EditUserPreferencesDialog.Listener() {
                        public void onPageSizeChanged(int newPageSize) {
                            eventChannel.pageSizeChange(newPageSize);
                        }
                    });
                dialog.show();
            }
        });
        options.setIconCls(Icon.EDIT_USER_PREFERENCES.getIconName());
        menu.addItem(options);
    }

    /**
     * Called with the logged-in user to hide actions the user's roles do not allow.
     */
    @Override
    protected void setupForUser(User user)
    {
        // Hide the rule button if not a rule admin.
        if (!user.isInAnyRole("MDCAdmins", "MDCRuleAdmins"))
        {
            // Rule editing is available only to the two admin roles named here.
            ruleToggle.hide();
        }

        // Restore backup item
        if (!user.isInRole("MDCAdmins") && !dataMart.isOwnedBy(user)) {
            // Restore is kept for admins and for the owner of this data mart.
            restoreBackupItem.hide();
        }

        // Update the match reviewer panel as well.
        matchReviewPanel.setupForUser(user);
    }

    @Override
    protected void onLogoffButtonClick(final Button button, final EventObject e)
    {
        // Used after the user has already agreed to discard changes, so it logs out directly
        // without the inherited logoff handling.
        Command logoffCmd = new Command()
        {
            @Override
            public void execute() {
                LoginService.Util.getInstance().logout(logoutCallback);
            }
        };

        // Used when there are no unsaved changes; it runs the inherited logoff handling.
        Command displayConfirm = new Command()
        {
            @Override
            public void execute()
            {
                ClassificationManager.super.onLogoffButtonClick(button, e);
            }
        };

        // The first command runs after a discard confirmation, the second when there is nothing to
        // confirm.
        doAfterModifiedCheck(logoffCmd, displayConfirm);
    }

    @Override
    protected void onOpenDataMart()
    {
        // Opening a mart runs the inherited behaviour in both cases, once any unsaved-change
        // question is answered.
        Command openCommand = new Command()
        {
            @Override
            public void execute()
            {
                ClassificationManager.super.onOpenDataMart();
            }
        };

        doAfterModifiedCheck(openCommand, openCommand);
    }

    /**
     * Checks for unsaved changes in the rule manager. If there are any, a
     * confirm dialog asks whether to discard them, and yesCommand is executed
     * if the user agrees. If there are no unsaved changes, proceedCommand is
     * executed.
     *
     * @param yesCommand
     *        the command to execute if the user wants to ignore changes
     * @param proceedCommand
     *        the command to execute when there are no changes to confirm
     */

    public void doAfterModifiedCheck(final Command yesCommand,
            final Command proceedCommand)
    {
        // A rule panel that is not yet built counts as zero modified records.
        int modifiedCount = matchRulePanel != null
                ? matchRulePanel.getModifiedRecordsCount() : 0;
        if (modifiedCount > 0)
        {
            // The user has made changes in the RuleManager. Ask
            // them if they want to leave without saving.
            MessageBox.confirm(CONSTANTS.discardRuleManagerChanges(),
                MESSAGES.continueWithoutSaving(),
                new MessageBox.ConfirmCallback()
                {
                    public void execute(String btnID)
                    {
                        // Only the yes button continues; any other answer leaves the page state as
                        // it was.
                        if (btnID.equals("yes"))
                        {
                            // Set this flag right before executing the
                            // command, because the window closing handler
                            // will be executed AFTER it. (Not immediately.)
                            showOpenDataMartConfirmOnce = true;
                            // The flag is set first so the closing handler, which runs later,
                            // skips its own prompt if this command leaves the page.
                            yesCommand.execute();
                        }
                    }
                });
        }
        else
        {
            // With no modified records, the command runs at once without a dialog.
            proceedCommand.execute();
        }
    }

    //
    // private callbacks
    //

    private CallbackHandler<InitClassManagerBean> initClassManagerCallback =
        new CallbackHandler<InitClassManagerBean>()
        {
            // All later setup reads these fields, so they are stored before handing off to the
            // inherited module load.
            @Override
            protected void handleSuccess(InitClassManagerBean bean)
            {
                dataMart = bean.getDataMart();
                rulesWithDroppedCodes = bean.getRulesWithDroppedCodes();
                servicesFolder = bean.getServicesFolder();
                user = bean.getUser();
                appServer = bean.getAppServer();

                // Go ahead and set the user token so we can load any
                // previously saved preferences for this data mart.
                UserPreferences.setUserToken(
                    user.getUsernameWithoutDomain(), dataMart.getName());
                // The token is set from the user name without domain and the mart name, so
                // preferences saved in cookies are loaded per user and mart before the super load
                // builds the panels.
                UserPreferences.loadFromCookies();

                // Hand off to Super to let it continue.
                ClassificationManager.super.onModuleLoad();
            }

            @Override
            protected void handleFailure(Throwable cause)
            {
                // A missing required table gets a message naming the table and the CRL; any other
                // failure shows its raw message.
                if (cause instanceof MissingRequiredTableException) {
                    // Display a user friendly message naming the missing table.
                    MissingRequiredTableException martEx = (MissingRequiredTableException) cause;
                    Window.alert(MESSAGES.requiredTableIsMissing(
                            martEx.getMissingTableName(), martEx.getCrlName()));
                } else {
                    Window.alert("Error initializing the Classification Manager: "
                            + cause.getMessage());
                }

                // Then log out.
                LoginService.Util.getInstance().logout(new AsyncCallback<String>()
                {
                    // The logout service returns a path that is appended to the module base URL.
                    public void onSuccess(String redirectUrl)
                    {
                        // Send the user to the specified redirect url.
                        UIUtils.navigate(GWT.getModuleBaseURL() + redirectUrl);
                    }

                    // If logout itself fails, the user is still sent back to the module base URL.
                    public void onFailure(Throwable caught)
                    {
                        // Return the user to the module base URL.
                        UIUtils.navigate(GWT.getModuleBaseURL());
                    }
                });
            }
        };
}
