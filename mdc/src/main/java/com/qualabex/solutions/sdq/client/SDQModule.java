/*
 * Supplies the application shell with its about dialog, names, help page and history token, and
 * adds an actions menu button to the main toolbar. The menu's entry opens a data-mart chooser.
 * Choosing a mart navigates to the classification page, while editing one navigates to the
 * data-mart editor page, and both URLs carry the current locale. The protected locale field is
 * read at navigation time and appended unchanged.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.Application;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.google.gwt.core.client.GWT;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarMenuButton;
import com.fenvozo.client.widgets.event.SplitButtonListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

/**
 * Root module.
 */
public abstract class SDQModule extends Application {
    /*
     * Constants
     */
    protected static final Constants CONSTANTS = Constants.Util.getInstance();
    protected static final Messages MESSAGES = Messages.Util.getInstance();
    /**
     * Relative path returned by getHelpUri.
     */
    public static final String HELP_URI = "help/Accel_MDC.html";

    /** Current locale */
    protected String locale;

    @Override
    protected AboutDialog createAboutDialog() {
        return new AboutDialog(CONSTANTS.appName(), CONSTANTS.appTitle(), CONSTANTS.classificationManager(),
            CONSTANTS.releaseVersion());
    }

    protected String getAppName() {
        return CONSTANTS.appTitle();
    }

    protected String getAppTitle() {
        return CONSTANTS.classificationManager();
    }

    protected String getHelpUri() {
        return HELP_URI;
    }

    protected String getHistoryToken() {
        return "mdc";
    }

    /*
     * Add the actions menu items
     *
     * @param menu The Menu
     */
    protected void addActionsMenuItems(Menu menu) {
        // The label gets an ellipsis from StringUtil, and clicking the entry runs onOpenDataMart.
        Item openItem = new Item(StringUtil.addEllipsis(CONSTANTS.chooseDataMart()), new BaseItemListenerAdapter() {
            public void onClick(BaseItem baseItem, EventObject e) {
                onOpenDataMart();
            }
        });
        openItem.setIconCls(Icon.DATA_MART.getIconName());
        menu.addItem(openItem);
    }

    /**
     * Open data mart editor.
     *
     * @param mart The selected mart
     * @param language The selected language
     */
    protected void openDataMartEditor(final String mart, final String language) {
        // Builds the base URL followed by DataMartEditor.html?locale=..., and adds mart and
        // language only when both are non-null; for example, mart m1 and language L give
        // ...DataMartEditor.html?locale=x&mart=m1&language=L, while a null mart gives just the
        // locale part.
        StringBuilder editUrl = new StringBuilder(GWT.getModuleBaseURL());
        editUrl.append("DataMartEditor.html");
        editUrl.append("?locale=");
        editUrl.append(locale);
        if (mart != null && language != null) {
            editUrl.append("&mart=");
            editUrl.append(mart);
            editUrl.append("&language=");
            editUrl.append(language);
        }
        UIUtils.navigate(editUrl.toString());
    }

    @Override
    protected void addMainToolbarItems(Toolbar toolbar) {
        // The menu is filled through the overridable addActionsMenuItems, so a subclass can add
        // its own entries.
        Menu actionMenu = new Menu();
        addActionsMenuItems(actionMenu);

        toolbar.addSpacer();
        toolbar.addSpacer();
        toolbar.addSpacer();

        ToolbarMenuButton button = new ToolbarMenuButton(CONSTANTS.actions(), actionMenu,
            new SplitButtonListenerAdapter() {
            // A click on the button's main part also opens the menu, so both parts of the split
            // button behave the same.
            public void onClick(Button button, EventObject e) {
                button.showMenu();
            }
        });
        toolbar.addButton(button);
    }

    /**
     * When open a data mart.
     */
    protected void onOpenDataMart() {
        ChooseDataMartDialog.ChooseDataMartListener listener = new ChooseDataMartDialog.ChooseDataMartListener() {
            public void onDataMartSelected(final String mart, final String language) {
                // Selecting a mart leaves the current page for the classification page, passing
                // the mart, language and locale as query parameters.
                String url = GWT.getModuleBaseURL() + "ClassificationManager.html?mart=" + mart + "&language="
                    + language + "&locale=" + locale;
                UIUtils.navigate(url);
            }

            public void onEditDataMart(final String mart, final String language) {
                // Editing a mart always supplies both values, so the editor URL includes them
                // unless either is null.
                openDataMartEditor(mart, language);
            }
        };
        ChooseDataMartDialog dialog = new ChooseDataMartDialog(listener, true, true, true, false);
        dialog.show();
    }
}
