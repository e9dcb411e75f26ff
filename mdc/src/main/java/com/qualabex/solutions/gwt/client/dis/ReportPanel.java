/*
 * Shows one report file in a fit-layout panel titled with the file's short name. An embedded frame
 * loads the report from the module's disreport endpoint.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.ui.Frame;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.layout.FitLayout;

public class ReportPanel extends Panel {
    protected Frame frame;

    public ReportPanel(final ReportFile reportFile) {
        this.setTitle(reportFile.getShortName());
        this.setLayout(new FitLayout());
        this.setBorder(false);
        this.setAutoScroll(true);

        frame = new Frame();
        this.add(frame);
        addCustomerToolbar(this);

        // The URL is set only once the panel renders. The full name is encoded as a query value,
        // so spaces or '&' stay inside the file parameter.
        this.doOnRender(new Function() {
            public void execute() {
                frame.setUrl(GWT.getModuleBaseURL() +
                        "disreport?file=" + URL.encodeComponent(reportFile.getFullName()));
            }
        });
    }

    /**
     * Called from the constructor before rendering. An override runs before the subclass's own
     * field initializers, so it must not rely on them.
     */
    protected void addCustomerToolbar(Panel panel) {
        // Does nothing. This can be overridden in a subclass to add items
        // to the panel's top toolbar.
    }
}
