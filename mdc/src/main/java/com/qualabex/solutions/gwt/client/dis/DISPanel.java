/*
 * Extends ServicesPanel with Data Integration job folders and an optional job status tab. When the
 * tree is refreshed, folders for batch jobs (type 1) and process services (type 3) are added under
 * the root, plus profile jobs (type 2) when enabled. createJobNodes fills each folder with the
 * type code and the shared jobNodeListener. Job types 0 to 3 enable the run button. runJob opens a
 * dedicated dialog for types 1 and 2 and leaves the other types to the base class, so the status
 * tab must exist for those dialogs.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.DISConfiguration;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.tree.TreeNode;

import java.util.Map;

/**
 * Panel used to manage a Data Integration server.
 */
public class DISPanel extends ServicesPanel {

    /**
     * Defaults to true; only the constructors that take showProfileJobs change it, after
     * delegating to another constructor.
     */
    protected boolean showProfileJobs = true;

    /**
     * Read only during construction, so changing it afterwards neither adds nor removes the status
     * tab.
     */
    protected boolean showBatchStatus = false;

    public DISPanel(String name, boolean showToggleServerStateButton, boolean showBatchStatus, Map<String,
            String> serverConfig) {
        // This variant gives the base panel an initial server configuration map.
        super(name, showToggleServerStateButton, serverConfig);
        this.showBatchStatus = showBatchStatus;
        if (showBatchStatus) {
            // Adds the tab with id "job-status-tab", which runJob later looks up by that id.
            createBatchJobStatusPanel();
        }
    }

    public DISPanel(String name, boolean showToggleServerStateButton, boolean showBatchStatus) {
        super(name, showToggleServerStateButton);
        this.showBatchStatus = showBatchStatus;
        if (showBatchStatus) {
            createBatchJobStatusPanel();
        }
    }

    public DISPanel(String name, boolean showToggleServerStateButton, boolean showBatchStatus, boolean showProfileJobs) {
        // Delegates so the status tab logic runs once, then overrides the profile flag.
        this(name, showToggleServerStateButton, showBatchStatus);
        this.showProfileJobs = showProfileJobs;
    }

    public DISPanel(String name, boolean showToggleServerStateButton, boolean showBatchStatus, boolean showProfileJobs,
            Map<String, String> serverConfig) {
        this(name, showToggleServerStateButton, showBatchStatus, serverConfig);
        this.showProfileJobs = showProfileJobs;
    }

    /**
     * The id set here is the key runJob uses to find the tab, so the two must match.
     */
    protected void createBatchJobStatusPanel() {
        //add services batch jobs status tab
        Panel panel = new JobStatusPanel();
        panel.setId("job-status-tab");
        tabPanel.add(panel);
    }

    /**
     * The call order fixes the folder order under the root: batch jobs, then process services,
     * then profile jobs.
     */
    protected void refreshOtherServerTreeItems(DISConfiguration serverConfig) {
        TreeNode root = treePanel.getRootNode();

        //create architect jobs grouping folder
        createBatchJobs(serverConfig, root);

        //create process service jobs grouping folder
        createProcessServiceJobs(serverConfig, root);

        //create profile jobs grouping folder - if necessary
        createProfileJobs(serverConfig, root);
    }

    /**
     * Leaves in this folder carry type 3, the same code DISManagerPanel uses for process service
     * uploads.
     */
    private void createProcessServiceJobs(DISConfiguration serverConfig, TreeNode root) {
        TreeNode processServiceJobsNode = new TreeNode(createProcessServicesTitle());
        processServiceJobsNode.setIconCls(CommonIcons.FOLDER_CLOSED.getIconName());
        root.appendChild(processServiceJobsNode);
        //add process service jobs leaves
        createJobNodes(serverConfig.getProcessServiceNames(), processServiceJobsNode, 3, jobNodeListener);
    }

    /**
     * When showProfileJobs is false, no folder is added, not even an empty one.
     */
    private void createProfileJobs(DISConfiguration serverConfig, TreeNode root) {
        if (showProfileJobs) {
            TreeNode profileJobsNode = new TreeNode(CONSTANTS.profileJobs());
            profileJobsNode.setIconCls(CommonIcons.FOLDER_CLOSED.getIconName());
            root.appendChild(profileJobsNode);
            //add profiles jobs leaves
            createJobNodes(serverConfig.getProfileJobNames(), profileJobsNode, 2, jobNodeListener);
        }
    }

    private void createBatchJobs(DISConfiguration serverConfig, TreeNode root) {
        TreeNode batchJobsNode = new TreeNode(createArchitectJobTitle());
        batchJobsNode.setIconCls(CommonIcons.FOLDER_CLOSED.getIconName());
        root.appendChild(batchJobsNode);
        //add batch jobs leaves
        createJobNodes(serverConfig.getArchitectJobNames(), batchJobsNode, 1, jobNodeListener);
    }

    /**
     * For example, type 2 enables running here even though DISManagerPanel does not allow deleting
     * it.
     */
    @Override
    protected void setRunButtonState() {
        int selectedJobsType = getSelectedJobType();

        runJobButton.setDisabled(!(selectedJobsType == 1 || selectedJobsType == 0 ||
                selectedJobsType == 2 || selectedJobsType == 3));
    }

    /**
     * Expects the tab registered by createBatchJobStatusPanel, so the panel must have been built
     * with showBatchStatus true.
     */
    protected void runJob() {
        JobStatusPanel statusPanel = (JobStatusPanel) tabPanel.getItem("job-status-tab");
        ArchitectJobDescriptor selectedJobDesc = (ArchitectJobDescriptor) selectedJobNode.getUserObject();
        int selectedJobType = selectedJobDesc.getType();
        String jobPath = selectedJobDesc.getFullPath();
        if (selectedJobDesc.getPathComponents() != null && selectedJobDesc.getPathComponents().length > 1) {
            jobPath = selectedJobDesc.getFullPath();
        }
        // Type 1 opens the architect job dialog and type 2 opens the profile dialog; types 0 and 3
        // go to the base runJob.
        if (selectedJobType == 1) {
            new RunArchitectJobDialog(statusPanel, jobPath).show();
        } else if (selectedJobType == 2) {
            new RunProfileJobDialog(statusPanel, jobPath).show();
        } else {
            super.runJob();
        }
    }

    /**
     * Overridable folder titles, read by createBatchJobs and createProcessServiceJobs each time
     * the tree is rebuilt.
     */
    protected String createArchitectJobTitle() {
        return CONSTANTS.batchJobs();
    }

    protected String createProcessServicesTitle() {
        return CONSTANTS.processServices();
    }
}
