// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.EditorGridPanel: a grid whose cells are edited through their columns' editors.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditorGridPanel extends GridPanel {

    private final List<EditorGridListenerAdapter> editorListeners = new ArrayList<EditorGridListenerAdapter>();
    /** The cell being edited: its editor, record, field, row, column and starting value; null when none. */
    private GridEditor activeEditor;
    private Record activeRecord;
    private String activeField;
    private int activeRow;
    private int activeCol;
    private String startValue;

    public EditorGridPanel() {
    }

    public EditorGridPanel(Store store, ColumnModel columnModel) {
        super(store, columnModel);
    }

    public void addEditorGridListener(EditorGridListenerAdapter listener) {
        editorListeners.add(listener);
    }

    /**
     * Opens the cell's editor with the cell's value, unless the cell has no editor or a listener refuses.
     * A cell already being edited is finished first.
     */
    public void startEditing(int row, int col) {
        stopEditing();
        Record record = getStore() == null ? null : getStore().getAt(row);
        if (record == null || getColumnModel() == null || col < 0 || col >= getColumnModel().getColumnCount()) {
            return;
        }
        GridEditor editor = getColumnModel().getCellEditor(col, row);
        String field = getColumnModel().getDataIndex(col);
        if (editor == null) {
            return;
        }
        String value = record.getAsString(field) == null ? "" : record.getAsString(field);
        for (EditorGridListenerAdapter listener : new ArrayList<EditorGridListenerAdapter>(editorListeners)) {
            if (!listener.doBeforeEdit(this, record, field, value, row, col)) {
                return;
            }
        }
        editor.startEdit(value);
        activeEditor = editor;
        activeRecord = record;
        activeField = field;
        activeRow = row;
        activeCol = col;
        startValue = value;
    }

    /**
     * Closes the open editor; a changed value that the listeners accept is stored in the record.
     */
    public void stopEditing() {
        if (activeEditor == null) {
            return;
        }
        String value = activeEditor.getValue();
        activeEditor = null;
        if (value == null || value.equals(startValue)) {
            return;
        }
        for (EditorGridListenerAdapter listener : new ArrayList<EditorGridListenerAdapter>(editorListeners)) {
            if (!listener.doValidateEdit(this, activeRecord, activeField, value, startValue, activeRow, activeCol)) {
                return;
            }
        }
        activeRecord.set(activeField, value);
        for (EditorGridListenerAdapter listener : new ArrayList<EditorGridListenerAdapter>(editorListeners)) {
            listener.onAfterEdit(this, activeRecord, activeField, value, startValue, activeRow, activeCol);
        }
    }

    public void setClicksToEdit(int clicksToEdit) {
        setConfigValue("clicksToEdit", clicksToEdit);
    }

    public void setHeader(boolean header) {
        setConfigValue("header", header);
    }
}
