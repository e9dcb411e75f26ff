// Plain stand-in for the widget library class com.fenvozo.client.widgets.grid.ColumnConfig: a grid column showing one field.
package com.fenvozo.client.widgets.grid;

import com.fenvozo.client.core.TextAlign;

public class ColumnConfig extends BaseColumnConfig {

    private boolean sortable;
    private Renderer renderer;
    private GridEditor editor;
    private TextAlign align;
    private String tooltip;

    public ColumnConfig(String header, String dataIndex, int width) {
        this(header, dataIndex, width, false);
    }

    public ColumnConfig(String header, String dataIndex, int width, boolean sortable) {
        this(header, dataIndex, width, sortable, null);
    }

    public ColumnConfig(String header, String dataIndex, int width, boolean sortable, Renderer renderer) {
        this(header, dataIndex, width, sortable, renderer, null);
    }

    public ColumnConfig(String header, String dataIndex, int width, boolean sortable, Renderer renderer, String id) {
        super(header, dataIndex, width);
        this.sortable = sortable;
        this.renderer = renderer;
        this.id = id;
    }

    public String getId() {
        return getColumnId();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setEditor(GridEditor editor) {
        this.editor = editor;
    }

    GridEditor getEditor() {
        return editor;
    }

    public void setAlign(TextAlign align) {
        this.align = align;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
