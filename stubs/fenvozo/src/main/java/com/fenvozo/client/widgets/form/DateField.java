// Plain stand-in for the widget library class com.fenvozo.client.widgets.form.DateField.
package com.fenvozo.client.widgets.form;

import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;

/**
 * A text field that holds a date written in its format. The format uses single letters: Y year,
 * y two-digit year, m/n month, d/j day, H/G hour, h/g 12-hour hour, i minutes, s seconds, A/a
 * am/pm, M/F month name, D/l day name; a backslash takes the next letter as it is.
 */
public class DateField extends TextField {

    private String format = "m/d/Y";

    public DateField() {
        setInvalidText("{0} is not a valid date");
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLabel(String label) {
        setFieldLabel(label);
    }

    /** The date, or null when the field is blank or does not hold a date in its format. */
    public Date getValue() {
        String text = getText().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            return DateTimeFormat.getFormat(toPattern(format)).parseStrict(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    protected String getErrorText(String text) {
        String error = super.getErrorText(text);
        if (error == null && text.trim().length() > 0 && getValue() == null) {
            return getInvalidText().replace("{0}", text);
        }
        return error;
    }

    static String toPattern(String format) {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            String part;
            switch (c) {
                case 'Y': part = "yyyy"; break;
                case 'y': part = "yy"; break;
                case 'm': part = "MM"; break;
                case 'n': part = "M"; break;
                case 'd': part = "dd"; break;
                case 'j': part = "d"; break;
                case 'H': part = "HH"; break;
                case 'G': part = "H"; break;
                case 'h': part = "hh"; break;
                case 'g': part = "h"; break;
                case 'i': part = "mm"; break;
                case 's': part = "ss"; break;
                case 'A': case 'a': part = "a"; break;
                case 'M': part = "MMM"; break;
                case 'F': part = "MMMM"; break;
                case 'D': part = "EEE"; break;
                case 'l': part = "EEEE"; break;
                case '\\':
                    i++;
                    part = i < format.length() ? quote(format.charAt(i)) : "";
                    break;
                default:
                    part = Character.isLetter(c) ? quote(c) : (c == '\'' ? "''" : String.valueOf(c));
            }
            pattern.append(part);
        }
        return pattern.toString();
    }

    private static String quote(char c) {
        return c == '\'' ? "''" : "'" + c + "'";
    }
}
