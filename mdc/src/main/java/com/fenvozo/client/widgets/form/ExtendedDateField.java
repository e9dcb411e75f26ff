/*
 * Gives DateFieldWithListener the paste, copy, cut and delete hooks of RightClickMouseListener,
 * using the defer-until-render pattern. Before rendering, a render listener calls the add method
 * again; after rendering, the callback is bound directly to the field's element. The unqualified
 * constant names resolve through the implemented interface.
 */
package com.fenvozo.client.widgets.form;

import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.Function;

public class ExtendedDateField extends DateFieldWithListener implements  RightClickMouseListener{

    /**
     * The pending registration waits on the render event, so if the field is never rendered, the
     * callback is never attached.
     */
    public void addPasteListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                  addPasteListener(listener);
                }
              });
        } else {
            getEl().addListener(PASTE,listener);
        }
    }

    public void addCopyListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                    addCopyListener(listener);
                }
              });
        } else {
            getEl().addListener(COPY,listener);
        }
    }

    public void addCutListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                    addCutListener(listener);
                }
              });
        } else {
            getEl().addListener(CUT,listener);
        }
    }

    public void addDeleteListener(final EventCallback listener) {
        if(!this.isRendered()){
            addListener(RENDER, new Function(){
                public void execute() {
                    addDeleteListener(listener);
                }
              });
        } else {
            getEl().addListener(DELETE,listener);
        }
    }

}
