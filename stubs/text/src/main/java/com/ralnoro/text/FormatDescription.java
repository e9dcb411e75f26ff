// Stand-in for the vendor interface com.ralnoro.text.FormatDescription (not available): a name
// under which a format is registered.
package com.ralnoro.text;

public interface FormatDescription {
    String getBaseFormatName();
}
