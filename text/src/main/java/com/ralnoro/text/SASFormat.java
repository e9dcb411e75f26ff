/*
 * Resolves format names such as COMMA10.2 into configured formatter objects and gives them shared
 * padding, naming and missing-value output. getInstance splits the name with parseFormat and maps
 * Japanese aliases through jFormatFilter. It then finds the entry in a per-locale table built by
 * readFormat from the numeric, date-time and character format lists, falling back to user-defined
 * formats. Next it creates the class by reflection and calls init. The static tables lookUpTable
 * and localeFormatCache are shared by all callers, and the static initializer fills the
 * default-locale table before first use.
 */
package com.ralnoro.text;

import com.ralnoro.MissingValues;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public abstract class SASFormat extends java.text.Format
	implements SASFormatInterface
{
	protected Locale locale;
	protected Info formatInfo;
	/**
	 * Points to the table of the locale most recently resolved; readFormat replaces it, and
	 * getInstance switches it when it changes locale.
	 */
	protected static Hashtable lookUpTable;
	/**
	 * Maps each Locale to its name-to-entry table, so each locale's table is built only once.
	 */
	protected static Hashtable localeFormatCache;
	static Locale DANISH;
	static Locale FINNISH;
	static Locale SPANISH;
	static Locale SWEDISH;
	static Locale NORWEGIAN;
	static Locale DUTCH;
	static Locale PORTUGUESE;
	static Locale AFRIKAANS;
	static Locale CATALAN;
	static Locale HUNGARIAN;
	static Locale POLISH;
	static Locale CZECH;
	static Locale SLOVENIAN;
	static Locale CROATIAN;
	static Locale MACEDONIAN;
	static Locale RUSSIAN;
	static Locale FRENCH_SWITZERLAND;
	static Locale GERMAN_SWITZERLAND;
	private static final String EURfmtLocales[] = {
		"en", "fr", "it", "de", "da", "fi", "es", "sv", "no", "nl", 
		"pl", "ca", "hu", "po", "cs", "sl", "hr", "mk", "ru", "pt"
	};
	static TimeZone timezone;
	/**
	 * When false, the padding helpers leave output unpadded.
	 */
	private boolean insertBlanks;

	protected SASFormat()
	{
		insertBlanks = true;
	}

	public StringBuffer format(Object result, StringBuffer sb, FieldPosition pos)
	{
		StringBuffer value;
		// Only missing values are handled here (MissingValues or a NaN Double); any other value
		// yields null and leaves sb unchanged.
		if(!(result instanceof MissingValues) && (!(result instanceof Double) || !((Double)result).isNaN()))
		{
			return null;
		} else
		{
			value = null;
			// MissingValues.Dot and NaN print as "."; other missing values print their own
			// toString text.
			value = !MissingValues.Dot.equals(result) && (!(result instanceof Double) || !((Double)result).isNaN()) ? new StringBuffer(result.toString()) : new StringBuffer(".");
			if(formatInfo.width - value.length() < 0)
			{
				value.setLength(formatInfo.width);
			} else
			{
				String name = formatInfo.getBaseFormat();
				// Names starting with $ and ROMAN are left-aligned with trailing spaces; all
				// others are right-aligned.
				if(name.charAt(0) != '$' && !name.equalsIgnoreCase("ROMAN"))
					insertLeadingBlanks(value);
				else
					insertTrailingWhitespaces(value, formatInfo.width - value.length());
			}
			return sb.append(value);
		}
	}

	public abstract Object parseObject(String s, ParsePosition parseposition);

	protected abstract void init();

	public static SASFormat getInstance(String baseFormat, int width)
	{
		return getInstance(baseFormat, width, 0, Locale.getDefault());
	}

	public static SASFormat getInstance(String baseFormat, int width, int decimalWidth)
	{
		return getInstance(baseFormat, width, decimalWidth, Locale.getDefault());
	}

	public static SASFormat getInstance(String baseFormat, int width, Locale locale)
	{
		return getInstance(baseFormat, width, 0, locale);
	}

	public static SASFormat getInstance(SASFormatInterface fmt)
	{
		return getInstance(fmt.getBaseFormatName(), fmt.getWidth(), fmt.getDecimalWidth(), fmt.getLocale());
	}

	public static SASFormat getInstance(String baseFormat, int width, int decimalWidth, Locale locale)
	{
		if(locale == null)
			locale = Locale.getDefault();
		baseFormat = jFormatFilter(baseFormat);
		// The first call seeds the cache with the default-locale table built at class load.
		if(localeFormatCache == null)
			refreshFormatCache(locale);
		Object localeFormat = localeFormatCache.get(locale);
		// If this locale is not cached, refreshFormatCache builds its table, and that leaves
		// lookUpTable pointing at it.
		if(localeFormat == null)
			refreshFormatCache(locale);
		else
			lookUpTable = (Hashtable)localeFormat;
		TableEntry entry = (TableEntry)lookUpTable.get(baseFormat);
		if(entry == null)
			entry = SASUserDefinedFormat.getUserDefinedFormat(baseFormat);
		if(entry != null)
			try
			{
				java.lang.Class temp = java.lang.Class.forName(entry.getClassName());
				SASFormat format = (SASFormat)temp.newInstance();
				format.locale = locale;
				if(entry instanceof SASFormatEntry)
					format.formatInfo = new SASFormatInfo((SASFormatEntry)entry, baseFormat, width, decimalWidth);
				else
					format.formatInfo = new Info(entry, baseFormat, width);
				// init runs after locale and formatInfo are set, because subclasses read both
				// there.
				format.init();
				return format;
			}
			catch(InvalidFormatException ex)
			{
				return null;
			}
			catch(Exception exception)
			{
				return null;
			}
		else
			return null;
	}

	public static SASFormat getInstance(String sFormat)
	{
		return getInstance(sFormat, Locale.getDefault());
	}

	public static SASFormat getInstance(String sFormat, Locale locale)
	{
		try
		{
			// These two names are matched before parsing because the parsed base would be "$" or
			// "$F" with no width.
			if(sFormat.equalsIgnoreCase("$.") || sFormat.equalsIgnoreCase("$F."))
				return new StandardNoopCharacter(sFormat, locale);
			String pf[] = parseFormat(sFormat.trim().toUpperCase());
			String baseFormat = pf[0] == null ? String.valueOf(' ') : pf[0];
			int width = pf[1] == null ? -1 : Integer.parseInt(pf[1], 10);
			int decimalWidth;
			// For NLMNI, NLMNL and D a missing decimal part becomes -1, so their init can pick a
			// default; other formats use 0.
			if(baseFormat.startsWith("NLMNI") || baseFormat.startsWith("NLMNL"))
				decimalWidth = pf[2] == null ? -1 : Integer.parseInt(pf[2], 10);
			else
			if("D".equals(baseFormat))
				decimalWidth = pf[2] == null ? -1 : Integer.parseInt(pf[2], 10);
			else
				decimalWidth = pf[2] == null ? 0 : Integer.parseInt(pf[2], 10);
			// A decimal width must be below the total width; for example "F5.7" becomes width 5
			// with 4 decimals.
			if(decimalWidth != 0 && decimalWidth >= width)
				decimalWidth = width - 1;
			if(baseFormat.startsWith("NLPVALUE") && decimalWidth > 30)
				decimalWidth = 30;
			return getInstance(baseFormat, width, decimalWidth, locale);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public static String[] parseFormat(String s)
	{
		String result[] = new String[3];
		// Examples: "COMMA10.2" gives {"COMMA", "10", "2"}, "$CHAR8." gives {"$CHAR", "8", null}
		// and "8.2" gives {"F", "8", "2"}.
		if(s != null && s.length() > 0)
		{
			int decimalIndex = s.indexOf('.');
			String format;
			if(decimalIndex != -1)
				format = s.substring(0, decimalIndex);
			else
				format = s;
			StringBuffer width = new StringBuffer(3);
			int index;
			// Collects the trailing digits before the first dot, walking right to left, as the
			// width.
			for(index = format.length() - 1; index >= 0 && Character.isDigit(format.charAt(index)); index--)
				width.insert(0, Character.digit(format.charAt(index), 10));

			// An index of -1 means no letter precedes the digits (as in "8" or ".5"), so the base
			// defaults to F.
			if(index != -1)
			{
				int fw = format.length() - width.length();
				result[0] = fw <= 0 ? null : format.substring(0, fw);
			} else
			{
				result[0] = "F";
			}
			result[1] = width.length() != 0 ? width.toString() : null;
			// The decimal part is the raw text after the dot, unchecked here; a trailing dot gives
			// null.
			result[2] = decimalIndex == -1 || decimalIndex + 1 >= s.length() ? null : s.substring(decimalIndex + 1);
			return result;
		} else
		{
			throw new RuntimeException((new StringBuffer()).append("Invalid format ").append(s).toString());
		}
	}

	protected void insertLeadingBlanks(StringBuffer str)
	{
		insertLeadingBlanks(str, 0);
	}

	/**
	 * Inserts spaces at index until the buffer reaches the format width; a buffer already at or
	 * over the width is left unchanged.
	 */
	protected void insertLeadingBlanks(StringBuffer str, int index)
	{
		if(insertBlanks)
		{
			int width = formatInfo.getWidth();
			int numOfSpaces = width - str.length();
			if(numOfSpaces > 0)
			{
				str.ensureCapacity(width);
				for(int i = 0; i < numOfSpaces; i++)
					str.insert(index, ' ');

			}
		}
	}

	protected StringBuffer insertTrailingWhitespaces(StringBuffer input)
	{
		int width = formatInfo.getWidth();
		int numOfSpaces = width - input.length();
		return insertTrailingWhitespaces(input, numOfSpaces);
	}

	/**
	 * A zero or negative count appends nothing.
	 */
	protected StringBuffer insertTrailingWhitespaces(StringBuffer input, int numberOfWhitespaces)
	{
		if(insertBlanks)
			for(int i = 0; i < numberOfWhitespaces; i++)
				input.append(' ');

		return input;
	}

	protected double round(double value, int decimalCount)
	{
		// Building from the Double's decimal string rounds the printed value, so 2.675 rounds to
		// 2.68 instead of the 2.67 its binary expansion would give.
		BigDecimal bd = new BigDecimal((new Double(value)).toString());
		// Mode 4 is BigDecimal.ROUND_HALF_UP.
		bd = bd.setScale(decimalCount, 4);
		return bd.doubleValue();
	}

	public String getName()
	{
		StringBuffer result = new StringBuffer(formatInfo.getBaseFormat());
		result.append(formatInfo.getWidth());
		if(formatInfo instanceof SASFormatInfo)
		{
			SASFormatInfo sfi = (SASFormatInfo)formatInfo;
			// The ".d" suffix is added only for formats that support decimals and have a positive
			// value; for example F8.2 stays "F8.2" and F8.0 becomes "F8".
			if(sfi.isDecimalWidthSupported())
			{
				int dv = sfi.getDValue();
				if(dv > 0)
				{
					result.append('.');
					result.append(dv);
				}
			}
		}
		return result.toString();
	}

	public int getWidth()
	{
		return formatInfo.getWidth();
	}

	public String getBaseFormatName()
	{
		return formatInfo.getBaseFormat();
	}

	public int getDecimalWidth()
	{
		// -1 means the format has no decimal width: either its info is a plain Info or its entry
		// does not support decimals.
		int dw = -1;
		if(formatInfo instanceof SASFormatInfo)
		{
			SASFormatInfo sfi = (SASFormatInfo)formatInfo;
			SASFormatEntry entry = (SASFormatEntry)sfi.getEntry();
			if(entry.isDecimalWidthSupported())
				dw = sfi.getDValue();
		}
		return dw;
	}

	public boolean isCharacterFormat()
	{
		return formatInfo.getBaseFormat().charAt(0) == '$';
	}

	public boolean isDateFormat()
	{
		return false;
	}

	public boolean isDateTimeFormat()
	{
		return false;
	}

	public boolean isTimeFormat()
	{
		return false;
	}

	public boolean isNumericFormat()
	{
		return false;
	}

	public boolean isUserDefinedFormat()
	{
		return false;
	}

	protected boolean isEURformatLocale()
	{
		Locale locale;
		// Uses the entry's own locale when it has one, else the JVM default, and compares only the
		// language code with EURfmtLocales.
		if(formatInfo.getEntry().getFormatLocale() == null)
			locale = Locale.getDefault();
		else
			locale = formatInfo.getEntry().getFormatLocale();
		for(int i = 0; i < EURfmtLocales.length; i++)
			if(EURfmtLocales[i].equals(locale.getLanguage()))
				return true;

		return false;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
		// init is run again so locale-dependent settings are recomputed.
		init();
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setInsertBlanks(boolean trueOrFalse)
	{
		insertBlanks = trueOrFalse;
	}

	public void setBaseFormatName(String s)
	{
	}

	public void setWidth(int i)
	{
	}

	public void setDecimalWidth(int i)
	{
	}

	public static void readFormat(Locale locale)
	{
		Object nf[] = SASNumericFormat.getSupportedFormats(locale);
		Object dtf[] = SASDateTimeFormat.getSupportedFormats(locale);
		Object cf[] = SASCharacterFormat.getSupportedFormats();
		// Names are registered under every description of each entry; when names collide, later
		// groups win, so character entries override date-time entries, which override numeric
		// ones.
		lookUpTable = new Hashtable(55);
		int i = 0;
		int k = 0;
		for(i = 0; i < nf.length; i++)
		{
			FormatDescription keys[] = ((SASFormatEntry)nf[i]).getFormatDescription();
			for(k = 0; k < keys.length; k++)
				lookUpTable.put(keys[k].getBaseFormatName(), nf[i]);

		}

		for(i = 0; i < dtf.length; i++)
		{
			FormatDescription keys[] = ((SASFormatEntry)dtf[i]).getFormatDescription();
			for(k = 0; k < keys.length; k++)
				lookUpTable.put(keys[k].getBaseFormatName(), dtf[i]);

		}

		for(i = 0; i < cf.length; i++)
		{
			FormatDescription keys[] = ((SASFormatEntry)cf[i]).getFormatDescription();
			for(k = 0; k < keys.length; k++)
				lookUpTable.put(keys[k].getBaseFormatName(), cf[i]);

		}

	}

	static void refreshFormatCache(Locale locale)
	{
		// The default locale is mapped to the current lookUpTable, which is the one the static
		// initializer built.
		if(localeFormatCache == null)
		{
			localeFormatCache = new Hashtable();
			localeFormatCache.put(Locale.getDefault(), lookUpTable);
		}
		if(localeFormatCache.get(locale) != null)
		{
			return;
		} else
		{
			readFormat(locale);
			localeFormatCache.put(locale, lookUpTable);
			return;
		}
	}

	public FormatDescription getFormatDescription()
	{
		return formatInfo.getEntry();
	}

	static
	{
		DANISH = new Locale("da");
		FINNISH = new Locale("fi");
		SPANISH = new Locale("es");
		SWEDISH = new Locale("sv");
		NORWEGIAN = new Locale("no");
		DUTCH = new Locale("nl");
		PORTUGUESE = new Locale("pt");
		AFRIKAANS = Locale.US;
		CATALAN = new Locale("ca");
		HUNGARIAN = new Locale("hu");
		POLISH = new Locale("pl");
		CZECH = new Locale("cs");
		SLOVENIAN = new Locale("sl");
		CROATIAN = new Locale("hr");
		MACEDONIAN = new Locale("mk");
		RUSSIAN = new Locale("ru");
		FRENCH_SWITZERLAND = new Locale("fr", "CH");
		GERMAN_SWITZERLAND = new Locale("de", "CH");
		timezone = TimeZone.getDefault();
		// Builds the default-locale table at class load, so lookUpTable is set before any
		// getInstance call.
		readFormat(Locale.getDefault());
	}

	public static String jFormatFilter(String baseFormat)
	{
		String[][] JFORMAT_MAP = {
				{
					"NLDATE", 
					"JDATEMDW", "JDATEYDW", "JDATEYMD", "JDATEYMW", "JNENGO", "JNENGOW"
				}, {
					"NLTIME", "JTIMEHMS", "JTIMESW"
				}, {
					"NLDATM", 
					"JDATEYT", "JDATEYTW", "JNENGOT", "JNENGOTW"
				}, {
					"NLDATEMN", "JDATEMNW", "JDATEMON"
				}, {
					"NLDATEWN", "JDATEWK"
				}, {
					"NLDATEYM", "JDATEYM"
				}, {
					"NLDATEMD", "JDATEMD"
				}, {
					"HOUR", "JTIMEH", "JTIMEHW"
				}, {
					"HHMM", "JTIMEHM", "JTIMEMW"
				}
			};
		// Only names beginning with J (either case) are mapped; for example "jtimeh" becomes HOUR
		// and "JDATEYMD" becomes NLDATE, and unknown J names pass through unchanged.
		if(baseFormat != null && (baseFormat.startsWith("J") || baseFormat.startsWith("j")))
		{
			for(int row = 0; row < JFORMAT_MAP.length; row++)
			{
				String jformats[] = JFORMAT_MAP[row];
				// Column 0 of each row is the replacement name, so the search starts at column 1.
				for(int col = 1; col < jformats.length; col++)
				{
					String jf = jformats[col];
					if(jf.equals(baseFormat.toUpperCase()))
						return jformats[0];
				}

			}

			return baseFormat;
		} else
		{
			return baseFormat;
		}
	}

	protected final boolean isDateInLimits(double date)
	{
		// This base class reports neither date nor date-time, so it returns true unless a subclass
		// overrides those checks.
		if(isDateFormat() & (date < -138061D || date > 6589335D))
			return false;
		return !(isDateTimeFormat() & (date < -11928470400D || date > 569318630399D));
	}

	public static void isValidFormat(String fmtname, Locale loc)
		throws InvalidFormatException
	{
		String pf[] = parseFormat(fmtname == null ? null : fmtname.toUpperCase());
		String baseFormat = jFormatFilter(pf[0]);
		if(loc == null)
			loc = Locale.getDefault();
		refreshFormatCache(loc);
		Hashtable htLocFormat = (Hashtable)localeFormatCache.get(loc);
		// Only the locale's built-in table is checked here; user-defined formats, which
		// getInstance accepts, fail this check.
		TableEntry te = (TableEntry)htLocFormat.get(baseFormat);
		if(te == null)
			throw new InvalidFormatNameException((new StringBuffer()).append(baseFormat).append(" is invalid name.").toString(), baseFormat);
		// A missing width is checked as the entry's default width, and the width must lie within
		// the entry's minimum and maximum.
		int width = pf[1] == null ? te.getDefaultWidth() : Integer.parseInt(pf[1], 10);
		if(width < te.getMinWidth() || width > te.getMaxWidth())
			throw new InvalidFormatWidthException((new StringBuffer()).append("Width specified for format ").append(baseFormat).append(" is invalid.").toString(), baseFormat, te.getMinWidth(), te.getMaxWidth());
		else
			return;
	}

	public static SASFormat getInstance2(String fmtname, Locale loc)
		throws InvalidFormatException
	{
		// Passing validation does not guarantee a result, because getInstance can still return
		// null if instantiation fails.
		isValidFormat(fmtname, loc);
		return getInstance(fmtname, loc);
	}

	protected boolean isDFormat()
	{
		return false;
	}

	/**
	 * The base class ignores this flag; D.format sets it around BEST formatting and clears it
	 * afterwards.
	 */
	protected void setDFormat(boolean b)
	{
	}

}
