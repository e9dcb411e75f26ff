package com.qualabex.solutions.gwt.server.util;

import com.qualabex.xsd.archserver.GetServerVersionResponseType;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utility class to check the DIS server version. 
 */
public class DMSVersionCheckUtil 
{
    /**
     * Enum for managing supported DMS versions and their characteristics. 
     */
    public enum DMSVersion 
    {
        /**
         * Major, minor and revision are the numbers compared by the checks below; the pretty name
         * is display text and need not match them.
         */
        V8_1_1 (8, 1, 1, "8.1.1"),
        V8_2   (8, 2, 0, "8.2"),
        V9_0   (9, 0, 0, "2.1"),
        V9_0_1 (9, 0, 1, "2.1.1"),
        V9_1_0 (9, 1, 0, "2.2");

        private int majorVersion;
        private int minorVersion;
        private int revisionVersion;
        private String prettyName;

        private DMSVersion(int majorVersion, int minorVersion, int revisionVersion, String prettyName) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.revisionVersion = revisionVersion;
            this.prettyName = prettyName;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public int getRevisionVersion() {
            return revisionVersion;
        }

        public String getPrettyName() {
            return prettyName;
        }

    }

    /**
     * DIS_OVERRIDE_VERSION_CHECK_KEY
     */
    private static final String DIS_OVERRIDE_VERSION_CHECK_KEY = "java:comp/env/overrideDISVersionCheck";

    /**
     * Constructor
     */
    private DMSVersionCheckUtil() {
        // private
    }

    /** 
     * Checks whether the DIS server version check should be skipped.
     * 
     * @return <code>true</code> if the lookup of java:comp/env/overrideDISVersionCheck is true;
     *  otherwise <code>false</code>.
     */
    public static boolean isOverrideDISVersionCheckEnabled() {
        boolean overrideEnabled = false;

        try {
            InitialContext ctx = new InitialContext();
            // The value may be bound as a Boolean or as a String; any other type, or a missing
            // binding, leaves the override off.
            Object value = ctx.lookup(DMSVersionCheckUtil.DIS_OVERRIDE_VERSION_CHECK_KEY);
            if( value instanceof Boolean ) {
                overrideEnabled = ((Boolean) value).booleanValue();
            } else if( value instanceof String ) {
                // Only "true", in any case, enables it; any other string gives false.
                overrideEnabled = Boolean.valueOf( value.toString() );
            }
        } catch (NamingException e) {
            // ignore
        }

        return overrideEnabled;
    }

    /**
     * Do you have the correct version of DMS installed?
     * 
     * @param version
     * @return <code>true</code> if version is 8.1.1, otherwise
     *         <code>false</code>.
     */
    public static boolean is_8_1_1(GetServerVersionResponseType version) {
        // A text match on the full version string with surrounding spaces, not a numeric
        // comparison like the other checks.
        return version.getFullVersionStr().contains(" 8.1.1 ");
    }

    /**
     * Do you have the correct version of DMS installed?
     * 
     * @param version
     * @return <code>true</code> if version is 8.2, otherwise
     *         <code>false</code>.
     */
    public static boolean is_8_2(GetServerVersionResponseType version) {
        // The revision is ignored, so 8.2.x of any revision matches.
        return version.getMajorVersionInt() == DMSVersion.V8_2.getMajorVersion()
                && version.getMinorVersionInt() == DMSVersion.V8_2
                .getMinorVersion();
    }

    /**
     * Do you have the correct version of DMS installed?
     * 
     * @param version
     * @return <code>true</code> if version is 9.0, otherwise
     *         <code>false</code>.
     */
    public static boolean is_9_0(GetServerVersionResponseType version) {
        return version.getMajorVersionInt() == DMSVersion.V9_0.getMajorVersion()
                && version.getMinorVersionInt() == DMSVersion.V9_0
                .getMinorVersion();
    }

    /**
     * Do you have the correct version of DMS installed?
     * 
     * @param version
     * @return <code>true</code> if version is 9.0.1, otherwise
     *         <code>false</code>.
     */
    public static boolean is_9_0_1(GetServerVersionResponseType version) {
        return version.getMajorVersionInt() == DMSVersion.V9_0_1
                .getMajorVersion()
                && version.getMinorVersionInt() == DMSVersion.V9_0_1
                .getMinorVersion()
                && version.getRevisionVersionInt() == DMSVersion.V9_0_1
                .getRevisionVersion();
    }

    /**
     * Do you have at least version 9.0.1 of DMS installed?
     * 
     * @param version
     * @return <code>true</code> if version is 9.0.1 or later, otherwise
     *         <code>false</code>.
     */
    public static boolean is_9_0_1OrLater(GetServerVersionResponseType version) {
        // Parts are compared in order of major, minor and revision, so 9.0.1, 9.1 and 10.0 all pass.
        return version.getMajorVersionInt() > DMSVersion.V9_0_1
                .getMajorVersion()
                || (version.getMajorVersionInt() == DMSVersion.V9_0_1
                .getMajorVersion()
                && (version.getMinorVersionInt() > DMSVersion.V9_0_1
                .getMinorVersion()
                || (version.getMinorVersionInt() == DMSVersion.V9_0_1
                .getMinorVersion()
                && version.getRevisionVersionInt() >= DMSVersion.V9_0_1
                .getRevisionVersion())));
    }

    /**
     * Do you have at least version 9.1 of DMS installed?
     * 
     * @param version
     * @return <code>true</code> if version is 9.1.0 or later, otherwise
     *         <code>false</code>.
     */
    public static boolean isDMS22OrLater(GetServerVersionResponseType version) {
        // Parts are compared in order of major, minor and revision, so 9.1.0, 9.2.3 and 10.0.0
        // all pass.
        return version.getMajorVersionInt() > DMSVersion.V9_1_0
                .getMajorVersion()
                || (version.getMajorVersionInt() == DMSVersion.V9_1_0
                .getMajorVersion()
                && (version.getMinorVersionInt() > DMSVersion.V9_1_0
                .getMinorVersion()
                || (version.getMinorVersionInt() == DMSVersion.V9_1_0
                .getMinorVersion()
                && version.getRevisionVersionInt() >= DMSVersion.V9_1_0
                .getRevisionVersion())));
    }

}
