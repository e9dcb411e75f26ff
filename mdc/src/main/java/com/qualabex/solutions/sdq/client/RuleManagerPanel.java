/*
 * Builds the rule-management screen for one data mart. The east region holds tabbed lookup-table
 * editors for combine/split, abbreviations, brand names, synonyms and buzz words. The center holds
 * a match-rule editor, which is paired with a business-rule editor in a second tab panel only when
 * the metadata reports business-rule fields. A top toolbar carries a language combo whose choice
 * is pushed to every editor, but only after doAfterConfirmation has asked the user to discard
 * unsaved records when getModifiedRecordsCount is above zero. A listener on the event channel
 * refreshes the editors, routes added standardization words to the matching editor and switches to
 * the business-rule tab.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.client.util.StandardizationType;
import com.google.gwt.user.client.Command;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.TabPanel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;

/**
 * Panel for managing business rules of a data mart.
 */
public class RuleManagerPanel extends Panel {

    /*
     * Constant Members
     */
    private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
    private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS =
        com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
    private static final Messages MESSAGES = Messages.Util.getInstance();
    /**
     * Column names of the two-column language store; FIELD_LANGUAGE is both the combo's value and
     * display field, and FIELD_LOCALE is read back from the chosen row.
     */
    private static final String FIELD_LANGUAGE = "language";
    private static final String FIELD_LOCALE = "locale";

    /*
     * Members
     */
    private TabPanel lookupTableTabs;
    private MatchRuleEditorPanel matchRulePanel;
    /**
     * Stays null unless metadata.hasBizRuleFields() is true, so every use below checks it for null
     * first.
     */
    private BizRuleEditorPanel bizRulePanel;
    /**
     * Created only together with bizRulePanel; tab 0 holds the match-rule editor and tab 1 the
     * business-rule editor.
     */
    private TabPanel ruleTabPanel;

    /**
     * Provide rule manager view UI.
     *
     *
     * @param metadata The data mart metadata
     * @param channel The manager event channel
     *
     */
    public RuleManagerPanel(final DataMartMetadata metadata, ClassManagerEventChannel channel) {
        setLayout(new BorderLayout());
        setBorder(false);

        // The refresh, language and count loops cast each item of this tab panel to
        // GridEditorPanel, so only such editors may be added to it.
        lookupTableTabs = new TabPanel();
        lookupTableTabs.setBorder(false);
        lookupTableTabs.setEnableTabScroll(true);
        // TODO: should size be customized rather than hard-coded?
        lookupTableTabs.setWidth(500);
        lookupTableTabs.setCollapsible(false);

        // Each lookup-table editor is bound to the macro name of its table and kept in a final
        // local, so the channel listener can route words straight to it.
        final LookupTableEditorPanel combineSplitPanel = new LookupTableEditorPanel(CONSTANTS.combineSplit(),
            Macro.MDC_COMBINE_SPLIT.getName(), metadata);
        final LookupTableEditorPanel abbreviationsPanel = new LookupTableEditorPanel(CONSTANTS.abbreviations(),
            Macro.MDC_ABBREVIATIONS.getName(), metadata);
        final LookupTableEditorPanel brandNamesPanel = new LookupTableEditorPanel(CONSTANTS.brandNames(),
            Macro.MDC_BRAND_NAMES.getName(), metadata);
        final LookupTableEditorPanel synonymsPanel = new LookupTableEditorPanel(CONSTANTS.synonyms(),
            Macro.MDC_SYNONYMS.getName(), metadata);
        final BuzzWordsEditorPanel buzzWordsPanel = new BuzzWordsEditorPanel(metadata);
        // The tab order set here is the order in which the refresh, language and count loops visit
        // the editors.
        lookupTableTabs.add(combineSplitPanel);
        lookupTableTabs.add(abbreviationsPanel);
        lookupTableTabs.add(brandNamesPanel);
        lookupTableTabs.add(synonymsPanel);
        lookupTableTabs.add(buzzWordsPanel);

        // The split region lets the user drag the divider, and setMaxSize caps the east width at
        // 600 while the tab panel starts at 500.
        BorderLayoutData layoutData = new BorderLayoutData(RegionPosition.EAST);
        layoutData.setMaxSize(600);
        layoutData.setSplit(true);
        add(lookupTableTabs, layoutData);

        matchRulePanel = new MatchRuleEditorPanel(metadata, channel);
        // With business-rule fields, both rule editors share a center tab panel; otherwise the
        // match-rule editor fills the center alone, and createToolbar adds a bold match-rules
        // label in place of the tabs.
        if (metadata.hasBizRuleFields()) {
            bizRulePanel = new BizRuleEditorPanel(metadata, channel);
            ruleTabPanel = new TabPanel();
            ruleTabPanel.add(matchRulePanel);
            ruleTabPanel.add(bizRulePanel);
            add(ruleTabPanel, new BorderLayoutData(RegionPosition.CENTER));
        } else {
            add(matchRulePanel, new BorderLayoutData(RegionPosition.CENTER));
        }

        setTopToolbar(createToolbar(metadata));

        channel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
            /**
             * Refresh rule manager
             *
             * @param clearTableNodesCache Whether table nodes cache should be cleared
             */
            public void onRefreshRuleManager(boolean clearTableNodesCache) {
                // A false flag does nothing; a true flag calls refreshIgnoreModifiedCheck on every
                // lookup tab, on the match-rule editor and, when present, on the business-rule
                // editor.
                if (clearTableNodesCache) {
                    Component[] tabs = lookupTableTabs.getItems();
                    for (Component component : tabs) {
                        ((GridEditorPanel) component).refreshIgnoreModifiedCheck();
                    }
                    matchRulePanel.refreshIgnoreModifiedCheck();
                    if (bizRulePanel != null) {
                        bizRulePanel.refreshIgnoreModifiedCheck();
                    }
                }
            }

            /**
             * Adds words into the panel designated by the standardization type.
             *
             * @param standardizationType The standardization type
             * @param values Values
             */
            public void onAddStandardizationWord(StandardizationType standardizationType, final String... values) {
                // An editor whose doesNeedRefresh returns true receives the words through this
                // listener, which returns the captured values on request; an editor that is up to
                // date receives them directly via addRecords.
                GridEditorPanel.RefreshListener listener = new GridEditorPanel.RefreshListener() {
                    public String[] getWordsToAdd() {
                        return values;
                    }
                };

                // Match-rule words go to the center editor, and tab 0 is brought to the front when
                // the rule tab panel exists.
                if (standardizationType == StandardizationType.MATCH_RULE) {
                    if (matchRulePanel.doesNeedRefresh()) {
                        matchRulePanel.addRefreshListener(listener);
                    } else {
                        matchRulePanel.addRecords(values);
                    }

                    if (ruleTabPanel != null) {
                        ruleTabPanel.activate(0);
                    }
                } else {
                    // Maps each lookup type to its editor, then activates that editor's tab by
                    // component id; for example, BRAND_NAMES selects brandNamesPanel.
                    GridEditorPanel panel = null;
                    if (standardizationType == StandardizationType.COMBINE_SPLIT) {
                        panel = combineSplitPanel;
                    } else if (standardizationType == StandardizationType.ABBREVIATIONS) {
                        panel = abbreviationsPanel;
                    } else if (standardizationType == StandardizationType.BRAND_NAMES) {
                        panel = brandNamesPanel;
                    } else if (standardizationType == StandardizationType.SYNONYMS) {
                        panel = synonymsPanel;
                    } else if (standardizationType == StandardizationType.BUZZ_WORDS) {
                        panel = buzzWordsPanel;
                    }

                    if (panel.doesNeedRefresh()) {
                        panel.addRefreshListener(listener);
                    } else {
                        panel.addRecords(values);
                    }
                    lookupTableTabs.activate(panel.getId());
                }
            }

            /**
             * View/activate business rule tab
             *
             * @param bizRuleIndex Business rule index
             */
            public void onViewBizRule(int bizRuleIndex) {
                // Only brings tab 1, the business-rule editor, to the front; nothing happens when
                // that editor was not created.
                if (bizRulePanel != null) {
                    ruleTabPanel.activate(1);
                }
            }
        });
    }

    /*
     * Create toolbar.
     * 
     * @param metadata The data mart metadata
     * 
     * @return The created toolbar
     */
    private Toolbar createToolbar(final DataMartMetadata metadata) {
        Toolbar toolbar = new Toolbar();

        // Without a business-rule tab panel, a bold label names the single match-rule view at the
        // toolbar's left.
        if (!metadata.hasBizRuleFields()) {
            toolbar.addSpacer();
            ToolbarTextItem ti = new ToolbarTextItem(CONSTANTS.matchRules());
            ti.addStyleName("bold-text");
            toolbar.addItem(ti);
        }
        // addFill pushes the language label and combo to the right end of the toolbar.
        toolbar.addFill();
        toolbar.addText(COMMON_CONSTANTS.language());
        toolbar.addSpacer();
        toolbar.addSpacer();
        // Pairs languages[i] with locales[i] as store rows, and the row count follows the language
        // array, so the locale array needs at least as many entries; for example, languages {A, B}
        // and locales {a, b} give the rows [A, a] and [B, b].
        final String[] languages = metadata.getLanguagesAsArray();
        final String[] locales = metadata.getLocalesAsArray();
        Object[][] data = new Object[languages.length][2];
        for (int i = 0; i < data.length; i++) {
            data[i][0] = languages[i];
            data[i][1] = locales[i];
        }
        final SimpleStore store = new SimpleStore(new String[] {FIELD_LANGUAGE, FIELD_LOCALE}, data);
        store.load();
        // Each list item shows a flag image whose file name is the language value in lower case,
        // followed by the language itself.
        Template tmpl = new Template(
            "<div class=\"x-combo-list-item\"><img src=\"common/images/flags/{language:lowercase}.gif\"> {language}"
            + "<div class=\"x-clear\"></div></div>");
        final ComboBox languageCombo = new ComboBox();
        languageCombo.setWidth(100);
        languageCombo.setStore(store);
        languageCombo.setValueField(FIELD_LANGUAGE);
        languageCombo.setDisplayField(FIELD_LANGUAGE);
        // Starts at the data mart's language macro value; setForceSelection limits the value to
        // entries in the store.
        languageCombo.setValue(metadata.getMacros().get(Macro.MDC_LANGUAGE.getName()));
        languageCombo.setTpl(tmpl);
        languageCombo.setForceSelection(true);
        toolbar.addField(languageCombo);

        languageCombo.addListener(new ComboBoxListenerAdapter() {
            // State shared by the select handlers and the two commands: the value held before the
            // pick, and the language and locale of the pick.
            private String oldLanguage;
            private String selectedLanguage;
            private String selectedLocale;
            // Applies the chosen language and locale to the match-rule editor, to each lookup tab
            // and to the business-rule editor if present; any lookup tab that is visible has
            // show() called again after the change.
            private Command selectCommand = new Command() {
                public void execute() {
                    // selected another language
                    matchRulePanel.setLanguage(selectedLanguage, selectedLocale);
                    Component[] tabs = lookupTableTabs.getItems();
                    for (Component component : tabs) {
                        ((GridEditorPanel) component).setLanguage(selectedLanguage, selectedLocale);
                        if (component.isVisible()) {
                            component.show();
                        }
                    }
                    if (bizRulePanel != null) {
                        bizRulePanel.setLanguage(selectedLanguage, selectedLocale);
                    }
                }
            };

            // Runs when the user declines to discard changes, putting the combo back to the
            // language held before the pick.
            private Command unselectCommand = new Command() {
                public void execute() {
                    languageCombo.setValue(oldLanguage);
                }
            };

            // Captures the current value before the combo changes it; returning true lets the
            // selection go ahead.
            public boolean doBeforeSelect(ComboBox comboBox, Record record, int index) {
                oldLanguage = comboBox.getValue();
                return true;
            }

            // Reads both columns of the chosen row, then leaves doAfterConfirmation to decide
            // whether selectCommand or unselectCommand runs.
            public void onSelect(ComboBox comboBox, Record record, int index) {
                selectedLanguage = record.getAsString(FIELD_LANGUAGE);
                selectedLocale = record.getAsString(FIELD_LOCALE);
                doAfterConfirmation(selectCommand, unselectCommand);
            }
        });

        return toolbar;
    }

    /**
     * Get records modified but not saved yet
     *
     * @return The count of modified records
     */
    public int getModifiedRecordsCount() {
        // Sums unsaved records over all lookup tabs, but counts the match-rule and business-rule
        // editors only when they are rendered; for example, 2 and 3 in the lookup tabs plus 1 in a
        // rendered match editor give 6.
        int count = 0;

        Component[] tabs = lookupTableTabs.getItems();
        for (Component component : tabs) {
            count += ((GridEditorPanel) component).getModifiedRecordCount();
        }

        if (matchRulePanel != null && matchRulePanel.isRendered()) {
            count += matchRulePanel.getModifiedRecordCount();
        }

        if (bizRulePanel != null && bizRulePanel.isRendered()) {
            count += bizRulePanel.getModifiedRecordCount();
        }

        return count;
    }

    /**
     * Run confirm dialog if panel is modified. Runs onYes if user selects Yes and onNo in any other cases
     *
     * @param onYes The on yes command
     * @param onNo The no command
     */
    public void doAfterConfirmation(final Command onYes, final Command onNo) {
        // With no unsaved records, onYes runs at once and the dialog is skipped. Otherwise only
        // the button id "yes" runs onYes, and any other answer runs onNo when it is not null.
        if (getModifiedRecordsCount() > 0) {
            MessageBox.confirm(CONSTANTS.discardChanges(), MESSAGES.continueWithoutSaving(),
                new MessageBox.ConfirmCallback() {
                    public void execute(final String btnID) {
                        if (btnID.equals("yes")) {
                            onYes.execute();
                        } else if (onNo != null) {
                            onNo.execute();
                        }
                    }
                });
        } else {
            onYes.execute();
        }
    }
}
