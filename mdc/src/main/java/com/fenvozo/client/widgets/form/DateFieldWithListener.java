package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.widgets.DatePicker;
import com.fenvozo.client.widgets.event.DatePickerListener;

/**
 * Date field that can be enabled/disabled after rendering and accepts date picker listeners.
 */
public class DateFieldWithListener extends DateField {

    static {
        fix();
    }

    /**
     * Overrides afterRender for every Ext DateField on the page, not only this subclass. The
     * disableDateItemRendered flag, set at the end, keeps a second render from adding another
     * hidden input or duplicate click and mousedown handlers.
     */
    private static native void fix() /*-{
        $wnd.Ext.form.DateField.override({
            afterRender : function() {

                $wnd.Ext.form.DateField.superclass.afterRender.call(this);

                if (!this.disableDateItemRendered) {
                    this.el.dom.removeAttribute('name');

                    this.hiddenEl = this.el.insertSibling({tag:'input', type:'hidden', name: this.hiddenName,
                            id: (this.hiddenId || this.hiddenName+'Id'),
                            value: this.hiddenValue}, 'before', true);
                }

                if(!this.editable) {
                    this.el.addClass('x-date-select');

                    if (!this.disableDateItemRendered) {
                        this.editable = true;
                        this.mon(this.el, 'click', this.onSelectClick, this);
                        this.editable = false;
                    }
                }

                if (!this.disableDateItemRendered) {
                    this.el.on({scope:this, mousedown: this.onTriggerClick});
                }

                this.trigger.on({scope:this, mousedown: this.onTriggerClick});
                this.initDate();
                this.disableDateItemRendered = true;
            }
        });
    }-*/;

    /**
     * Has an effect only when getPicker() yields a picker; otherwise no listener is added.
     */
    public native void addListener(DatePickerListener listener)/*-{
        if (this.getPicker() != undefined) {
            this.picker.on("select", function(picker, date) {
                listener
                        .@com.fenvozo.client.widgets.event.DatePickerListener::onSelect(Lcom/fenvozo/client/dom/Element;Ljava/util/Date;)
                        (picker, date);
            });
        }
    }-*/;

    @Override
    public String getXType() {
        return "datefieldex";
    }

    /**
     * Builds a plain Ext DateField, so the behaviour added here comes from the global override and
     * the Java methods.
     */
    @Override
    protected native JavaScriptObject create(JavaScriptObject config) /*-{
        return new $wnd.Ext.form.DateField(config);
    }-*/;

    /**
     * Before rendering only the inherited disable runs; the DOM swap needs the wrap element, which
     * exists only after render.
     */
    @Override
    public void disable() {
        super.disable();
        if (isRendered()) {
            disableDateItemRendered();
        }
    }

    /**
     * Shows the wrap's first input and hides its first div, the opposite of
     * enableDateItemRendered.
     */
    private native void disableDateItemRendered() /*-{
        var wrap = this.el.parent();

        var item = wrap.child('input');
        item.setDisplayed(true);
        item = wrap.child('div');
        item.setDisplayed(false);
    }-*/;

    @Override
    public void enable() {
        super.enable();
        if (isRendered()) {
            enableDateItemRendered();
        }
    }

    private native void enableDateItemRendered() /*-{
        var wrap = this.el.parent();

        var item = wrap.child('input');
        item.setDisplayed('none');
        item = wrap.child('div');
        item.setDisplayed('block');
    }-*/;

    /**
     * Builds the picker on demand through initDate when it does not exist yet.
     */
    public native DatePicker getPicker()/*-{
        if(this.picker == undefined){
            this.initDate();
        }
        return this.picker;
    }-*/;
}
