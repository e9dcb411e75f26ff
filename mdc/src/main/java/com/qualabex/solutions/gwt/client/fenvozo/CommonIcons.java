/*
 * Maps each constant to a CSS class name that widgets use as their icon class, so the style sheet
 * that defines that class decides which image is drawn. Callers read the name through getIconName
 * and pass it to setIconCls, as the main toolbar does for its help, about and logoff buttons. The
 * enum holds no other state, and every name is fixed once the class loads.
 */
package com.qualabex.solutions.gwt.client.fenvozo;

/**
 * Define IDs for all dynamic generated icons
 * <p>
 * Add definitions and corresponding styles if you need more icons.
 * <p>
 * Use css to get static icon, in gwt2, just set background image url in ui.xml file.
 * <pre>
 * background: url(common/images/icon16/refresh.png) no-repeat center center;
 * </pre>
 */
public enum CommonIcons {
    
    /**
     * Declaration order sets ordinal() and the order of values(); inserting a constant in the
     * middle shifts the ordinals of all later constants, which matters to any code that stores or
     * compares ordinals rather than names.
     */
    EXPAND_ALL("expand-all-icon"),
    COLLAPSE_ALL("collapse-all-icon"),
    CLASSIFICATION("classification-icon"),
    LINK_ADD("link-add-icon"),
    LINK_BREAK("link-break-icon"),
    LINK_DELETE("link-delete-icon"),
    SEARCH("search-icon"),
    MATCH("match-icon"),
    SERVICES("services-icon"),
    /**
     * HELP, INFO and LOGOFf are the three constants the application base class uses for its main
     * toolbar buttons.
     */
    HELP("help-icon"),
    ARROW_UP("arrow-up-icon"),
    ARROW_DOWN("arrow-down-icon"),
    INFO("info-icon"),
    WARNING("warning-icon"),
    KEY("key-icon"),
    LOGON("logon-icon"),
    /**
     * The toolbar setup refers to this constant by this exact spelling, so renaming it means
     * renaming that reference too; the class name it carries is all lower case.
     */
    LOGOFf("logoff-icon"),
    WORLD("world-icon"),
    WEB_SEARCH("search-web-icon"),
    HIERARCHY("hierarchy-icon"),
    HIERARCHY_ADD("hierarchy-add-icon"),
    HIERARCHY_DELETE("hierarchy-delete-icon"),
    HIERARCHY_DOWN("hierarchy-down-icon"),
    HIERARCHY_UP("hierarchy-up-icon"),
    HIERARCHY_SEARCH("hierarchy-search-icon"),
    APPLY("apply-icon"),
    REFRESH("refresh-icon"),
    FILTER("filter-icon"),
    CLEAR_FILTER("clear-filter-icon"),
    TICK("tick-icon"),
    DELETE("delete-icon"),
    TABS("tabs-icon"),
    SAVE("save-icon"),
    SAVE_APPLY("save-apply-icon"),
    STOP("stop-icon"),
    DELETE_LOG("delete-log-icon"),
    DELETE_LOGS("delete-logs-icon"),
    LOG("log-icon"),
    IMPORT_FILE("import-file-icon"),
    EXPORT_FILE("export-file-icon"),
    ADD_FIELD("add-field-icon"),
    DELETE_FIELD("delete-field-icon"),
    COG("cog-icon"),
    RUN_SERVICE("run-service-icon"),
    ADD_JOB("add-job-icon"),
    DELETE_JOB("delete-job-icon"),
    ERASE("erase-icon"),
    TABLE("table-icon"),
    TABLE_MAGNIFY("table-magnify-icon"),
    VCARD_EDIT("vcard-edit-icon"),
    FOLDER_ADD("folder-add-icon"),
    FOLDER_CLOSED("folder-closed-icon"),
    FOLDER_CLOSED_BROKEN("folder-closed-broken-icon"),
    FOLDER_CLOSED_ERROR("folder-closed-error-icon"),
    FOLDER_CLOSED_WARNING("folder-closed-warning-icon"),
    FOLDER_OPEN("folder-open-icon"),
    FOLDER_OPEN_BROKEN("folder-open-broken-icon"),
    FOLDER_OPEN_ERROR("folder-open-error-icon"),
    FOLDER_OPEN_WARNING("folder-open-warning-icon"),
    LEAF("leaf-icon"),
    LEAF_ERROR("leaf-error-icon"),
    SERVER("server-icon"),
    SERVER_ADD("server-add-icon"),
    SERVER_GO("server-go-icon"),
    FILTER_ADD("filter-add-icon"),
    FILTER_REMOVE("filter-remove-icon"),
    BAR_CHART("bar-chart-icon"),
    PIE_CHART("pie-chart-icon"),
    LINE_CHART("line-chart-icon"),
    ADMIN("admin-icon"),
    REPORTS("reports-icon"),
    VIEW_REPORT("view-report-icon"),
    VCARD("vcard-icon"),
    ADD("add-icon"),
    UPLOAD_SERVICE("upload-service-icon"),
    UPLOAD_PROFJOB("upload-profjob-icon"),
    UPLOAD_ARCHJOB("upload-archjob-icon"),
    CANCEL("cancel-icon"),
    DATABASE_GEAR("database-gear-icon"),
    DATABASE_EDIT("database-edit-icon"),
    EDIT("edit-icon"),
    EDIT_FILTER("edit-filter-icon"),
    LAYOUT_CONTENT("layout-content-icon"),
    TAG_GREEN("tag-green-icon"),
    ERROR("error-icon"),
    ARROW_UNDO("arrow-undo-icon"),
    SERVICE_OPTIONS("service-options-icon"),
    EDIT_MACROS("edit-macros-icon"),
    COLUMN_VIEW("column-view-icon"),
    PRINTER("printer-icon"),
    SEARCH_FIELD("search-field-icon"),
    WIZARD("wizard-icon"),
    EXPORT_TEXT("export-text-icon"),
    EXPORT_EXCEL("export-excel-icon"),
    EXPORT_PDF("export-pdf-icon"),
    RENAME("rename-icon"),
    QUALABEX_LOGO("qualabex-logo-icon"),
    QUALABEX_USER("qualabex-user-icon"),
    CROSS("cross-icon"),
    /**
     * These two class names end in "-background-icon" instead of the plain "-icon" suffix, so
     * their styles must be defined under those longer names.
     */
    SORT_ASCENDING("sort-ascending-background-icon"),
    SORT_DESCENDING("sort-descending-background-icon"),
    EXPORT_PREFERENCES("export-preferences-icon"),
    NO_DRAG_DROP_VCARD("vcard-no-drag-drop-icon"),
    VCARD_REFRESH("vcard-refresh-icon"),
    VCARD_DELETE("vcard-delete-icon"),
    VCARD_CASCADE("vcard-cascade-icon"),
    VCARD_SAVED_APPLIED("vcard-saved-applied-icon"),
    VCARD_UNSAVED("vcard-unsaved-icon"),
    /**
     * These names do not end in "-icon"; like every other value, they are passed to the widget
     * exactly as written.
     */
    MENU_SORT_DESC("xg-hmenu-sort-desc"),
    MENU_SORT_ASC("xg-hmenu-sort-asc"),
    TREE_LIST_VIEW("tree-list-view-icon"),
    LIST_VIEW("list-view-icon"),
    ARROW_SWITCH("arrow-switch-icon"),
    NOTES("notes-icon"),
    /**
     * TAG carries the same class name as TAG_GREEN, so both draw the same icon, while switch and
     * equals still treat them as different constants.
     */
    TAG("tag-green-icon"),
    DASHBOARD("dashboard-icon"),
    ACCELERATOR("accelerator-icon"),
    DATA_JOB("data-job-icon"),
    PROCESS_JOB("process-job-icon"),
    PROFILE_JOB("profile-job-icon"),
    DATA_JOB_WARNING("data-job-warning-icon"),
    PROCESS_JOB_WARNING("process-job-warning-icon"),
    FILE("file-icon"),
    KPI("kpi-icon"),
    TASK_LIST("tasklist-icon"),
    COG_ERROR("cog-error-icon"),
    COPY("page-copy-icon"),
    PASTE("page-paste-icon"),
    REPORT_USER("report-user-icon"),
    REPORT_DISABLED("report-disabled-icon"),
    REPORT_EDIT("edit-report-icon"),
    REPORT_TEMPLATE("report-template-icon"),
    REPORT("report-icon"),
    PRINTER_ERROR("printer-error-icon"),
    STATUS_SUCCESS("status-success-icon"),
    ACTION_MENU("action-menu-icon"),
    ROW_NEW("row-new-icon"),
    OPEN("open-icon"),
    PROCESS("process-icon"),
    PROCESS_ERROR("process-error-icon"),
    COMMENT("comment-icon"),
    REMOVE_ALL("remove-all-icon"),
    STATUS_ERROR("status-error-icon"),
    ROW_AUTO_GENERATED("rows-auto-generated-icon"),
    /**
     * The semicolon on the next line ends the constant list, so a constant added after this one
     * needs a comma here.
     */
    REPORT_DETAIL("report-detail-icon")
    ;

    /**
     * Final and set only in the constructor, so a constant's class name cannot change after class
     * load.
     */
    private final String iconName;
    
    /**
     * Enum constructors are implicitly private; this one stores the argument without checking it.
     */
    private CommonIcons(String iconName) {
        this.iconName = iconName;
    }
    
    /**
     * Returns the stored name unchanged, ready to pass to setIconCls.
     */
    public String getIconName() {
        return iconName;
    }
}
