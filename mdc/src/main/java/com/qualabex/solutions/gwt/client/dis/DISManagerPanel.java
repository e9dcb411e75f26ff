/*
 * Adds upload and delete controls to the toolbar of the Data Integration Server panel built by
 * DISPanel. Each upload menu entry opens an UploadDialog with a job type code and this panel as
 * its listener. When jobs are uploaded, onJobsUploaded reloads the server configuration. The
 * delete button follows the tree selection: onJobNodeSelected enables it only for deletable types.
 * Clicking it sends the selected job's full path and type to DISService, and deleteJobCallback
 * refreshes the tree whether the call succeeds or fails.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarMenuButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.SplitButtonListenerAdapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.tree.TreeNode;

/**
 * Panel used to display and manage jobs uploaded to the Data Integration
 * Server.
 */
public class DISManagerPanel extends DISPanel implements JobUploadListener {

    /**
     * Created in addServerToolbarItems, which must run before onJobNodeSelected can toggle it.
     */
    private ToolbarButton deleteJobButton;
    private static final Messages MESSAGES = Messages.Util.getInstance();
    /**
     * One callback is reused for every delete request; both outcomes refresh the server
     * configuration so the tree shows the server's actual state.
     */
    private CallbackHandler<Object> deleteJobCallback = new CallbackHandler<Object>() {
        @Override
        protected void handleSuccess(Object result) {
            refreshServerConfig();
        }

        @Override
        protected void handleFailure(Throwable caught) {
            // Hands the delete-specific message to the base failure handling before the refresh.
            super.handleFailure(caught, MESSAGES.errorDeletingJobMessage());
            refreshServerConfig();
        }
    };

    /**
     * Passes true for both showBatchStatus and showProfileJobs, so the job status tab and the
     * profile jobs folder are always present.
     */
    public DISManagerPanel(String title, boolean showToggleServerStateButton) {
        super(title, showToggleServerStateButton, true, true);
    }

    /**
     * Builds the upload menu and the delete button first, then calls the base method last, so the
     * inherited toolbar items appear after these.
     */
    @Override
    protected void addServerToolbarItems(Toolbar toolbar) {
        //create the upload menu
        final Item uploadDataServiceItem = new Item(CONSTANTS.dataServices() + "...");
        uploadDataServiceItem.setIconCls(CommonIcons.DATA_JOB.getIconName());
        uploadDataServiceItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                // Type 0 marks data services; the split button's own click handler opens the same
                // dialog.
                new UploadDialog(0, DISManagerPanel.this).show();
            }
        });

        final Item uploadBatchJobItem = new Item(CONSTANTS.batchJobs() + "...");
        uploadBatchJobItem.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
        uploadBatchJobItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                // Type 1 matches the batch jobs folder that DISPanel builds.
                new UploadDialog(1, DISManagerPanel.this).show();
            }
        });
        final Item uploadProcessServiceItem = new Item(CONSTANTS.processServices() + "...");
        uploadProcessServiceItem.setIconCls(CommonIcons.PROCESS_JOB.getIconName());
        uploadProcessServiceItem.addListener(new BaseItemListenerAdapter() {
            @Override
            public void onClick(BaseItem item, EventObject e) {
                // Type 3 matches the process services folder in DISPanel.
                new UploadDialog(3, DISManagerPanel.this).show();
            }
        });

        Menu uploadMenu = new Menu();
        uploadMenu.addItem(uploadDataServiceItem);
        uploadMenu.addItem(uploadBatchJobItem);
        uploadMenu.addItem(uploadProcessServiceItem);

        final ToolbarMenuButton menuButton = new ToolbarMenuButton(CONSTANTS.upload());
        menuButton.setIconCls(CommonIcons.ADD_JOB.getIconName());
        menuButton.setMenu(uploadMenu);
        // Clicking the button itself, instead of picking a menu entry, opens the data-service
        // upload with type 0.
        menuButton.addListener(new SplitButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                new UploadDialog(0, DISManagerPanel.this).show();
            }
        });

        toolbar.addButton(menuButton);
        toolbar.addSpacer();
        toolbar.addSpacer();

        deleteJobButton = new ToolbarButton(CONSTANTS.deleteLabel());
        deleteJobButton.setIconCls(CommonIcons.DELETE_JOB.getIconName());
        // Stays disabled until onJobNodeSelected accepts a node with a deletable type.
        deleteJobButton.disable();

        deleteJobButton.addListener(new ButtonListenerAdapter() {
            @Override
            public void onClick(Button button, EventObject e) {
                // Reads selectedJobNode from the base class; the button is only enabled after a
                // deletable node was selected.
                ArchitectJobDescriptor descriptor = (ArchitectJobDescriptor) selectedJobNode.getUserObject();
                // deleteJobs takes an array of paths, but only the one selected job is sent,
                // together with its type.
                String[] paths = new String[1];
                paths[0] = descriptor.getFullPath();
                DISService.Util.getInstance().deleteJobs(paths, descriptor.getType(), deleteJobCallback);
            }
        });
        toolbar.addButton(deleteJobButton);
        toolbar.addSpacer();
        toolbar.addSpacer();
        super.addServerToolbarItems(toolbar);
    }

    @Override
    protected void onJobNodeSelected(TreeNode selectedNode) {
        super.onJobNodeSelected(selectedNode);
        // The base class handles the selection first, and then the delete state is set from the
        // node's descriptor.
        ArchitectJobDescriptor descriptor = (ArchitectJobDescriptor) selectedNode.getUserObject();
        // For example, a profile job node has type 2 in DISPanel's tree, so selecting it leaves
        // delete disabled.
        int type = descriptor.getType();
        // only jobs of type 1, 0 and 3 can be deleted
        deleteJobButton.setDisabled(selectedNode == null || (1 != type && 0 != type && 3 != type));
    }

    /**
     * Ignores the count and reloads the full server configuration.
     */
    public void onJobsUploaded(int uploadedJobsNo) {
        //refresh the server configuration contents
        refreshServerConfig();
    }

}
