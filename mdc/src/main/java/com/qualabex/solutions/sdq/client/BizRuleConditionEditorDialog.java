/*
 * Lets a user edit an ordered list of business rule conditions in a modal grid and hands the
 * edited list to a Listener when OK is pressed. The constructor loads the incoming conditions into
 * a SimpleStore whose records follow conditionEditorRecordDef. Toolbar buttons, pickers and grid
 * edit listeners then change those records in place, and fixConditionTerminators restores the
 * terminator rule after rows are added, deleted or moved. On OK, getEditedConditions rebuilds
 * BizRuleCondition objects in row order, counts validation problems and throws one private
 * exception, which the OK handler shows as an alert. Value lists are held in a map keyed by id
 * that picker and manager dialogs can replace, and field metadata is looked up by business rule
 * name through the inner BizRuleFieldProxy.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.i18n.ConstantsWithLookup;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleCondition;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleDescriptor;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRulePickerDataProxy;
import com.qualabex.solutions.sdq.client.model.bizrule.BizRuleValueList;
import com.qualabex.solutions.sdq.client.model.bizrule.Operator;
import com.qualabex.solutions.sdq.client.model.bizrule.Terminator;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SimpleStore;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.form.ComboBox;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.ValidationException;
import com.fenvozo.client.widgets.form.event.ComboBoxListenerAdapter;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.EditorGridPanel;
import com.fenvozo.client.widgets.grid.GridEditor;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.UserCustomCellEditor;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BizRuleConditionEditorDialog extends Window {

	private static final Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util
			.getInstance();
	private static final com.qualabex.solutions.gwt.client.i18n.Constants COMMON_CONSTANTS = com.qualabex.solutions.gwt.client.i18n.Constants.Util
			.getInstance();
	private static final ConstantsWithLookup LOOKUP_CONSTANTS = ConstantsWithLookup.Util
			.getInstance();
	private static final Messages MESSAGES = Messages.Util.getInstance();

	/**
	 * Record keys that also serve as column data indexes; FIELD_DISPLAY and FIELD_VALUE double as
	 * the two columns of every combo box store.
	 */
	private static final String FIELD_ID = "field-id";
	private static final String FIELD_FIELD = "field";
	private static final String FIELD_OPERATION = "operation";
	private static final String FIELD_VALUE = "value";
	private static final String FIELD_TERMINATOR = "terminator";
	private static final String FIELD_DISPLAY = "display";
	private static final String FIELD_LEFT_PAREN = "left-parens";
	private static final String FIELD_RIGHT_PAREN = "right-parens";
	private static final String FIELD_LINKED_BIZ_RULE_ID = "linked-biz-rule-id";
	private static final String FIELD_LINKED_BIZ_RULE_LABEL = "linked-biz-rule-label";
	private static final String FIELD_LINKED_VALUE_LIST_ID = "linked-value-list-id";

	// field name used by conditions that link to another business rule
	private static final String BIZRULE_FIELD = "DF_MDC_RULE";

	/**
	 * Field order here is positional: createEditorGrid fills data[i][0..9] and
	 * addBizRuleConditions builds an Object[] in exactly this order, so inserting or moving a
	 * field means updating both places. FIELD_ID carries no condition data; it is the row key
	 * ExtGridUtils.shiftGridRows uses.
	 */
	private static final RecordDef conditionEditorRecordDef = new RecordDef(
			new FieldDef[] { new IntegerFieldDef(FIELD_ID),
					new StringFieldDef(FIELD_FIELD),
					new StringFieldDef(FIELD_OPERATION),
					new StringFieldDef(FIELD_VALUE),
					new StringFieldDef(FIELD_TERMINATOR),
					new IntegerFieldDef(FIELD_LEFT_PAREN),
					new IntegerFieldDef(FIELD_RIGHT_PAREN),
					new IntegerFieldDef(FIELD_LINKED_BIZ_RULE_ID),
					new StringFieldDef(FIELD_LINKED_BIZ_RULE_LABEL),
					new IntegerFieldDef(FIELD_LINKED_VALUE_LIST_ID) });

	/**
	 * Called from the OK handler only when the rebuilt conditions pass every check and differ from
	 * the ones the dialog was opened with.
	 */
	public interface Listener {

		public void onEditConditions(List<BizRuleCondition> editedConditions);

	}

	private EditorGridPanel conditionEditorGrid;

	private ToolbarButton deleteButton;
	private ToolbarButton duplicateButton;
	private ToolbarButton moveSelectionUpButton;
	private ToolbarButton moveSelectionDownButton;
	private ToolbarButton addLeftParensButton;
	private ToolbarButton removeLeftParensButton;
	private ToolbarButton addRightParensButton;
	private ToolbarButton removeRightParensButton;

	private Listener listener;

	/**
	 * Stamped onto every condition rebuilt by getEditedConditions.
	 */
	private int bizRuleId;

	private BizRuleFieldProxy bizRuleFieldProxy;

	/**
	 * Row id source for FIELD_ID, starting at 1 and only ever incremented, so ids of deleted rows
	 * are never reused and every record in the store has a distinct id.
	 */
	private int nextFieldId = 1;

	/**
	 * Kept only so haveConditionsChanged can compare the edited list against it.
	 */
	private List<BizRuleCondition> originalConditions;

	/**
	 * Keyed by list id and replaced wholesale when a picker or the manager dialog reports updated
	 * lists; records store only the id, so renderers and validation always see the latest list for
	 * that id.
	 */
	private Map<Integer, BizRuleValueList> valueLists;

	/**
	 * Passed through unchanged to the value list picker and manager dialogs.
	 */
	private Map<String, String> macros;

	private BizRulePickerDataProxy bizRuleDataProxy;

	/**
	 * The order of steps below matters: valueLists and bizRuleFieldProxy must exist before
	 * createEditorGrid runs, because building the field column reads every field from the proxy
	 * and the value renderer reads the value list map.
	 */
	public BizRuleConditionEditorDialog(final int bizRuleId,
			BizRulePickerDataProxy bizRuleDataProxy,
			List<BizRuleValueList> bizRuleValueLists,
			final List<BizRuleCondition> originalConditions,
			List<DataMartField> bizRuleFields, Map<String, String> macros,
			Listener listener) {
		super(CONSTANTS.editBusinessRuleConditions());
		setModal(true);
		setResizable(true);
		setConstrainHeader(true);
		setSize(640, 480);
		setMinHeight(480);
		setMinWidth(640);
		setClosable(true);
		setLayout(new FitLayout());

		this.listener = listener;
		this.bizRuleDataProxy = bizRuleDataProxy;
		this.macros = macros;

		valueLists = getBizRuleValueListsAsMap(bizRuleValueLists);

		this.originalConditions = originalConditions;
		this.bizRuleId = bizRuleId;
		bizRuleFieldProxy = new BizRuleFieldProxy(bizRuleFields);
		// The picker proxy is given the starting conditions before any picker can be opened from
		// the grid.
		bizRuleDataProxy.updateConditionLinkedRules(originalConditions);

		// create the main grid
		add(createEditorGrid(originalConditions));

		// create action buttons
		Button okButton = new Button(COMMON_CONSTANTS.ok());
		okButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				// Ends any open cell edit so its pending value is written into the record before
				// the store is read.
				conditionEditorGrid.stopEditing();
				try {
					List<BizRuleCondition> newConditions = getEditedConditions();
					// An unchanged list still closes the dialog without notifying the listener;
					// any exception skips close(), so the dialog stays open and the user can
					// correct the rows.
					if (haveConditionsChanged(newConditions)) {
						BizRuleConditionEditorDialog.this.listener
								.onEditConditions(newConditions);
					}
					close();
				} catch (ParenthesesImproperMatchException e) {
					// getEditedConditions throws at most one exception per click, chosen in its
					// priority order, so only one alert is shown even when several problems exist.
					MessageBox.alert(
							CONSTANTS.invalidConditions(),
							CONSTANTS.parenthesesNotMatchedProperly());
				} catch (ParenthesesCountMismatchException e) {
					MessageBox
							.alert(CONSTANTS.invalidConditions(),
									MESSAGES.parenthesesCountMismatch(
											e.leftParens, e.rightParens));
				} catch (final MissingBizRuleAssociationException e) {
					MessageBox
							.alert(CONSTANTS.invalidConditions(),
									MESSAGES.conditionMissingBizRule(e.missingBizRuleAssociation));
				} catch (final MissingValueListAssociationException e) {
					MessageBox
							.alert(CONSTANTS.invalidConditions(),
									MESSAGES.conditionMissingValueList(e.missingValueListAssociation));
				} catch (final InvalidValuesException e) {
					MessageBox
							.alert(CONSTANTS.invalidConditions(),
									MESSAGES.conditionInvalidValue(e.invalidValues));
				}
			}

		});
		addButton(okButton);

		Button cancelButton = new Button(COMMON_CONSTANTS.cancel());
		cancelButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject e) {
				conditionEditorGrid.stopEditing();
				close();
			}

		});
		addButton(cancelButton);

		// show empty text when the shown grid has an empty store
		this.addListener(new WindowListenerAdapter() {

			@Override
			public void onShow(Component component) {
				ExtGridUtils.applyEmptyText(conditionEditorGrid.getView());
			}

		});
	}

	/**
	 * Compares by size first, then pairwise in row order using BizRuleCondition.equals. Reordering
	 * therefore counts as a change: [A, B] against [B, A] returns true unless A equals B.
	 */
	private boolean haveConditionsChanged(final List<BizRuleCondition> newConditions) {
		if (originalConditions.size() != newConditions.size()) {
			return true;
		} else {
			Iterator<BizRuleCondition> thisIt = originalConditions.iterator();
			Iterator<BizRuleCondition> otherIt = newConditions.iterator();
			while (thisIt.hasNext()) {
				BizRuleCondition next = thisIt.next();
				BizRuleCondition other = otherIt.next();
				if (!next.equals(other)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects the ids of rules already linked by rule-operator rows in the grid; ids of 0 or
	 * below mean "no link" and are skipped, and a rule linked from several rows appears once
	 * because of the Set.
	 */
	private Set<Integer> getLocallyLinkedBizRules() {
		Set<Integer> linkedRules = new HashSet<Integer>();
		for (Record record : conditionEditorGrid.getStore().getRecords()) {
			Operator operator = Operator.valueOf(record.getAsString(FIELD_OPERATION));
			if (operator.isRuleOperator()) {
				int ruleId = record.getAsInteger(FIELD_LINKED_BIZ_RULE_ID);
				if (ruleId > 0) {
					linkedRules.add(ruleId);
				}
			}
		}
		return linkedRules;
	}

	/**
	 * Returns null when the record's field name has no entry in the proxy's map.
	 */
	private DataMartField getBizRuleFieldForRecord(Record record) {
		String bizRuleField = record.getAsString(FIELD_FIELD);
		return bizRuleFieldProxy.getFieldByName(bizRuleField);
	}

	/**
	 * Rebuilds the descriptor from the id and label columns; returns null for non-rule operators
	 * and for a rule row whose id is still 0.
	 */
	private BizRuleDescriptor getLinkedBizRuleForRecord(Record record) {
		Operator operator = Operator.valueOf(record
				.getAsString(FIELD_OPERATION));
		if (operator.isRuleOperator()) {
			int linkedRuleId = record.getAsInteger(FIELD_LINKED_BIZ_RULE_ID);
			return linkedRuleId > 0 ? new BizRuleDescriptor(linkedRuleId,
					record.getAsString(FIELD_LINKED_BIZ_RULE_LABEL)) : null;
		} else {
			return null;
		}
	}

	/**
	 * Returns null for non-list operators, and also when the stored id has no entry in the current
	 * valueLists map.
	 */
	private BizRuleValueList getLinkedValueListForRecord(Record record) {
		Operator operator = Operator.valueOf(record
				.getAsString(FIELD_OPERATION));
		if (operator.isListOperator()) {
			return valueLists.get(record.getAsInteger(FIELD_LINKED_VALUE_LIST_ID));
		} else {
			return null;
		}
	}

	/**
	 * Walks the rows once, building a condition per row and tallying problems, then reports only
	 * the first applicable problem in this order: invalid values, parenthesis count mismatch,
	 * improper nesting, missing rule link, missing value list. Example: row 1 has one ")" and row
	 * 2 has one "(": totals are 1 and 1, so the count check passes, but after row 1 right (1)
	 * exceeded left (0), so ParenthesesImproperMatchException is thrown.
	 */
	private List<BizRuleCondition> getEditedConditions()
			throws ParenthesesImproperMatchException, MissingBizRuleAssociationException,
			MissingValueListAssociationException, ParenthesesCountMismatchException, InvalidValuesException {
		List<BizRuleCondition> result = new ArrayList<BizRuleCondition>();
		
		conditionEditorGrid.stopEditing();
		// Commits pending record changes so the values read below are the ones the user last
		// entered.
		conditionEditorGrid.getStore().commitChanges();

		int sequence = 0;
		int totalLeftParl = 0;
		int totalRightParl = 0;
		int missingRule = 0;
		int missingValueList = 0;
		int invalidValues = 0;
		
		boolean improperMatch = false;

		Record[] records = conditionEditorGrid.getStore().getRecords();
		for (Record record : records) {
			BizRuleCondition condition = new BizRuleCondition();
			condition.setBizRuleId(bizRuleId);
			// Sequence is the 0-based row position, so the grid order becomes the stored order.
			condition.setSequence(sequence++);
			condition.setField(record.getAsString(FIELD_FIELD));
			condition.setOperator(Operator.valueOf(record
					.getAsString(FIELD_OPERATION)));
			// A null value cell becomes an empty compare value.
			condition.setCompareValue(record.getAsString(FIELD_VALUE) != null ? record
					.getAsString(FIELD_VALUE) : "");
			condition.setTerminator(Terminator.valueOf(record
					.getAsString(FIELD_TERMINATOR)));
			condition.setLeftParens(record.getAsInteger(FIELD_LEFT_PAREN));
			condition.setRightParens(record.getAsInteger(FIELD_RIGHT_PAREN));
			condition
					.setLinkedValueListId(record.getAsInteger(FIELD_LINKED_VALUE_LIST_ID));
			int linkedRuleId = record.getAsInteger(FIELD_LINKED_BIZ_RULE_ID);
			// A linked rule id of 0 means the row has no link, and the condition keeps no
			// descriptor.
			if (linkedRuleId > 0) {
				condition.setLinkedBizRule(new BizRuleDescriptor(linkedRuleId,
						record.getAsString(FIELD_LINKED_BIZ_RULE_LABEL)));
			}
			
			totalLeftParl += condition.getLeftParens();
			totalRightParl += condition.getRightParens();
			// Rule-operator rows must have a linked rule; each one without a link adds to the
			// count shown in the alert.
			if (condition.getOperator().isRuleOperator() && condition.getLinkedBizRule() == null) {
				missingRule++;
			}
			if (condition.getOperator().isListOperator()) {
				// A list id of 0 counts as a missing list. Otherwise the list's data type is
				// checked against the field's, and any Throwable is counted as an invalid value.
				// That includes the NullPointerException raised when the list or field lookup
				// returns null.
				if (condition.getLinkedValueListId() == 0) {
					missingValueList++;
				} else {
					try {
						validateListForFieldDataType(getLinkedValueListForRecord(record),
								getBizRuleFieldForRecord(record));
					} catch (Throwable t) {
						invalidValues++;
					}
				}
			}

			// Checked after each row's counts are added: if a prefix of the rows has more ")" than
			// "(", some ")" comes before its matching "(", even if the totals balance later.
			if (totalRightParl > totalLeftParl) {
				improperMatch = true;
			}
			
			// validate the value according the data type of the field
			boolean operatorUsesCompareValue = !condition.getOperator().isListOperator() && !condition.getOperator().isRuleOperator();
			if (operatorUsesCompareValue) {
				try {
					validateValueForFieldDataType(condition.getCompareValue(), getBizRuleFieldForRecord(record));
				} catch (Throwable t) {
					invalidValues++;
				}
			}

			result.add(condition);
		}

		// The checks are ordered, so, for example, an unparsable value hides a parenthesis
		// mismatch until the value is corrected.
		if (invalidValues > 0) {
			throw new InvalidValuesException(invalidValues);
		} else if (totalRightParl != totalLeftParl) {
			throw new ParenthesesCountMismatchException(totalLeftParl, totalRightParl);
		} else if (improperMatch) {
			throw new ParenthesesImproperMatchException();
		} else if (missingRule > 0) {
			throw new MissingBizRuleAssociationException(missingRule);
		} else if (missingValueList > 0) {
			throw new MissingValueListAssociationException(missingValueList);
		} else {		
			return result;
		}
	}

	/**
	 * Builds the store rows positionally in conditionEditorRecordDef order, giving each row a
	 * fresh id from nextFieldId. A condition without a linked rule gets id 0 and label null. The
	 * method then wires the edit listeners and the selection listener, which depend on the toolbar
	 * buttons created by createTopToolbar earlier in this method.
	 */
	private EditorGridPanel createEditorGrid(final List<BizRuleCondition> ruleConditions) {
		Object[][] data = new Object[ruleConditions.size()][conditionEditorRecordDef
				.getFields().length];
		
		int i = 0;
		for (BizRuleCondition condition : ruleConditions) {
			data[i][0] = nextFieldId++;
			data[i][1] = condition.getField();
			data[i][2] = condition.getOperator().toString();
			data[i][3] = condition.getCompareValue();
			data[i][4] = condition.getTerminator().toString();
			data[i][5] = condition.getLeftParens();
			data[i][6] = condition.getRightParens();
			data[i][7] = condition.getLinkedBizRule() != null ? condition.getLinkedBizRule().getId() : 0;
			data[i][8] = condition.getLinkedBizRule() != null ? condition.getLinkedBizRule().getLabel() : null;
			data[i][9] = condition.getLinkedValueListId();
			i++;
		}
		SimpleStore conditionEditorStore = new SimpleStore(-1,
				conditionEditorRecordDef.getFields(), data);
		conditionEditorStore.load();

		conditionEditorGrid = new EditorGridPanel(conditionEditorStore,
				createColumnModel());
		// Row selection is what the toolbar buttons act on; the listener added below enables them
		// from it.
		conditionEditorGrid.setSelectionModel(new RowSelectionModel());
		conditionEditorGrid.setTrackMouseOver(false);
		conditionEditorGrid.setEnableHdMenu(false);
		conditionEditorGrid.setBorder(true);
		conditionEditorGrid.setAutoScroll(true);
		conditionEditorGrid.setEnableColumnHide(false);
		conditionEditorGrid.setEnableColumnMove(false);
		conditionEditorGrid.setTopToolbar(createTopToolbar());
		conditionEditorGrid.getView().setEmptyText(
				CONSTANTS.noBusinessRuleConditionsFound());
		conditionEditorGrid.getView().setForceFit(true);

		conditionEditorGrid
				.addEditorGridListener(new EditorGridListenerAdapter() {

					// Returning false cancels inline editing of the cell. For the value column of
					// rule and list rows, an inline edit is cancelled and a picker dialog opens
					// instead; the picker callbacks write the chosen id, and label for rules,
					// straight into the record and commit it. The field column of rule rows is
					// locked because onAfterEdit pins their field to BIZRULE_FIELD.
					@Override
					public boolean doBeforeEdit(GridPanel grid, Record record,
							String field, Object value, int rowIndex,
							int colIndex) {
						Operator operator = Operator.valueOf(record.getAsString(FIELD_OPERATION));
						
						// The last row's terminator is kept at NONE by fixConditionTerminators, so
						// editing it is refused.
						if (FIELD_TERMINATOR.equals(field) && rowIndex == grid.getStore().getCount() - 1) {
							// the last row's terminator cannot be edited
							return false;
						} else if (FIELD_VALUE.equals(field) && operator.isRuleOperator()) {
							// show the business rule picker
							bizRuleDataProxy.setLocallyLinkedBizRules(getLocallyLinkedBizRules());
							// The proxy is told which rules this grid already links before the
							// picker is built, so the picker sees the grid's current state rather
							// than the starting conditions.
							new BizRulePickerDialog(getLinkedBizRuleForRecord(record),
									bizRuleDataProxy, new BizRulePickerDialog.Listener() {

										@Override
										public void onBizRuleSelected(
												BizRuleDescriptor bizRule) {
											record.set(FIELD_LINKED_BIZ_RULE_ID, bizRule.getId());
											record.set(FIELD_LINKED_BIZ_RULE_LABEL, bizRule.getLabel());
											record.commit();
										}

									}).show();
							return false;
						} else if (FIELD_VALUE.equals(field) && operator.isListOperator()) {
							// The list picker needs the row's field data type, so
							// getBizRuleFieldForRecord must find the field here.
							new BizRuleValueListPickerDialog(getLinkedValueListForRecord(record),
									macros, getBizRuleFieldForRecord(record)
											.getDataType(),
									new BizRuleValueListPickerDialog.Listener() {

										@Override
										public void onBizRuleValueListSelected(
												BizRuleValueList valueList) {
											record.set(FIELD_LINKED_VALUE_LIST_ID, valueList
													.getId());
											record.commit();
										}

										@Override
										public void onBizRuleValueListUpdated(
												List<BizRuleValueList> valueLists) {
											// Only the map is replaced; records keep their list
											// ids and pick up the updated lists on the next render
											// or validation.
											BizRuleConditionEditorDialog.this.valueLists = getBizRuleValueListsAsMap(valueLists);
										}
										
									}).show();
							return false;
						} else if (FIELD_FIELD.equals(field) && Operator.valueOf(record.getAsString(FIELD_OPERATION)).isRuleOperator()) {
							return false;
						} else {
							return true;
						}
					}

					// Refuses NONE as the terminator of any row except the last, so an inner row
					// cannot end the chain. Example with 3 rows: choosing NONE on row 0 gives 0 <
					// 2 and the edit is rejected; on row 2 the check does not apply.
					@Override
					public boolean doValidateEdit(GridPanel grid, 
							Record record, String field, Object value,
							Object originalValue, int rowIndex, int colIndex) {
						if (FIELD_TERMINATOR.equals(field)
								&& rowIndex < grid.getStore().getCount() - 1) {
							if (Terminator.valueOf(value.toString()) == Terminator.NONE) {
								return false;
							}
						}
						return true;
					}

					// After the operation changes, realigns field, value and link columns with the
					// new operator. Example: switching a value row to a rule operator sets the
					// field to BIZRULE_FIELD and clears the list id and value. Switching a rule
					// row back to a value operator gives it the first known field and that field's
					// default value, "0" for numeric types.
					@Override
					public void onAfterEdit(GridPanel grid, Record record,
							String field, Object newValue, Object oldValue,
							int rowIndex, int colIndex) {
						if (FIELD_OPERATION.equals(field)) {
							Operator newOperator = Operator.valueOf(newValue.toString());
							Operator oldOperator = Operator.valueOf(oldValue.toString());
							if (newOperator.isRuleOperator() && !BIZRULE_FIELD.equals(record.getAsString(FIELD_FIELD))) {
								record.set(FIELD_FIELD, BIZRULE_FIELD);
								record.set(FIELD_LINKED_VALUE_LIST_ID, 0);
								record.set(FIELD_VALUE, "");
							} else if (!newOperator.isRuleOperator() && BIZRULE_FIELD.equals(record.getAsString(FIELD_FIELD))) {
								DataMartField defaultField = bizRuleFieldProxy.getDefaultBizRuleField();
								record.set(FIELD_FIELD, defaultField.getBizRuleName());
								record.set(FIELD_LINKED_BIZ_RULE_ID, 0);
								record.set(FIELD_LINKED_VALUE_LIST_ID, 0);
								record.set(FIELD_VALUE, getDefaultValue(defaultField));
							}
							
							// This block runs after the one above, so it sees the field that block
							// may already have reset.
							if (newOperator.isListOperator() && !oldOperator.isListOperator()) {
								// changing from a non list based operator to a list based operator,
								// reset the value to avoid any confusion
								record.set(FIELD_LINKED_BIZ_RULE_ID, 0);
								record.set(FIELD_VALUE, "");
							} else if (oldOperator.isListOperator() && !newOperator.isRuleOperator() && !newOperator.isListOperator()) {
								// changing from a list based operator to a value based operator,
								// use the default value
								DataMartField bizRuleField = getBizRuleFieldForRecord(record);
								record.set(FIELD_LINKED_BIZ_RULE_ID, 0);
								record.set(FIELD_LINKED_VALUE_LIST_ID, 0);
								record.set(FIELD_VALUE, getDefaultValue(bizRuleField));
							}
						}
						// Every edit is committed so the record never carries pending changes into
						// later reads or commitChanges.
						record.commit();
					}

				});

		conditionEditorGrid.getSelectionModel().addListener(
				new RowSelectionListenerAdapter() {

					@Override
					public void onSelectionChange(RowSelectionModel sm) {
						// Every selection-dependent button follows whether any row is selected;
						// the move buttons get extra handling below.
						boolean selectionAvailable = sm.hasSelection();
						deleteButton.setDisabled(!selectionAvailable);
						duplicateButton.setDisabled(!selectionAvailable);
						addLeftParensButton.setDisabled(!selectionAvailable);
						removeLeftParensButton.setDisabled(!selectionAvailable);
						addRightParensButton.setDisabled(!selectionAvailable);
						removeRightParensButton.setDisabled(!selectionAvailable);

						// we can't move up the top most row, neither down the
						// bottom most row
						if (sm.getCount() == 1) {
							moveSelectionDownButton
									.setDisabled(sm
											.isSelected(conditionEditorGrid
													.getStore().getCount() - 1));
							moveSelectionUpButton.setDisabled(sm.isSelected(0));
						} else {
							moveSelectionDownButton
									.setDisabled(!selectionAvailable);
							moveSelectionUpButton
									.setDisabled(!selectionAvailable);
						}
					}

				});

		return conditionEditorGrid;
	}

	/**
	 * The array order fixes column indexes: opening parens 0, field 1, operation 2, value 3,
	 * closing parens 4, terminator 5. getCellEditor below depends on the value column being at
	 * index 3.
	 */
	private ColumnModel createColumnModel() {
		ColumnConfig[] columnConfigs = new ColumnConfig[] {
				createOpenParenColumn(), createFieldColumn(),
				createOperationColumn(), createValueColumn(),
				createCloseParenColumn(), createTerminatorColumn() };

		// create the value editors for the supported data types
		final GridEditor stringValueEditor = new GridEditor(new TextField() {

			{
				// Caps free-text values at 255 characters.
				setMaxLength(255);
			}

		});
		// The string editor is also attached directly to the value column.
		columnConfigs[3].setEditor(stringValueEditor);

		// Integer editor: no decimals, no blank value.
		final GridEditor intValueEditor = new GridEditor(new NumberField() {

			{
				setAllowDecimals(false);
				setAllowBlank(false);
				setMaxLength(255);
			}

		});
		
		// Real editor: decimals allowed with up to 5 digits of precision, no blank value.
		final GridEditor realValueEditor = new GridEditor(new NumberField() {

			{
				setAllowDecimals(true);
				setDecimalPrecision(5);
				setAllowBlank(false);
				setMaxLength(255);
			}

		});

		ColumnModel model = new ColumnModel(columnConfigs);

		// use the correct editor for the value column based on data type of the
		// field that is selected
		model.setUserCustomCellEditor(new UserCustomCellEditor() {

			@Override
			public GridEditor getCellEditor(int colIndex, int rowIndex) {
				if (colIndex == 3) {
					Record record = conditionEditorGrid.getStore().getAt(
							rowIndex);
					DataMartField bizRuleField = getBizRuleFieldForRecord(record);
					if (bizRuleField.getDataType() == DataType.INTEGER) {
						return intValueEditor;
					} else if (bizRuleField.getDataType() == DataType.REAL) {
						return realValueEditor;
					} else {
						return stringValueEditor;
					}
				} else {
					// Columns other than the value column get no custom editor from here.
					return null;
				}
			}

		});

		return model;
	}

	/**
	 * The combo store pairs each field's incoming name, which is shown, with its business rule
	 * name, which is stored in the record. Force-selection keeps the stored value to names the
	 * proxy knows.
	 */
	private ColumnConfig createFieldColumn() {
		List<DataMartField> allBizRuleFields = bizRuleFieldProxy.getAllFields();
		String[][] data = new String[allBizRuleFields.size()][2];
		for (int i = 0; i < data.length; i++) {
			data[i][0] = allBizRuleFields.get(i).getIncomingName();
			data[i][1] = allBizRuleFields.get(i).getBizRuleName();
		}
		SimpleStore store = new SimpleStore(-1, new String[] { FIELD_DISPLAY,
				FIELD_VALUE }, data);
		store.load();

		ComboBox cb = new ComboBox();
		cb.setMode(ComboBox.LOCAL);
		cb.setDisplayField(FIELD_DISPLAY);
		cb.setValueField(FIELD_VALUE);
		cb.setStore(store);
		cb.setEditable(true);
		cb.setTypeAhead(true);
		cb.setResizable(true);
		cb.setForceSelection(true);
		cb.addListener(new ComboBoxListenerAdapter() {

			@Override
			public void onSelect(ComboBox comboBox, Record record, int index) {
				// Ends editing as soon as a choice is picked, so the value is written to the
				// record without waiting for the cell to lose focus.
				conditionEditorGrid.stopEditing();
			}

		});

		ColumnConfig columnConfig = new ColumnConfig(CONSTANTS.field(),
				FIELD_FIELD, 100, false);
		columnConfig.setEditor(new GridEditor(cb));
		columnConfig.setRenderer(new Renderer() {

			@Override
			public String render(Object value, CellMetadata cellMetadata,
					Record record, int rowIndex, int colNum, Store store) {
				// Rule rows show an empty field cell; other rows show the incoming name of the
				// field found by the record's stored business rule name.
				if (BIZRULE_FIELD.equals(value)) {
					return "";
				} else {
					return getBizRuleFieldForRecord(record).getIncomingName();
				}
			}

		});
		return columnConfig;
	}

	private ColumnConfig createOperationColumn() {
		SimpleStore operationStore = new SimpleStore(-1, new String[] {
				FIELD_DISPLAY, FIELD_VALUE }, Operator.getValueMessagePair());
		operationStore.load();

		ComboBox cb = new ComboBox();
		cb.setMode(ComboBox.LOCAL);
		cb.setDisplayField(FIELD_DISPLAY);
		cb.setValueField(FIELD_VALUE);
		cb.setStore(operationStore);
		cb.setEditable(false);
		cb.setResizable(true);
		cb.addListener(new ComboBoxListenerAdapter() {

			@Override
			public void onSelect(ComboBox comboBox, Record record, int index) {
				conditionEditorGrid.stopEditing();
			}

		});

		ColumnConfig columnConfig = new ColumnConfig(CONSTANTS.operation(),
				FIELD_OPERATION, 80, false);
		columnConfig.setEditor(new GridEditor(cb));
		columnConfig.setRenderer(new Renderer() {

			@Override
			public String render(Object value, CellMetadata cellMetadata,
					Record record, int rowIndex, int colNum, Store store) {
				// The stored value is an Operator name, and the display text comes from its
				// message key through the lookup constants; a null or empty value renders as an
				// empty cell.
				return value == null
						|| value.toString().length() <= 0 ? "" : LOOKUP_CONSTANTS
						.getString(
								Operator.valueOf(value.toString())
										.getMessageKey());
			}

		});
		return columnConfig;
	}

	/**
	 * Renders the value column in three ways: a rule row shows the linked rule's label or a
	 * "select a rule" prompt, a list row shows the list name or a "select a list" prompt, and any
	 * other row shows its text. List and value rows are validated while rendering.
	 */
	private ColumnConfig createValueColumn() {
		ColumnConfig config = new ColumnConfig(COMMON_CONSTANTS.value(),
				FIELD_VALUE, 130, false);
		config.setRenderer(new Renderer() {

			@Override
			public String render(Object value, CellMetadata metadata,
					Record record, int rowIndex, int colIndex, Store store) {
				Operator operator = Operator.valueOf(record
						.getAsString(FIELD_OPERATION));
				if (operator.isRuleOperator()) {
					BizRuleDescriptor bizRule = getLinkedBizRuleForRecord(record);
					return bizRule != null ? bizRule.getLabel() : CONSTANTS
							.selectARule();
				} else if (operator.isListOperator()) {
					BizRuleValueList valueList = getLinkedValueListForRecord(record);
					if (valueList != null) {
						// validate list according to the field
						try {
							DataMartField field = getBizRuleFieldForRecord(record);
							if (field != null) {
								validateListForFieldDataType(valueList, field);
							}
							// Both the CSS class and the tooltip attribute are reset explicitly
							// when validation passes, so a cell never keeps the invalid styling
							// after it becomes valid.
							metadata.setCssClass("");
							metadata.setHtmlAttribute("");
						} catch (ValidationException e) {
							// Invalid cells get the x-form-invalid class and a tooltip carrying
							// the escaped validation message.
							metadata.setCssClass("x-form-invalid");
							metadata.setHtmlAttribute("ext:qtip=\""
									+ escapeHtmlAttribute(e.getMessage()) + "\"");
						}
						
						// The list name is text the user can edit, so it is escaped before being
						// returned as cell content.
						return escapeHtmlAttribute(valueList.getName());
					} else {
						return CONSTANTS.selectAList();
					}
				} else {
					// A null value renders and validates as an empty string.
					String stringValue = value != null ? value.toString() : "";
					// validate string value to the data type of the field
					try {
						DataMartField field = getBizRuleFieldForRecord(record);
						if (field != null) {
							validateValueForFieldDataType(stringValue, field);
						}
						metadata.setCssClass("");
						metadata.setHtmlAttribute("");
					} catch (ValidationException e) {
						metadata.setCssClass("x-form-invalid");
						metadata.setHtmlAttribute("ext:qtip=\""
								+ escapeHtmlAttribute(e.getMessage()) + "\"");
						
					}
					
					return escapeHtmlAttribute(stringValue);
				}
			}

		});

		return config;
	}

	// escapes text placed inside a double-quoted HTML attribute
	private static String escapeHtmlAttribute(String text) {
		// "&" is replaced first so the entities added by later replacements are not escaped twice,
		// and String.valueOf turns null into "null". Example: a"<b becomes a&quot;&lt;b.
		return String.valueOf(text).replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	private ColumnConfig createTerminatorColumn() {
		SimpleStore terminatorStore = new SimpleStore(-1, new String[] {
				FIELD_DISPLAY, FIELD_VALUE }, Terminator.getValueMessagePair());
		terminatorStore.load();

		ComboBox cb = new ComboBox();
		cb.setMode(ComboBox.LOCAL);
		cb.setDisplayField(FIELD_DISPLAY);
		cb.setValueField(FIELD_VALUE);
		cb.setStore(terminatorStore);
		cb.setEditable(false);
		cb.setResizable(true);
		cb.addListener(new ComboBoxListenerAdapter() {

			@Override
			public void onSelect(ComboBox comboBox, Record record, int index) {
				conditionEditorGrid.stopEditing();
			}

		});

		ColumnConfig operationColumn = new ColumnConfig(
				CONSTANTS.terminator(), FIELD_TERMINATOR, 80, false);
		operationColumn.setEditor(new GridEditor(cb));
		operationColumn.setRenderer(new Renderer() {

			@Override
			public String render(Object value, CellMetadata cellMetadata,
					Record record, int rowIndex, int colNum, Store store) {
				// The stored value is a Terminator name, translated through its message key the
				// same way as the operation column.
				return value == null
						|| value.toString().length() <= 0 ? "" : LOOKUP_CONSTANTS
						.getString(Terminator.valueOf(value.toString())
								.getMessageKey());
			}

		});
		return operationColumn;
	}

	private ColumnConfig createOpenParenColumn() {
		ColumnConfig openParenColumn = new ColumnConfig("(", FIELD_LEFT_PAREN,
				20, false);
		openParenColumn.setRenderer(new Renderer() {

			@Override
			public String render(Object value, CellMetadata cellMetadata,
					Record record, int rowIndex, int colNum, Store store) {
				// Repeats "(" once per counted parenthesis; a value that is not an Integer renders
				// nothing. Example: 2 renders as "((".
				int count = (value instanceof Integer) ? (Integer) value : 0;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < count; i++) {
					sb.append("(");
				}
				return sb.toString();
			}

		});
		return openParenColumn;
	}

	private ColumnConfig createCloseParenColumn() {
		ColumnConfig openParenColumn = new ColumnConfig(")",
				FIELD_RIGHT_PAREN, 20, false);
		openParenColumn.setRenderer(new Renderer() {

			@Override
			public String render(Object value, CellMetadata cellMetadata,
					Record record, int rowIndex, int colNum, Store store) {
				// Same scheme as the opening column: 3 renders as ")))" and a non-Integer value
				// renders nothing.
				int count = (value instanceof Integer) ? (Integer) value : 0;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < count; i++) {
					sb.append(")");
				}
				return sb.toString();
			}

		});
		return openParenColumn;
	}

	/**
	 * Builds the toolbar and assigns the button fields that the grid's selection listener enables
	 * and disables. Every button except "new row" and "edit lists" starts disabled until a row is
	 * selected.
	 */
	private Toolbar createTopToolbar() {
		Toolbar toolbar = new Toolbar();

		ToolbarButton addButton = new ToolbarButton(COMMON_CONSTANTS.newRow());
		addButton.setTooltip(COMMON_CONSTANTS.newRow());
		addButton.setIconCls(CommonIcons.ROW_NEW.getIconName());
		addButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				conditionEditorGrid.stopEditing();

				// New rows take the first field known to the proxy, which requires the field list
				// to be non-empty.
				DataMartField defaultField = bizRuleFieldProxy.getDefaultBizRuleField();
				
				BizRuleCondition condition = new BizRuleCondition();
				condition.setField(defaultField.getBizRuleName());
				condition.setOperator(Operator.EQUALS);
				condition.setCompareValue(getDefaultValue(defaultField));
				// The new row starts with NONE; fixConditionTerminators then turns the previous
				// last row's NONE into AND. Example: A(NONE), then add B, gives A(AND), B(NONE).
				condition.setTerminator(Terminator.NONE);
				
				addBizRuleConditions(condition);
				fixConditionTerminators();
				conditionEditorGrid.getSelectionModel().selectLastRow();
				ExtGridUtils.scrollGridToBottom(conditionEditorGrid.getView());
			}

		});
		toolbar.addButton(addButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		deleteButton = new ToolbarButton(COMMON_CONSTANTS.deleteLabel());
		deleteButton.setTooltip(StringUtil.addEllipsis(COMMON_CONSTANTS
				.deleteLabel()));
		deleteButton.setIconCls(CommonIcons.DELETE.getIconName());
		deleteButton.disable();
		deleteButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				conditionEditorGrid.stopEditing();

				Record[] selections = conditionEditorGrid.getSelectionModel()
						.getSelections();
				if (selections == null || selections.length == 0) {
					return;
				}

				// Removing the last row can leave an inner row as the new last row, so terminators
				// are recomputed afterwards.
				for (Record record : selections) {
					conditionEditorGrid.getStore().remove(record);
				}
				
				fixConditionTerminators();
			}

		});
		toolbar.addButton(deleteButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		duplicateButton = new ToolbarButton(CONSTANTS.duplicate());
		duplicateButton.setTooltip(CONSTANTS.duplicate());
		duplicateButton.setIconCls(CommonIcons.COPY.getIconName());
		duplicateButton.disable();
		duplicateButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				conditionEditorGrid.stopEditing();

				Record[] selections = conditionEditorGrid.getSelectionModel()
						.getSelections();
				if (selections == null || selections.length == 0) {
					return;
				}

				// Copies field, operator, value, terminator and parentheses only; the linked rule
				// and linked value list are not copied onto the new conditions.
				BizRuleCondition[] duplicatedRules = new BizRuleCondition[selections.length];
				for (int i = 0; i < selections.length; i++) {
					duplicatedRules[i] = new BizRuleCondition();
					duplicatedRules[i]
							.setField(selections[i].getAsString(FIELD_FIELD));
					duplicatedRules[i].setOperator(Operator
							.valueOf(selections[i].getAsString(FIELD_OPERATION)));
					duplicatedRules[i].setCompareValue(selections[i]
							.getAsString(FIELD_VALUE));
					duplicatedRules[i]
							.setTerminator(Terminator.valueOf(selections[i]
									.getAsString(FIELD_TERMINATOR)));
					duplicatedRules[i].setLeftParens(selections[i]
							.getAsInteger(FIELD_LEFT_PAREN));
					duplicatedRules[i].setRightParens(selections[i]
							.getAsInteger(FIELD_RIGHT_PAREN));
				}

				// select the duplicated rows and make sure it is visible to the user
				conditionEditorGrid.getSelectionModel().selectRecords(
						addBizRuleConditions(duplicatedRules));
				fixConditionTerminators();
				ExtGridUtils.scrollGridToBottom(conditionEditorGrid.getView());
			}

		});
		toolbar.addButton(duplicateButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		toolbar.addSeparator();
		toolbar.addSpacer();
		toolbar.addSpacer();

		addLeftParensButton = new ToolbarButton();
		addLeftParensButton.setTooltip(CONSTANTS.addLeftParentheses());
		addLeftParensButton.setIconCls(Icon.PARENS_LEFT.getIconName());
		addLeftParensButton.disable();
		addLeftParensButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				Record[] records = conditionEditorGrid.getSelectionModel()
						.getSelections();
				for (Record record : records) {
					// Increments the opening parenthesis count on each selected row, with no upper
					// limit.
					int parens = record.getAsInteger(FIELD_LEFT_PAREN);
					record.set(FIELD_LEFT_PAREN, ++parens);
					record.commit();
				}
			}

		});
		toolbar.addButton(addLeftParensButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		removeLeftParensButton = new ToolbarButton();
		removeLeftParensButton.setTooltip(CONSTANTS.removeLeftParentheses());
		removeLeftParensButton.setIconCls(Icon.PARENS_LEFT_DELETE.getIconName());
		removeLeftParensButton.disable();
		removeLeftParensButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				Record[] records = conditionEditorGrid.getSelectionModel()
						.getSelections();
				for (Record record : records) {
					// Decrements the count and clamps it at zero. Example: 0 becomes -1 and is
					// stored as 0.
					int parens = record.getAsInteger(FIELD_LEFT_PAREN);
					parens--;
					record.set(FIELD_LEFT_PAREN, parens > 0 ? parens : 0);
					record.commit();
				}
			}

		});
		toolbar.addButton(removeLeftParensButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		addRightParensButton = new ToolbarButton();
		addRightParensButton.setTooltip(CONSTANTS.addRightParentheses());
		addRightParensButton.setIconCls(Icon.PARENS_RIGHT.getIconName());
		addRightParensButton.disable();
		addRightParensButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				Record[] records = conditionEditorGrid.getSelectionModel()
						.getSelections();
				for (Record record : records) {
					// Increments the closing parenthesis count on each selected row, with no upper
					// limit.
					int parens = record.getAsInteger(FIELD_RIGHT_PAREN);
					record.set(FIELD_RIGHT_PAREN, ++parens);
					record.commit();
				}
			}

		});
		toolbar.addButton(addRightParensButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		removeRightParensButton = new ToolbarButton();
		removeRightParensButton
				.setTooltip(CONSTANTS.removeRightParentheses());
		removeRightParensButton.setIconCls(Icon.PARENS_RIGHT_DELETE
				.getIconName());
		removeRightParensButton.disable();
		removeRightParensButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				Record[] records = conditionEditorGrid.getSelectionModel()
						.getSelections();
				for (Record record : records) {
					// Decrements the count and clamps it at zero, like the opening parentheses.
					int parens = record.getAsInteger(FIELD_RIGHT_PAREN);
					parens--;
					record.set(FIELD_RIGHT_PAREN, parens > 0 ? parens : 0);
					record.commit();
				}
			}

		});
		toolbar.addButton(removeRightParensButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		toolbar.addSeparator();
		toolbar.addSpacer();
		toolbar.addSpacer();

		moveSelectionUpButton = new ToolbarButton();
		moveSelectionUpButton.setTooltip(COMMON_CONSTANTS.moveUp());
		moveSelectionUpButton.setIconCls(CommonIcons.ARROW_UP.getIconName());
		moveSelectionUpButton.disable();
		moveSelectionUpButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				// Rows are shifted by one position using FIELD_ID as the row key. A null result
				// leaves selection and terminators untouched; otherwise the moved rows are
				// reselected and terminators recomputed, because a different row may now be last.
				Record[] records = ExtGridUtils.shiftGridRows(
						conditionEditorGrid, FIELD_ID, -1);
				if (records != null) {
					conditionEditorGrid.getSelectionModel().selectRecords(
							records);
					fixConditionTerminators();
				}
			}

		});
		toolbar.addButton(moveSelectionUpButton);
		toolbar.addSpacer();
		toolbar.addSpacer();

		moveSelectionDownButton = new ToolbarButton();
		moveSelectionDownButton.setTooltip(COMMON_CONSTANTS.moveDown());
		moveSelectionDownButton.setIconCls(CommonIcons.ARROW_DOWN.getIconName());
		moveSelectionDownButton.disable();
		moveSelectionDownButton.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				// Same as moving up, with a shift of +1 row.
				Record[] records = ExtGridUtils.shiftGridRows(
						conditionEditorGrid, FIELD_ID, 1);
				if (records != null) {
					conditionEditorGrid.getSelectionModel().selectRecords(
							records);
					fixConditionTerminators();
				}
			}

		});
		toolbar.addButton(moveSelectionDownButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		
		toolbar.addSeparator();
		toolbar.addSpacer();
		toolbar.addSpacer();
		
		ToolbarButton editValueLists = new ToolbarButton(
				StringUtil.addEllipsis(CONSTANTS.editLists()));
		editValueLists.setTooltip(StringUtil.addEllipsis(CONSTANTS.editLists()));
		editValueLists.setIconCls(Icon.VALUE_LIST_EDIT.getIconName());
		editValueLists.addListener(new ButtonListenerAdapter() {

			@Override
			public void onClick(Button button, EventObject event) {
				// The manager dialog starts from the current lists; a reported update replaces the
				// map, just as the list picker's update does.
				new BizRuleValueListManagerDialog(valueLists.values(), macros, new BizRuleValueListManagerDialog.Listener() {

					@Override
					public void onBizRuleValueListUpdated(List<BizRuleValueList> valueLists) {
						BizRuleConditionEditorDialog.this.valueLists = getBizRuleValueListsAsMap(valueLists);
					}

				}).show();
			}

		});
		toolbar.addButton(editValueLists);

		return toolbar;
	}
	
	/**
	 * Enforces the terminator rule across the whole store: the last row ends with NONE, and any
	 * earlier row holding NONE gets AND. Rows already conforming are not touched or committed.
	 * Example: A(NONE), B(OR), C(AND) becomes A(AND), B(OR), C(NONE). An empty store is left as it
	 * is.
	 */
	private void fixConditionTerminators() {
		Record[] records = conditionEditorGrid.getStore().getRecords();
		for (int i = 0; i < records.length; i++) {
			if (i == records.length - 1) {
				// last condition should end with NONE
				if (Terminator.valueOf(records[i].getAsString(FIELD_TERMINATOR)) != Terminator.NONE) {
					records[i].set(FIELD_TERMINATOR, Terminator.NONE.toString());
					records[i].commit();
				}
			} else {
				// other conditions cannot end with NONE
				if (Terminator.valueOf(records[i].getAsString(FIELD_TERMINATOR)) == Terminator.NONE) {
					records[i].set(FIELD_TERMINATOR, Terminator.AND.toString());
					records[i].commit();
				}
			}
		}
	}

	/**
	 * Creates one record per condition with a fresh FIELD_ID, in the same positional layout as
	 * createEditorGrid, and appends them all to the end of the store. The records are returned so
	 * callers can select them.
	 */
	private Record[] addBizRuleConditions(BizRuleCondition... ruleConditions) {
		Record[] records = new Record[ruleConditions.length];
		for (int i = 0; i < ruleConditions.length; i++) {
			records[i] = conditionEditorRecordDef.createRecord(new Object[] {
					nextFieldId++, ruleConditions[i].getField(),
					ruleConditions[i].getOperator().toString(),
					ruleConditions[i].getCompareValue(),
					ruleConditions[i].getTerminator().toString(),
					ruleConditions[i].getLeftParens(),
					ruleConditions[i].getRightParens(),
					ruleConditions[i].getLinkedBizRule() != null ? ruleConditions[i].getLinkedBizRule().getId() : 0,
					ruleConditions[i].getLinkedBizRule() != null ? ruleConditions[i].getLinkedBizRule().getLabel() : null,
					ruleConditions[i].getLinkedValueListId() });

		}
		conditionEditorGrid.getStore().add(records);

		return records;
	}
	
	/**
	 * If two lists share an id, the later one in the list replaces the earlier in the map.
	 */
	private Map<Integer, BizRuleValueList> getBizRuleValueListsAsMap(List<BizRuleValueList> valueLists) {
		Map<Integer, BizRuleValueList> map = new HashMap<Integer, BizRuleValueList>();
		for (BizRuleValueList valueList : valueLists) {
			map.put(valueList.getId(), valueList);
		}
		return map;
	}
	
	/**
	 * Numeric fields default to "0" so a new row passes validation; other fields get the localized
	 * "value" label.
	 */
	private String getDefaultValue(DataMartField field) {
		return field.getDataType() == DataType.INTEGER || field.getDataType() == DataType.REAL ? "0" : COMMON_CONSTANTS.value();
	}
	
	/**
	 * INTEGER values must parse with Integer.parseInt and must not contain the locale's decimal
	 * separator; REAL values must parse with Float.parseFloat; any other type accepts anything.
	 * Example: "12" passes for INTEGER, while "1.5" and null fail. Any Throwable from parsing
	 * becomes a ValidationException with the same message.
	 */
	private void validateValueForFieldDataType(String value, DataMartField field) throws ValidationException {
		// validate string value to the data type of the field
		if (field.getDataType() == DataType.INTEGER) {
			try {
				Integer.parseInt(value);
			} catch (Throwable t) {
				throw new ValidationException(MESSAGES.invalidValue(value));
			}
			if (value != null && value.contains(ExtUIUtils.getDecimalSeparator())) {
				throw new ValidationException(MESSAGES.invalidValue(value));
			}
		} else if (field.getDataType() == DataType.REAL) {
			try {
				Float.parseFloat(value);
			} catch (Throwable t) {
				throw new ValidationException(MESSAGES.invalidValue(value));
			}
		}
	}
	
	private void validateListForFieldDataType(BizRuleValueList valueList, DataMartField field) throws ValidationException {
		// validate the list's data type against the data type of the field
		if (!field.getDataType().isCompatible(valueList.getDataType())) {
			throw new ValidationException(MESSAGES.invalidValue(valueList.getName()));
		}
	}

	/**
	 * Keeps the fields in their given order for the combo box and the default field, and a map
	 * keyed by business rule name for lookups. When two fields share a name, the later one wins in
	 * the map but both stay in the list. getDefaultBizRuleField needs at least one field.
	 */
	private class BizRuleFieldProxy {

		private List<DataMartField> bizRuleFields;
		private Map<String, DataMartField> bizRuleFieldsMap;

		public BizRuleFieldProxy(List<DataMartField> bizRuleFields) {
			this.bizRuleFields = bizRuleFields;
			this.bizRuleFieldsMap = new HashMap<String, DataMartField>();
			for (DataMartField field : bizRuleFields) {
				bizRuleFieldsMap.put(field.getBizRuleName(), field);
			}
		}

		public List<DataMartField> getAllFields() {
			return bizRuleFields;
		}

		public DataMartField getFieldByName(String field) {
			return bizRuleFieldsMap.get(field);
		}

		public DataMartField getDefaultBizRuleField() {
			return this.bizRuleFields.get(0);
		}
	}

	/**
	 * Signals that a running count of ")" exceeded "(" at some row, even though the totals match.
	 */
	private class ParenthesesImproperMatchException extends Exception {

		private static final long serialVersionUID = 1L;

	}

	/**
	 * Carries both totals so the alert can show them, for example "3 left, 2 right".
	 */
	private class ParenthesesCountMismatchException extends Exception {

		private static final long serialVersionUID = 1L;
		
		private int leftParens;
		private int rightParens;
		
		public ParenthesesCountMismatchException(int leftParens, int rightParens) {
			this.leftParens = leftParens;
			this.rightParens = rightParens;
		}
	}
	
	/**
	 * Carries the number of rule rows with no linked rule, for the alert.
	 */
	private class MissingBizRuleAssociationException extends Exception {

		private static final long serialVersionUID = 1L;
		
		private int missingBizRuleAssociation;

		public MissingBizRuleAssociationException(int missingBizRuleAssociation) {
			this.missingBizRuleAssociation = missingBizRuleAssociation;
		}

	}
	
	/**
	 * Carries the number of list rows whose list id is still 0, for the alert.
	 */
	private class MissingValueListAssociationException extends Exception {

		private static final long serialVersionUID = 1L;

		private int missingValueListAssociation;

		public MissingValueListAssociationException(
				int missingValueListAssociation) {
			this.missingValueListAssociation = missingValueListAssociation;
		}

	}

	/**
	 * Carries the number of rows whose value or list failed data type validation, for the alert.
	 */
	private class InvalidValuesException extends Exception {
		
		private static final long serialVersionUID = 1L;
		
		private int invalidValues;

		public InvalidValuesException(int invalidValues) {
			this.invalidValues = invalidValues;
		}
		
	}
	
}
