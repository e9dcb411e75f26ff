// Stand-in for the vendor class com.ralnoro.security.sspi.SSPIAuth (not available): writes the
// names of the host security packages in their usual case.
package com.ralnoro.security.sspi;

import java.util.Locale;

public final class SSPIAuth {
    private static final String[] PACKAGES = { "Kerberos", "NTLM", "Negotiate" };

    private SSPIAuth() {
    }

    /** "NEGOTIATE" gives "Negotiate"; a name not known is kept as given, null stays null. */
    public static String normalizeSecurityPackage(String securityPackage) {
        if (securityPackage == null)
            return null;
        String name = securityPackage.trim();
        for (String known : PACKAGES)
            if (known.toLowerCase(Locale.US).equals(name.toLowerCase(Locale.US)))
                return known;
        return name;
    }

    /** Each package of a comma-separated list, normalized: " kerberos , ntlm" gives "Kerberos,NTLM". */
    public static String normalizeSecurityPackageList(String securityPackageList) {
        StringBuilder list = new StringBuilder();
        for (String name : securityPackageList.split(",")) {
            if (name.trim().length() == 0)
                continue;
            if (list.length() > 0)
                list.append(',');
            list.append(normalizeSecurityPackage(name));
        }
        return list.toString();
    }
}
