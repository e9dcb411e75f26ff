package com.fenvozo.client.layout;

import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.core.Template;
import com.fenvozo.client.widgets.layout.FormLayout;

/**
 * <p>This is a {@link FormLayout} which has a specified {@link Template} to draw
 * each form field's label and elements into a container of arbitrary markup.</p>
 * 
 * <p>This allows the use of any forms with labels to the top, to the left, and so on, custom
 * styling may be applied to the page allowing for markup generation with more semantic
 * richness and flexibility than what is available within the {@link FormLayout} implmentation.</p>
 */
public class TemplatableFormLayout extends FormLayout {

	/**
	 * This patches the shared FormLayout prototype, not just this instance, so every FormLayout
	 * created afterwards uses the same reset rule.
	 */
	protected native JavaScriptObject create(JavaScriptObject config) /*-{
		$wnd.Ext.apply($wnd.Ext.layout.FormLayout.prototype, {
	        reset : function(){
	            return this.getTarget() != this.container.dom;
	        }
	    });
	
	    return new $wnd.Ext.layout.FormLayout(config);
	}-*/;

    /**
     * Sets the template which will be used as a container for each form field.
     * @param template a {@link Template}
     */
    public native void setTemplate(Template template) /*-{
        this.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()().fieldTpl = template.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()();
    }-*/;

}
