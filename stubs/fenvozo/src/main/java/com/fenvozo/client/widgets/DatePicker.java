// Plain stand-in for the widget library class com.fenvozo.client.widgets.DatePicker.
package com.fenvozo.client.widgets;

public class DatePicker extends Component {

    public DatePicker() {
    }
}
