// Stand-in for the vendor class com.ralnoro.iom.orb.RB (not available): the message texts of
// this package, from its "Resources" bundle. That bundle is not here, so a text is known only by
// its key, which is what is returned.
package com.ralnoro.iom.orb;

import com.ralnoro.util.RBBase;

final class RB extends RBBase {
    private static final RB rb = new RB();

    private RB() {
        super("Resources");
    }

    static String getStringResource(String key) {
        return rb._getStringResource(key);
    }
}
