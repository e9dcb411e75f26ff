/*
 * Extends an about dialog with two read-only name/value grid tabs, one for system configuration
 * and one for application configuration, next to the about page. initLayout builds the tab panel,
 * the about page with its labels and buttons, and then both grids. Each grid's store starts with
 * an empty in-memory proxy. A system configuration map returned by the RPC service reaches
 * updateSystemConfiguration through the callback, which turns it into sorted rows. The loaded
 * flags and the tab-change listener decide when data is fetched again, and the tab titles decide
 * what the refresh button acts on.
 */
package com.qualabex.solutions.gwt.client.fenvozo;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.SystemConfigurationService;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtGridUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.core.NameValuePair;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.TabPanel;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.TabPanelListenerAdapter;
import com.fenvozo.client.widgets.grid.BaseColumnConfig;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.GridView;
import com.fenvozo.client.widgets.grid.PropertyGridPanel;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.event.EditorGridListenerAdapter;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.Map;

public class SystemConfigurationDialog extends AboutDialog {
	/**
	 * Localized text shared by every instance; every title and empty-text getter below reads from
	 * these two.
	 */
	protected static Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	protected static Messages COMMON_MESSAGES = Messages.Util.getInstance();

	/**
	 * Store field names used by both record definitions, both column configs and the sort; each
	 * row built by createStringPropertyNameValuePair is [name, value] in this field order.
	 */
	protected static final String NAME_COLUMN = "name";
	protected static final String VALUE_COLUMN = "value";

	/**
	 * Compared against the active tab title by the refresh button to recognise the application
	 * configuration tab.
	 */
	protected String appName;

	/**
	 * The tab panel holds the about page first, then the system grid, then the application grid,
	 * in the order initLayout adds them.
	 */
	protected TabPanel aboutTabPanel;
	protected Panel aboutPanel;
	protected GridPanel systemConfigGridPanel;
	protected GridPanel applicationConfigGridPanel;

	protected Button okButton;
	protected Button refreshButton;

	/**
	 * Set only by a successful callback carrying a non-empty map; once true,
	 * refreshSystemConfiguration(false) skips the RPC, so returning to the tab does not refetch.
	 */
	protected boolean systemConfigMapLoaded = false;
	protected boolean appConfigMapLoaded = false;

	/**
	 * Adds a wrapping CSS class to the cell and wraps the value in a span whose title tooltip
	 * holds the record's field text, HTML-encoded and with red font tags removed; a null value
	 * renders as null.
	 */
	public static final Renderer TEXT_WRAP_RENDERER = new Renderer() {
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			if (value != null) {
				cellMetadata.setCssClass("wrap-cell-content");

				String valueString = (String) value;

				// tooltip shows the cell text without the red font markup
				String notags = record.getAsString(store.getFields()[colNum]).trim();
				notags = removeHTML("<font color='red'>", "", notags);
				notags = removeHTML("<font color=red>", "", notags);
				notags = removeHTML("<font color=\"red\">", "", notags);
				notags = removeHTML("</font>", "", notags);

				StringBuilder longText = new StringBuilder();
				longText.append("<span title=\"");
				longText.append(ExtUIUtils.htmlEncode(notags));
				// The displayed value is inserted as given, so any red font markup in it still
				// colours the cell.
				longText.append("\">" + valueString + "</span>");

				return longText.toString();
			}
			return null;
		}

		// Deletes every match of htmlBegin from content using String.replaceAll, which reads
		// htmlBegin as a regular expression; a null htmlBegin returns content unchanged.
		private String removeHTML(String htmlBegin, String htmlEnd, String content) {
			if (htmlBegin == null)
				return content;
			content = content.replaceAll(htmlBegin, "");
			return content;
		}
	};

	/**
	 * Unmasks first, so the mask set in refreshSystemConfiguration clears even for an empty reply;
	 * a null or empty map leaves the grid and the loaded flag untouched, so the next tab visit
	 * asks again.
	 */
	protected CallbackHandler<Map<String, String>> systemConfigurationCallback = new CallbackHandler<Map<String, String>>() {
		public void handleSuccess(Map<String, String> map) {
			ExtUIUtils.unmaskPanel(systemConfigGridPanel);
			if (map != null && map.size() > 0) {
				systemConfigMapLoaded = true;

				updateSystemConfiguration(systemConfigGridPanel, systemConfigGridPanel, map);
				doLayout();
			}
		}

		// On failure the store reloads from its current proxy, so the grid keeps showing the last
		// rows installed, or its empty text if none were.
		protected void handleFailure(Throwable exception) {
			ExtUIUtils.unmaskPanel(systemConfigGridPanel);

			systemConfigGridPanel.getStore().reload();
		}
	};

	/**
	 * Same handling as the system callback, but for the application grid and its own loaded flag.
	 */
	protected CallbackHandler<Map<String, String>> appConfigurationCallback = new CallbackHandler<Map<String, String>>() {
		public void handleSuccess(Map<String, String> map) {
			ExtUIUtils.unmaskPanel(applicationConfigGridPanel);
			if (map != null && map.size() > 0) {
				appConfigMapLoaded = true;

				updateSystemConfiguration(applicationConfigGridPanel, applicationConfigGridPanel, map);
				doLayout();
			}
		}

		protected void handleFailure(Throwable exception) {
			ExtUIUtils.unmaskPanel(applicationConfigGridPanel);

			applicationConfigGridPanel.getStore().reload();
		}
	};

	public SystemConfigurationDialog(String appName, String title) {
		super(appName, title);

		setAppName(appName);
		setConstrainHeader(true);
	}

	public SystemConfigurationDialog(String title, String subTitle, String version, String username) {
		super(title, subTitle, version, username);
	}

	/**
	 * Fetches only if no non-empty system configuration has been loaded yet.
	 */
	protected void refreshSystemConfiguration() {
		refreshSystemConfiguration(false);
	}

	/**
	 * With refresh true the RPC always runs; the mask stays up until one of the callback's two
	 * handlers removes it.
	 */
	protected void refreshSystemConfiguration(boolean refresh) {
		if (refresh || !systemConfigMapLoaded) {
			ExtUIUtils.maskPanel(systemConfigGridPanel, getRefreshingTitle());
			SystemConfigurationService.Util.getInstance().getSystemConfiguration(false, systemConfigurationCallback);
		}
	}

	protected void refreshApplicationConfiguration() {
		refreshApplicationConfiguration(false);
	}

	/**
	 * Makes no service call: the mask is set and cleared around a reload of whatever proxy
	 * updateSystemConfiguration last installed.
	 */
	protected void refreshApplicationConfiguration(boolean refresh) {
		ExtUIUtils.maskPanel(applicationConfigGridPanel, getRefreshingTitle());

		applicationConfigGridPanel.getStore().reload();
		ExtUIUtils.unmaskPanel(applicationConfigGridPanel);
	}

	/**
	 * Order matters: aboutTabPanel and aboutPanel must exist before the label and button methods
	 * add into aboutPanel and before the grid init methods add tabs to aboutTabPanel.
	 */
	protected void initLayout(String title, String subTitle, String version, String username) {
		setLayout(new FitLayout());
		setSize(360, 370);
		setBodyStyle("background-color: #AAA;");

		this.aboutTabPanel = new TabPanel();
		this.aboutTabPanel.setBorder(false);
		this.aboutTabPanel.addClass("tabpanel-one-row");
		this.aboutTabPanel.setHeight(370);
		this.aboutTabPanel.setWidth(360);
		this.aboutTabPanel.setLayoutOnTabChange(true);
		// Suppresses the tab context menu; on a tab change the about tab disables refresh, the
		// system tab fetches if not yet loaded, and any other tab is treated as application
		// configuration.
		this.aboutTabPanel.addListener(new TabPanelListenerAdapter() {
			public void onContextMenu(TabPanel tabPanel, Panel panel, EventObject e) {
				e.stopEvent();
			}

			public void onTabChange(TabPanel tabPanel, Panel panel) {
				if (!panel.getTitle().equalsIgnoreCase(getAboutTitle())) {
					if (panel.getTitle().equalsIgnoreCase(getSystemConfigurationTitle())) {
						refreshSystemConfiguration();

						if (refreshButton != null)
							refreshButton.enable();
					} else {
						refreshApplicationConfiguration();

						if (refreshButton != null)
							refreshButton.enable();
					}
				} else {
					if (refreshButton != null)
						refreshButton.disable();
				}
			}
		});

		this.aboutPanel = new Panel();
		this.aboutPanel.setHeight(370);
		this.aboutPanel.setWidth(360);
		this.aboutPanel.setBodyStyle("background-color: white");
		this.aboutPanel.setLayout(new AbsoluteLayout());
		this.aboutPanel.setTitle(getAboutTitle());

		addQualabexLogo();
		addAppNameLabel(title);
		addSubTitleLabel(subTitle);
		addVersionLabel(version);
		addLoggedInAsLabel();
		addCopyrightLabel();
		addBottomButtons();

		aboutTabPanel.add(aboutPanel);
		aboutTabPanel.doLayout(true);

		add(aboutTabPanel);

		// The 340 by 282 grids fit inside the 360 by 370 tab panel; the application tab takes
		// subTitle as its title, which the refresh button matches against subTitleLabel's text.
		initSystemConfiguration(getSystemConfigurationTitle(), 340, 282);
		initApplicationConfiguration(subTitle, 340, 282);

		// DeferredCommand runs after the current browser event finishes; the reloads read the
		// empty proxies, so both grids first show their empty text. The null checks skip a grid
		// that was not created.
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				if (systemConfigGridPanel != null) {
					systemConfigGridPanel.getStore().reload();
				}
				if (applicationConfigGridPanel != null) {
					applicationConfigGridPanel.getStore().reload();
				}
			}
		});
	}

	/**
	 * Schedules both refreshes after rendering; the system one hits the service only while its
	 * loaded flag is false.
	 */
	protected void afterRender() {
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				refreshSystemConfiguration();
				refreshApplicationConfiguration();
			}
		});
	}

	/**
	 * Builds a grid with an empty memory proxy; data arrives later when updateSystemConfiguration
	 * swaps in a new proxy. Both 150-pixel columns use TEXT_WRAP_RENDERER, and force fit scales
	 * them to the grid width.
	 */
	protected void initSystemConfiguration(String title, int width, int height) {
		RecordDef recordDef = new RecordDef(new FieldDef[] {
				new StringFieldDef(NAME_COLUMN),
				new StringFieldDef(VALUE_COLUMN)
		});

		ColumnConfig name = new ColumnConfig(getNameDisplayColumn(), NAME_COLUMN, 150, true, TEXT_WRAP_RENDERER);
		ColumnConfig value = new ColumnConfig(getValueDisplayColumn(), VALUE_COLUMN, 150, true, TEXT_WRAP_RENDERER);

		MemoryProxy proxy = new MemoryProxy(new Object[][] {});
		ArrayReader reader = new ArrayReader(recordDef);
		Store sysConfigDataStore = new Store(proxy, reader);

		this.systemConfigGridPanel = new GridPanel();
		this.systemConfigGridPanel.setBorder(false);
		this.systemConfigGridPanel.setWidth(width);
		this.systemConfigGridPanel.setHeight(height);
		this.systemConfigGridPanel.setStore(sysConfigDataStore);
		this.systemConfigGridPanel.setColumnModel(new ColumnModel(new BaseColumnConfig[] { name, value }));

		this.systemConfigGridPanel.setTrackMouseOver(false);
		this.systemConfigGridPanel.setStripeRows(true);
		this.systemConfigGridPanel.setEnableColumnHide(false);
		this.systemConfigGridPanel.setEnableHdMenu(false);
		this.systemConfigGridPanel.setTitle(title);
		this.systemConfigGridPanel.getView().setForceFit(true);
		this.systemConfigGridPanel.getView().setEmptyText(getDefaultSystemConfigurationEmptyText());

		ExtGridUtils.fixGridForceFitBug(this.systemConfigGridPanel);

		this.aboutTabPanel.add(this.systemConfigGridPanel);
		this.doLayout(true);
	}

	/**
	 * Mirrors initSystemConfiguration, differing only in the grid field, the tab title passed in
	 * and the empty text.
	 */
	protected void initApplicationConfiguration(String title, int width, int height) {
		RecordDef recordDef = new RecordDef(new FieldDef[] {
				new StringFieldDef(NAME_COLUMN),
				new StringFieldDef(VALUE_COLUMN)
		});

		String nameColumnId = "sysconfig-" + Ext.generateId();

		ColumnConfig name = new ColumnConfig(getNameDisplayColumn(), NAME_COLUMN, 150, true, TEXT_WRAP_RENDERER);
		ColumnConfig value = new ColumnConfig(getValueDisplayColumn(), VALUE_COLUMN, 150, true, TEXT_WRAP_RENDERER);

		MemoryProxy proxy = new MemoryProxy(new Object[][] {});
		ArrayReader reader = new ArrayReader(recordDef);
		Store appConfigDataStore = new Store(proxy, reader);

		this.applicationConfigGridPanel = new GridPanel();
		this.applicationConfigGridPanel.setBorder(false);
		this.applicationConfigGridPanel.setWidth(width);
		this.applicationConfigGridPanel.setHeight(height);
		this.applicationConfigGridPanel.setStore(appConfigDataStore);
		this.applicationConfigGridPanel.setColumnModel(new ColumnModel(new BaseColumnConfig[] { name, value }));

		this.applicationConfigGridPanel.setTrackMouseOver(false);
		this.applicationConfigGridPanel.setStripeRows(true);
		this.applicationConfigGridPanel.setEnableColumnHide(false);
		this.applicationConfigGridPanel.setEnableHdMenu(false);
		this.applicationConfigGridPanel.setTitle(title);
		this.applicationConfigGridPanel.getView().setForceFit(true);
		this.applicationConfigGridPanel.getView().setEmptyText(getDefaultAppConfigurationEmptyText());

		ExtGridUtils.fixGridForceFitBug(this.applicationConfigGridPanel);

		this.aboutTabPanel.add(this.applicationConfigGridPanel);
		this.doLayout(true);
	}

	/**
	 * Converts the map to [name, value] rows, replaces the store's proxy with one over those rows,
	 * requests an ascending sort by name and loads. A null or empty map, a null grid or a grid
	 * without a store changes nothing.
	 */
	protected void updateSystemConfiguration(Panel contentPanel, GridPanel gridPanel, Map<String, String> map) {
		if (map != null && map.size() > 0) {
			// createStringPropertyNameValuePair removes its filtered keys from the caller's map in
			// place.
			String[][] propNameValuePair = createStringPropertyNameValuePair(map);

			if (gridPanel != null && gridPanel.getStore() != null) {
				gridPanel.getStore().setDataProxy(new MemoryProxy(propNameValuePair));
				gridPanel.getStore().sort(NAME_COLUMN, SortDir.ASC);
				gridPanel.getStore().load();
			}
		}
	}

	/**
	 * Adds a property grid sized to the tab body to contentPanel; doBeforeEdit returning false
	 * vetoes every edit, keeping it read-only.
	 */
	protected void addPropertySystemConfiguration(Panel contentPanel, Map<String, String> map) {
		PropertyGridPanel sysConfigPanel = new PropertyGridPanel();
		sysConfigPanel.setHeight(this.aboutTabPanel.getBody().getHeight());

		sysConfigPanel.addEditorGridListener(new EditorGridListenerAdapter() {
			public boolean doBeforeEdit(GridPanel grid, Record record, String field, Object value, int row, int col) {
				return false;
			}
		});

		GridView view = new GridView();
		view.setForceFit(true);
		view.setEmptyText(getSearchReturnedNoResults());
		sysConfigPanel.setView(view);

		contentPanel.add(sysConfigPanel);

		if (map != null && map.size() > 0) {
			sysConfigPanel.setSource(createPropertyNameValuePair(map));
		}
		contentPanel.doLayout(true);
	}

	/**
	 * Like addPropertySystemConfiguration, but auto-sized and returned unattached for the caller
	 * to place.
	 */
	protected PropertyGridPanel getSystemConfigurationPanel(Map<String, String> map, String title) {
		PropertyGridPanel sysConfigPanel = new PropertyGridPanel();
		sysConfigPanel.setTitle(title);
		sysConfigPanel.setAutoHeight(true);
		sysConfigPanel.setAutoScroll(true);
		sysConfigPanel.addEditorGridListener(new EditorGridListenerAdapter() {
			public boolean doBeforeEdit(GridPanel grid, Record record, String field, Object value, int row, int col) {
				return false;
			}
		});

		GridView view = new GridView();
		view.setForceFit(true);
		view.setAutoFill(true);
		view.setEmptyText(getSearchReturnedNoResults());

		sysConfigPanel.setView(view);

		if (map != null && map.size() > 0)
			sysConfigPanel.setSource(createPropertyNameValuePair(map));

		return sysConfigPanel;
	}

	/**
	 * Removes five bookkeeping keys from the caller's map in place, then copies the remaining
	 * entries into an array sized to the reduced map. For example {a=1, i=2, b=3} loses "i" and
	 * yields two pairs, a=1 and b=3, in the map's iteration order. A null or empty map returns
	 * null.
	 */
	public NameValuePair[] createPropertyNameValuePair(Map<String, String> map) {
		NameValuePair[] sysConfigsNameValuePair = null;

		if (map != null && map.size() > 0) {
			if (map.containsKey("COUNT_TYPE"))
				map.remove("COUNT_TYPE");
			if (map.containsKey("VALUE"))
				map.remove("VALUE");
			if (map.containsKey("i"))
				map.remove("i");
			if (map.containsKey("pushed"))
				map.remove("pushed");
			if (map.containsKey("field_count"))
				map.remove("field_count");

			sysConfigsNameValuePair = new NameValuePair[map.size()];

			NameValuePair[] sysConfigKeysNameValuePair = null;
			NameValuePair[] sysConfigValuesNameValuePair = null;
			int index = 0;
			for (String key : map.keySet()) {
				if (assertPropertyNameKey(key)) {
					String value = (String) map.get(key);
					sysConfigsNameValuePair[index] = new NameValuePair(key, value);
					index++;
				}
			}
			sysConfigKeysNameValuePair = null;
			sysConfigValuesNameValuePair = null;
		}
		return sysConfigsNameValuePair;
	}

	/**
	 * True unless the key equals field_count, COUNT_TYPE, i, VALUE or pushed, ignoring case.
	 */
	private boolean assertPropertyNameKey(String key) {
		return (!key.equalsIgnoreCase("field_count")) && (!key.equalsIgnoreCase("COUNT_TYPE")) && (!key.equalsIgnoreCase("i")) && (!key.equalsIgnoreCase("VALUE")) && (!key.equalsIgnoreCase("pushed"));
	}

	/**
	 * String-array form of createPropertyNameValuePair, used by updateSystemConfiguration, with
	 * the same key removal and filter. For example {x=1, pushed=y} becomes [["x","1"]]; a null or
	 * empty map returns null.
	 */
	public String[][] createStringPropertyNameValuePair(Map<String, String> map) {
		String[][] sysConfigsNameValuePair = (String[][]) null;

		if (map != null && map.size() > 0) {
			if (map.containsKey("COUNT_TYPE"))
				map.remove("COUNT_TYPE");
			if (map.containsKey("VALUE"))
				map.remove("VALUE");
			if (map.containsKey("i"))
				map.remove("i");
			if (map.containsKey("pushed"))
				map.remove("pushed");
			if (map.containsKey("field_count")) {
				map.remove("field_count");
			}

			// Each row holds two cells, name at index 0 and value at index 1, matching NAME_COLUMN
			// and VALUE_COLUMN in the record definition.
			sysConfigsNameValuePair = new String[map.size()][2];

			String[][] sysConfigKeysNameValuePair = (String[][]) null;
			int index = 0;
			for (String key : map.keySet()) {
				if (assertPropertyNameKey(key)) {
					String value = (String) map.get(key);
					sysConfigsNameValuePair[index][0] = key;
					sysConfigsNameValuePair[index][1] = value;

					index++;
				}
			}
			sysConfigKeysNameValuePair = (String[][]) null;
		}

		return sysConfigsNameValuePair;
	}

	/**
	 * The about page uses absolute layout; the logo and labels stack at x,y offsets 70,10 then
	 * 15,70, 15,90, 15,110, 60,130 and 60,155.
	 */
	protected void addQualabexLogo() {
		Image logo = new Image();
		this.aboutPanel.add(logo, new AbsoluteLayoutData(70, 10));
		logo.setUrl("common/images/logo-company.gif");
	}

	protected void addAppNameLabel(String title) {
		this.nameLabel = new Label(title);
		this.aboutPanel.add(this.nameLabel, new AbsoluteLayoutData(15, 70));
		this.nameLabel.setSize("318px", "15px");
		this.nameLabel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		this.nameLabel.setStyleName("label");
	}

	protected void addSubTitleLabel(String subTitle) {
		this.subTitleLabel = new Label(subTitle);
		this.aboutPanel.add(this.subTitleLabel, new AbsoluteLayoutData(15, 90));
		this.subTitleLabel.setSize("318px", "15px");
		this.subTitleLabel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		this.subTitleLabel.setStyleName("label");
	}

	protected void addVersionLabel(String version) {
		this.versionLabel = new Label(version);
		this.aboutPanel.add(this.versionLabel, new AbsoluteLayoutData(15, 110));
		this.versionLabel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		this.versionLabel.setWidth("318px");
		this.versionLabel.setStyleName("label");
	}

	protected void addLoggedInAsLabel() {
		this.loggedInAsLabel = new Label(getLoggedInAsTitle());
		this.aboutPanel.add(this.loggedInAsLabel, new AbsoluteLayoutData(60, 130));
		this.loggedInAsLabel.setStyleName("label-nobold");
	}

	protected void addCopyrightLabel() {
		this.copyrightLabel = new Label(getCopyrightTitle());
		this.aboutPanel.add(this.copyrightLabel, new AbsoluteLayoutData(60, 155));
		this.copyrightLabel.setSize("223px", "31px");
		this.copyrightLabel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		this.copyrightLabel.setStyleName("label-nobold");
	}

	/**
	 * Refresh starts disabled because the about page is the first tab; the tab-change listener
	 * enables it on either configuration tab.
	 */
	protected void addBottomButtons() {
		this.okButton = new Button(getOkTitle());
		this.refreshButton = new Button(getRefreshTitle());
		this.refreshButton.disable();

		this.refreshButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				// Dispatches on the active tab title: the system tab forces an RPC fetch, and a
				// title equal to appName or the subtitle text refreshes the application grid. Any
				// other title does nothing.
				if (aboutTabPanel.getActiveTab().getTitle().equalsIgnoreCase(getSystemConfigurationTitle()))
					refreshSystemConfiguration(true);
				else if ((aboutTabPanel.getActiveTab().getTitle().equalsIgnoreCase(appName)) || (aboutTabPanel.getActiveTab().getTitle().equalsIgnoreCase(subTitleLabel.getText())))
					refreshApplicationConfiguration(true);
			}
		});
		this.okButton.addListener(new ButtonListenerAdapter() {
			public void onClick(Button button, EventObject e) {
				close();
			}
		});

		// Buttons appear in the order added, refresh before OK.
		addButton(this.refreshButton);
		addButton(this.okButton);
	}

	protected String getSystemConfigurationTitle() {
		return COMMON_CONSTANTS.systemConfiguration();
	}

	protected String getAboutTitle() {
		return COMMON_CONSTANTS.about();
	}

	protected String getSearchReturnedNoResults() {
		return COMMON_CONSTANTS.searchReturnedNoResults();
	}

	protected String getRefreshingTitle() {
		return COMMON_CONSTANTS.refreshing();
	}

	protected String getOkTitle() {
		return COMMON_CONSTANTS.ok();
	}

	protected String getRefreshTitle() {
		return COMMON_CONSTANTS.refresh();
	}

	protected String getCopyrightTitle() {
		return COMMON_CONSTANTS.copyright();
	}

	protected String getLoggedInAsTitle() {
		return COMMON_MESSAGES.loggedInAs("");
	}

	protected String getNameDisplayColumn() {
		return COMMON_CONSTANTS.nameColumn();
	}

	protected String getValueDisplayColumn() {
		return COMMON_CONSTANTS.valueColumn();
	}

	/**
	 * Empty-grid text built from the localized system configuration name;
	 * getDefaultAppConfigurationEmptyText does the same with the application configuration name.
	 */
	protected String getDefaultSystemConfigurationEmptyText() {
		return COMMON_MESSAGES.systemConfigurationMessage(COMMON_CONSTANTS.systemConfiguration());
	}

	protected String getDefaultAppConfigurationEmptyText() {
		return COMMON_MESSAGES.systemConfigurationMessage(COMMON_CONSTANTS.applicationConfigurationName());
	}

	public String getAppName() {
		return this.appName;
	}

	/**
	 * Called only by the two-argument constructor in this class, so after the four-argument
	 * constructor the refresh button recognises the application tab through the subtitle text.
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
}
