// Plain stand-in for the widget library interface com.fenvozo.client.widgets.event.DatePickerListener.
package com.fenvozo.client.widgets.event;

import java.util.Date;

import com.fenvozo.client.dom.Element;

public interface DatePickerListener {
    void onSelect(Element picker, Date date);
}
