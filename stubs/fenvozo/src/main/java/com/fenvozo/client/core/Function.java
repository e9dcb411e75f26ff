// Plain stand-in for the widget library interface com.fenvozo.client.core.Function.
package com.fenvozo.client.core;

public interface Function {
    void execute();
}
