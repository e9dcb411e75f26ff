/*
 * Keeps per-user interface settings in browser cookies through GWT: page size, whether to hide the
 * welcome dialog, and the auto-confirm and auto-promote choices. Every cookie name is the static
 * user token, an underscore and a fixed key, so setUserToken must run before loadFromCookies or
 * storeAsCookies for them to read and write that user's values. loadFromCookies starts from the
 * defaults and overrides each setting whose cookie exists. The setters change only the object
 * until storeAsCookies writes all four cookies again.
 */
package com.qualabex.solutions.sdq.client.model;

import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.google.gwt.user.client.Cookies;

import java.util.Date;

public class UserPreferences {
	private static final String PAGE_SIZE_KEY = "mdcPageSize";
	private static final String HIDE_WELCOME_DIALOG_KEY = "mdcHideWelcomeDialog";

	private static final String AUTO_CONFIRM_MATCHING_ITEMS = "autoConfirmMatchingItems";
	private static final String AUTO_PROMOTE_CONFIRMED_ITEMS = "autoPromoteConfirmedItems";

	/**
	 * Both the auto-confirm and the auto-promote settings start from this localized text.
	 */
	private static final String DEFAULT_AUTO_CONFIRM_MATCHING_ITEM = Constants.Util.getInstance().ask();
	private static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Shared by all instances and null until setUserToken is called.
	 */
	private static String userToken = null;
	
	private int pageSize = DEFAULT_PAGE_SIZE;
	private boolean hideWelcomeDialog = false;

	private String autoConfirmMatchingItem = DEFAULT_AUTO_CONFIRM_MATCHING_ITEM;
	private String autoPromoteConfirmedItem = DEFAULT_AUTO_CONFIRM_MATCHING_ITEM;

	public static String getUserToken() {
		return userToken;
	}

	/**
	 * Example: userId "u1" and timestamp "42" give the token u1_42, so the page size cookie is
	 * named u1_42_mdcPageSize.
	 */
	public static void setUserToken( String userId, String timestamp ) {
		StringBuilder builder = new StringBuilder();
		builder.append( userId ).append( "_" ).append( timestamp );
		userToken = builder.toString();
	}

    public static UserPreferences loadFromCookies() {
        UserPreferences pref = new UserPreferences();
        // When the user has none of the four cookies, the defaults are written out at once so that
        // later loads find them.
        if ( UserPreferences.hasNoCookies() ) {
            pref.storeAsCookies();
        } else {
	        if (Cookies.getCookie(getUserToken() + "_" + AUTO_CONFIRM_MATCHING_ITEMS) != null ) {
	            pref.setAutoConfirmMatchingItem( Cookies.getCookie(getUserToken() + "_" + AUTO_CONFIRM_MATCHING_ITEMS) );
	        }
	        if (Cookies.getCookie(getUserToken() + "_" + AUTO_PROMOTE_CONFIRMED_ITEMS) != null ) {
	            pref.setAutoPromoteConfirmedItem( Cookies.getCookie(getUserToken() + "_" + AUTO_PROMOTE_CONFIRMED_ITEMS) );
	        }
	        if (Cookies.getCookie(getUserToken() + "_" + PAGE_SIZE_KEY) != null ) {
	            try {
	                pref.setPageSize( Integer.parseInt( Cookies.getCookie(getUserToken() + "_" + PAGE_SIZE_KEY) ) );
	            } catch ( NumberFormatException nf ) {
	                Cookies.removeCookie(getUserToken() + "_" + PAGE_SIZE_KEY);
	            }
	        }
	        if (Cookies.getCookie(getUserToken() + "_" + HIDE_WELCOME_DIALOG_KEY) != null ) {
	            // Boolean.parseBoolean gives true only for "true" in any case, so any other stored
	            // text sets false.
	            pref.setHideWelcomeDialog( Boolean.parseBoolean( Cookies.getCookie(getUserToken() + "_" + HIDE_WELCOME_DIALOG_KEY) ) );
	        }
        }
        return pref;        
    }

    private UserPreferences() {
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isHideWelcomeDialog() {
        return hideWelcomeDialog;
    }

    public void setHideWelcomeDialog(boolean hideWelcomeDialog) {
        this.hideWelcomeDialog = hideWelcomeDialog;
    }

    public String getAutoConfirmMatchingItem() {
        return autoConfirmMatchingItem;
    }

    public void setAutoConfirmMatchingItem(String autoConfirmMatchingItem) {
        this.autoConfirmMatchingItem = autoConfirmMatchingItem;
    }

    public String getAutoPromoteConfirmedItem() {
        return autoPromoteConfirmedItem;
    }

    public void setAutoPromoteConfirmedItem(String autoPromoteConfirmedItem) {
        this.autoPromoteConfirmedItem = autoPromoteConfirmedItem;
    }

    public void storeAsCookies() {
        Date expiration = new Date();
        // Each cookie expires twenty years after the moment it is stored.
        expiration.setYear(expiration.getYear() + 20);

        storeAutoConfirmMatchingItems(expiration);
        storeAutoPromoteConfirmedItems(expiration);
        storePageSize(expiration);
        storeHideWelcomeDialog(expiration);
    }

    private void storeHideWelcomeDialog(Date expiration) {
        Cookies.setCookie(getUserToken() + "_" + HIDE_WELCOME_DIALOG_KEY, Boolean.toString( hideWelcomeDialog ), expiration );
    }

    private void storePageSize(Date expiration) {
        Cookies.setCookie(getUserToken() + "_" + PAGE_SIZE_KEY, Integer.toString( pageSize ), expiration );
    }

    private void storeAutoPromoteConfirmedItems(Date expiration) {
        Cookies.setCookie(getUserToken() + "_" + AUTO_PROMOTE_CONFIRMED_ITEMS, autoPromoteConfirmedItem, expiration );
    }

    private void storeAutoConfirmMatchingItems(Date expiration) {
        Cookies.setCookie(getUserToken() + "_" + AUTO_CONFIRM_MATCHING_ITEMS, autoConfirmMatchingItem, expiration );
    }
    
    /**
     * True only when all four cookies are absent for the current token; if any one is present, the
     * user counts as having cookies.
     */
    public static boolean hasNoCookies() {
   	 if ( ( Cookies.getCookie(getUserToken() + "_" + AUTO_CONFIRM_MATCHING_ITEMS) == null  ) &&
   			 	( Cookies.getCookie(getUserToken() + "_" + AUTO_PROMOTE_CONFIRMED_ITEMS) == null ) &&
   			 		(Cookies.getCookie(getUserToken() + "_" + PAGE_SIZE_KEY) == null  ) &&
   			            (Cookies.getCookie(getUserToken() + "_" + HIDE_WELCOME_DIALOG_KEY) == null ) )
   	 {
   	        return true;
   	 }
   	 return false;
   }

}
