/*
 * Shows a modal window for managing business-rule value lists: a west grid of lists and a center
 * grid of the business rules linked to the selected list. Each create, edit, delete or refresh
 * goes through RuleService. The service returns the full current set of lists, which reloads the
 * left grid and is passed to the caller's Listener. Selecting a row asynchronously loads its
 * linked rules. The loadingValueList field discards answers for a selection that has since
 * changed. The create and edit paths reopen the editor with the user's input when saving fails, so
 * nothing typed is lost.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.service.DuplicateBizRuleValueListNameException;
import com.qualabex.solutions.sdq.client.service.RuleService;
import com.qualabex.solutions.sdq.client.service.ValueListHasLinkedBizRulesException;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.util.Format;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizRuleValueListManagerDialog extends Window {
	private static final Constants CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS = com.qualabex.solutions.gwt.client.i18n.Constants.Util.getInstance();
	private static final Messages MESSAGES = Messages.Util.getInstance();

	/**
	 * Callback for the owner of this dialog. It receives the complete list set returned by the
	 * service after every successful create, update, delete or refresh, not just the changed
	 * entry.
	 */
	public interface Listener {
		void onBizRuleValueListUpdated( List<BizRuleValueList> valueList );
	}

	/**
	 * Record field names shared by the record definitions, the column configs and the record
	 * readers below; the value-list rows are written positionally in the order ID, NAME, TYPE.
	 */
	private static final String FIELD_BR_VALUE_LIST_ID = "BR_VALUE_LIST_ID";
	private static final String FIELD_BR_VALUE_LIST_NAME = "BR_VALUE_LIST_NAME";
	private static final String FIELD_BR_VALUE_LIST_TYPE = "BR_VALUE_LIST_TYPE";
	private static final String FIELD_BR_ID = "BR_ID";
	private static final String FIELD_BR_LABEL = "BR_LABEL";

	/**
	 * Column order here must match the array indices 0..2 filled in createValueListGrid and
	 * loadValueLists; the TYPE field holds the DataType enum name as a string.
	 */
	private static final RecordDef valueListRecordDef = new RecordDef(new FieldDef[ ]{
			new IntegerFieldDef( FIELD_BR_VALUE_LIST_ID ),
			new StringFieldDef( FIELD_BR_VALUE_LIST_NAME ),
			new StringFieldDef( FIELD_BR_VALUE_LIST_TYPE )
	});

	private static final RecordDef bizRuleRecordDef = new RecordDef( new FieldDef[] {
			new IntegerFieldDef( FIELD_BR_ID ),
			new StringFieldDef( FIELD_BR_LABEL )
	});

	/**
	 * HTML-encodes cell text so names containing markup display literally; a null value renders as
	 * an empty cell.
	 */
	private static final Renderer TEXT_RENDERER = new Renderer() {
		public String render( Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum,
		                      com.fenvozo.client.data.Store store ) {
			return value == null ? "" : Format.htmlEncode( value.toString() );
		}
	};

	private Listener listener;
	/**
	 * Passed unchanged as an argument to every RuleService call made by this dialog.
	 */
	private Map<String,String> macros;
	private GridPanel valueListGrid;
	private GridPanel bizRuleGrid;
	private ToolbarButton editButton;
	private ToolbarButton deleteButton;

	/**
	 * Value list whose linked rules were most recently requested; null when nothing is pending.
	 * Responses for any other list are ignored, so a slow reply cannot overwrite the rules of a
	 * newer selection.
	 */
	private BizRuleValueList loadingValueList;

    /**
     * Save handler for the editor opened in create mode; the first parameter is not read, only the
     * edited name and values are sent.
     */
    private final BizRuleValueListEditorDialog.Listener valueListCreateListener = new BizRuleValueListEditorDialog.Listener() {
        @Override public void onValueListUpdate(BizRuleValueList id,
                                                final BizRuleValueList newValueList,
                                                final String[] values) {
            // The whole window is masked during the save and unmasked on both success and failure
            // paths.
            ExtUIUtils.maskPanel( BizRuleValueListManagerDialog.this, COMMON_CONSTANTS.saving() );
            RuleService.Util.getInstance().createBizRuleValueList(
                newValueList.getName(),
                values,
                macros,
                new CallbackHandler<BizRuleValueList[]>() {
                    @Override
                    protected void handleSuccess( BizRuleValueList[] result ) {
                        List<BizRuleValueList> valueLists = Arrays.asList( result );
                        loadValueLists( valueLists );
                        ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
                        listener.onBizRuleValueListUpdated( valueLists );
                    }

                    @Override
                    protected void handleFailure( Throwable cause ) {
                        ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
                        // A duplicate name gets a specific alert; the editor is reopened only
                        // after the alert is dismissed, prefilled with the rejected name and
                        // values so the user can correct them.
                        if( cause instanceof DuplicateBizRuleValueListNameException ) {
                            MessageBox.alert(
                                CONSTANTS.listInvalid(),
                                MESSAGES.duplicateValueListName( Format.htmlEncode( newValueList.getName() ) ),
                                new MessageBox.AlertCallback() {
                                    @Override public void execute() {
                                        showValueListCreateDialog(newValueList, values);
                                    }
                                });
                        } else {
                            // Other errors go to the inherited two-argument handler with a message
                            // prefix, and the editor is reopened straight away with the user's
                            // input.
                            handleFailure(cause, "Error creating list: " );
                            showValueListCreateDialog(newValueList, values);
                        }
                    }
                });
        }
    };

    /**
     * Save handler for the editor opened on an existing list; oldValueList is the list as it was
     * before editing.
     */
    private final BizRuleValueListEditorDialog.Listener valueListEditListener = new BizRuleValueListEditorDialog.Listener() {
        @Override public void onValueListUpdate(BizRuleValueList oldValueList,
                                                final BizRuleValueList newValueList,
                                                final String[] values) {
            ExtUIUtils.maskPanel( BizRuleValueListManagerDialog.this, COMMON_CONSTANTS.saving() );
            RuleService.Util.getInstance().updateBizRuleValueList(
                newValueList,
                !newValueList.getName().equals( oldValueList.getName() ),
                values,
                macros,
                new CallbackHandler<BizRuleValueList[]>() {
                    @Override
                    protected void handleSuccess( BizRuleValueList[] result ) {
                        List<BizRuleValueList> valueLists = Arrays.asList( result );
                        loadValueLists( valueLists );
                        ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
                        listener.onBizRuleValueListUpdated( valueLists );
                    }

                    @Override
                    protected void handleFailure( Throwable cause ) {
                        ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
                        if( cause instanceof DuplicateBizRuleValueListNameException ) {
                            MessageBox.alert(
                                CONSTANTS.listInvalid(),
                                MESSAGES.duplicateValueListName( Format.htmlEncode( newValueList.getName() ) ),
                                new MessageBox.AlertCallback() {
                                    @Override public void execute() {
                                        // Passing non-null values makes showValueListEditorDialog
                                        // skip the server fetch and show the values the user had
                                        // entered.
                                        showValueListEditorDialog(newValueList, values);
                                    }
                                });
                        } else {
                            handleFailure(cause, "Error editing list: " );
                            showValueListEditorDialog(newValueList, values);
                        }
                    }
                });
        }
    };

	/**
	 * Builds the window with the list grid in a resizable west split region (at least 260 px wide)
	 * and the linked-rule grid in the center. The bizRuleValueLists collection is copied, not
	 * kept.
	 */
	public BizRuleValueListManagerDialog(Collection<BizRuleValueList> bizRuleValueLists, Map<String,String> macros,
                                         Listener listener) {
		super( CONSTANTS.editLists() );
		setModal( true );
		setResizable( true );
		setConstrainHeader( true );
		setClosable(true);
		setSize(640, 480);
		setMinWidth(640);
		setMinHeight(480);
		setLayout( new BorderLayout() );
        this.listener = listener;
        this.macros = macros;
        BorderLayoutData layoutData = new BorderLayoutData( RegionPosition.WEST );
        layoutData.setSplit( true );
        layoutData.setMinWidth( 260 );
        // createValueListGrid also builds the toolbar, so editButton and deleteButton exist before
        // any selection event can reach the listener that toggles them.
        add( createValueListGrid( bizRuleValueLists ), layoutData );
        layoutData = new BorderLayoutData( RegionPosition.CENTER );
        add( createBizRuleGrid(), layoutData );
        addButtons();
        // Empty-text handling for both grids is applied each time the window is shown, through the
        // shared grid utility.
        addListener(new WindowListenerAdapter() {
			@Override public void onShow(Component component) {
				ExtGridUtils.applyEmptyText( bizRuleGrid.getView() );
                ExtGridUtils.applyEmptyText( valueListGrid.getView() );
            }
        } );
	}

	/**
	 * Copies and sorts the initial lists, converts them to rows, and wires selection and
	 * double-click. The data type is stored by enum name, e.g. DataType.STRING becomes "STRING".
	 */
	private GridPanel createValueListGrid( Collection<BizRuleValueList> bizRuleValueLists ) {
		List<BizRuleValueList> valueLists = new ArrayList<BizRuleValueList>( bizRuleValueLists );
		Collections.sort( valueLists );
		// One row per list, each sized to the record definition's field count (three).
		Object[][] valueListData = new Object[valueLists.size()][valueListRecordDef.getFields().length];
		int idx = 0;
		for( BizRuleValueList valueList : valueLists ) {
			valueListData[idx][0] = valueList.getId();
			valueListData[idx][1] = valueList.getName();
			valueListData[idx][2] = valueList.getDataType().name();
			idx++;
		}
		com.fenvozo.client.data.Store store = new SimpleStore( -1, valueListRecordDef.getFields(), valueListData);
		// The store also sorts by name ascending, in addition to the Collections.sort on the
		// copied list above.
		store.setSortInfo( new SortState( FIELD_BR_VALUE_LIST_NAME, SortDir.ASC));
		store.load();

		ColumnConfig[] headers = new ColumnConfig[]{
				new ColumnConfig(COMMON_CONSTANTS.nameColumn(), FIELD_BR_VALUE_LIST_NAME, 120, true, TEXT_RENDERER),
				new ColumnConfig(CONSTANTS.type(), FIELD_BR_VALUE_LIST_TYPE, 100, true)
		};
		valueListGrid = new GridPanel( store, new ColumnModel( headers ) );
		valueListGrid.setWidth(260);
		valueListGrid.setTitle( CONSTANTS.lists() );
		valueListGrid.setSelectionModel( new RowSelectionModel( true ) );
		valueListGrid.setTopToolbar( createTopToolbar() );
		valueListGrid.setTrackMouseOver( false );
		valueListGrid.setStripeRows( true );
		valueListGrid.setBorder( true );
		valueListGrid.setAutoScroll( true );
		valueListGrid.setEnableColumnHide( false );
		valueListGrid.setEnableColumnMove( false );
		valueListGrid.getView().setEmptyText( CONSTANTS.noListsFound() );
		valueListGrid.getView().setForceFit( true );
		// On each selection change, Edit and Delete are enabled only while a row is selected, and
		// the linked-rule grid is reloaded. A cleared selection passes null, which empties the
		// grid.
		valueListGrid.getSelectionModel().addListener( new RowSelectionListenerAdapter() {
			@Override public void onSelectionChange(RowSelectionModel rowSelectionModel) {
				editButton.setDisabled( !rowSelectionModel.hasSelection() );
				deleteButton.setDisabled( !rowSelectionModel.hasSelection() );
				BizRuleValueList selectedValueList = null;
				if( rowSelectionModel.hasSelection() )
					selectedValueList = getValueListForRecord( rowSelectionModel.getSelected() );
				handleLinkedBizRulesLoad( selectedValueList );
			}
		} );
		// Double-clicking a row opens the editor for it; null values make the editor fetch the
		// list's stored values first.
		valueListGrid.addGridRowListener( new GridRowListenerAdapter() {
			@Override public void onRowDblClick(GridPanel gridPanel, final int rowIndex, EventObject e) {
				BizRuleValueList bizRuleValueList = getValueListForRecord(gridPanel.getStore().getAt(rowIndex));
				showValueListEditorDialog(bizRuleValueList, null);
			}
		} );
		return valueListGrid;
	}

    /**
     * The linked-rule grid starts with zero rows; its contents are replaced later through
     * loadBizRules.
     */
    private GridPanel createBizRuleGrid() {
		Object[][] bizRuleData = new Object[0][];
		com.fenvozo.client.data.Store store = new SimpleStore( -1, bizRuleRecordDef.getFields(), bizRuleData);
		store.setSortInfo( new SortState( FIELD_BR_ID, SortDir.ASC ) );
		store.load();

		ColumnConfig[] headers = new ColumnConfig[]{
				new ColumnConfig(CONSTANTS.id(), FIELD_BR_ID, 40, true ),
				new ColumnConfig(COMMON_CONSTANTS.nameColumn(), FIELD_BR_LABEL, 300, true, TEXT_RENDERER )
		};
		bizRuleGrid = new GridPanel( store, new ColumnModel( headers ) );
		bizRuleGrid.setTitle(CONSTANTS.associatedBusinessRules());
		bizRuleGrid.setSelectionModel( new RowSelectionModel( true ) );
		bizRuleGrid.setTrackMouseOver( false );
		bizRuleGrid.setStripeRows( true );
		bizRuleGrid.setBorder( true );
		bizRuleGrid.setAutoScroll( true );
		bizRuleGrid.setEnableColumnHide( false );
		bizRuleGrid.setEnableColumnMove( false );
		bizRuleGrid.getView().setEmptyText( CONSTANTS.noAssociatedBusinessRules() );
		bizRuleGrid.getView().setForceFit( true );
		return bizRuleGrid;
	}

	/**
	 * The single footer button closes the window.
	 */
	private void addButtons() {
		Button closeButton = new Button(COMMON_CONSTANTS.close());
		closeButton.addListener( new ButtonListenerAdapter() {
			@Override public void onClick(Button button, EventObject e) {
				close();
			}
		});
		addButton( closeButton );
	}

	@SuppressWarnings( { "MagicConstant" } )
    private Toolbar createTopToolbar() {
		Toolbar topToolbar = new Toolbar();
		ToolbarButton button = new ToolbarButton();
		button.setTooltip( COMMON_CONSTANTS.refresh() );
		button.setIconCls( CommonIcons.REFRESH.getIconName() );
		button.addListener( new ButtonListenerAdapter() {
			@Override public void onClick(Button button, EventObject e) {
				ExtUIUtils.maskPanel( BizRuleValueListManagerDialog.this, COMMON_CONSTANTS.refreshing() );
				// Refresh re-reads every list from the server, reloads the grid, and notifies the
				// listener, just like a successful save.
				RuleService.Util.getInstance().getBizRuleValueLists( macros, new CallbackHandler<BizRuleValueList[]>() {
					@Override protected void handleSuccess(BizRuleValueList[] result) {
						List<BizRuleValueList> loadedValueLists = Arrays.asList( result );
						loadValueLists( loadedValueLists );
						ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
						listener.onBizRuleValueListUpdated( loadedValueLists );
					}
					@Override protected void handleFailure(Throwable cause) {
						ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
						super.handleFailure(cause, "Error occurred during refresh of lists: " );
					}
				} );
			}
		});
		topToolbar.addButton( button );
		topToolbar.addSpacer(); topToolbar.addSpacer(); topToolbar.addSeparator(); topToolbar.addSpacer(); topToolbar.addSpacer();
		button = new ToolbarButton( StringUtil.addEllipsis( COMMON_CONSTANTS.newRow() ));
		button.setIconCls( CommonIcons.ROW_NEW.getIconName() );
		button.addListener( new ButtonListenerAdapter() {
			@Override public void onClick(Button button, EventObject e) {
				// Null arguments make the create dialog start from a default list with no values.
				showValueListCreateDialog( null, null );
			}
		});
		topToolbar.addButton( button );
		topToolbar.addSpacer(); topToolbar.addSpacer();
		editButton = new ToolbarButton( StringUtil.addEllipsis( COMMON_CONSTANTS.edit() ) );
		editButton.setIconCls( CommonIcons.EDIT.getIconName() );
		editButton.disable();
		editButton.addListener( new ButtonListenerAdapter() {
			@Override public void onClick(Button button, EventObject e) {
				// Uses the selected record; reachable only with a selection because the button is
				// disabled otherwise.
				BizRuleValueList bizRuleValueList = getValueListForRecord( valueListGrid.getSelectionModel().getSelected() );
				showValueListEditorDialog( bizRuleValueList, null );
			}
		} );
		topToolbar.addButton( editButton );
		topToolbar.addSpacer(); topToolbar.addSpacer();
		deleteButton = new ToolbarButton( StringUtil.addEllipsis( COMMON_CONSTANTS.deleteLabel() ));
		deleteButton.setIconCls( CommonIcons.DELETE.getIconName() );
		deleteButton.disable();
		deleteButton.addListener( new ButtonListenerAdapter() {
			@Override public void onClick(Button button, EventObject e) {
				// Deletion is two-step. First the list's linked rules are fetched. With zero links
				// the user is asked to confirm; otherwise the linking rules are listed and nothing
				// is deleted.
				final BizRuleValueList valueList = getValueListForRecord( valueListGrid.getSelectionModel().getSelected() );
				ExtUIUtils.maskPanel( BizRuleValueListManagerDialog.this, COMMON_CONSTANTS.loading() );
				RuleService.Util.getInstance().getBizRulesForValueList( valueList.getId(), macros, new CallbackHandler<BizRuleDescriptor[]>() {
					@Override protected void handleSuccess(BizRuleDescriptor[] descriptors) {
						ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
						if( descriptors.length == 0 ) {
							MessageBox.confirm(
								CONSTANTS.deleteList(),
								MESSAGES.confirmDeleteValueList(Format.htmlEncode(valueList.getName())),
								new MessageBox.ConfirmCallback() {
									@Override public void execute(String resp) {
										// The confirm callback's response is compared with "yes";
										// any other answer leaves the list in place.
										if( "yes".equals( resp ) ) {
											deleteValueList(valueList);
										}
									}
								});
						} else {
							showValueListLinkedErrorMessage(valueList, descriptors);
						}
					}
					@Override protected void handleFailure(Throwable cause) {
						ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
						super.handleFailure(cause, "Error deleting list: " );
					}
				});
			}
		});
		topToolbar.addButton( deleteButton );
		return topToolbar;
	}

	/**
	 * Sends the delete request and reloads the grid and notifies the listener with the returned
	 * list set. If the server still finds linked rules at delete time, it reports them through the
	 * exception, and they are shown with the same message as the pre-check.
	 */
	private void deleteValueList(BizRuleValueList valueList) {
		ExtUIUtils.maskPanel( this, COMMON_CONSTANTS.saving() );
		RuleService.Util.getInstance().deleteBizRuleValueList( valueList, macros, new CallbackHandler<BizRuleValueList[]>() {
			@Override protected void handleSuccess(BizRuleValueList[] result) {
				List<BizRuleValueList> valueLists = Arrays.asList( result );
				loadValueLists( valueLists );
				ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
				listener.onBizRuleValueListUpdated( valueLists );
			}
			@Override protected void handleFailure(Throwable cause) {
				ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
				if( cause instanceof ValueListHasLinkedBizRulesException ) {
					ValueListHasLinkedBizRulesException e =	(ValueListHasLinkedBizRulesException) cause;
					showValueListLinkedErrorMessage(e.getValueList(), e.getLinkedBizRules());
				} else {
					handleFailure(cause, "Error deleting list: ");
				}
			}
		});
	}

    /**
     * Opens the editor in create mode. With null input it starts a new list: id 0, the default
     * list name, STRING type and no values. The retry path passes the rejected input back in. All
     * current names are passed in as the taken set.
     */
    private void showValueListCreateDialog( BizRuleValueList scratchValueList, String[] scratchValues ) {
		if( scratchValueList == null ) {
			scratchValueList = new BizRuleValueList();
			scratchValueList.setId( 0 );
			scratchValueList.setName( CONSTANTS.list() );
			scratchValueList.setDataType( DataType.STRING );
		}
		if( scratchValues == null ) {
			scratchValues = new String[0];
		}
		new BizRuleValueListEditorDialog( scratchValueList, getValueListNamesAsSet( null ), scratchValues, valueListCreateListener ).show();
	}

    /**
     * Opens the editor for an existing list. With null scratchValues it masks the window, loads
     * the stored values from the server, then shows the editor. Non-null scratchValues come from a
     * failed save and are shown without a fetch.
     */
    private void showValueListEditorDialog( final BizRuleValueList bizRuleValueList, final String[] scratchValues ) {
		if( scratchValues == null ) {
			ExtUIUtils.maskPanel( this, COMMON_CONSTANTS.loading() );
			RuleService.Util.getInstance().getBizRuleValueListValues( bizRuleValueList.getId(), macros, new CallbackHandler<String[]>() {
				@Override protected void handleSuccess(String[] result) {
					BizRuleValueListEditorDialog dialog = new BizRuleValueListEditorDialog(
							bizRuleValueList,
							getValueListNamesAsSet( bizRuleValueList ),
							result,
							valueListEditListener);
					dialog.show();
					// The mask is removed only after the editor is shown, so the window stays
					// blocked while values load.
					ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
				}
				@Override protected void handleFailure(Throwable cause) {
					ExtUIUtils.unmaskPanel( BizRuleValueListManagerDialog.this );
					handleFailure(cause, "Error loading values: ");
				}
			});
		} else {
			new BizRuleValueListEditorDialog(
					bizRuleValueList,
					getValueListNamesAsSet( bizRuleValueList ),
					scratchValues,
					valueListEditListener).show();
		}
	}

	/**
	 * Rebuilds a BizRuleValueList from a grid row, producing a new object on each call.
	 * DataType.valueOf reverses the name() written into the row, e.g. "STRING" becomes
	 * DataType.STRING.
	 */
	private BizRuleValueList getValueListForRecord( Record record ) {
		BizRuleValueList bizRuleValueList = new BizRuleValueList();
		bizRuleValueList.setId( record.getAsInteger( FIELD_BR_VALUE_LIST_ID ) );
		bizRuleValueList.setName( record.getAsString( FIELD_BR_VALUE_LIST_NAME ) );
		bizRuleValueList.setDataType( DataType.valueOf( record.getAsString( FIELD_BR_VALUE_LIST_TYPE ) ));
		return bizRuleValueList;
	}

	/**
	 * Collects the names currently in the list grid for the editor's duplicate check. Passing a
	 * list removes its own name, so renaming isn't blocked by itself: with lists "A" and "B",
	 * editing "A" yields {"B"}, and null yields {"A","B"}.
	 */
	private Set<String> getValueListNamesAsSet( BizRuleValueList excludeNameFrom ) {
		Set<String> valueListNames = new HashSet<String>();
		for( Record record: valueListGrid.getStore().getRecords() ) {
			String valueListName = record.getAsString( FIELD_BR_VALUE_LIST_NAME );
			if( excludeNameFrom == null || !excludeNameFrom.getName().equals( valueListName ) )
				valueListNames.add( valueListName );
		}
		return valueListNames;
	}

	/**
	 * Replaces the grid's contents with the given lists by swapping in a memory proxy over freshly
	 * built rows and reloading the store. Unlike createValueListGrid, it does not sort the input
	 * list first.
	 */
	private void loadValueLists( List<BizRuleValueList> bizRuleValueLists ) {
		Object[][] valueListData = new Object[bizRuleValueLists.size()][valueListRecordDef.getFields().length];
		int idx = 0;
		for( BizRuleValueList valueList : bizRuleValueLists ) {
			valueListData[idx][0] = valueList.getId();
			valueListData[idx][1] = valueList.getName();
			valueListData[idx][2] = valueList.getDataType().name();
			idx++;
		}
		MemoryProxy proxy = new MemoryProxy( valueListData );
		valueListGrid.getStore().setDataProxy( proxy );
		valueListGrid.getStore().load();
	}

	/**
	 * Fills the linked-rule grid with id and label per descriptor in the same proxy-and-reload
	 * way; an empty array clears the grid.
	 */
	private void loadBizRules( BizRuleDescriptor[] bizRuleDescriptions ) {
		Object[][] bizRuleData = new Object[bizRuleDescriptions.length][bizRuleRecordDef.getFields().length];
		for( int i = 0; i < bizRuleData.length; i++ ) {
			bizRuleData[i][0] = bizRuleDescriptions[i].getId();
			bizRuleData[i][1] = bizRuleDescriptions[i].getLabel();
		}
		MemoryProxy proxy = new MemoryProxy( bizRuleData );
		bizRuleGrid.getStore().setDataProxy( proxy );
		bizRuleGrid.getStore().load();
	}

	/**
	 * Loads the rules linked to the selected list into the center grid. With null it cancels any
	 * pending load and clears the grid. Otherwise it records the list as the pending request,
	 * masks the grid, and applies the response only if that list is still pending, compared with
	 * BizRuleValueList.equals.
	 */
	private void handleLinkedBizRulesLoad( final BizRuleValueList valueList ) {
		if( valueList == null ) {
			loadingValueList = null;
			ExtUIUtils.unmaskPanel( bizRuleGrid );
			loadBizRules( new BizRuleDescriptor[0] );
		} else {
			loadingValueList = valueList;
			ExtUIUtils.maskPanel( bizRuleGrid, COMMON_CONSTANTS.loading() );
			RuleService.Util.getInstance().getBizRulesForValueList( valueList.getId(), macros, new CallbackHandler<BizRuleDescriptor[]>() {
				@Override protected void handleSuccess(BizRuleDescriptor[] result) {
					// Ignore responses for a selection that is no longer current
					if( valueList.equals( loadingValueList ) ) {
						// Clearing the pending marker ensures a duplicate late response for the
						// same list is not applied twice.
						loadingValueList = null;
						loadBizRules( result );
						ExtUIUtils.unmaskPanel( bizRuleGrid );
					}
				}
				// Failures go to the inherited one-argument handler; this method does not unmask
				// the grid itself.
				@Override protected void handleFailure(Throwable cause) {
					super.handleFailure(cause);
				}
			});
		}
	}

    /**
     * Builds an HTML fragment of the linking rule labels, each encoded and on its own line, for
     * the "list in use" alert. For rules "R1" and "R2" the fragment is "<br/><br/>R1<br/>R2",
     * which starts the names on a new paragraph below the message text.
     */
    private void showValueListLinkedErrorMessage( BizRuleValueList valueList, BizRuleDescriptor[] linkedBizRules ) {
		StringBuilder linkedRuleNames = new StringBuilder();
		linkedRuleNames.append( "<br/>" );
		for( BizRuleDescriptor linkedBizRule : linkedBizRules ) {
			linkedRuleNames.append( "<br/>" ).append( Format.htmlEncode( linkedBizRule.getLabel() ) );
		}
		MessageBox.alert(
				CONSTANTS.listInUse(),
				MESSAGES.deleteLinkedValueListError( Format.htmlEncode( valueList.getName() ), linkedRuleNames.toString()));
	}
}
