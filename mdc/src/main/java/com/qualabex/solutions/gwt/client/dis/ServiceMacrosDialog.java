/*
 * Window for editing a service's macros in a MacroComposite. OK passes the editor's current macros
 * to the optional listener and closes the window. Cancel closes it without notifying anyone.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog used to edit a Service's Macros
 *
 */
public class ServiceMacrosDialog extends Window {
    private MacroComposite macroEditor;
    private static final Constants CONSTANTS = Constants.Util.getInstance();

    public ServiceMacrosDialog(final ServiceMacrosListener listener) {
        // With no macros given, the editor starts from a new empty map.
        this(new HashMap<String, String>(), listener);
    }

    public ServiceMacrosDialog(Map<String, String> macros, final ServiceMacrosListener listener) {
        super(CONSTANTS.editMacros(), true, true);
        this.setIconCls(CommonIcons.EDIT_MACROS.getIconName());
        this.setConstrainHeader(true);
        this.setLayout(new FitLayout());
        this.setSize(420, 350);
        this.setBorder(false);

        macroEditor = new MacroComposite(macros);
        this.add(macroEditor);

        Button okButton = new Button(CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                // The null check lets the dialog act as a plain editor with no listener. The
                // window still closes either way.
                if (listener != null) {
                    listener.onMacrosEdited(macroEditor.getMacros());
                }

                ServiceMacrosDialog.this.close();
            }
        });
        this.addButton(okButton);

        Button cancelButton = new Button(CONSTANTS.cancel());
        cancelButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                ServiceMacrosDialog.this.close();
            }
        });
        this.addButton(cancelButton);
    }

    /**
     * Receives the full macro map from the editor when OK is clicked.
     */
    public interface ServiceMacrosListener {
        void onMacrosEdited(Map<String, String> macros);
    }
}
