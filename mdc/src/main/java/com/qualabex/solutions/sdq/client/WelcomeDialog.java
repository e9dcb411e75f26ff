/*
 * Builds a fixed-size welcome window that shows record counts supplied by the caller, links to the
 * help page and lets the user opt out of seeing it again. Every widget is placed once, in the
 * constructor, at fixed positions. The only later behaviour comes from the click and key handlers
 * registered there. Which middle section is built depends on the confirmed and unconfirmed counts.
 * The Close button, the Enter key and the help link each end in close(), while the opt-out choice
 * is saved through UserPreferences as soon as the checkbox is clicked.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.model.UserPreferences;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Ext;
import com.fenvozo.client.util.KeyMap;
import com.fenvozo.client.util.KeyMapConfig;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

public class WelcomeDialog extends Window {
	/**
	 * Two different Constants interfaces are in use. COMMON_CONSTANTS supplies shared text such as
	 * help and close, and CONSTANTS supplies this module's dialog text. The second is fully
	 * qualified because the imported Constants already takes the simple name.
	 */
	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();

	/**
	 * This is a field rather than a local because the Enter listener, built inside its own
	 * initializer expression, refers to it. A local would not be definitely assigned at that point
	 * and would not compile.
	 */
	private KeyMap enterKeyMap = null;
	
	public WelcomeDialog(int totalRecords, int unconfirmedCount, int confirmedCount){
		super(CONSTANTS.welcomeMessage(),true, false);
 
		// Under AbsoluteLayout, the two numbers given to each AbsoluteLayoutData below are left
		// and top offsets. Labels sit at left 11 or 53, values at 191 and icons at 30.
		setLayout(new AbsoluteLayout());
		setConstrainHeader(true);
		setSize(400, 300);
		setBodyStyle("background-color: white");
		
		//Total Items
		//Label
		Label lblTotalRecords = new Label(CONSTANTS.totalItems());
		add(lblTotalRecords,new AbsoluteLayoutData(11, 14));
		lblTotalRecords.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		lblTotalRecords.setWordWrap(false);
		lblTotalRecords.setStyleName("bold-label");
		
		//Value
		Label lblTotalRecordsValue = new Label(String.valueOf(totalRecords));
		add(lblTotalRecordsValue,new AbsoluteLayoutData(191, 14));
		lblTotalRecordsValue.setStyleName("label");
		lblTotalRecordsValue.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		lblTotalRecordsValue.setWordWrap(false);
		
		//Seperator
		HTML separator1 = new HTML("<hr>");
		add(separator1,new AbsoluteLayoutData(11, 25));
		separator1.setWidth("366px");
		
		//Current Match Review Status
		Label lblCurrMatchReviewStatus = new Label(CONSTANTS.currentMatchReviewStatus());
		add(lblCurrMatchReviewStatus, new AbsoluteLayoutData(11, 60));
		lblCurrMatchReviewStatus.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		lblCurrMatchReviewStatus.setWordWrap(false);
		lblCurrMatchReviewStatus.setStyleName("bold-label");
		
		//Seperator
		HTML separator2 = new HTML("<hr>");
		add(separator2,new AbsoluteLayoutData(11, 70));
		separator2.setWidth("366px");
		
		//process is not done or not started state
		if(unconfirmedCount==0 && confirmedCount==0 ){
			//Icon
			Image statusWarning = new Image();
			add(statusWarning, new AbsoluteLayoutData(30, 87));
			statusWarning.setSize("16px", "16px");
			statusWarning.setUrl("common/images/icons/StatusWarning14.png");
			
			//Message
			Label lblMessage = new Label(CONSTANTS.noMatchProcessHasBeenRun());
			add(lblMessage, new AbsoluteLayoutData(53, 87));
			lblMessage.setWordWrap(true);
			lblMessage.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		}else{
			//process is done
			//Unconfirmed Items
			//Label
			Label lblUnconfirmedItem = new Label(CONSTANTS.unconfirmedItems());
			// This row uses the same position, (53, 87), as the no-run message above; only one of
			// the two branches is ever built.
			add(lblUnconfirmedItem, new AbsoluteLayoutData(53, 87));
			lblUnconfirmedItem.setWordWrap(false);
			lblUnconfirmedItem.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			
			//Confirmed Items
			//Label
			Label lblConfirmedItem = new Label(CONSTANTS.confirmedItems());
			add(lblConfirmedItem, new AbsoluteLayoutData(53, 108));
			lblConfirmedItem.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			lblConfirmedItem.setWordWrap(false);
			
			//Icons
			// 1. Warning icon
			Image warningIcon = new Image();
			add(warningIcon, new AbsoluteLayoutData(30, 87));
			warningIcon.setSize("16px", "16px");
			warningIcon.setUrl("common/images/icons/StatusWarning14.png");
			
			// 2. Success icon
			Image successIcon = new Image();
			add(successIcon, new AbsoluteLayoutData(30, 108));
			successIcon.setSize("16px", "16px");
			successIcon.setUrl("common/images/icons/StatusSuccess14.png");
			
			//Values
			// 1. Unconfirmed Item Value
			Label lblUnconfirmedItemValue = new Label(String.valueOf(unconfirmedCount));
			add(lblUnconfirmedItemValue, new AbsoluteLayoutData(191, 87));
			lblUnconfirmedItemValue.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			lblUnconfirmedItemValue.setWordWrap(false);
			
			// 2. Confirmed Item Value
			Label lblConfirmedItemValue = new Label(String.valueOf(confirmedCount));
			add(lblConfirmedItemValue, new AbsoluteLayoutData(191, 108));
			lblConfirmedItemValue.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			lblConfirmedItemValue.setWordWrap(false);
		}
		
		//Help
		//Label
		Label lblHelp = new Label(COMMON_CONSTANTS.help());
		add(lblHelp, new AbsoluteLayoutData(11, 145));
		lblHelp.setSize("93px", "15px");
		lblHelp.setStyleName("bold-label");
		
		//Seperator
		HTML separator3 = new HTML("<hr>");
		add(separator3,new AbsoluteLayoutData(11, 156));
		separator3.setSize("366px", "16px");
		
		//Help Icon
		Image infoIcon = new Image();
		add(infoIcon, new AbsoluteLayoutData(30, 172));
		infoIcon.setSize("15px", "14px");
		infoIcon.setUrl("common/images/icons/Help16.png");
		
		Label lblSolutionHelp = new Label(CONSTANTS.solutionHelp());
		add(lblSolutionHelp, new AbsoluteLayoutData(53, 172));
		lblSolutionHelp.setWordWrap(false);
		lblSolutionHelp.setStyleName("label-link");
		lblSolutionHelp.setSize("216px", "15px");
		lblSolutionHelp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		// Clicking the help text closes the dialog first and then opens the help page, relative to
		// the module base URL, in a new browser window. GWT's Window is fully qualified because
		// Window here names the dialog's base class.
		lblSolutionHelp.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				close();
				com.google.gwt.user.client.Window.open(GWT.getModuleBaseURL() + "help/Accel_MDC.html", "_blank", "");
			}
		});
		
		//Don't show this dialog again??
		// 1. CheckBox
		final CheckBox dontShowCheckBox = new CheckBox();
		add(dontShowCheckBox, new AbsoluteLayoutData(11, 205));
		// Every click loads a UserPreferences through loadFromCookies, sets only the hide flag to
		// the box's new value and saves it back with storeAsCookies. Unchecking the box again
		// stores false, and leaving it untouched writes nothing.
		dontShowCheckBox.addClickHandler( new ClickHandler() {
			public void onClick(ClickEvent event) {
				UserPreferences prefs = UserPreferences.loadFromCookies();
				prefs.setHideWelcomeDialog(dontShowCheckBox.getValue());
				prefs.storeAsCookies();
			}
		});
		
		// 2. Lable
		Label lblDontShowAgain = new Label(COMMON_CONSTANTS.dontShowDialogAgain());
		lblDontShowAgain.setStyleName("gwt-Label");
		// The label next to the checkbox gets one offset under Internet Explorer, (32, 209), and
		// another elsewhere, (28, 204).
		if (Ext.isIE ()) {
			add(lblDontShowAgain, new AbsoluteLayoutData(32, 209));
		} else {
			add(lblDontShowAgain, new AbsoluteLayoutData(28, 204));
		}
				
		//Button
		Button btnClose = new Button(COMMON_CONSTANTS.close());
		btnClose.addListener(new ButtonListenerAdapter(){
			public void onClick(Button button, EventObject e) {
				close();
			}
		});
		this.addButton(btnClose);
		
		// set enter key map and enable
		enterKeyMap = new KeyMap(getElement(), new KeyMapConfig() {{
			setKey(EventObject.ENTER);
			setKeyListener(new KeyListener() {
				@Override
				public void onKey(int key, EventObject e) {
					enterKeyMap.disable();
					close();
				}
			});
		}});
		enterKeyMap.enable();

	}
	
}
