package com.qualabex.solutions.sdq.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.fenvozo.client.data.Converter;

/**
 * Provides static <code>Converter</code> instances to be used throughout
 * the application.
 * 
 */
public class MDCConverters {
    
    /**
     * A <code>Converter</code> that formats a floating-point number to be
     * displayed with two digits past the decimal place.
     */
    public static Converter floatFieldDefConverter = new Converter() {
        // The pattern always shows two decimals and at least one integer digit; for example
        // "3.14159" formats as "3.14" and "5" as "5.00".
        private final NumberFormat numberFormat = NumberFormat.getFormat("###0.00"); //$NON-NLS-1$
        
        @Override
        public String format(String string) {
            String result;
            
            // A null cell shows as an empty string rather than the text "null".
            if (string == null) {
                result = "";
            } else {
                try {
                    result = numberFormat.format(Double.parseDouble(string));
                } catch (NumberFormatException e) {
                    // Text that does not parse as a number is shown unchanged instead of failing
                    // the grid render.
                    result = string;
                }
            }
            
            return result;
        }
    };
    
    /**
     * Hidden no-op constructor to prevent instantiation.
     */
    private MDCConverters() {
    }
}
