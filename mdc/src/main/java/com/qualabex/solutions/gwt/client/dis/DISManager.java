package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.AboutDialog;
import com.qualabex.solutions.gwt.client.fenvozo.Application;
import com.qualabex.solutions.gwt.client.fenvozo.SystemConfigurationDialog;
import com.fenvozo.client.widgets.Toolbar;

/**
 * The DIS manager page (dis/DISManager.html): the server's services and jobs, their status, uploads
 * and reports, in one {@link DISManagerPanel}.
 */
public class DISManager extends Application {

    protected String getAppName() {
        return COMMON_CONSTANTS.integrationServerExplorer();
    }

    protected String getHistoryToken() {
        // History token that identifies this application's page.
        return "dis";
    }

    protected String getHelpUri() {
        return "help.html";
    }

    protected AboutDialog createAboutDialog() {
        return new SystemConfigurationDialog(getAppName(), COMMON_CONSTANTS.qualaBexIntegrationServer());
    }

    /**
     * The DIS manager adds nothing to the main toolbar.
     */
    protected void addMainToolbarItems(Toolbar toolbar) {
    }

    protected void addScreenPanels() {
        // No initial filter; true shows the HTML reports folder (htmlReportOutputDirectory).
        cardPanel.add(new DISManagerPanel(null, true));
        // The manager panel is the only card, so index 0 selects it.
        cardPanel.setActiveItem(0);
    }
}
