package com.fenvozo.client.widgets;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * * A class to group items in a vertical toolbar.
 */
public class VerticalToolbar extends Toolbar {

    static {
        // The JavaScript class is registered once, when this Java class loads, so create() can
        // find it.
        init();
    }

    /**
     * Replaces Ext.ux with a new object, which drops anything already registered under it.
     */
    private static native void init() /*-{
        $wnd.Ext.ux = {};
        $wnd.Ext.ux.VerticalToolbar = $wnd.Ext.Container.extend({
            border:false,
            enableOverflow : true,
            style : 'overflow: hidden',
            initComponent: function(){
                this.layout = new $wnd.Ext.layout.VBoxLayout({
                    align: 'stretchmax',
                    pack:  'start'
                });
                $wnd.Ext.ux.VerticalToolbar.superclass.initComponent.call(this);
            },
            onLayout : function(){
                $wnd.Ext.ux.VerticalToolbar.superclass.onLayout.apply(this, arguments);
                var width = this.layout.align == 'stretch' || this.layout.align == 'stretchmax' ? ''
                        : (this.layout.align == 'left' ? 'left' : 'right');

                var w = 0;
                for (var i=0; i<this.boxes.length; ++i){
                    var b = this.boxes[i];
                    w = Math.max(w, b.child.getSize().width);
                }

                for (var i=0; i<this.boxes.length; ++i){
                    var b = this.boxes[i];
                    b.top+= 2;
                    b.child.setPosition(b.left,b.top);
                    b.child.setWidth(w);
                }
                this.monitorResize = false;
            },
            setActiveTab: function(item) {
                if (item !== this.activeTab) {
                    if (this.activeTab) {
                        var oldEl = this.activeTab.getEl();
                        $wnd.Ext.fly(oldEl.parent()).removeClass('x-bordered');

                        if (oldEl && item && !item.el) {
                            delete this.activeTab;
                            return;
                        }
                    }

                    if (item) {
                        $wnd.Ext.fly(item.getEl().parent()).addClass('x-bordered');
                        this.activeTab = item;
                    } else {
                        delete this.activeTab;
                    }
                }
            }
        });

    }-*/;

    /**
     * Names the xtype for this toolbar.
     */
    public String getXType() {
        return "verticaltoolbar";
    }

    protected native JavaScriptObject create(JavaScriptObject attribJSO) /*-{
        return new $wnd.Ext.ux.VerticalToolbar(attribJSO);
    }-*/;

    public VerticalToolbar() {
        setStyle("background: #f0f4f5 url(common/images/widgets/vertical_toolbar_gradient.gif) repeat-y top left");
    }
}
