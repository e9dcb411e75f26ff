// Stand-in for the vendor class com.ralnoro.text.Message (not available): fills the arguments
// into a message pattern, with java.text.MessageFormat rules.
package com.ralnoro.text;

import java.text.MessageFormat;

public final class Message {
    private Message() {
    }

    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
