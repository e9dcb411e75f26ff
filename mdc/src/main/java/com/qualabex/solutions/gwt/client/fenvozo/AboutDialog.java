package com.qualabex.solutions.gwt.client.fenvozo;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;

/** Displays information about the application.
 */
public class AboutDialog extends Window {

    /**
     * Each label field is assigned by its add method and stays null until that method has run.
     */
    protected Label copyrightLabel;
    protected Label versionLabel;
    protected Label nameLabel;
    protected Label subTitleLabel;

    protected Label loggedInAsLabel;

    /**
     * Static, so the same text lookups are shared by every instance and subclass.
     */
    protected static Constants COMMON_CONSTANTS = Constants.Util.getInstance();
    protected static Messages COMMON_MESSAGES = Messages.Util.getInstance();

    /**
     * Callback that shows the name of the logged-in user.
     */
    protected CallbackHandler<User> getUserCallback = new CallbackHandler<User>() {
       // Runs when the login service answers. It relies on loggedInAsLabel already existing, which
       // holds because both constructors build the layout before making the request.
       public void handleSuccess(User result) {
           loggedInAsLabel.setText(COMMON_MESSAGES.loggedInAs(result.getUsername()));
       }
       
    };

    /** Constructor
     *
     * @param name - title of the application
     * @param version - application version
     */
    public AboutDialog(String name, String version) {
        // The window title is the about text, a space, then the application name.
        super (COMMON_CONSTANTS.about() + " " + name, true, false);
        setConstrainHeader(true);

        initLayout (name, version);
        // The request is made after initLayout so the label is in place before the callback can
        // write to it.
        LoginService.Util.getInstance().getUser(getUserCallback);
    }

    /** Constructor 
     * 
     * @param name - name of the application
     * @param title - title of the about dialog
     * @param subTitle - sub-title
     * @param version - application version to display
     */
    public AboutDialog(String name, String title, String subTitle, String version) {
        // This title uses the title argument, while name only feeds the name label.
        super (COMMON_CONSTANTS.about() + " " + title, true, false);
        setConstrainHeader(true);

        initLayout (name,title,subTitle, version);
        LoginService.Util.getInstance().getUser(getUserCallback);
    }

    /* Initialize the layout manager, set dialog size, add widgets,
     * add the button controls.
     */
    protected void initLayout (String name, String version) {
        setLayout(new AbsoluteLayout());
        // Size comes from overridable getters, so a subclass can resize this two-argument layout
        // without rewriting it.
        setSize(getInitialWidth(), getInitialHeight());
        setBodyStyle("background-color: white");

        addQualabexLogo();
        addAppNameLabel(name);
        addVersionLabel(version);
        addLoggedInAsLabel();
        addCopyrightLabel();

        addBottomButtons();
    }

    /**
     * Default width in pixels; subclasses may override it.
     */
    protected int getInitialWidth() {
        return 360;
    }
    
    protected int getInitialHeight() {
        return 270;
    }
    /* Initialize the layout manager, set dialog size, add widgets
     * add the button controls.
     */
    protected void initLayout (String name, String title, String subTitle, String version) {
        setLayout(new AbsoluteLayout());
        // This four-argument layout uses a fixed 360 by 270 and does not consult getInitialWidth
        // or getInitialHeight.
        setSize(360, 270);

        setBodyStyle("background-color: white");

        addQualabexLogo();
        addAppNameLabel(name);
        addSubTitleLabel(subTitle);
        addVersionLabel(version);
        addLoggedInAsLabel();
        addCopyrightLabel();

        //Add buttons to the dialog box
        addBottomButtons();
    }

    protected void addQualabexLogo() {
        Image qualabexLogo = new Image();
        add( qualabexLogo, new AbsoluteLayoutData (70, 10));
        // The image path is relative, so it resolves against the host page's URL.
        qualabexLogo.setUrl("common/images/logo-company.gif");
    }

    protected void addAppNameLabel(String name) {
        nameLabel = new Label (name);
        add(nameLabel, new AbsoluteLayoutData (15, 70));
        nameLabel.setSize("318px", "15px");
        nameLabel.setHorizontalAlignment(com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_CENTER);
        nameLabel.setStyleName("label");
    }

    protected void addSubTitleLabel(String subTitle) {
        subTitleLabel = new Label(subTitle);
        add(subTitleLabel, new AbsoluteLayoutData (15, 90));
        subTitleLabel.setSize("318px", "15px");
        subTitleLabel.setHorizontalAlignment(com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_CENTER);
        subTitleLabel.setStyleName("label");
    }

    protected void addVersionLabel(String version) {
        versionLabel = new Label (version);
        add( versionLabel, new AbsoluteLayoutData (15, 110));
        versionLabel.setHorizontalAlignment(com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_CENTER);
        versionLabel.setWidth("318px");
        versionLabel.setStyleName("label");
    }

    protected void addLoggedInAsLabel() {
        // Shows the message with an empty user name until the login callback fills in the real
        // one.
        loggedInAsLabel = new Label (COMMON_MESSAGES.loggedInAs(""));
        add (loggedInAsLabel,  new AbsoluteLayoutData (60, 125));
        loggedInAsLabel.setStyleName("label-nobold");
    }

    protected void addCopyrightLabel() {
        copyrightLabel = new Label (COMMON_CONSTANTS.copyright());
        add( copyrightLabel, new AbsoluteLayoutData (60, 155));
        copyrightLabel.setSize("223px", "31px");
        copyrightLabel.setHorizontalAlignment(com.google.gwt.user.client.ui.HasHorizontalAlignment.ALIGN_LEFT);
        copyrightLabel.setStyleName("label-nobold");
    }

    /**
     * Adds a single OK button that only closes the window; subclasses can override this to add
     * further buttons.
     */
    protected void addBottomButtons() {
        Button okButton = new Button(COMMON_CONSTANTS.ok());
        okButton.addListener(new ButtonListenerAdapter() {
          public void onClick(Button button, EventObject e){
              close();
          }      
        }); 
        addButton(okButton);
    }
    

}
