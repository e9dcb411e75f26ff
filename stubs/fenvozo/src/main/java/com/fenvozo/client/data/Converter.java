// Plain stand-in for the widget library interface com.fenvozo.client.data.Converter: turns a field's raw text into the stored text.
package com.fenvozo.client.data;

public interface Converter {

    String format(String value);
}
