package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.FormLayout;

/**
 * Dialog that asks the user the which class (specified by its code) to apply. The dialog fires a callback with the code
 * specified by the user, or no callback at all if the user cancels the dialog.
 */
public class ApplyCodeDialog extends Window
{
	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS = com.qualabex.solutions.sdq.client.i18n.Constants.Util
			.getInstance();

	private TextField codeText;
	private Listener listener;

	/**
	 * Callback interface to receive the code of the class to apply.
	 */
	public static interface Listener
	{
		/**
		 * This method is called when the dialog receives the code to apply.
		 *
		 * @param applyCode
		 *            the code specified by the user in the dialog.
		 */
		void onApplyCode(String applyCode);
	}

	/**
	 * This initializes the UI and listeners.
	 *
	 * @param listener
	 *            the listener to receive the code provided by the user.
	 */
	public ApplyCodeDialog(final Listener listener)
	{
		// Modal and not closable from the header; Cancel and a valid code are the only ways out.
		super(CONSTANTS.applyAnotherClass(), true, false);

		setConstrainHeader(true);
		setIconCls(CommonIcons.APPLY.getIconName());

		this.listener = listener;

		setLayout(new FormLayout());
		setPaddings(15);

		this.setSize(250, 120);
		this.setResizable(false);

		String label = CONSTANTS.applyClass();
		codeText = new TextField(label);
		// Enter submits like OK; stopping the event keeps the key from reaching the window or the
		// browser as well.
		codeText.addKeyListener(EventObject.ENTER, new KeyListener()
		{
			@Override
			public void onKey(int keyCode, EventObject event)
			{
				fireApplyCode();
				event.stopEvent();
			}
		});
		// An anchor of "-15" makes the field as wide as the form minus 15 pixels, so it fits the
		// padding.
		add(codeText, new AnchorLayoutData("-15"));

		Button ok = new Button(COMMON_CONSTANTS.ok());
		ok.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button button, EventObject e)
			{
				fireApplyCode();
			}
		});
		this.addButton(ok);

		Button cancel = new Button(COMMON_CONSTANTS.cancel());
		cancel.addListener(new ButtonListenerAdapter()
		{
			public void onClick(Button button, EventObject e)
			{
				ApplyCodeDialog.this.close();
			}
		});
		this.addButton(cancel);

		addListener(new WindowListenerAdapter()
		{
			public void onShow(Component component)
			{
				// Focus is set after the current event finishes, because the field cannot take
				// focus until the window has been rendered and shown.
				DeferredCommand.addCommand(new Command()
				{
					@Override
					public void execute()
					{
						ExtUIUtils.focus(codeText);
					}
				});
			}
		});
	}

	/**
	 * Flushes the code typed by the user to the listener if the caller provided one.
	 */
	private void fireApplyCode()
	{
		// Surrounding whitespace is dropped, so a code made only of spaces counts as empty.
		String applyCode = codeText.getText().trim();

		if (applyCode.isEmpty())
		{
			// The message box minimum width is global, so it is widened for this alert and put
			// back straight after to leave other dialogs unchanged.
			int currentWidth = ExtUIUtils.getMessageBoxMinWidth();
			MessageBox.setMinWidth(250);
			MessageBox.alert(CONSTANTS.noClassSpecified(), CONSTANTS.pleaseEnterAClassToApply());
			MessageBox.setMinWidth(currentWidth);
		}
		else
		{
			if (listener != null)
			{
				listener.onApplyCode(applyCode);
			}
			// The dialog closes only after a non-empty code, and closes even when no listener was
			// given.
			close();
		}
	}
}
