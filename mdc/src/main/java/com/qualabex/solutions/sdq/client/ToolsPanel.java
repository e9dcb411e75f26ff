package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.service.TaxonomyService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.widgets.TabPanel;

import java.util.Map;

/**
 * Panel which contains the tabs for the class manager tools.
 */
public class ToolsPanel extends TabPanel {
    private DataMartMetadata dataMart;
    private QuickCodePanel quickCode;
    private BizRuleTestPanel bizRuleTest;
    private TaxonomyBrowserPanel browser;
    private ClassManagerEventChannel eventChannel;

    private static final String TOOLTAB_ID_BROWSER = "browser";
    private static final String TOOLTAB_ID_QUICKCODE = "quick-code";
    private static final String TOOLTAB_ID_BIZRULETEST = "bizrule-test";

    /**
     * The browser tab is added only after the metadata call succeeds, so until then it does not
     * exist and activating it has no effect.
     */
    private CallbackHandler<TaxonomyMetadata> buildTaxonomyBrowserCallback = new CallbackHandler<TaxonomyMetadata>() {
        @Override
        protected void handleSuccess(TaxonomyMetadata taxonomy) {
            browser = new TaxonomyBrowserPanel(dataMart.getMacros(), taxonomy, eventChannel);
            browser.setId(TOOLTAB_ID_BROWSER);
            ToolsPanel.this.add(browser);
            ToolsPanel.this.activate(TOOLTAB_ID_BROWSER);
            // Fills the new grids with the top level right after the tab is shown.
            browser.showHierarchy("");
        }

        @Override
        protected void handleFailure(Throwable caught) {
            // On failure only the mask is removed; no browser tab is created.
            ExtUIUtils.unmaskPanel(ToolsPanel.this);
            super.handleFailure(caught, "Error while getting taxonomy metadata: ");
        }
    };

    /**
     * Constructor.
     */
    public ToolsPanel(DataMartMetadata dataMart, ClassManagerEventChannel eventChannel) {
        this.dataMart = dataMart;
        this.eventChannel = eventChannel;
        // Makes the first tab added, the quick-code panel, the one shown initially.
        setActiveTab(0);
        quickCode = new QuickCodePanel(dataMart, eventChannel);
        quickCode.setId(TOOLTAB_ID_QUICKCODE);
        add(quickCode);
        // The business-rule tab exists only when the data mart has such fields; otherwise
        // activating its id does nothing.
        if (dataMart.hasBizRuleFields()) {
            bizRuleTest = new BizRuleTestPanel(dataMart, eventChannel);
            bizRuleTest.setId(TOOLTAB_ID_BIZRULETEST);
            add(bizRuleTest);
        }
        eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
            /**
             * Activate the taxonomy browser panel if it isn't already active. Then
             * show the next level in the taxonomy for the selected class.
             */
            @Override
            public void onViewHierarchy(String parentTaxonomyCode) {
                if (isCollapsed()) {
                    expand();
                }
                activate(TOOLTAB_ID_BROWSER);
                // The browser exists only after the metadata callback has run successfully.
                if (browser != null) {
                    browser.showHierarchy(parentTaxonomyCode);
                }
            }

            /**
             * Activate the business rule tester panel if it isn't already active.
             */
            @Override
            public void onSendToBizRuleTester(Map<String, String> fieldValues) {
                if (isCollapsed()) {
                    expand();
                }
                activate(TOOLTAB_ID_BIZRULETEST);
            }

            /**
             * Activate the quick classifier panel if it isn't already active.
             */
            @Override
            public void onSendToQuickcode(String code, String description) {
                if (isCollapsed()) {
                    expand();
                }
                activate(TOOLTAB_ID_QUICKCODE);
            }
        });
        // Deferred so the metadata request starts only after the constructor has finished adding
        // the other tabs.
        DeferredCommand.addCommand(new Command() {
            /**
             * Build the taxonomy browser after the other panels have been created.
             */
            @Override
            public void execute() {
                buildTaxonomyBrowser();
            }
        });
    }

    /**
     * Request the taxonomy metadata asynchronously; the taxonomy browser is
     * created once the metadata has been received.
     */
    private void buildTaxonomyBrowser() {
        TaxonomyService.Util.getInstance().getTaxonomyMetadata(dataMart.getMacros(), buildTaxonomyBrowserCallback);
    }
}
