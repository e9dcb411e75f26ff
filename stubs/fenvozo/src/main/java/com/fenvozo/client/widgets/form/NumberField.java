// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.NumberField.
package com.fenvozo.client.widgets.form;

import com.google.gwt.core.client.JavaScriptObject;

/** A text field that holds a number and checks decimals, sign and range. */
public class NumberField extends TextField {

    private boolean allowDecimals = true;
    private boolean allowNegative = true;
    private int decimalPrecision = 2;
    private Double minValue;
    private Double maxValue;

    public NumberField() {
    }

    public NumberField(String fieldLabel) {
        super(fieldLabel);
    }

    public NumberField(String fieldLabel, String name) {
        super(fieldLabel, name);
    }

    public NumberField(String fieldLabel, String name, int width) {
        super(fieldLabel, name, width);
    }

    public NumberField(JavaScriptObject config) {
        super(config);
    }

    /** The number, or null when the field is blank or holds no number. */
    public Number getValue() {
        String text = getText().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            double number = Double.parseDouble(text);
            if (number == Math.rint(number) && Math.abs(number) < Integer.MAX_VALUE && text.indexOf('.') < 0) {
                return Integer.valueOf((int) number);
            }
            return Double.valueOf(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setValue(Number value) {
        if (value == null) {
            setValue((String) null);
        } else if (value.doubleValue() == Math.rint(value.doubleValue())) {
            setValue(String.valueOf(value.longValue()));
        } else {
            double scale = Math.pow(10, decimalPrecision);
            setValue(String.valueOf(Math.round(value.doubleValue() * scale) / scale));
        }
    }

    public void setValue(float value) {
        setValue(Double.valueOf(value));
    }

    protected String getErrorText(String text) {
        String error = super.getErrorText(text);
        if (error != null || text.trim().length() == 0) {
            return error;
        }
        double number;
        try {
            number = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return text + " is not a valid number";
        }
        if (!allowDecimals && number != Math.rint(number)) {
            return text + " is not a whole number";
        }
        if (!allowNegative && number < 0) {
            return "The value in this field may not be negative";
        }
        if (minValue != null && number < minValue) {
            return "The minimum value for this field is " + minValue.intValue();
        }
        if (maxValue != null && number > maxValue) {
            return "The maximum value for this field is " + maxValue.intValue();
        }
        return null;
    }

    public void selectText() {
        focus();
    }

    public void setAllowDecimals(boolean allowDecimals) {
        this.allowDecimals = allowDecimals;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public void setDecimalPrecision(int decimalPrecision) {
        this.decimalPrecision = decimalPrecision;
    }

    public void setMinValue(int minValue) {
        this.minValue = Double.valueOf(minValue);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Double.valueOf(maxValue);
    }

    public void setCls(String cls) {
        addStyleName(cls);
    }
}
