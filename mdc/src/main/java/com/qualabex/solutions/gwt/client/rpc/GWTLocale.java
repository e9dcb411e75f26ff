package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

/**
 * Represents a locale, encapsulating language and country codes.  
 */
public class GWTLocale implements IsSerializable, Serializable {
	
	private static final long serialVersionUID = 7420823790428294763L;
	
	public static final GWTLocale US = new GWTLocale("en", "US");
	public static final GWTLocale FRANCE = new GWTLocale("fr", "FR");
	public static final GWTLocale GERMANY = new GWTLocale("de", "DE");

	private String language, country;

	/**
	 * Creates a GWTLocale object from a locale string such as de_DE.
	 * If localeString is null or blank, the default United
	 * States locale is returned.
	 * @param localeString
	 * @return
	 */
	public static GWTLocale fromLocaleString(String localeString) {
		// Null, empty or whitespace-only input gives the shared US instance.
		if (localeString == null || localeString.trim().length() == 0) {
			return GWTLocale.US;
		}
		
		// "de_DE" gives ("de", "DE"). A bare "fr" gives country "". Tokens past the second, such
		// as a variant, are dropped.
		String[] tokens = localeString.split("_");
		if (tokens.length >= 2) {
			return new GWTLocale(tokens[0], tokens[1]);
		} else {
			return new GWTLocale(tokens[0], "");
		}
	}

	/**
	 * Default constructor
	 */
	public GWTLocale() {
	}

	/**
	 * Private so outside code builds locales only through fromLocaleString or the constants. The
	 * public no-argument constructor exists for serialization.
	 */
	private GWTLocale(String language, String country) {
		super();
		this.language = language;
		this.country = country;
	}

	/**
	 * Gets the language code.
	 * @return	Language code
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Gets the country code.  
	 */
	public String getCountry() {
		return country;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(language);
		result.append("_");
		result.append(country);
		return result.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((country == null) ? 0 : country.hashCode());
		result = prime * result + ((language == null) ? 0 : language.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GWTLocale other = (GWTLocale) obj;
		if (country == null) {
			if (other.country != null)
				return false;
		} else if (!country.equals(other.country))
			return false;
		if (language == null) {
			if (other.language != null)
				return false;
		} else if (!language.equals(other.language))
			return false;
		return true;
	}

}
