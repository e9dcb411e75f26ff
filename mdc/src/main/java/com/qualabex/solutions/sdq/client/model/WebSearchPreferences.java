/*
 * Remembers, for each data mart, which fields a web search runs on, in one cookie named from a
 * fixed prefix plus the mart name. loadFromCookies splits the cookie value on a delimiter string
 * into a set. storeAsCookies joins the set back with the same delimiter, or removes the cookie
 * when the joined text is empty.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.Cookies;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WebSearchPreferences {
	private static String WEB_SEARCH_KEY_PREFIX = "mdcWebSearch";
	private static String WEB_SEARCH_DELIMITER = "--31337--";

	private Set<String> _fieldsToSearchOn;
	private String _martName;
	
	
    public static WebSearchPreferences loadFromCookies(DataMartDescriptor _selectedDM, final String drilldownField ) {
        WebSearchPreferences pref = new WebSearchPreferences(); 
        
        pref.setMartName(_selectedDM.getName());
        String fieldsToSearchOn = Cookies.getCookie(getCookieName(_selectedDM.getName()));
        
        Set<String> fields = new HashSet<String>();

        if ( fieldsToSearchOn != null ) {
            // Empty pieces, such as one produced by a leading delimiter, are skipped.
            for ( String field : fieldsToSearchOn.split( WEB_SEARCH_DELIMITER ) ) {
            	if (field != null && !field.isEmpty()) {
            		fields.add(field);
            	}
            }
        }
        // With no cookie or no usable field, the set falls back to the drilldown field alone.
        if (fields.isEmpty()) {
        	//Default here is drilldown field
        	fields.add(drilldownField);
        }
        pref.setFieldsToSearchOn(fields);

    	return pref;    	
    }
    
    private static String getCookieName(String martName ) {
    	return WEB_SEARCH_KEY_PREFIX + martName;
    }

    private WebSearchPreferences() {
    	
    }

	public Set<String> getFieldsToSearchOn() {
		return _fieldsToSearchOn;
	}

	public void setFieldsToSearchOn(Set<String> fieldsToSearchOn) {
		this._fieldsToSearchOn = fieldsToSearchOn;
	}
	
    public String getMartName() {
		return _martName;
	}

	public void setMartName(String martName) {
		this._martName = martName;
	}

	/**
	 * The join follows the set's iteration order, with the delimiter only between fields.
	 */
	private String getFieldsToSearchOnAsString() {
    	StringBuilder sb = new StringBuilder();
    	for (Iterator<String> it = _fieldsToSearchOn.iterator(); it.hasNext();) {
    		sb.append(it.next());
    		if (it.hasNext()) {
    			sb.append(WEB_SEARCH_DELIMITER);
    		}
    	}
    	return sb.toString();
    }

    public void storeAsCookies() {
        Date expiration = new Date();
        expiration.setYear(expiration.getYear() + 20);
        
        // An empty set, or one holding only an empty string, removes the cookie instead of storing
        // a blank value.
        if (!getFieldsToSearchOnAsString().isEmpty()) {
        
        	Cookies.setCookie(getCookieName(_martName), getFieldsToSearchOnAsString(), expiration );
        } else {
        	Cookies.removeCookie(getCookieName(_martName));
        }
    }

}
