/*
 * Picks a CSS icon class for a job's tree node or panel, and normalizes a job's numeric type code.
 * Each icon setter first looks at the descriptor's MIME type, compared case-insensitively with
 * MimeType constants. Only when the MIME type is null does it fall back to the numeric type code,
 * matched against the private static constants. A job that matches nothing gets the generic file
 * icon. validateJobType follows the same two-stage rule and resets the type to -1 when the job is
 * not recognized.
 */
package com.qualabex.solutions.gwt.client.util;

import com.qualabex.solutions.gwt.client.dis.ArchitectJobDescriptor;
import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.MimeType;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.tree.TreeNode;

/**
 * Utilities to check the type of job and set icons
 */
public class JobNodeUtil {

    /**
     * Constants for the types of items that have an icon
     */
    private static int JOBTYPE_ARCHSERVICE = 0; // data job
    /**
     * The codes are compared with == against ArchitectJobDescriptor.getType(), so they must equal
     * the numbers the descriptor carries.
     */
    private static int JOBTYPE_ARCHJOB = 1; // process job
    private static int JOBTYPE_PROFJOB = 2; // profile job
    private static int JOBTYPE_PROCESS_SERVICE = 3;
    /**
     * This is the value validateJobType writes for unrecognized jobs; the by-type icon setters
     * have no branch for it, so it gets the file icon.
     */
    private static int JOBTYPE_UNDEFINED = -1;
    /**
     * validateJobType accepts this code as valid, but neither by-type icon setter has a branch for
     * it, so such a job with no MIME type shows the file icon.
     */
    private static int JOBTYPE_ACTUATE_REPORT = -2;

    /**
     * Sets the icon on a Tree Node depending on the kind of node.
     */
    public static void setJobNodeIcon(ArchitectJobDescriptor aJobNode, TreeNode aTreeNode) {
        // A non-null MIME type takes precedence and the numeric type is never read. For example, a
        // job with an unmatched MIME type and type 0 gets the file icon, not the data job icon.
        if (null != aJobNode.getMimeType()) {
            if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.DATA_JOB.getType())) {
                aTreeNode.setIconCls(CommonIcons.DATA_JOB.getIconName());
            }
            else if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.PROCESS_JOB.getType())) {
                aTreeNode.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
            }
            else if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.ARCHITECT_JOB.getType())) {
                // The ARCHITECT_JOB MIME type maps to the SERVICES icon rather than a job icon.
                aTreeNode.setIconCls(CommonIcons.SERVICES.getIconName());
            }
            else if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.RPTDESIGN.getType())) {
                aTreeNode.setIconCls(CommonIcons.REPORT_TEMPLATE.getIconName());
            }
            else {
                // Fall back to the generic file icon
                aTreeNode.setIconCls(CommonIcons.FILE.getIconName());
            }
        }
        else {
            // Reached only when the MIME type is null.
            setJobNodeIconByType(aJobNode, aTreeNode);
        }
    }

    /**
     * Checks the type code in order: 0 gives the data job icon, 1 and 3 both give the process job
     * icon, 2 gives the profile job icon, and anything else gives the file icon.
     */
    private static void setJobNodeIconByType(ArchitectJobDescriptor aJobNode, TreeNode aTreeNode) {
        if (aJobNode.getType() == JOBTYPE_ARCHSERVICE) {
            aTreeNode.setIconCls(CommonIcons.DATA_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_ARCHJOB) {
            aTreeNode.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_PROCESS_SERVICE) {
            aTreeNode.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_PROFJOB) {
            aTreeNode.setIconCls(CommonIcons.PROFILE_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_PROFJOB) {
            aTreeNode.setIconCls(CommonIcons.PROFILE_JOB.getIconName());
        }
        else {
            // Fall back to the generic file icon
            aTreeNode.setIconCls(CommonIcons.FILE.getIconName());
        }
    }

    /**
     * Same code-to-icon mapping as setJobNodeIconByType, applied to a Panel instead of a tree
     * node.
     */
    private static void setPanelIconByType(ArchitectJobDescriptor aJobNode, Panel aPanel) {
        if (aJobNode.getType() == JOBTYPE_ARCHSERVICE) {
            aPanel.setIconCls(CommonIcons.DATA_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_ARCHJOB) {
            aPanel.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_PROCESS_SERVICE) {
            aPanel.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
        }
        else if (aJobNode.getType() == JOBTYPE_PROFJOB) {
            aPanel.setIconCls(CommonIcons.PROFILE_JOB.getIconName());
        }
        else {
            // Fall back to the generic file icon
            aPanel.setIconCls(CommonIcons.FILE.getIconName());
        }
    }

    /**
     * Panel counterpart of setJobNodeIcon. Its MIME branch has no RPTDESIGN case, so a report
     * design MIME type falls through to the file icon.
     */
    public static void setPanelIcon(ArchitectJobDescriptor aJobNode, Panel aPanel) {
        if (null != aJobNode.getMimeType()) {
            if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.DATA_JOB.getType())) {
                aPanel.setIconCls(CommonIcons.DATA_JOB.getIconName());
            }
            else if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.PROCESS_JOB.getType())) {
                aPanel.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
            }
            else if (aJobNode.getMimeType().equalsIgnoreCase(MimeType.ARCHITECT_JOB.getType())) {
                aPanel.setIconCls(CommonIcons.SERVICES.getIconName());
            }
            else {
                // Fall back to the generic file icon
                aPanel.setIconCls(CommonIcons.FILE.getIconName());
            }
        }
        else {
            setPanelIconByType(aJobNode, aPanel);
        }
    }

    /**
     * Only ever writes JOBTYPE_UNDEFINED into the descriptor; a recognized job keeps its current
     * type code.
     */
    public static void validateJobType(ArchitectJobDescriptor aJobNode, TreeNode aTreeNode) {
        if (null != aJobNode.getMimeType()) {
            // With a non-null MIME type, an unrecognized value sets the type to -1 even when the
            // existing type code is one of the accepted ones.
            if (!aJobNode.getMimeType().equalsIgnoreCase(MimeType.DATA_JOB.getType())
                    && !aJobNode.getMimeType().equalsIgnoreCase(
                            MimeType.PROCESS_JOB.getType())
                            && !aJobNode.getMimeType().equalsIgnoreCase(
                                    MimeType.ARCHITECT_JOB.getType()) && !aJobNode.getMimeType().equalsIgnoreCase(MimeType.RPTDESIGN.getType())) {
                aJobNode.setType(JOBTYPE_UNDEFINED);
            }
        }
        else {
            // The accepted codes are 0, 1, 2, 3 and -2. A code of -1 stays -1, and any other
            // number, such as 7, becomes -1.
            if (aJobNode.getType() != JOBTYPE_ARCHSERVICE && aJobNode.getType() != JOBTYPE_ARCHJOB
                    && aJobNode.getType() != JOBTYPE_PROCESS_SERVICE && aJobNode.getType() != JOBTYPE_PROFJOB && aJobNode.getType() != JOBTYPE_ACTUATE_REPORT) {
                aJobNode.setType(JOBTYPE_UNDEFINED);
            }
        }
    }

}
