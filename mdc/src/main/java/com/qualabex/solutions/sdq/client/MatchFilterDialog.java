/*
 * Builds a filter window for match review. It creates one form entry per reviewable data mart
 * field, plus fixed entries for ROW_ID, SCORE, CONFIRMED_DTTM, CLASS, CATEGORY and CONFIRMED_BY,
 * and lays them out sorted by label. Each form field is keyed in formFieldsByFieldName, and the
 * three name sets record which kind of field each name is, so validation and filter building can
 * find them. The constructor builds the fields first, then fills them from the incoming filters.
 * OK validates the form, turns it back into a filter set, calls the listener only when that set
 * differs from the original, and then closes the window.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.util.DateUtils;
import com.qualabex.solutions.sdq.client.model.ClassStringFieldFilter;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataType;
import com.qualabex.solutions.sdq.client.model.DateRangeFieldFilter;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.RangeFieldFilter;
import com.qualabex.solutions.sdq.client.model.StringFieldFilter;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.DateField;
import com.fenvozo.client.widgets.form.DateFieldWithListener;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.form.FormPanel;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.ValidationException;
import com.fenvozo.client.widgets.form.Validator;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchFilterDialog extends Window {

  /**
   * Callback handed to the constructor; it is invoked only from the OK button and only when the
   * edited filter set differs from the one the dialog opened with.
   */
  public interface Listener {
    void onFilterChanged(Set<FieldFilter> filters);
  }

  /**
   * Groups the one or two form fields that share a label, so they can be sorted by that label and
   * added to the form next to each other.
   */
  private class FieldPair implements Comparable<FieldPair> {
    private TextField minValue;
    private TextField maxValue;
    private String fieldLabel;

    public FieldPair(String fieldLabel, TextField minValue) {
      this(fieldLabel, minValue, null);
    }

    public FieldPair(String fieldLabel, TextField minValue, TextField maxValue) {
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.fieldLabel = fieldLabel;
    }

    public TextField[] getFields() {
      // A null maxValue marks a single-field entry such as a wildcard text field, so only one
      // field is returned.
      return maxValue == null ? new TextField[] { minValue } : new TextField[] { minValue, maxValue };
    }

    @Override
    public int compareTo(FieldPair other) {
      // Label order drives form layout; Collections.sort is stable, so pairs with equal labels
      // keep their insertion order.
      return fieldLabel.compareTo(other.fieldLabel);
    }
  }

  /**
   * Wildcard text fields are keyed by plain name, and range fields by name plus the min or max
   * suffix; every later lookup rebuilds keys this same way.
   */
  private final Map<String, TextField> formFieldsByFieldName = new HashMap<String, TextField>();
  /**
   * Each of these sets holds base names without suffix for one kind of field; validateFields,
   * getEditedFilters and the key lookups depend on a name being in the right set.
   */
  private Set<String> wildcardFieldNames = new HashSet<String>();
  private Set<String> numberRangeFieldNames = new HashSet<String>();
  private Set<String> dateRangeFieldNames = new HashSet<String>();
  /**
   * Kept so OK can skip the callback when nothing changed.
   */
  private final Set<FieldFilter> originalFilters;
  private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
  private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util
      .getInstance();
  private static final Messages COMMON_MESSAGES = Messages.Util.getInstance();

  public MatchFilterDialog(Set<FieldFilter> filters, DataMartField[] dataMartFields, final Listener listener) {
    super(COMMON_CONSTANTS.filter(), true, true);

    setConstrainHeader(true);
    originalFilters = filters;

    setIconCls(CommonIcons.EDIT_FILTER.getIconName());
    setLayout(new FitLayout());
    setSize(400, 500);
    setMinWidth(400);
    setMinHeight(300);

    final FormPanel form = new FormPanel();
    form.setBorder(false);
    form.setPaddings(10);
    form.setAutoScroll(true);
    form.setLabelWidth(175);

    // Fields must exist and be keyed before populateForm runs, because it looks them up by name.
    addFormFields(dataMartFields, form);

    add(form);

    // Each incoming filter's field name must match a key created by addFormFields.
    populateForm(filters);

    Button clearButton = new Button(COMMON_CONSTANTS.clearFilter());
    clearButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        // Clearing only blanks the fields; the listener hears nothing until OK is pressed.
        for (Iterator<TextField> i = formFieldsByFieldName.values().iterator(); i.hasNext();) {
          TextField textField = i.next();
          textField.setValue("");
        }
        // Focus returns to the first form component, which is the field with the lowest-sorted
        // label.
        form.getComponent(0).focus();
      }
    });
    addButton(clearButton);

    Button okButton = new Button(COMMON_CONSTANTS.ok());
    okButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        // Invalid fields come back sorted by label, so focus lands on the topmost one in the form.
        List<Field> invalidFields = validateFields();
        if (!invalidFields.isEmpty()) {
          invalidFields.get(0).focus(true);
        } else {
          Set<FieldFilter> editedFilters = getEditedFilters();
          // When the filters are unchanged, the callback is skipped but the window still closes.
          if (!doFilterSetsMatch(originalFilters, editedFilters)) {
            listener.onFilterChanged(editedFilters);
          }
          close();
        }
      }
    });
    addButton(okButton);
    // Index 1 is the OK button, since Clear was added first.
    setDefaultButton(1);

    Button cancelButton = new Button(COMMON_CONSTANTS.cancel());
    cancelButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        close();
      }
    });
    addButton(cancelButton);

  }

  private void addFormFields(DataMartField[] dataMartFields, FormPanel form) {
    List<FieldPair> fieldPairs = new LinkedList<FieldPair>();
    for (DataMartField field : dataMartFields) {
      // Non-reviewable fields get no form entry and cannot be filtered here.
      if (field.isReviewable()) {
        // DATE fields become a start/end pair of date fields keyed by the min and max suffixes.
        if (field.getDataType() == DataType.DATE) {
          DateField dateFieldEnd = createDateField(field.getLabel() + CONSTANTS._end_());
          DateField dateFieldBegin = createDateField(field.getLabel() + CONSTANTS._start_());
          formFieldsByFieldName.put(field.getName() + CONSTANTS._max_(), dateFieldEnd);
          formFieldsByFieldName.put(field.getName() + CONSTANTS._min_(), dateFieldBegin);
          fieldPairs.add(new FieldPair(field.getLabel(), dateFieldBegin, dateFieldEnd));
          dateRangeFieldNames.add(field.getName());
        } else if (field.getDataType() == DataType.INTEGER || field.getDataType() == DataType.REAL) {
          NumberField minValue = createNumberField(field.getLabel() + CONSTANTS._max_(),
              field.getDataType() == DataType.INTEGER);
          NumberField maxValue = createNumberField(field.getLabel() + CONSTANTS._min_(),
              field.getDataType() == DataType.INTEGER);
          // The field labelled with the max suffix goes under the max key, and the one labelled
          // min under the min key; the pair lists the min-key field first, so the lower bound is
          // shown above the upper one.
          formFieldsByFieldName.put(field.getName() + CONSTANTS._max_(), minValue);
          formFieldsByFieldName.put(field.getName() + CONSTANTS._min_(), maxValue);
          fieldPairs.add(new FieldPair(field.getLabel(), maxValue, minValue));
          numberRangeFieldNames.add(field.getName());
        } else {
          // Any other data type becomes a single wildcard text field keyed by the plain name.
          TextField textField = createTextField(field.getLabel());
          formFieldsByFieldName.put(field.getName(), textField);
          fieldPairs.add(new FieldPair(textField.getFieldLabel(), textField));
          wildcardFieldNames.add(field.getName());
        }
      }
    }

    // Header positions 0, 3, 6, 1, 2 and 5 label the fixed ROW_ID, SCORE, CONFIRMED_DTTM, CLASS,
    // CATEGORY and CONFIRMED_BY entries.
    String[] columnHeaders = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance().matchReviewHeader();

    // ROW_ID accepts whole numbers only, while SCORE below allows decimals.
    NumberField itemIdMaxValue = createNumberField(columnHeaders[0] + CONSTANTS._max_(), true);
    NumberField itemIdMinValue = createNumberField(columnHeaders[0] + CONSTANTS._min_(), true);
    formFieldsByFieldName.put("ROW_ID" + CONSTANTS._min_(), itemIdMinValue);
    formFieldsByFieldName.put("ROW_ID" + CONSTANTS._max_(), itemIdMaxValue);
    fieldPairs.add(new FieldPair(columnHeaders[0], itemIdMinValue, itemIdMaxValue));
    numberRangeFieldNames.add("ROW_ID");

    NumberField scoreMaxValue = createNumberField(columnHeaders[3] + CONSTANTS._max_(), false);
    NumberField scoreMinValue = createNumberField(columnHeaders[3] + CONSTANTS._min_(), false);
    formFieldsByFieldName.put("SCORE" + CONSTANTS._min_(), scoreMinValue);
    formFieldsByFieldName.put("SCORE" + CONSTANTS._max_(), scoreMaxValue);
    fieldPairs.add(new FieldPair(columnHeaders[3], scoreMinValue, scoreMaxValue));
    numberRangeFieldNames.add("SCORE");

    DateField confirmedDateFieldEnd = createDateField(columnHeaders[6] + CONSTANTS._end_());
    DateField confirmedDateFieldBegin = createDateField(columnHeaders[6] + CONSTANTS._start_());
    formFieldsByFieldName.put("CONFIRMED_DTTM" + CONSTANTS._min_(),
        confirmedDateFieldBegin);
    formFieldsByFieldName.put("CONFIRMED_DTTM" + CONSTANTS._max_(),
        confirmedDateFieldEnd);
    fieldPairs.add(new FieldPair(columnHeaders[6], confirmedDateFieldBegin, confirmedDateFieldEnd));
    dateRangeFieldNames.add("CONFIRMED_DTTM");

    TextField classTextField = createTextField(columnHeaders[1]);
    formFieldsByFieldName.put("CLASS", classTextField);
    fieldPairs.add(new FieldPair(classTextField.getFieldLabel(), classTextField));
    wildcardFieldNames.add("CLASS");

    TextField categoryTextField = createTextField(columnHeaders[2]);
    formFieldsByFieldName.put("CATEGORY", categoryTextField);
    fieldPairs.add(new FieldPair(categoryTextField.getFieldLabel(), categoryTextField));
    wildcardFieldNames.add("CATEGORY");

    TextField confirmedByTextField = createTextField(columnHeaders[5]);
    formFieldsByFieldName.put("CONFIRMED_BY", confirmedByTextField);
    fieldPairs.add(new FieldPair(confirmedByTextField.getFieldLabel(), confirmedByTextField));
    wildcardFieldNames.add("CONFIRMED_BY");

    // Sorting interleaves fixed and data mart entries by label, while each pair's fields stay
    // together.
    Collections.sort(fieldPairs);
    for (FieldPair fieldPair : fieldPairs) {
      TextField[] fields = fieldPair.getFields();
      for (TextField field : fields) {
        form.add(field, new AnchorLayoutData("-25"));
      }
    }

  }

  /**
   * Reports text fields that fail their validator, number ranges whose min exceeds max, and date
   * fields that fail their own check or end before they start.
   */
  private List<Field> validateFields() {
    List<Field> invalidFields = new ArrayList<Field>();
    for (Iterator<String> i = wildcardFieldNames.iterator(); i.hasNext();) {
      String fieldName = i.next();
      TextField field = formFieldsByFieldName.get(fieldName);
      if (!field.isValid()) {
        invalidFields.add(field);
      }
    }

    for (Iterator<String> i = numberRangeFieldNames.iterator(); i.hasNext();) {
      String fieldName = i.next();
      NumberField minField = (NumberField) formFieldsByFieldName.get(fieldName + CONSTANTS._min_());
      NumberField maxField = (NumberField) formFieldsByFieldName.get(fieldName + CONSTANTS._max_());

      // Only non-blank text counts as a bound, so min 10 with max left blank never fails the range
      // check.
      Number minValue = minField.getValueAsString().trim().length() > 0 ? minField.getValue() : null;
      Number maxValue = maxField.getValueAsString().trim().length() > 0 ? maxField.getValue() : null;
      // Example: min 10 and max 5 compare as 10.0 > 5.0, so both fields are marked, but only the
      // min field is listed.
      if ((minValue != null || maxValue != null) && minValue != null && maxValue != null
          && minField.getValue().doubleValue() > maxField.getValue().doubleValue()) {
        minField.markInvalid(CONSTANTS.minValueRangeError());
        maxField.markInvalid(CONSTANTS.maxValueRangeError());
        invalidFields.add(minField);
      }
    }

    for (Iterator<String> i = dateRangeFieldNames.iterator(); i.hasNext();) {
      String fieldName = i.next();
      DateField minField = (DateField) formFieldsByFieldName.get(fieldName + CONSTANTS._min_());
      DateField maxField = (DateField) formFieldsByFieldName.get(fieldName + CONSTANTS._max_());

      boolean continueLoop = false;
      // A date that fails its own format check skips the range comparison for that name, and only
      // one field of the pair is reported.
      if (!minField.isValid()) {
        continueLoop = true;
        if (!maxField.isValid()) {
          invalidFields.add(minField);
        } else {
          invalidFields.add(minField);
        }
      } else if (!maxField.isValid()) {
        continueLoop = true;
        invalidFields.add(maxField);
      }

      if (continueLoop) {
        continue;
      }

      Date minValue = minField.getValue();
      Date maxValue = maxField.getValue();
      // Pushing the end to 23:59:59 lets a single-day range pass: start and end both on the same
      // day give an end later than the start at midnight.
      if (maxValue != null) {
        // Set the maxValue time to 23:59:59 so that values on that day
        // are includes in the filter
        maxValue.setHours(23);
        maxValue.setMinutes(59);
        maxValue.setSeconds(59);
      }
      if (minValue != null && maxValue != null && maxValue.compareTo(minValue) < 0) {
        minField.markInvalid(CONSTANTS.minDateRangeError());
        maxField.markInvalid(CONSTANTS.maxDateRangeError());
        invalidFields.add(minField);
      }
    }

    // Sorting by label makes index 0 the field that appears first in the label-sorted form.
    Collections.sort(invalidFields, new Comparator<Field>() {
      public int compare(Field field1, Field field2) {
        return field1.getFieldLabel().compareTo(field2.getFieldLabel());
      }
    });

    return invalidFields;
  }

  /**
   * Builds at most one filter per field name from the form; blank fields contribute nothing, so an
   * empty form yields an empty set.
   */
  private Set<FieldFilter> getEditedFilters() {
    Set<FieldFilter> filters = new HashSet<FieldFilter>();
    for (Iterator<String> i = wildcardFieldNames.iterator(); i.hasNext();) {
      String fieldName = i.next();
      TextField field = formFieldsByFieldName.get(fieldName);
      String val = field.getValueAsString();
      if (val != null && val.trim().length() > 0) {
        // CLASS values have hyphens removed and become a ClassStringFieldFilter; other wildcard
        // names keep their raw text in a StringFieldFilter.
        if (fieldName.equals("CLASS")) {
          String newVal = val.replace("-", "");
          filters.add(new ClassStringFieldFilter(fieldName, newVal));
        } else {
          filters.add(new StringFieldFilter(fieldName, val));
        }
      }
    }

    for (Iterator<String> i = numberRangeFieldNames.iterator(); i.hasNext();) {
      String fieldName = i.next();
      NumberField minField = (NumberField) formFieldsByFieldName.get(fieldName + CONSTANTS._min_());
      NumberField maxField = (NumberField) formFieldsByFieldName.get(fieldName + CONSTANTS._max_());

      Number minValue = minField.getValueAsString().trim().length() > 0 ? minField.getValue() : null;
      Number maxValue = maxField.getValueAsString().trim().length() > 0 ? maxField.getValue() : null;
      // A single RangeFieldFilter carries both bounds as raw field text, so a blank side is passed
      // as the field's empty string.
      if (minValue != null || maxValue != null) {
        filters.add(new RangeFieldFilter(fieldName, minField.getValueAsString(), maxField.getValueAsString()));
      }
    }

    for (Iterator<String> i = dateRangeFieldNames.iterator(); i.hasNext();) {
      String fieldName = i.next();
      DateField minField = (DateField) formFieldsByFieldName.get(fieldName + CONSTANTS._min_());
      DateField maxField = (DateField) formFieldsByFieldName.get(fieldName + CONSTANTS._max_());

      Date minValue = minField.getValue();
      Date maxValue = maxField.getValue();
      if (maxValue != null) {
        // Set the maxValue time to 23:59:59 so that values on that day
        // are includes in the filter
        maxValue.setHours(23);
        maxValue.setMinutes(59);
        maxValue.setSeconds(59);
      }
      // Each present bound is formatted with DateUtils.INCOMING_DATETIME_FORMAT, the end already
      // set to 23:59:59; a missing side is passed as null.
      if (minValue != null || maxValue != null) {
        filters.add(new DateRangeFieldFilter(fieldName,
            minValue != null ? DateUtils.INCOMING_DATETIME_FORMAT.format(minValue) : null,
            maxValue != null ? DateUtils.INCOMING_DATETIME_FORMAT.format(maxValue) : null));
      }
    }

    return filters;
  }

  /**
   * Fills the form from existing filters: string filters set the plain-keyed text field, and range
   * filters set the min and max fields by suffixed key.
   */
  private void populateForm(Set<FieldFilter> filters) {
    for (Iterator<FieldFilter> i = filters.iterator(); i.hasNext();) {
      FieldFilter filter = i.next();
      if (filter instanceof StringFieldFilter) {
        formFieldsByFieldName.get(filter.getFieldName()).setValue(((StringFieldFilter) filter).getFilterString());
      } else if (filter instanceof RangeFieldFilter) {
        TextField minField = formFieldsByFieldName.get(filter.getFieldName() + CONSTANTS._min_());
        TextField maxField = formFieldsByFieldName.get(filter.getFieldName() + CONSTANTS._max_());

        // Date range filters reach this branch by passing the RangeFieldFilter check. Their stored
        // strings go through DateUtils.formatDateField, and null or blank bounds become empty
        // fields.
        if (filter instanceof DateRangeFieldFilter) {
          String dateString = ((RangeFieldFilter) filter).getMinValue();
          dateString = dateString == null || dateString.trim().length() == 0 ? "" : DateUtils
              .formatDateField(dateString);
          String dateString2 = ((RangeFieldFilter) filter).getMaxValue();
          dateString2 = dateString2 == null || dateString2.trim().length() == 0 ? "" : DateUtils
              .formatDateField(dateString2);
          ((DateField) minField).setValue(dateString);
          ((DateField) maxField).setValue(dateString2);
        } else {
          minField.setValue(((RangeFieldFilter) filter).getMinValue());
          maxField.setValue(((RangeFieldFilter) filter).getMaxValue());
        }
      }
    }
  }

  private DateField createDateField(String fieldLabel) {
    final DateField dateField = new DateFieldWithListener();
    dateField.setLabel(fieldLabel);
    // Parsing uses dateFormatExt, while the error message shows the dateFormat pattern.
    dateField.setFormat(COMMON_CONSTANTS.dateFormatExt());
    dateField.setReadOnly(false);
    dateField.setInvalidText(COMMON_MESSAGES.dateFieldInvalidText(COMMON_CONSTANTS.dateFormat()));

    return dateField;
  }

  private NumberField createNumberField(String fieldLabel, boolean integerOnly) {
    NumberField numberField = new NumberField(fieldLabel);
    // Negative values are rejected; real-valued fields keep up to five decimal places.
    numberField.setAllowNegative(false);
    if (integerOnly) {
      numberField.setAllowDecimals(false);
    } else {
      numberField.setAllowDecimals(true);
      numberField.setDecimalPrecision(5);
    }
    return numberField;
  }

  private TextField createTextField(String fieldLabel) {
    TextField textField = new TextField(fieldLabel);
    textField.setValidator(new Validator() {
      public boolean validate(String value) throws ValidationException {
        if (value == null) {
          return true;
        }
        // A value containing any of ( ) [ ] { | } . + - ^ ' or " is rejected with the
        // noQuotesInWildcardFilters message; null and other values pass.
        if (value.matches(".*[\\(\\)\\[\\]\\{\\|\\}\\.\\+\\-\\^\\'\"]+.*")) {
          throw new ValidationException(CONSTANTS.noQuotesInWildcardFilters());
        }

        return true;
      }
    });

    return textField;
  }

  /**
   * The comparison ignores order: the sizes must be equal, and every original filter must find an
   * edited filter with the same field name, class and expression.
   */
  private boolean doFilterSetsMatch(Set<FieldFilter> origSet, Set<FieldFilter> editedFilters) {
    if (origSet.size() != editedFilters.size()) {
      return false;
    }
    for (Iterator<FieldFilter> i = origSet.iterator(); i.hasNext();) {
      FieldFilter origFilter = i.next();
      boolean match = false;
      for (Iterator<FieldFilter> j = editedFilters.iterator(); j.hasNext();) {
        FieldFilter editedFilter = j.next();
        if (editedFilter.getFieldName().equals(origFilter.getFieldName())) {
          match = doFiltersMatch(editedFilter, origFilter);
          if (match) {
            break;
          }
        }
      }

      if (!match) {
        return false;
      }
    }

    return true;
  }

  /**
   * Filters of different classes never match, even when their expressions are equal.
   */
  private boolean doFiltersMatch(FieldFilter filter1, FieldFilter filter2) {
    if (filter1.getClass() != filter2.getClass()) {
      return false;
    }

    String expr1 = filter1.getExpression();
    String expr2 = filter2.getExpression();

    return expr1.equals(expr2);
  }

}
