/*
 * Fills the inherited configuration dialog's application configuration grid from the product's
 * configuration service, and adds a certification logo to the about panel. A refresh masks the
 * grid, then sends an asynchronous request whose result goes to the inherited callback.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.SystemConfigurationDialog;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.service.AppConfigurationService;
import com.google.gwt.user.client.ui.Image;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

/**
 * Product specific about panel.
 */
public class AboutDialog extends SystemConfigurationDialog
{
	private static final Constants CONSTANTS = Constants.Util.getInstance();

	public AboutDialog (String productName, String productVersion)
	{
		super(productName, productVersion);
	}

	public AboutDialog(String copyright, String productName, String productVersion, String productWebUrl)
	{
		super(copyright, productName, productVersion, productWebUrl);
	}

	/**
	 * @see SystemConfigurationDialog#refreshApplicationConfiguration(boolean)
	 */
	@Override
	protected void refreshApplicationConfiguration(boolean force)
	{
		// Requests the configuration only when forced or when the inherited flag shows no
		// configuration map has been loaded yet.
		if (force || !appConfigMapLoaded)
		{
			ExtUIUtils.maskPanel(applicationConfigGridPanel, getRefreshingTitle());
			AppConfigurationService.Util.getInstance().getAppConfiguration(appConfigurationCallback);
		}
	}

	/**
	 * @see com.qualabex.solutions.gwt.client.fenvozo.SystemConfigurationDialog#addCopyrightLabel()
	 */
	@Override
	protected void addCopyrightLabel()
	{
		super.addCopyrightLabel();
		Image iso8000Image = new Image();
		iso8000Image.setUrl("images/ISO_8000_110_Logo.png");
		iso8000Image.setSize("110px", "46px");
		iso8000Image.setTitle(CONSTANTS.iso8000Certified());
		aboutPanel.add(iso8000Image, new AbsoluteLayoutData(115, 200));
	}
}
