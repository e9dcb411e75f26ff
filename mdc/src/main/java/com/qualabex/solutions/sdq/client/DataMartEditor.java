/*
 * Runs the data mart editor page as a GWT module. onModuleLoad reads locale, mart and language
 * from the query string and requests an InitDataMartEditorBean. Only when the bean arrives does it
 * call the base module load, so the overrides here (addScreenPanels, afterModuleLoad) can read
 * initBean. The new, edit and delete menu actions each pass through doAfterModifiedCheck. Edit and
 * delete open a chooser dialog, then fetch metadata into one of two callbacks. A window-closing
 * handler warns about unsaved changes unless the user has logged out or is opening another data
 * mart.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.InitDataMartEditorBean;
import com.qualabex.solutions.sdq.client.service.InitializeService;
import com.qualabex.solutions.sdq.client.service.MartService;
import com.qualabex.solutions.sdq.client.service.MetadataService;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Module class responsible for displaying a page that allows the editing of data marts.
 */
public class DataMartEditor extends SDQModule	{
  public static final String HTML_FILE = "DataMartEditor.html";

	/**
	 * Created in addScreenPanels; every callback and menu action here uses it, so they rely on
	 * that step having run.
	 */
	private MartEditorPanel editorPanel;
	private InitDataMartEditorBean initBean;
  // Set when the user opens another data mart, so that the unsaved-changes prompt
  // on window closing is not shown.
  private boolean showOpenDataMartConfirmOnce = false;

	// Used for the callback to display a data mart for editing
	private final CallbackHandler<DataMartMetadata> dataMartMetadataCallback = 
			new CallbackHandler<DataMartMetadata>() {
		protected void handleSuccess(DataMartMetadata dataMart) {
			// Removes the mask set when a data mart was chosen from the edit dialog.
			editorPanel.setDataMart(dataMart, true);
			ExtUIUtils.unmaskPanel(editorPanel);
		}

		protected void handleFailure(Throwable e) {
			ExtUIUtils.unmaskPanel(editorPanel);
			super.handleFailure(e, "Error getting data mart metadata: ");
		}
	};

	// Used for the callback to confirm and delete a data mart
	private final CallbackHandler<DataMartMetadata> dataMartDeleteMetadataCallback = new CallbackHandler<DataMartMetadata>() {
		protected void handleSuccess(final DataMartMetadata dataMart) {
			// Removes the loading mask before prompting. On "yes" it masks again, tells the editor
			// panel the mart's id is deleted before the server delete is sent, and leaves
			// unmasking to deleteCallback. Any other answer leaves the data mart untouched.
			ExtUIUtils.unmaskPanel(editorPanel);
			MessageBox.confirm(CONSTANTS.deleteDataMart(), MESSAGES.confirmMartDeletion(dataMart.getName()), new MessageBox.ConfirmCallback() {
				public void execute(String btnID) {
					if (btnID.equals("yes")) {
						ExtUIUtils.maskPanel(editorPanel, COMMON_CONSTANTS.loading());
						editorPanel.onDataMartDeleted(dataMart.getId());
						MartService.Util.getInstance().deleteDataMart(dataMart, deleteCallback);
					}
				}
			});
		}

		protected void handleFailure(Throwable e) {
      ExtUIUtils.unmaskPanel(editorPanel);
			super.handleFailure(e, "Error getting data mart metadata for deletion: ");
		}
	};

	// Used for the callback to delete a data mart
	private final CallbackHandler<Object> deleteCallback = new CallbackHandler<Object>() {
		protected void handleSuccess(Object result) {
			// Removes the mask applied when the user confirmed deletion.
			ExtUIUtils.unmaskPanel(editorPanel);
		}

		protected void handleFailure(Throwable e) {
			ExtUIUtils.unmaskPanel(editorPanel);
			super.handleFailure(e, "Error deleting data mart: ");
		}
	};

	// Used for the callback to initialize the data mart editor
	private final CallbackHandler<InitDataMartEditorBean> initDataMartEditorCallback = 
			new CallbackHandler<InitDataMartEditorBean>() {
		protected void handleSuccess(InitDataMartEditorBean result) {
			initBean = result;
			// Calls the base method explicitly, because this class's own onModuleLoad only starts
			// initialization; calling it again would repeat the query parsing and the init
			// request.
			DataMartEditor.super.onModuleLoad();
		}

		protected void handleFailure(Throwable e) {
			// A failed initialization logs the user out, then navigates to the returned logout
			// page, or to the module base if logout fails.
			Window.alert("Error initializing the Data Mart Editor: " + e.getMessage());
			LoginService.Util.getInstance().logout(new AsyncCallback<String>() {
				public void onSuccess(String logoutURL) {
					UIUtils.navigate(GWT.getModuleBaseURL() + logoutURL);
				}

				public void onFailure(Throwable t) {
					UIUtils.navigate(GWT.getModuleBaseURL());
				}
			});
		}
	};

	/**
	 * The GWT module load method.
	 */
	public void onModuleLoad() {
		Map<String, String> queryParameters = new HashMap<String, String>();
		UIUtils.collectQueryStringParameters(queryParameters);

		// The locale falls back to en_US when the query string has none.
		locale = queryParameters.get("locale");
		if (locale == null) {
			locale = "en_US";
		}

		String martID = queryParameters.get("mart");
		String lang = queryParameters.get("language");

		// A data mart is preloaded only if both mart and language are non-empty; for example
		// "?mart=42" alone sends nulls and the editor starts empty.
		if (martID != null && martID.length() > 0 && lang != null && lang.length() > 0) {
			InitializeService.Util.getInstance().initializeDataMartEditor(martID, lang, initDataMartEditorCallback);
		}
		else {
			InitializeService.Util.getInstance().initializeDataMartEditor(null, null, initDataMartEditorCallback);
		}

    Window.addWindowClosingHandler(new Window.ClosingHandler() {
      // Setting a message makes the browser ask the user before leaving the page.
      public void onWindowClosing(Window.ClosingEvent event) {
        // No prompt about unsaved changes once the user has logged out
        if (CallbackHandler.isLoggedOut()) return;

        if (!showOpenDataMartConfirmOnce && editorPanel.isDirty()) {
          event.setMessage(CONSTANTS.confirmUnsavedChanges());
          showOpenDataMartConfirmOnce = false;
        }
      }
    });

    Window.addCloseHandler(new CloseHandler<Window>() {
      public void onClose(CloseEvent<Window> event) {
      }
    });
  }

	protected void afterModuleLoad() {
		// The initial data mart is applied once, then cleared from the bean; without one a blank
		// data mart is started.
		ExtUIUtils.maskPanel(mainPanel, COMMON_CONSTANTS.loading());

    if (initBean.getInitDataMart() != null) {
			editorPanel.setDataMart(initBean.getInitDataMart(), true);
			initBean.setInitDataMart(null);
		}
		else {
      editorPanel.newDataMart();
    }

		ExtUIUtils.unmaskPanel(mainPanel);
	}

	// Add screen panels to the card layout
	protected void addScreenPanels() {
		// The panel is built from the bean's lists, and the bean's references are then cleared.
		editorPanel = new MartEditorPanel(initBean.getCrls(), initBean.getDataFiles());
		cardPanel.add(editorPanel);
		cardPanel.setActiveItem(0);

		initBean.setCrls(null);
		initBean.setDataFiles(null);
	}

	// Add menu items to the actions menu
	protected void addActionsMenuItems(Menu menu) {
		// Each action runs through doAfterModifiedCheck, so unsaved edits are never replaced
		// without the user agreeing.
		Item newMart = new Item(StringUtil.addEllipsis(CONSTANTS.newDataMart()), new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
        doAfterModifiedCheck(new Command() {
          public void execute() {
            editorPanel.newDataMart();
          }
        });
			}
		});
    newMart.setIconCls(Icon.ADD_DATA_MART.getIconName());
		menu.addItem(newMart);

		Item editMart = new Item(StringUtil.addEllipsis(CONSTANTS.editDataMart()), new BaseItemListenerAdapter() {
			private ChooseDataMartDialog.ChooseDataMartListener listener = new ChooseDataMartDialog.ChooseDataMartListener() {
				// Picking a data mart masks the editor and loads its metadata for editing.
				public void onDataMartSelected(String martID, String language) {
          ExtUIUtils.maskPanel(editorPanel, COMMON_CONSTANTS.loading());
          MetadataService.Util.getInstance().getDataMartMetadata(martID, language, dataMartMetadataCallback);
				}

        public void onEditDataMart(String martID, String language) {
        }
			};

			public void onClick(BaseItem item, EventObject e)	{
        doAfterModifiedCheck(new Command() {
          public void execute() {
            // The same dialog class serves both edit and delete; only the listener, title and icon
            // differ.
            EditDataMartDialog editMartDialog = new EditDataMartDialog(listener, user);
            editMartDialog.setTitle(CONSTANTS.editDataMart());
            editMartDialog.setIconCls(Icon.EDIT_DATA_MART.getIconName());
            editMartDialog.show();
          }
        });
			}
		});
    editMart.setIconCls(Icon.EDIT_DATA_MART.getIconName());
		menu.addItem(editMart);

		Item deleteMart = new Item(StringUtil.addEllipsis(CONSTANTS.deleteDataMart()), new BaseItemListenerAdapter() {
			private ChooseDataMartDialog.ChooseDataMartListener listener = new ChooseDataMartDialog.ChooseDataMartListener() {
				public void onDataMartSelected(String martID, String language) {
          ExtUIUtils.maskPanel(editorPanel, COMMON_CONSTANTS.loading());
					// Delete first loads the metadata, so the confirmation can name the data mart
					// and deleteDataMart receives the full object.
					MetadataService.Util.getInstance().getDataMartMetadata(martID, language, dataMartDeleteMetadataCallback);
				}

        public void onEditDataMart(String martID, String language) {
        }
			};

			public void onClick(BaseItem item, EventObject e)	{
        doAfterModifiedCheck(new Command() {
          public void execute() {
            EditDataMartDialog deleteMartDialog = new EditDataMartDialog(listener, user);
            deleteMartDialog.setTitle(CONSTANTS.deleteDataMart());
            deleteMartDialog.setIconCls(Icon.DELETE_DATA_MART.getIconName());
            deleteMartDialog.show();
          }
        });
			}
		});
    deleteMart.setIconCls(Icon.DELETE_DATA_MART.getIconName());
		menu.addItem(deleteMart);

		menu.addSeparator();

		// The base class's menu items follow the separator.
		super.addActionsMenuItems(menu);
	}

  // Runs the command; if there are unsaved changes, the user is asked to confirm first.
  protected void doAfterModifiedCheck(final Command command) {
    // When the editor is dirty the command runs only on "yes"; any other answer drops it without
    // notice.
    if (editorPanel.isDirty()) {
      MessageBox.confirm(CONSTANTS.unsavedChangesExist(), CONSTANTS.confirmUnsavedChanges(), new MessageBox.ConfirmCallback() {
        public void execute(String btnID) {
          if (btnID.equals("yes")) {
            command.execute();
          }
        }
      });
    } else {
      command.execute();
    }

  }

  protected void onOpenDataMart() {
    doAfterModifiedCheck(new Command() {
      public void execute() {
        // Set before the base open runs, and only once any unsaved changes have been accepted as
        // lost, so the closing handler skips its prompt.
        showOpenDataMartConfirmOnce = true;
        DataMartEditor.super.onOpenDataMart();
      }
    });
  }
}
