// Stand-in for the vendor class com.ralnoro.util.RBBase (not available): string resources of a
// resource bundle named relative to the subclass's package. A key the bundle lacks, or a bundle
// that is not there, gives the key itself.
package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class RBBase {
    private final String bundleName;

    protected RBBase(String baseName) {
        bundleName = getClass().getPackage().getName() + "." + baseName;
    }

    public ResourceBundle _getResources() {
        return _getResources(Locale.getDefault());
    }

    public String _getStringResource(String key) {
        return _getStringResource(key, Locale.getDefault());
    }

    public String _getStringResource(String key, Locale locale) {
        ResourceBundle bundle = _getResources(locale);
        try {
            return bundle != null ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    private ResourceBundle _getResources(Locale locale) {
        try {
            return ResourceBundle.getBundle(bundleName, locale, getClass().getClassLoader());
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
