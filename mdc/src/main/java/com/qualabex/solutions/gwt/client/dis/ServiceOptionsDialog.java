/*
 * Shows a window where the user edits an operation timeout in whole seconds. The caller's
 * ServiceOptionsListener supplies the starting value once, while the window is built. It receives
 * a new value only when OK is pressed and the typed text parses as a non-negative int, after which
 * the window closes. Cancel closes the window without calling the listener.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.NumberField;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

/**
 * 
 * A dialog box for setting the operation timeout value.
 *
 */
public class ServiceOptionsDialog extends Window  {

    /**
     * Shared by the constructor's OK handler and by validateInput, which both read its raw text
     * rather than a typed value.
     */
    private NumberField timeoutText;
    
	private static final Constants CONSTANTS = Constants.Util.getInstance();

	/**
	 * The constructor reads getInitialTimeout once, so later changes on the listener's side do not
	 * show in the field. onTimeoutChanged is called at most once per OK press, and only with a
	 * value that has passed validation.
	 */
	public interface ServiceOptionsListener {
	    public void onTimeoutChanged(int newTimeoutInSeconds);
	    public int getInitialTimeout();
	}
	
    public ServiceOptionsDialog (final ServiceOptionsListener listener) {
        super (CONSTANTS.serviceOptions(), true,false);
        setConstrainHeader(true);
        setLayout(new AbsoluteLayout());
        setSize(280, 160);
        setIconCls(CommonIcons.SERVICE_OPTIONS.getIconName());

        Label timeoutLabel = new Label (CONSTANTS.operationTimeout());
        timeoutLabel.setWidth("220px");
        timeoutLabel.setWordWrap(true);
        add (timeoutLabel, new AbsoluteLayoutData (12, 14));

        timeoutText = new NumberField ("");
        // These widget settings mark decimals, blanks and negatives as invalid in the field
        // itself. The OK handler never consults that state, so validateInput repeats the check on
        // the raw text.
        timeoutText.setAllowDecimals(false);
        timeoutText.setAllowBlank(false);
        timeoutText.setAllowNegative(false);
        timeoutText.setWidth(50);
        add (timeoutText, new AbsoluteLayoutData (15, 36));

        Label secondsLabel = new Label (CONSTANTS.seconds());
        add (secondsLabel, new AbsoluteLayoutData (70, 38));
        secondsLabel.setPixelSize(44, 14);
        
        Label zeroHintLabel = new Label ("("+CONSTANTS.enterZeroForNoTimeout()+")");
        add (zeroHintLabel, new AbsoluteLayoutData (70, 55));
        zeroHintLabel.setHorizontalAlignment(com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_LEFT);
        zeroHintLabel.setPixelSize(207, 14);
        
        Button okButton = new Button(CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
          public void onClick(Button button, EventObject e){
              // With a null listener, OK does nothing and the window stays open. validateInput
              // runs first, so the parseInt on the next line cannot throw.
              if (listener!=null && validateInput()) {
                  listener.onTimeoutChanged(Integer.parseInt(timeoutText.getText()));
                  close();
              }
          }      
        }); 
        addButton(okButton);
        Button cancelButton = new Button(CONSTANTS.cancel());
        cancelButton.addListener(new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e){
                close();
            }      
          }); 
        addButton(cancelButton);

        // Without a listener the field starts empty, and OK can never succeed.
        if (listener!=null) {
            timeoutText.setValue(String.valueOf(listener.getInitialTimeout()));
        }
        
        // Focus is requested only once the window has rendered, passing 500 as the delay argument,
        // because the field cannot take focus before it exists on the page.
        doOnRender(new Function() {
          public void execute(){
            timeoutText.focus(true);
          }
        }, 500);

    }

	/**
	 * Perform integer validation on the timeout text field.
	 */
    private boolean validateInput() {
        try {
            // A negative number is turned into the same exception as bad text so both share one
            // alert path. For example, "-5" parses to -5 and is rejected, while "", "abc", "3.5"
            // or a value beyond int range fail inside parseInt.
            if ((Integer.parseInt(timeoutText.getText())) < 0) {
               throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            MessageBox.alert(CONSTANTS.timeoutValidationError());
            // Selecting the text lets the user type a replacement straight away.
            timeoutText.selectText();
            return false;
        }
        return true;
    }
    
}
