package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Data mart dialog for editing. Only the data marts owned by the user are
 * shown, except for MDCAdmins, who see all of them.
 */
public class EditDataMartDialog
        extends ChooseDataMartDialog {

    private User user;

    public EditDataMartDialog(ChooseDataMartListener listener, User user) {
        super(listener, true, true, false, true);
        setIconCls(Icon.EDIT_DATA_MART.getIconName());
        this.user = user;
    }

    /**
     * Keeps only the data marts the user owns, unless the user is in the MDCAdmins role, in which
     * case every data mart passes.
     */
    @Override
    protected void updateDataMartGrid(DataMartDescriptor[] dataMarts) {
        List<DataMartDescriptor> filteredDataMarts = new ArrayList<DataMartDescriptor>();
        for (DataMartDescriptor dataMart : dataMarts) {
            if (dataMart.isOwnedBy(user) || user.isInRole("MDCAdmins")) {
                filteredDataMarts.add(dataMart);
            }
        }
        // An empty filtered list is still passed on, so the grid is refreshed to show no rows
        // rather than keeping the previous ones.
        super.updateDataMartGrid(filteredDataMarts.toArray(new DataMartDescriptor[] {}));
    }
}
