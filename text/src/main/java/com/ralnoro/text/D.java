/*
 * Formats a number to a fixed width and a requested digit count by choosing a concrete format for
 * each value. format asks zfmtd how many decimal places fit and then delegates to an F format, or
 * else to a BEST format flagged through setDFormat, clearing the flag afterwards. init settles the
 * digit count once, before any formatting, and getDefinedFormats supplies the lookup entry that
 * ties this class into SASFormat's tables.
 */
package com.ralnoro.text;

public class D extends SASNumericFormat
{
	private static Object dFormats[];
        static Class classD;

	protected void init()
	{
		super.init();
		// A negative (unset) count becomes 3 when the width exceeds 3 and 0 otherwise, and counts
		// above 16 are capped at 16, so zfmtd always sees 0 to 16.
		if(info.getDValue() < 0)
		{
			info.setDValue(info.getWidth() > 3 ? 3:0);
		} else
		if(info.getDValue() > 16)
			info.setDValue(16);
	}

	public StringBuffer format(double value)
	{
		int w = info.getWidth();
		int p = info.getDValue();
		SASFormat fmt = null;
		int d = zfmtd(value, w, p);
		// The F path needs decimals that fit and fewer than 10 requested digits; for example
		// 123.456 at width 12 with 3 digits becomes F12.6.
		if(d >= 0 && p < 10)
		{
			fmt = SASFormat.getInstance("F", w, d);
		} else
		if(w > 1 && w < 4)
		{
			if(w == 3 && p == 1)
			{
				fmt = SASFormat.getInstance("BEST", w);
				fmt.setDFormat(true);
			} else
			{
				// On widths 2 and 3, digit counts of 0 and 4 both fall back to 3 decimals.
				if(p == 4)
					p = 3;
				if(p == 0)
					p = 3;
				fmt = SASFormat.getInstance("F", w, p);
			}
		} else
		{
			fmt = SASFormat.getInstance("BEST", w);
			fmt.setDFormat(true);
		}
		StringBuffer fmtd = new StringBuffer(fmt.format(new Double(value)));
		fmt.setDFormat(false);
		return fmtd;
	}

	public double informat(String value)
	{
		return -1D;
	}

	// Decimal places to use with the F format; a negative result means the value does not fit.
	protected int zfmtd(double value, int width, int precision)
	{
		// Zero returns early because log10 of zero is negative infinity.
		if(value == 0.0D)
			return 0;
		if(precision < 1)
			precision = 3;
		int w = width - 2;
		int extraPlaces = w - precision + 1;
		// A field too narrow for the digits takes this branch; for example width 5 and precision 3
		// give extraPlaces 1, so the result is -max(-2, 1) = -1.
		if(extraPlaces < 2)
			return -Math.max(width - 7, 1);
		int rightPlaces = extraPlaces / 2 - 1;
		int decimalPlace = rightPlaces + precision;
		int leftPlaces = w - decimalPlace;
		double absoluteValue = Math.abs(value);
		int magnitude = (int)Math.floor(Math.log10(absoluteValue));
		// For values below 1 the exponent becomes the decimals needed; for example 0.00123 at
		// width 12 and precision 3 gives magnitude 5, which fits within decimalPlace 6, so 6 is
		// returned.
		if(magnitude < 0)
		{
			magnitude = precision - magnitude - 1;
			if(magnitude <= decimalPlace)
				return decimalPlace;
			decimalPlace += leftPlaces - 1;
			if(magnitude <= decimalPlace)
				return decimalPlace;
			return -Math.max(width - 7, 1);
		}
		if(magnitude > w)
			return -Math.max(width - 7, 1);
		// Each pass moves decimal places to the integer side until the integer part fits; for
		// example 12345.6 at width 12 and precision 3 starts with 4 left and 6 right, needs a
		// fifth integer digit, shifts all 6 and returns 0.
		do
		{
			if(decimalPlace == 0)
				break;
			if(magnitude < leftPlaces)
				if(magnitude < leftPlaces - 1 || absoluteValue < Math.pow(10D, leftPlaces) - 0.5D * Math.pow(10D, leftPlaces - w))
					break;
			extraPlaces = precision - leftPlaces;
			int increment = extraPlaces <= 0 ? decimalPlace : decimalPlace - extraPlaces;
			decimalPlace -= increment;
			leftPlaces += increment;
		} while(true);
		return decimalPlace;
	}

	static Object[] getDefinedFormats()
	{
		if(dFormats == null)
		{
			// The entry is built once and then reused; classD holds the resolved class, and
			// loadClass rethrows a ClassNotFoundException as NoClassDefFoundError.
			SASFormatEntry entry = new SingleEntry("Dw.d", (classD != null ? classD : (classD = loadClass("com.ralnoro.text.D"))).getName());
			entry.addPattern(12, 32, null, true);
			entry.addPattern(1, 11, null);
			dFormats = new Object[1];
			dFormats[0] = entry;
		}
		return dFormats;
	}

	static Class loadClass(String className){try{return Class.forName(className);}catch(ClassNotFoundException ex){throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);}}
}
