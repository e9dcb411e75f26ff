/*
 * Formats doubles as fixed-width text through a java.text.DecimalFormat, and parses such text back
 * to a number. format() reads the pattern, decimal count and width from the inherited info,
 * rewrites the fraction digits with modifyPattern, and installs the result with applyPattern,
 * which also refreshes the cached separators, prefixes, suffixes and isPercent. It then rounds and
 * formats the value and calls best() to shrink the text to the width; best() can fall back to
 * best_exp() for E notation or to asterisks. The formatter and several StringBuffer fields
 * (result, pattern, newValue, wholePart, nfactionalPart) are reused across these methods, so calls
 * on one instance must not overlap. init() must run before format() so that the formatter carries
 * the locale's symbols, and getDefinedFormats() builds the static table of format entries this
 * class serves.
 */
package com.ralnoro.text;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relies on members inherited from SASNumericFormat: info, formatInfo, init(), round(),
 * insertLeadingBlanks() and asteriskArray(). The overrides here call into them.
 */
class Pattern
        extends SASNumericFormat {
    /**
     * The replacement character for decimal separator in locale.
     */
    protected char decimalSeparator;
    /**
     * The replacement character for grouping Separator in locale.
     */
    protected char groupingSeparator;
    /**
     * The replacement character for percent in locale.
     */
    protected char percent;
    /**
     * Specifies the string that goes in front of a positive number. 
     */
    protected String positivePrefix;
    /**
     * Specifies the string that follows a positive number.
     */
    protected String positiveSuffix;
	/**
     * Specifies the string that goes in front of a negative number. 
     */
    protected String negativePrefix;
    /**
     * Specifies the string that follows a negative number.
     */
    protected String negativeSuffix;
	/** 
	* DecimalFormat used to format the string.
	*/
    protected DecimalFormat formatter;
	/**
     * This flag is used to indicate whether the format should generate a percentage value or not. 
     */
    protected boolean isPercent;
	/**
	 * Indicate current format is a National Language format or not 
	 */
	protected boolean isNLFormat;
	/**
	 * String Buffer to store the result;
	 */
	private StringBuffer result;
	/**
	 * Helper format used while fitting a value into the format width.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * FieldPosition contains one field, an index and its position.
	 */
    protected FieldPosition position;
	/**
	 * All supported International Currencies by SAS.
	 */
    private static final String IntCurrencies[] = {
        "AUD", "CAD", "CHF", "CNY", "DKK", "EUR", "GBP", "HKD", "ILS", "JPY",
        "KRW", "MYR", "NOK", "NZD", "PLN", "RUR", "SEK", "SGD", "TWD", "USD",
        "ZAR", "AED", "BGN", "BRL", "CZK", "EEK", "EGP", "HRK", "HUF", "IDR",
        "INR", "LTL", "LVL", "MOP", "MXN", "ROL", "RUB", "SKK", "THB", "TRY"
    };
    /**
     * Negative zero is what round() returns when a negative value rounds to zero, so that
     * DecimalFormat, which takes its sign from the double, still applies the negative prefix or
     * parentheses.
     */
    private static final double MINUS_ZERO = -0.0;
	/**
	 * To know if current format is "Dw.d" format or not.
	 */
    boolean isDFormat = false;
	/**
	 * Contains NEGPAREN string.
	 */
    private static String NEGPAREN = "NEGPAREN";
	/**
	 * Contains PERCENTN  string.
	 */
    private static String PERCENTN = "PERCENTN";
	/**
	 * Contains PVALUE  string.
	 */
    private static String PVALUE = "PVALUE";
	/**
	 * Contains LOGPROB string.
	 */
    private static String LOGPROB = "LOGPROB";
	/**
	 * Contains NLPCT string.
	 */
    private static String NLPCT = "NLPCT";
	/**
	 * Contains NLPCTI string.
	 */
    private static String NLPCTI = "NLPCTI";
	/**
	 * Contains PERCENT string.
	 */
    private static String PERCENT = "PERCENT";
	/**
	 * Contains RSTDONYN string.
	 */
    private static String RSTDONYN = "RSTDONYN";
	/**
	 * Contains RSTDOPYN string.
	 */
    private static String RSTDOPYN = "RSTDOPYN";
	/**
	 * Contains RSTDOCYY string.
	 */
    private static String RSTDOCYY = "RSTDOCYY";
	/**
	 * Contains RSTDOPYY string.
	 */
    private static String RSTDOPYY = "RSTDOPYY";
	/**
	 * Contains RSTDOCNY string.
	 */
    private static String RSTDOCNY = "RSTDOCNY";
	/**
	 * Contains RSTDOPNY string.
	 */
    private static String RSTDOPNY = "RSTDOPNY";
	/**
	 * Contains NLBEST string.
	 */
    private static String NLBEST = "NLBEST";
	/**
     * Bufferd Object that holds the faction part.
     */
    private StringBuffer nfactionalPart = new StringBuffer(32);
	/**
     * Bufferd Object that holds the New value.
     */
    private StringBuffer newValue = new StringBuffer(30);
	/**
     * Bufferd Object that holds the whole part.
     */
    private StringBuffer wholePart = new StringBuffer(30);
	/**
     * Bufferd Object that holds the pattern.
     */
    StringBuffer pattern = new StringBuffer(32);
	/**
     * All defined formats.
     */
    private static Object[] patternFormats;
    /**
     * Filled lazily by getDefinedFormats() through classForName(), so the class lookup by name
     * happens only once.
     */
    static Class patternClass;
	/**
	 * Creates a <code>com.ralnoro.text.Pattern</code> object.
	 */
    public Pattern() {
		/**
		 * Create new DecimalFormat object and intialize variables.
		 */
        formatter = new DecimalFormat();

        // Placeholder values only; applyPattern() overwrites all of these from the formatter
        // before format() reads them.
        decimalSeparator = '.';
        groupingSeparator = ',';
        percent = '%';
        positivePrefix = new String();
        positiveSuffix = new String();
		negativePrefix = String.valueOf('-');
        negativeSuffix = new String();
        isPercent = false;
		isNLFormat = false;
		result = new StringBuffer(30);
		// Scratch formatter for best() and best_exp(). Each use first applies its own pattern, so
		// this starting pattern only matters if it is used before that happens.
		decimalFormat = new DecimalFormat("0;-0");
		// Every format call passes this FieldPosition. Field 0 is only asked for because the
		// DecimalFormat.format overloads that append to a StringBuffer need a position argument.
		position = new FieldPosition(0);
    }
	/**
     * Intialized fields for a new format.
     */
    protected void init() {
        // The superclass must prepare info first, because the locale and base format are read from
        // it on the following lines.
        super.init();

        // Symbols come from getSupportedDFS(), so an English-Belgium locale gets French-Belgium
        // separators.
        formatter.setDecimalFormatSymbols(
            getSupportedDFS(info.getFormatLocale()));
		/**
		 * Intialize decimal width, when user dosen't specify approprite decimal width.
		 */
		if(info.getBaseFormat().startsWith("NLMNI") || info.getBaseFormat().startsWith("NLMNL")) 
		{
           // Characters 5 to 7 of the base name are the currency code that getDefinedFormats()
           // appends after NLMNI or NLMNL, so "NLMNIUSD" gives "USD". Currency.getInstance throws
           // IllegalArgumentException if the code is not a known ISO 4217 code.
           String symbol=info.getBaseFormat().substring(5,8);
           Currency currency=Currency.getInstance(symbol);
		   // A negative d value means no decimal count was given. It then takes the currency's
		   // default number of fraction digits: 2 for USD, 0 for JPY.
		   if(info.getDValue()<0)
		   {
			  info.setDValue(currency.getDefaultFractionDigits());
		   }
		}
    }
	/**
     * Formats a <code>double</code> value.
     *
     * @param value The numeric value we want to format.
     *
     * @return The formatted value.
     */
    public StringBuffer format(double value) {    	
    	// A new buffer on every call, so the text returned to the caller is not one of the reused
    	// field buffers, unless SingleEntry.restore hands back something else.
    	StringBuffer formatValue = new StringBuffer();
		int d;
		/**
		 * Check for -0.00,+0.00 , if value is 0.00 then just substitute 0.00 for both +0.00 & -0.00
		 */ 
        if (value == 0) {
            // value == 0 holds for both 0.0 and -0.0. Double.toString shows the sign, and negating
            // -0.0 gives 0.0, so a zero input never later counts as negative in round() or in the
            // sign checks.
            String sv = Double.toString(value);
            if (sv.charAt(0) == '-') {
                value = -value;
            }
        }

		/**
		 * isPattern() returns true, Except those implementation uses generic format.
		 */
        if (info.isPattern()) {
            // This local String shadows the StringBuffer field pattern that best_exp() uses.
            String pattern = info.getPattern();
			d = info.getDValue();
			/**
			 * Check if it is a PVALUE format.
			 */
		    if(info.getBaseFormat().equals(PVALUE) || info.getBaseFormat().equals("NLPVALUE")) {
			    // PVALUE default decimals: at most 4, and at most width minus 2, leaving room for
			    // a leading "0.". Width 5 gives d = 3; width 10 gives d = 4.
			    int w = info.getWidth();
			    if(d <=0) {
			    	d = (int) Math.min(4, w - 2);
			    }
		    }
			/**
			 * Check if it is a BEST format, then added special handeling for formatting value bettwen -1.0 to 1.0.
			 **/
			if(info.getBaseFormat().equals("BEST") && Math.abs(value)<1.0) {
			// BEST with a magnitude below 1 skips the DecimalFormat path completely and returns
			// straight from this block.
			try {
                int width = info.getWidth();
                BestFormatForSmallValues bestFormat = new BestFormatForSmallValues();
                String formattedString = bestFormat.format(width, value);
                formatValue.append(formattedString);
                // For a D format result that has a decimal point and no exponent, the leading
                // blanks are trimmed and zeros are appended up to formatInfo's width. For example,
                // "0.25" at width 6 becomes "0.2500".
                if (isDFormat && formatValue.indexOf("E") < 0 &&
                    formatValue.indexOf(".") > 0) {
                    formatValue = new StringBuffer(formatValue.toString().trim());
					int width1=formatInfo.getWidth();
                    int numOfSpaces = width1 - formatValue.length();
					if(numOfSpaces > 0) {
						formatValue.ensureCapacity(width);
						for (int i = 0; i < numOfSpaces; i++) {
                        	formatValue.append("0");
                     	}
					}    
                } else {
                    // All other results from the helper are aligned with the superclass padding.
                    insertLeadingBlanks(formatValue);
                }
                return formatValue;
            } catch (NumberFormatException e) {
                // A NumberFormatException from the helper's BigDecimal or Double parsing is
                // answered with a padded "0", not an error.
                StringBuffer sb = new StringBuffer();
                sb.append("0");
                insertLeadingBlanks(sb);
                return sb;
            }
			}	                
			/**
			 * Check if it is a LOGPROB format.
			 */
            if (info.getBaseFormat().equals(LOGPROB)) {
				// A negative log probability cannot be shown, so a bare "*" is returned without
				// width padding.
				if(value < 0) {
					formatValue.setLength(0);
					formatValue.append("*");
					return formatValue;				
				} else { 
					int w = info.getWidth();
					// The number of decimals grows with the magnitude so that the probability
					// keeps significant digits, capped at width minus 1. For value 3.2 at width
					// 10, d = min(4 + 2, 9) = 6.
					d = (int) Math.min(Math.ceil(value) + 2, w - 1);
				}
				// Turns the log value into the probability 10^-value, scaled up by a factor of
				// 1.00000001. For example, value 2 gives about 0.0100000001. The result is then
				// floored at 10^-d so that it never rounds to zero; with d = 6 the floor is
				// 0.000001.
				value = Math.exp(-value * Math.log(10)) * 1.00000001;
                double minval = Math.pow(10, -d);
                if (value < minval) {
                    value = minval;
                }
		    }

			String baseName=info.getBaseFormat();
			// Only ever sets isNLFormat to true; a base name without the "NL" prefix leaves
			// whatever value the field already had on this instance.
			if(baseName.length()>=2)
			{
			   if(baseName.substring(0,2).equals("NL"))
			   {
			     isNLFormat=true; 
			   }	
			}	

			// The decimal count is written into the pattern before applyPattern(), because
			// applyPattern() reads the prefixes, suffixes and percent flag back from whatever
			// pattern it is given.
			pattern = modifyPattern(pattern, d);
            applyPattern(pattern);

			int width = info.getWidth();

            // For non-NL percent formats with a value of 0 or more, the width is lowered by 2
            // while best() runs, so best() fits the text into two fewer columns. The width is
            // restored after best() returns.
            if (isPercent && !isNLFormat && value >= 0) {
                info.setWidth(width - 2);
            }

            // round() adds two extra decimals when isPercent is set, because DecimalFormat
            // multiplies percent values by 100 before printing them.
            formatter.format(round(value, d), formatValue, position);
			
            if (formatValue.length() != 0) {
				if(info.getBaseFormat().equals("NLMNY"))
				{   
		            // NLMNY output shows the entry's own currency symbol in place of the locale
		            // symbol that DecimalFormat printed.
		            formatValue = replaceCurrencySymbol(formatValue);
					/**
					 * A zero value may need fewer decimals to fit the width.
					 */
					if(value==0)
					{
					    FormatZeroValues fzv=new FormatZeroValues();	
						formatValue= fzv.formatZeroValueForMNY(formatValue);
					}			
				}
                // best() fits the text to info's width, which may still be reduced by 2 for
                // percent formats.
                formatValue = best(formatValue, value);
            } else {
                // An empty result from DecimalFormat is replaced by a single "0".
                formatValue.append('0');
            }

            // The width is read again after best(), because the reduction by 2 is undone on the
            // next lines and the sign handling below compares against the restored width.
            width = info.getWidth();

            if (isPercent && !isNLFormat && value >= 0) {                
				info.setWidth(width + 2);
                formatValue.append(' ');
            }
			/**
			 * Addjust the minus signs.
			 */
			if (info.getBaseFormat().equals(NEGPAREN) ||
				info.getBaseFormat().equals(RSTDONYN) ||
				info.getBaseFormat().equals(RSTDOPYN) ) {
                // NEGPAREN-style formats: a value of 0 or more gets a trailing blank, when there
                // is room, so that it lines up with a closing ")". A negative value written as
                // "-..." is turned into "(...)" only if the width exceeds its current length.
                int length =  formatValue.length();
                if (value >= 0) {
                    if(width > length + 1)
					{
					   formatValue.append(' ');
					}
                } else {
					if(width > length)
					{
					 if(formatValue.charAt(0) == '-') {
                        formatValue.setCharAt(0, '(');
                        formatValue.append(')');
                     }
				    }
                }
            } else if (info.getBaseFormat().equals(PERCENTN) ||
                       info.getBaseFormat().equals(NLPCT) ||
                       info.getBaseFormat().equals(NLPCTI) ||
                       info.getBaseFormat().equals(RSTDOCNY) ||
                       info.getBaseFormat().equals(RSTDOPNY)) {
                // These percent formats show negatives with a minus sign. "(12%)" becomes "-12% ",
                // so the length stays the same and the ")" becomes a blank.
                if(formatValue.charAt(0) == '(') {
                    formatValue.setCharAt(0, '-');
                    formatValue.setCharAt(formatValue.length() - 1, ' ');
                }
            } else if (info.getBaseFormat().equals(PVALUE) ||
                       info.getBaseFormat().equals("NLPVALUE")) {
                // A p-value below 10^-d prints as "<" plus that bound, and d is capped at width
                // minus 2. With d = 4 and value 0.00003, the pattern is ".####" and the output is
                // "<.0001". NLPVALUE uses the format locale's symbols for the bound.
                double minval = Math.pow(10, -d);
				if (value < minval) {
				    int w = info.getWidth();
					if (d > w - 2) {
					    d = (int) (w - 2);
                        minval = Math.pow(10, -d);
                    }

                    String pvalPattern = ".###############################";
                    DecimalFormat pvalFormatter = null;

                    if(info.getBaseFormat().equals(PVALUE)) {
                            pvalFormatter =
                                    new DecimalFormat(pvalPattern.substring(0, d + 1));
                        } else {
                            pvalFormatter = new DecimalFormat(pvalPattern.substring(0, d + 1), new DecimalFormatSymbols(info.getFormatLocale()));
                        }
                            formatValue.setLength(0);
                        formatValue.append('<'+pvalFormatter.format(minval));
                    }
            }
			/**
			 * Check if it is a PERCENT for -ve values.
			 */
			if (formatValue.charAt(0) == '(' && (info.getBaseFormat().equals(PERCENT)||
									 info.getBaseFormat().equals(RSTDOCYY) ||  
									 info.getBaseFormat().equals(RSTDOPYY)) )
			{ 
   				// PERCENT-style output that starts with "(" is padded through the two-argument
   				// form of insertLeadingBlanks; all other output uses the one-argument form.
   				insertLeadingBlanks(formatValue, 1);
			} else {
				insertLeadingBlanks(formatValue);
			}
        }
		
		/**
         *  Addjust the minus signe for NLBEST format, if it dosen't have asterisk.
         */
		if(value < 0.0 && info.getBaseFormat().equals(NLBEST) && formatValue.indexOf("*") == -1) {
			// Runs only for negative NLBEST output without an asterisk, because moveMinussign()
			// expects a "-" in the text.
			formatValue = moveMinussign(formatValue);	
		}	
        
        /*
        * Restore the characters that have been replaced
        */

        if (info.getEntry() instanceof SingleEntry) {
            // Gives the entry a chance to put back characters it swapped out before the pattern
            // was applied.
            formatValue = ((SingleEntry) info.getEntry()).restore(formatValue);
        }
        return formatValue;
    }
	/**
	 * The pattern appiled to the formatter.
	 * @param pattern
	 *            new formatting pattern.
	 */
    private void applyPattern(String pattern) {
        // The formatter keeps the symbols set in init(). Only the pattern changes here, so the
        // values read back below reflect both the pattern and the locale.
        formatter.applyPattern(pattern);
        /**
         *Show decimal separator only if the format part of pattern contains zeros' to the right of the decimal.
         */
        formatter.setDecimalSeparatorAlwaysShown(false);		
		/**
		 * Getting values from Decimal format and intialize valuses.
		 */
        DecimalFormatSymbols dfs =formatter.getDecimalFormatSymbols();

        decimalSeparator = dfs.getDecimalSeparator();
        groupingSeparator = dfs.getGroupingSeparator();
        percent = dfs.getPercent();

        positivePrefix = formatter.getPositivePrefix();
        positiveSuffix = formatter.getPositiveSuffix();
        negativePrefix = formatter.getNegativePrefix();
        negativeSuffix = formatter.getNegativeSuffix();
		/**
		 * If the format is NLMNY then we need to replace currency symbol to actual symbol.
		 */
        if(info.getBaseFormat().equals("NLMNY") && dfs.getCurrencySymbol()!=null && dfs.getCurrencySymbol().indexOf('.') > -1)
		{  
           // When the locale's currency symbol contains a ".", the entry records that symbol, and
           // the cached prefixes and suffixes show the symbol the entry returns from
           // getCurrecnySymbol() in its place.
           if(info.getEntry() instanceof SingleEntry)
           {
              SingleEntry se = (SingleEntry) info.getEntry();
              se.setCurrencySymbol(dfs.getCurrencySymbol());
              se.replaceLocalCurrencySymbol(dfs.getCurrencySymbol());
              positivePrefix=positivePrefix.replace(dfs.getCurrencySymbol(), se.getCurrecnySymbol()); 
			  positiveSuffix=positiveSuffix.replace(dfs.getCurrencySymbol(), se.getCurrecnySymbol());
              negativePrefix=negativePrefix.replace(dfs.getCurrencySymbol(), se.getCurrecnySymbol());
			  negativeSuffix=negativeSuffix.replace(dfs.getCurrencySymbol(), se.getCurrecnySymbol());
           }
	    } 
        /**
         * Set the flag that indicates whether the format should generate a percentage value.
         */
        if (positiveSuffix.indexOf(percent) != -1) {
            // A percent sign in the positive suffix marks the format as a percent format. For
            // example, "#0.##%" sets the flag, and round(), best(), best_exp() and informat() all
            // change their behaviour because of it.
            isPercent = true;
        } else {
            isPercent = false;
        }
    }

	/**
     * Modify the pattern to have decimal part as per users expectation.
     * @param pattern
     *            java format pattern.
     * @param dValue
     *            number of decimal places user require.
     * @return pattern which matches users expectation.
     */
    private String modifyPattern(String pattern, int dValue) {
        /*
        * Check pattern whether contains letter "E" or not
        * 
        */
        pattern = replaceE(pattern);
        // Positive and negative subpatterns are rewritten one at a time. StringTokenizer skips
        // empty tokens, so "a;;b" yields only two tokens.
        StringTokenizer st = new StringTokenizer(pattern, ";");

        // The result field is shared with best_exp() and informat(). That is harmless here because
        // the method returns a String copy of it.
        result.setLength(0);

        while (st.hasMoreTokens()) {
		    
            String token = st.nextToken();

            /* find decimalSeparator inside */
            int decimalIndex = token.indexOf('.');
            // A subpattern without a "." is copied unchanged, so no decimals are added to it.
            // "#,##0" stays "#,##0".
            if (decimalIndex >= 0) {
                String wholePart = token.substring(0, decimalIndex);
				
                nfactionalPart.setLength(0);
                // count is the number of "0" digits in the fraction. insertIndex points just after
                // the last "0", or just after the "." when there is none, so that new digit
                // characters go in next to the existing ones.
                int count = 0;
                int insertIndex = 1;
                boolean inQuote = false;
				/**
				 * Copy the fraction part, dropping '#' characters outside quotes.
				 */
				for (int i = decimalIndex; i < token.length(); i++) {
					
                    char c = token.charAt(i);
                    // The quote characters themselves are copied. Inside quotes every character,
                    // "#" included, is kept as a literal.
                    if (c == '\'') {
                        inQuote = !inQuote;
                    }
                    
					if (!inQuote) {
                        if (c == '#') {
                            continue;
                        } else if (c == '0') {
                            count++;
                            insertIndex = nfactionalPart.length() + 1;
                        }
                        nfactionalPart.append(c);
                    } else {
                        nfactionalPart.append(c);
                    }
                }
                // Optional "#" digits drop trailing zeros. Formats that support a decimal width,
                // and D formats, get forced "0" digits instead.
                char factionalPatternChar = '#';
                if (info.isDecimalWidthSupported() || isDFormat()) {
                    factionalPatternChar = '0';
                }
                /**
                 * Add the missing digit characters to the fraction part.
                 */
                for (int i = 0; i < dValue - count; i++) {
                    // Adds dValue minus count digit characters; when dValue is at most count,
                    // nothing is added and no existing zeros are removed. Example: "#0.##" with d
                    // = 3 first becomes fraction "." (the "#" signs are dropped), then ".000" or
                    // ".###", giving "#0.000" or "#0.###".
                    nfactionalPart.insert(insertIndex, factionalPatternChar);
                }
                //PVALUE formats keep only dValue digits of the fraction part
                if(!info.getBaseFormat().equals(PVALUE) && !info.getBaseFormat().equals("NLPVALUE")) {
                    // PVALUE formats cut the fraction to the "." plus dValue characters. For
                    // example, "#0.0000000000000000" with d = 4 becomes "#0.0000".
                    result.append(wholePart + nfactionalPart);
                } else {
                    result.append(wholePart + nfactionalPart.substring(0, dValue + 1));
                }

            } else {
                result.append(token);
            }

            if (st.hasMoreTokens()) {  
                result.append(';');
            }
           
        }
        // NL formats get a ";" added when the rebuilt pattern has no ";" or has it only at index
        // 0.
        if(isNLFormat && result.indexOf(";")<=0) {
            result.append(";");
        }	
		return result.toString();
    }

    /**
     * Round the double value to the specified number of digits after the decimal
     * point.
     * 
     * @param value
     *            the double to be rounded.
     * @param decimalCount
     *            number of digits after the decimal point to be rounded to.
     * @return rounded value
     */
    protected double round(double value, int decimalCount) {
		
        double rValue;

        // Percent values are kept to two more decimals, because the later multiplication by 100
        // moves them in front of the point. For example, 0.12345 with d = 1 keeps 0.123, which
        // prints as 12.3%.
        if (isPercent) {
            rValue = super.round(value, decimalCount + 2);
        } else {
            rValue = super.round(value, decimalCount);
        }

        // Negative values that round to zero, and a -0.0 input (detected because 1 / -0.0 is
        // negative infinity), come back as -0.0, so the formatter still prints a negative sign.
        if ((value < 0 && rValue == 0) ||
            (1 / value == Double.NEGATIVE_INFINITY)) {
            rValue =  MINUS_ZERO;
        }
        return rValue;
    }

	/**
     * Fits the formatted string into the format width, using fewer decimals or
     * exponential notation when needed.
     *
     * @param sValue formated string.
     * @param value numeric value, needs to be formated.
     * @return formated string that fits the width where possible.
     */
    protected StringBuffer best(StringBuffer sValue, double value) {
		
        // The length is taken before any edits. Some branches below use it after changing sValue,
        // such as deleting one character.
        int length = sValue.length();

        boolean inWholePart = true;
        boolean isDollar = false;
        int minWidth = 0;
        int fractionWidth=0;
        StringBuffer wholeValue = new StringBuffer();
		char[] oldValue;

		newValue.setLength(0);
        wholePart.setLength(0);
		// Text that already fits in the width is returned unchanged; everything below works only
		// on text that is too wide.
		if (sValue.length() > info.getWidth()){
               		/**
		 * Addjust the minus signs for best format.
		 */
            if (!isPercent && value < 0 && sValue.charAt(0) == '(' &&
                ((info.getBaseFormat().equals(NEGPAREN)) ||
               (info.getBaseFormat().equals(RSTDONYN)) ||
			   (info.getBaseFormat().equals(RSTDOPYN)))) {
				// NEGPAREN-style negatives lose their parentheses to save a column. "(1,234.5)"
				// becomes "-1,234.5". The ")" is last, so skipping it leaves the char array
				// exactly filled.
				oldValue = new char[length - 1];
                for (int i = 0; i < length; i++) {
                    char c = sValue.charAt(i);
                    if (c == '(') {
                        oldValue[i] = '-';
                    } else if (c == ')') {
                        continue;
                    } else {
                        oldValue[i] = c;
                    }
                }
                sValue.setLength(0);
                sValue.append(oldValue);
            } else if ((info.getBaseFormat().equals(NLBEST) &&
                       ((sValue.toString().startsWith("0") &&
                        (info.getWidth() == 2 || info.getWidth() == 3)) ||
                       (sValue.toString().startsWith("-0") &&
                        (info.getWidth() == 3 || info.getWidth() == 4)))) ||
                       (info.getBaseFormat().equals("F") && !isNLFormat &&
                        ((sValue.toString().startsWith("0") &&
                         info.getWidth() >= 2) ||
                        (sValue.toString().startsWith(negativePrefix + "0") &&
                         info.getWidth() >= 3)))
                       ||
                       (isPercent && !isNLFormat &&
                        ((sValue.toString().startsWith("0") &&
                         (info.getWidth() == 2 || info.getWidth() == 3)) ||
                        (sValue.toString().startsWith(negativePrefix + "0") &&
                         (info.getWidth() == 4 || info.getWidth() == 5))))) {
                // A leading zero before the decimal separator is dropped for these narrow NLBEST,
                // F and percent cases. For example, F width 3 turns "0.25" into ".25".
                int ipiont = sValue.indexOf(String.valueOf(decimalSeparator));
                sValue.deleteCharAt(ipiont - 1);
				oldValue = new char[length - 1];
                sValue.getChars(0, length - 1, oldValue, 0);
            } else if (isPercent && value == 0) {
                // Percent zero: at widths above 2 the leading zero goes, then fraction digits go
                // until the text fits. For example, width 3 turns "0.00%" into ".00%" and then
                // ".0%". At widths of 2 or less the value is reformatted with an integer pattern
                // built from the affixes, such as "0%".
                int ipiont = sValue.indexOf(String.valueOf(decimalSeparator));
                if (info.getWidth() > 2) {
                    sValue.deleteCharAt(ipiont - 1);
					while (sValue.length() > info.getWidth()) {
                        sValue.deleteCharAt(ipiont + 1);
                    }
                } else {
                    String tmp = new String(positivePrefix + "0" +
                                                   positiveSuffix +
                                                   ";" + negativePrefix + "0" +
                                                   negativeSuffix);
                    decimalFormat.applyPattern(tmp);
					decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setDecimalFormatSymbols(formatter.
                            getDecimalFormatSymbols());
                    sValue = decimalFormat.format(value, new StringBuffer(),
                                                    position);
                }

                oldValue = new char[sValue.length()];
                                sValue.getChars(0, sValue.length(), oldValue, 0);
            } else {
               // All other cases take the text as it is.
               oldValue = new char[length];
               sValue.getChars(0, length, oldValue, 0);
            }
            // If the text is still too wide, it is rebuilt without grouping separators. At the
            // same time the loop counts the whole digits (minWidth), the fraction digits and any
            // "$".
            if (oldValue.length > info.getWidth()) {
            	/**
            	 * Check to see how big the value is
            	 */ 
                for (int i = 0; i < oldValue.length; i++) {
                    // Grouping separators are skipped entirely. They are neither copied nor
                    // counted, which is what lets "1,234.5" shrink to "1234.5".
                    if (oldValue[i] != groupingSeparator) {
                        if (oldValue[i] == decimalSeparator) {
                            inWholePart = false;
                        }
                        if (inWholePart) {
                            wholePart.append(oldValue[i]);
                            if (Character.isDigit(oldValue[i])) {
                                minWidth++;
                                wholeValue.append(oldValue[i]);
                            }
                        } else {
                            if(Character.isDigit(oldValue[i])) {
                                fractionWidth++; 
                            }
                        }
                        if (oldValue[i] == '$') {

                            isDollar = true;
                        }
                        newValue.append(oldValue[i]);
                    }
                }

                // Positive non-NL percents get a blank at each end before the fit test.
                if(isPercent && !isNLFormat && value > 0) {
                    newValue.insert(0, ' ');
                    newValue.append(' ');
                }

				// NLMNI and NLMNL output may drop the currency symbol to fit. If even that is too
				// wide, the symbol is taken out of wholePart and minWidth is lowered by the number
				// of characters removed.
				if ((newValue.length() > info.getWidth()) && (info.getBaseFormat().startsWith("NLMNI") || info.getBaseFormat().startsWith("NLMNL"))) {
					StringBuffer strbuf = removeCurrencySymbol(newValue);
					if (strbuf.length() <= info.getWidth()) {
						newValue = strbuf;
					} else {
						wholePart = removeCurrencySymbol(wholePart);
						minWidth -= newValue.length() - strbuf.length();
					}
				}

				// If removing the grouping separators was enough, that text is the result. For
				// example, "1,234.5" at width 6 becomes "1234.5".
				if (newValue.length() <= info.getWidth()) {
					sValue = newValue;
				} else {/*add numbers of minwidth*/
					// minWidth becomes the whole digits plus the sign-specific prefix and suffix:
					// the least room an integer form would need.
					if (value > 0) {
						minWidth += positivePrefix.length() +
								   positiveSuffix.length();
					} else { /*add numbers of minwidth*/
						minWidth += negativePrefix.length() +
								   negativeSuffix.length();
					}
					String pattern = null;
					
					double dwholeValue = 0;
                    // The whole digits are parsed only to test whether they are zero. With no
                    // whole digits the parse fails, and -99.0 keeps the following branch from
                    // being taken.
                    try {
                        dwholeValue = Double.parseDouble(wholeValue.toString());
                    } catch (NumberFormatException nfe) {
                        dwholeValue = -99.0;
                    }
					
                    // NL percents between -1 and 1 with a zero whole part can use "#." so that the
                    // leading zero goes, but only when there are at least as many fraction digits
                    // as the D value. This saves one column in minWidth and one character in
                    // wholePart.
                    if (isPercent && isNLFormat && value > -1 && value < 1 && value != 0 && dwholeValue == 0) {
                        if (fractionWidth>=info.getDValue()) {
                            pattern = 
                            new String(positivePrefix + "#." + positiveSuffix + ";" + negativePrefix +"#." + negativeSuffix);
						    minWidth--;	
						    wholePart.deleteCharAt(0);
                        } else {
                            pattern = new String(positivePrefix + "0." + positiveSuffix +";" + negativePrefix + "0."+ negativeSuffix);
                        }
                    } else {
                         // The "0." pattern, with the separator not forced, formats the value as a
                         // plain integer with the format's affixes.
                         pattern = new String(positivePrefix + "0." + positiveSuffix +";" + negativePrefix  + "0." + negativeSuffix);				
                    }
				    pattern = replaceE(pattern);
					// A "$" is taken out of this fallback pattern and minWidth is lowered by one.
					if (isDollar) {
						/* take out any $ if any*/
						StringBuffer temp = new StringBuffer();
						for (int i = 0; i < pattern.length(); i++) {
							char c = pattern.charAt(i);
							if (c != '$') {
								temp.append(c);
							}
						}
						pattern = temp.toString();
						minWidth--;
					}
					sValue.setLength(0);
                    // The whole-number value used by each integer-only branch below.
                    double roundedValue = round(value,0);
					/*
					*E formatting is required
					*/
					if (minWidth > info.getWidth()) {
				    	// Even the integer form needs more than the width, so the value goes to E
				    	// notation, or to asterisks when it is zero.
				    	if (value == 0) {
							sValue = asteriskArray();
				    	} else {
							sValue = best_exp(value);
				    	}
					/*best formatting is required*/
				    } else if (minWidth == info.getWidth()) {
						// The integer form exactly fills the width. It is formatted and passed
						// through best() again as a final check.
						decimalFormat.applyPattern(pattern);
						decimalFormat.setDecimalSeparatorAlwaysShown(false);	
						decimalFormat.setDecimalFormatSymbols(formatter.getDecimalFormatSymbols());
						StringBuffer str = decimalFormat.format(roundedValue, sValue, position);
						sValue = best(str,value);
                    } else if (wholePart.length() > info.getWidth()) {
						// wholePart counts signs and symbols as well as digits, so it can be too
						// wide even when minWidth is not. The integer form is then tried.
						decimalFormat.applyPattern(pattern);
        			    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                        decimalFormat.setDecimalFormatSymbols(formatter.getDecimalFormatSymbols());
                        sValue=best(decimalFormat.format(roundedValue, sValue, position),value);				      			   
                    } else if (wholePart.length() == info.getWidth()){
						// The main formatter gets the entry pattern with zero decimals, and keeps
						// that pattern until the next applyPattern().
						formatter.applyPattern(modifyPattern(info.getPattern(), 0)); 
						formatter.setDecimalSeparatorAlwaysShown(false);
                        sValue=best(formatter.format(roundedValue, sValue, position),value);
			         /*best after rounded the values*/
                    } else  {
                        // diff is the number of spare columns. One goes to the separator, leaving
                        // diff - 1 decimals. For example, 12345.6789 at width 8 gives minWidth 5,
                        // diff 3 and two decimals, so the output is "12345.68".
                        int diff = info.getWidth() - minWidth;
						/*best formatting is required*/
                        if (diff >= 2) {
                            // modifyPattern() extends "0." to "0.##", or "0.00" where decimal
                            // width is supported. The recursive best() call returns as soon as the
                            // text fits.
                            roundedValue = round(value, diff - 1);
							/**
							 * Modifing the pattern string based on given parameter for the Best By using the resultant string
							 */
                            decimalFormat.applyPattern(modifyPattern(pattern.toString(), diff - 1));
                        } else {

                            decimalFormat.applyPattern(pattern);
                        }
						
						decimalFormat.setDecimalSeparatorAlwaysShown(false);
                        decimalFormat.setDecimalFormatSymbols(formatter.getDecimalFormatSymbols());
                        sValue=best(decimalFormat.format(roundedValue, sValue, position),value);			
                    }
                }
            }
        }
        return sValue;
    }
	/**
     * Parse the Format string and indentify the format with Exponential type format.
     *
     * @param value numeric value, needs to be formated.
     * @return a string with exponential format.
     */
    private StringBuffer best_exp(double value) {
        // e counts the powers of ten removed from the mantissa.
        int e = 0;
		result.setLength(0);
        // The mantissa starts from the rounded whole magnitude, multiplied by 100 for percent
        // formats because those print scaled.
        double nValue = round(Math.abs(value), 0);

        if (isPercent) {
            nValue *= 100;
        }
        // Brings the magnitude into [1, 10). For example, 123456 becomes 1.23456 with e = 5.
        while (nValue >= 10) {
            nValue /= 10;
            e++;
        }

        result.append("E" + e);
        // diff is the number of columns left for the mantissa after the exponent text. "E5" at
        // width 5 leaves 3.
        int diff = info.getWidth() - result.length();

		
        // The result buffer was only used to measure the exponent, so it is cleared before
        // building the real text.
        result.setLength(0);
		String negaPre = null;
		String negaSuf = null;
		// The negative sign costs columns: two for the parentheses of a non-NL percent, the length
		// of the NLMNI or NLMNL affixes with the currency symbol removed, or one for "-".
		if (value < 0) {
			if(isPercent && !isNLFormat) {
				result.append('(');
				diff -= 2;
			} else if(info.getBaseFormat().startsWith("NLMNI") || info.getBaseFormat().startsWith("NLMNL")) 
			{
				negaPre = removeCurrencySymbol(new StringBuffer(negativePrefix)).toString();
				negaSuf = removeCurrencySymbol(new StringBuffer(negativeSuffix)).toString();
				diff -= (negaPre.length()+negaSuf.length()); 
			} else { 
				result.append('-');
				diff --;
			}
		}
		// The trailing "%" added later costs one column.
		if (isPercent) {
            diff--;
        }

        if (diff > 0) {
			// The pattern is "0." followed by diff - 2 "#" signs: one column for the leading
			// digit, one for the point, and the rest for optional decimals.
			pattern.setLength(0);
            pattern.append("0.");
            for (int i = 2; i < diff; i++) {
                pattern.append('#');
            }
			// With three or fewer columns the mantissa becomes a whole number. It is multiplied by
			// 10 diff - 1 times, with e lowered each time. For example, 123456 at width 5 becomes
			// 123.456 with e = 3, and then "123E3".
			if (diff <= 3) {
                int i=1;
				// When e is 10 and only one column remains, one extra multiplication takes e to 9,
				// which shortens "E10" to "E9".
				if(e==10 && diff==1) {
					i=0;
				}
                for ( ; i < diff; i++) {
					nValue *= 10;
                    e--;
                }
                // For percent and D formats, an e of 10 is also lowered to 9, which frees a
                // column.
                if(((isPercent) || (isDFormat)) && e==10) {
                    nValue *= 10;
                    e--;	
                }
                // Trailing zero digits of the whole mantissa are moved into the exponent. For
                // example, 120 with e = 1 becomes 12 with e = 2.
                while (((int)nValue % 10) == 0) {
                    nValue /= 10;
                    e++;
                }	
                nValue = round(nValue, 0);	
				decimalFormat.applyPattern("#");			
			} else {
                nValue = round(nValue, diff - 2);
				decimalFormat.applyPattern(pattern.toString());
				decimalFormat.setDecimalSeparatorAlwaysShown(false);
            }
			// Applies to both branches: any mantissa that is still a multiple of 10 gives up its
			// zeros to the exponent.
			while (nValue % 10 == 0) {
                nValue /= 10;
                e++;
            }
			DecimalFormatSymbols dfs = formatter.getDecimalFormatSymbols();
            decimalFormat.setDecimalFormatSymbols(dfs);           
            String fmt = decimalFormat.format(nValue, new StringBuffer(), position).toString();
            // Double parsing needs ".", so a locale separator such as "," is swapped before the
            // text is read back.
            if (decimalFormat.getDecimalFormatSymbols().getDecimalSeparator() != '.') {
                fmt = fmt.replace(decimalFormat.getDecimalFormatSymbols()
                                                  .getDecimalSeparator(), '.');
            }
            double dtmp = new Double(fmt).doubleValue();
            // For percents, trailing zeros found in the parsed mantissa are also moved into the
            // exponent before printing.
            if (isPercent && dtmp % 10 == 0) {
				while (dtmp % 10 == 0) {
                    dtmp = (double) (dtmp / 10);
					e++;															
				}
				result.append(decimalFormat.format(dtmp, new StringBuffer(), position));
			}  else {
				result.append(decimalFormat.format(nValue, new StringBuffer(), position));
			}	
            result.append("E" + e);
            // After the exponent come the percent sign and closing parenthesis for non-NL
            // percents. NLMNI and NLMNL output gets the full affixes when they fit, and otherwise
            // the affixes without the currency symbol.
            if (isPercent) {
                result.append('%');
                if(value < 0 && !isNLFormat) {
		     		result.append(')');
				}
			} else if(info.getBaseFormat().startsWith("NLMNI") || info.getBaseFormat().startsWith("NLMNL")) {
				if (value >= 0) {
				   	int l = 	positivePrefix.length() + positiveSuffix.length();	
				   	if (result.length() + l <= info.getWidth()) {
						result.insert(0,positivePrefix);
						result.append(positiveSuffix);
				   	}
				} else {
					int l = negativePrefix.length() + negativeSuffix.length();	
					if (result.length() + l <= info.getWidth()) {
						result.insert(0, negativePrefix);
						result.append(negativeSuffix);
					} else {
		 				result.insert(0,negaPre);
		 				result.append(negaSuf);
					}
				}
			}
		} else {
			// No room is left for a mantissa. Non-NL percents of width 2 or more keep a "%" in the
			// last column, and negatives of width 4 or more are wrapped in parentheses with the
			// "%" just before the ")".
			result = asteriskArray();
            if (isPercent && !isNLFormat && info.getWidth() >= 2) {
				int percentAt = 1;
                if (value < 0 && info.getWidth() >= 4) {
                    result.setCharAt(result.length() - 1, ')');
                    result.setCharAt(0, '(');
                    percentAt++;
				}
				result.setCharAt(result.length() - percentAt, '%');
			} 
        }
        return result;
    }

	/**
     * Convert the string to a numeric value by applying the specified numeric
     * informat.
     * 
     * @param value
     *            a string representation of a numeric data value.
     * @return the numeric data value represented by this string.
     */
    public double informat(String value) {
	// Parses leniently: digits are kept, a "-" or "(" anywhere makes the number negative, the
	// locale decimal separator becomes ".", and the percent character sets a flag. Everything
	// else, such as grouping separators, letters and currency symbols, is ignored. For example,
	// "(1,234.5%)" reads as -1234.5 and, for a percent format, is then divided by 100.
	int index = 0;
        boolean negative = false;
        boolean applyPercent = false;
        boolean valid = false;

        result.setLength(0);
        /* find if the string contains letter */
        while (index < value.length()) {
            char c = value.charAt(index);
	        if (Character.isDigit(c)) {
                result.append(c);
                valid = true;
            } else if (c == '-' || c == '(') { //check if ne sign is -
                negative = true;
            } else if (c == decimalSeparator) {
                result.append('.');
            } else if (c == percent) {
                applyPercent = true;
            }
	        index++;
		}
        double rValue = 0.0;
        // Text without any digit gives 0.0. Two decimal separators, as in "1.2.3", make
        // Double.valueOf throw NumberFormatException, which reaches the caller.
        if (result.length() > 0 && valid) {
            rValue = Double.valueOf(result.toString()).doubleValue();
            // The percent is removed only if the last applied pattern was a percent pattern.
            if (applyPercent && isPercent) {
                rValue /= 100;
            }
            // Formats that support a decimal width treat input without a point as having implied
            // decimals. For example, "12345" with d = 2 reads as 123.45.
            if (info.isDecimalWidthSupported() && result.indexOf(".") < 0) {
			int dv = info.getDValue();
                if(dv != 0) {
                    rValue /= Math.pow(10, dv);
                }
            }
            if (negative) {
                rValue *= -1;
            }
        }
	
        return rValue;
    }
	/**
     * Lists all transform formats supported.
     *
     * @param locale the locale we want to use this for.
     * @return an array of objects, each one of which is a recognized format.
     */
    static Object[] getDefinedFormats(Locale locale) {
        // Each entry names a format, the class that serves it, its patterns or resource strings,
        // and a locale. The entries are collected in order and then joined with the SwapSeparators
        // formats.
        Vector temp = new Vector(20, 5);
        // The Class is looked up once and cached in the static field.
        Class pattern = patternClass == null ? (patternClass = classForName("com.ralnoro.text.Pattern")) : patternClass;
		
		String className = pattern.getName();
        SASFormatEntry entry = new SingleEntry("BESTw", className);

        entry.addPattern(12, 32, "#0.##;-#0.##", true);
		entry.addPattern(4, 11, "#0.##;-#0.##");
        entry.addPattern(1, 3, "#.##;-#.##");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);

        entry = new SingleEntry("Fw.d", className);
        entry.addPattern(1, 32, "#0.##;-#0.##", true);
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);
        
		entry = new SingleEntry("COMMAw.d", className);
        entry.addPattern(6, 32, "#,##0.##;-#,##0.##", true);
        entry.addPattern(2, 5, "#,##0.##;-#,##0.##");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);
        
		entry = new SingleEntry("COMMAXw.d", className);
        entry.addPattern(6, 32, "#,##0.##;-#,##0.##", true);
        entry.addPattern(2, 5, "#,##0.##;-#,##0.##");
        entry.setFormatLocale(Locale.GERMAN);
		temp.addElement(entry);
        
		entry = new SingleEntry("DOLLARw.d", className);
        entry.addPattern(6, 32, "$#,##0.##;$-#,##0.##", true);
        entry.addPattern(2, 5, "$#,##0.##;$-#,##0.##");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);
        
		entry = new SingleEntry("NEGPARENw.d", className);
        entry.addPattern(6, 32, "#,##0.##;(#,##0.##)", true);
        entry.addPattern(1, 5, "#,##0.##;(#,##0.##)");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);

        entry = new SingleEntry("PERCENTw.d", className);
        entry.addPattern(6, 32, "#0.##%;(#0.##%)", true);
        entry.addPattern(4, 5, "#0.##%;(#0.##%)");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);
        
		entry = new SingleEntry("PERCENTNw.d", className);
        entry.addPattern(6, 32, "#0.##%;(#0.##%)", true);
        entry.addPattern(4, 5, "#0.##%;(#0.##%)");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);
        
		entry = new SingleEntry("PVALUEw.d", className);
        entry.addPattern(3, 32,
                         "#0.0000000000000000;-#0.0000000000000000", true);
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);

        entry = new SingleEntry("LOGPROBw.d", className);
        entry.addPattern(4, 32, ".##;-.##", true);
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);

        // NL entries take the caller's locale; most of the other entries here are tied to a fixed
        // locale.
        entry = new SingleEntry("NLMNYw.d", className);
        entry.setFormatLocale(locale);
        
        entry.addResourceString(6, 32, "cr_l", true);
        entry.addResourceString(2, 5, "cr_l");
		temp.addElement(entry);

        entry = new SingleEntry("NLMNYIw.d", className);
        entry.setFormatLocale(locale);
        
        entry.addResourceString(6, 32, "cr_i", true);
        entry.addResourceString(2, 5, "cr_i");
		temp.addElement(entry);

        entry = new SingleEntry("NLNUMw.d", className);
        entry.setFormatLocale(locale);
        
        entry.addPattern(6, 32, "#,##0.###", true);
        entry.addPattern(2, 5, "#,##0.###");
		temp.addElement(entry);
        
		entry = new SingleEntry("NLNUMIw.d", className);
        entry.addPattern(6, 32, "#,##0.###", true);
        entry.addPattern(2, 5, "#,##0.###");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);

        entry = new SingleEntry("NLPCTw.d", className);
        entry.setFormatLocale(locale);
        
        entry.addResourceString(6, 32, "pt_l", true);
        entry.addResourceString(4, 5, "pt_l");
		temp.addElement(entry);

        entry = new SingleEntry("NLPCTIw.d", className);
        entry.setFormatLocale(Locale.US);
        
        entry.addResourceString(6, 32, "pt_i", true);
        entry.addResourceString(4, 5, "pt_i");
		temp.addElement(entry);

        entry = new SingleEntry("EUROw.d", className);
        entry.addPattern(6, 32, "\u20ac#,##0.##;\u20ac-#,##0.##", true);
        entry.addPattern(2, 5, "\u20ac#,##0.##;\u20ac-#,##0.##");
        entry.addPattern(1, 1, "0");
        entry.setFormatLocale(Locale.US);
		temp.addElement(entry);
        
		entry = new SingleEntry("EUROXw.d", className);
        entry.addPattern(6, 32, "\u20ac#,##0.##;\u20ac-#,##0.##", true);
        entry.addPattern(2, 5, "\u20ac#,##0.##;\u20ac-#,##0.##");
        entry.addPattern(1, 1, "0");
        entry.setFormatLocale(Locale.GERMAN);
		temp.addElement(entry);
        
		entry = new SingleEntry("YENw.d", className);
        entry.addPattern(6, 32, "\uffe5#,##0.##;\uffe5-#,##0.##", true);
        entry.addPattern(2, 5, "\uffe5#,##0.##;\uffe5-#,##0.##");
        entry.setFormatLocale(Locale.JAPANESE);
		temp.addElement(entry);
        
		entry = new SingleEntry("YENw.d", className);
        entry.addPattern(6, 32, "\uffe5#,##0.##;\uffe5-#,##0.##", true);
        entry.addPattern(2, 5, "\uffe5#,##0.##;\uffe5-#,##0.##");
        entry.setFormatLocale(Locale.JAPANESE);
		temp.addElement(entry);

		entry = new SingleEntry("RSTDONYNw.d", className);
        entry.addPattern(6, 32, "###0.##;(###0.##)", true);
        entry.addPattern(1, 5, "###0.##;(###0.##)");
        entry.setFormatLocale(Locale.US);
        temp.addElement(entry);

		entry = new SingleEntry("RSTDOPYNw.d", className);
        entry.addPattern(6, 32, "#,##0.##;(#,##0.##)", true);
        entry.addPattern(1, 5, "#,##0.##;(#,##0.##)");
        entry.setFormatLocale(Locale.GERMAN);
        temp.addElement(entry);

        entry = new SingleEntry("RSTDOCYYw.d", className);
        entry.addPattern(6, 32, "#,##0.##%;(#,##0.##%)", true);
        entry.addPattern(4, 5, "#,##0.##%;(#,##0.##%)");
        entry.setFormatLocale(Locale.US);
        temp.addElement(entry);

        entry = new SingleEntry("RSTDOPYYw.d", className);
        entry.addPattern(6, 32, "#,##0.##%;(#,##0.##%)", true);
        entry.addPattern(4, 5, "#,##0.##%;(#,##0.##%)");
        entry.setFormatLocale(Locale.GERMAN);
        temp.addElement(entry);

         entry = new SingleEntry("RSTDOCNYw.d", className);
        entry.addPattern(6, 32, "#,##0.##%;(#,##0.##%)", true);
        entry.addPattern(4, 5, "#,##0.##%;(#,##0.##%)");
        entry.setFormatLocale(Locale.US);
        temp.addElement(entry);

        entry = new SingleEntry("RSTDOPNYw.d", className);
        entry.addPattern(6, 32, "#,##0.##%;(#,##0.##%)", true);
        entry.addPattern(4, 5, "#,##0.##%;(#,##0.##%)");
        entry.setFormatLocale(Locale.GERMAN);
        temp.addElement(entry);

        entry = new SingleEntry("NLBESTw", className);
        entry.setFormatLocale(locale);
		entry.addPattern(8, 32, "#0.##", true);
        entry.addPattern(4, 8, "#0.##");
        entry.addPattern(1, 3, "#.##");
        temp.addElement(entry);

		entry = new SingleEntry("NLPVALUEw.d", className);
		entry.addPattern(6, 32,
                         "#0.0000000000000000;-#0.0000000000000000", true);
        entry.addPattern(3, 5,
                         "#0.0000000000000000;-#0.0000000000000000", false);
        entry.setFormatLocale(locale);
		temp.addElement(entry);
        
        // Each of the 40 currency codes adds two entries, NLMNI<code> and NLMNL<code>, which
        // differ only in the flag passed to setCurrencyPatterns. init() later reads the code back
        // from characters 5 to 7 of the name.
        for (int i = 0; i < IntCurrencies.length; i++) {
            entry = new SingleEntry("NLMNI" + IntCurrencies[i] + "w.d", className);
            entry.setFormatLocale(locale);
            entry.setCurrencyPatterns(IntCurrencies[i], false);
            temp.addElement(entry);
			entry = new SingleEntry("NLMNL" + IntCurrencies[i] + "w.d", className);
            entry.setFormatLocale(locale);
            entry.setCurrencyPatterns(IntCurrencies[i], true);
            temp.addElement(entry);
        }
		Object[] separators = SwapSeparators.getDefinedFormats();

		// The static table is replaced on every call, and the same array is returned to the
		// caller.
		patternFormats = new Object[temp.size() + separators.length];
        temp.copyInto(patternFormats);
        System.arraycopy(separators, 0, patternFormats, temp.size(), separators.length);
        return patternFormats;
    }

 /** 
 	* Moves the minus sign to the end when the locale puts it after the number;
 	* only called for negative values. 
 	* @param formatted formated sting buffer 
 	* @return formatted string, removing the embedded minus sign and add  at the end if there is any.  
 */
	private StringBuffer moveMinussign(StringBuffer formatted) {

 		// The locale's default number format tells where that locale puts the minus sign.
 		DecimalFormat dfer=(DecimalFormat)NumberFormat.getInstance(info.getFormatLocale()); 
 		String negPre = dfer.getNegativePrefix();
 		String negSuf = dfer.getNegativeSuffix();
 		// Only locales whose negative numbers end in "-" and have no prefix are changed. For
 		// example, "-12.5" becomes "12.5-".
 		if(negPre.equals("") && negSuf.equals("-")) { 
  			// remove the minus sign from the formatted value  
  			int i=formatted.indexOf("-"); 
  			formatted.deleteCharAt(i); 
  			formatted.append('-'); 
  		} 
    	return formatted; 
   } 
 /** 
  	* Remove letters representing currency symbols. 
  	* The Java NumberFormat instances replace currency-like symbols in formats with letters. 
  	* We must remove the substituted letters. 
  	* @param strValue     
  	* @return StringBuffer with the substituted letters removed. 
  	*/
	private StringBuffer removeCurrencySymbol(StringBuffer strValue) 
	{
		// Every occurrence of the entry's symbol is removed, not just the first.
		SingleEntry entry = (SingleEntry)info.getEntry();
		strValue = new StringBuffer(strValue.toString().replace(entry.getCurrecnySymbol(),""));
		return strValue;
	}

    /**
    * Enclosed the "EUR" in single quote if the pattern contains single letter "E"
    * 
    * @param pattern
    *            java format pattern.
    * @return pattern which contains support for exponential notation.
    */
   private String replaceE(String pattern) {
       // In a DecimalFormat pattern, "E" marks an exponent, so a currency code such as EUR, EGP or
       // EEK next to a digit, "#", "." or "," is quoted to make it literal text. Only the first
       // matching code in this order is quoted.
       if(isNLFormat && (info.getBaseFormat().startsWith("NLMNY"))) {
			if (pattern.indexOf("0EUR") >= 0 ||
                			   pattern.indexOf("#EUR") >= 0 ||
		               		   pattern.indexOf(".EUR") >= 0 ||
					   pattern.indexOf(",EUR") >= 0) {
                    pattern = pattern.replace("EUR", "'EUR'");
		    } else if (pattern.indexOf("0EGP") >= 0 ||
                			   pattern.indexOf("#EGP") >= 0 ||
		               		   pattern.indexOf(".EGP") >= 0 ||
					   pattern.indexOf(",EGP") >= 0) {
                    pattern = pattern.replace("EGP", "'EGP'");
		    } else if (pattern.indexOf("0EEK") >= 0 ||
                			   pattern.indexOf("#EEK") >= 0 ||
		               		   pattern.indexOf(".EEK") >= 0 ||
					   pattern.indexOf(",EEK") >= 0) {
                    pattern = pattern.replace("EEK", "'EEK'");
		    }
			}
       return pattern;
   }

   /**
    * Returns the decimal format symbols for the locale; for English in Belgium
    * the symbols of fr_BE are used.
    *
    * @param locale 
    * @return DecimalFormatSymbols for the locale
    */
   private DecimalFormatSymbols getSupportedDFS(Locale locale){
	   // Language and country are compared without regard to case; all other locales get their own
	   // symbols.
	   if(locale.getCountry().equalsIgnoreCase("BE") && locale.getLanguage().equalsIgnoreCase("en")) {
	        return (new DecimalFormatSymbols(new Locale("fr", "BE")));		   
	   }
	   return (new DecimalFormatSymbols(locale));
   }	

   /**
    * Undoes the currency-symbol swap made in applyPattern() by putting the entry's symbol back in
    * place of the first occurrence of the formatter's currency symbol. Nothing changes unless the
    * entry reports m_isReplaced and the symbol is non-empty and present in the text.
    */
   private StringBuffer replaceCurrencySymbol(StringBuffer fmtValue) {

   	   if(info.getEntry() instanceof SingleEntry) {
	   	  SingleEntry se = (SingleEntry)info.getEntry();
		  if(se.m_isReplaced) {
		  	String realSymbol = formatter.getDecimalFormatSymbols().getCurrencySymbol();
			int start = fmtValue.indexOf(realSymbol);
			if(start >- 1 && realSymbol.length()>0) {
				  fmtValue = fmtValue.replace(start, start + realSymbol.length(), se.getCurrecnySymbol());
			}
  		  }
	   }
      return fmtValue;
   }
   /**
    * Returns true if the format string is Dw.d format
    *
    * @return boolean value.
    */
   protected boolean isDFormat() {
   		return isDFormat;
   }

   /**
    * Sets the isDFormat value.
    *
    * @param value boolean value.
    */
   protected void setDFormat(boolean value) {
   		isDFormat = value;
   }

   /**
    * Turns a missing class into a NoClassDefFoundError that keeps the ClassNotFoundException as
    * its cause, so callers need no checked-exception handling.
    */
   static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
	/**
     * This class used for formateing zero value and to check  the format values.
     */
	private class FormatZeroValues{ 
    /**
     * Format the zero value that comesfor NLMNY format.
     */
	public StringBuffer formatZeroValueForMNY(StringBuffer fmtValue) {
									
		 if( fmtValue.length() > info.getWidth())
		 {
			 // wholeLen is the length without the fraction digits and the separator. For example,
			 // "$0.00" with d = 2 gives 2.
			 int wholeLen=fmtValue.length()-(info.getDValue()==0?0:info.getDValue() + 1);
			 if(wholeLen <= info.getWidth())
			 {				
				String  p = info.getPattern();
		        // Drops as many decimals as the text is over the width. For example, "$0.00" at
		        // width 4 is one column over, so scale is 1 and the output is "$0.0". The
		        // formatter keeps this reduced pattern afterwards.
		        int scale=info.getDValue()-(fmtValue.length()-info.getWidth());
			    StringBuffer sb=fmtValue;
	   	        formatter.applyPattern(modifyPattern(p, scale<=0?0:scale));
			    formatter.setDecimalSeparatorAlwaysShown(false);
	   	        sb.setLength(0);
	  	        formatter.format(0L, sb,position);
				return sb; 
	   	  	 }else
	         {	
	   			((SingleEntry) info.getEntry()).m_isReplaced=false;
				// If even the whole part is too wide, the entry's replacement flag is cleared and
				// asterisks are returned.
				return asteriskArray();
			}
		   }	
		   return fmtValue; 
		}
	}
		
	/**
     * Formats values between -1.0 and 1.0 for the BEST format.
     */
	private class BestFormatForSmallValues {
		/**
         * Format the values, with boundaries between -1.0 to 1.0
         */
        public String format(int width, double value) {
            boolean negativeValue = false;
            // A negative value spends one column on its sign and is then handled as its magnitude.
            if (value < 0) {
                width--;
                value = -1 * value;
                negativeValue = true;
            } else if (value == 0) {
                return "0";
            }
            // A magnitude of 1 or more is not expected here, and is returned as Double.toString's
            // plain text.
            if (value >= 1) {
                return Double.toString(value);
            }
            // With one column or less only an integer fits. The value is rounded to no decimals
            // and then shown as "0", "-0" or the first digit, with a "-" in front when the value
            // is negative and a column is free.
            if (width <= 1) {
                value = round(value, 0);
                if (value == 0) {
                    if (!negativeValue || width == 0)
                        return "0";
                    else if (negativeValue)
                        return "-0";
                }
                if (negativeValue && width > 0) {
                    return (new StringBuffer("-").append(Double.toString(value).substring(0,
                            1)).toString());
                } else if (negativeValue) {
                    return "0";
                } else if (!negativeValue) {
                    return Double.toString(value).substring(0, 1);
                }
            }

            // The integer log10 truncates toward zero, so 0.00001234 (log about -4.9) gives
            // zeroCount 4.
            double logBase10 = (Math.log(value)) / (Math.log(10));
            int logBase10_int = (int) logBase10;
            int zeroCount = Math.abs(logBase10_int);
            String result = null;
            // Scientific notation is chosen only for widths above 3 when there are more than 2
            // leading zeros and at least width - 2 of them. For example, width 6 and 0.00001234
            // qualify.
            if (width > 3 && zeroCount >= (width - 2) && zeroCount > 2)
                result = formatScientificNotation(width, value, zeroCount);
            if (result == null)
                result = formattingType5Or6(width, value);
            // Trailing zeros are trimmed only from plain decimals; an "E" result keeps its digits.
            if (!result.equals("0")) {
                if (result.indexOf("E") < 0)
                    result = removeTrailingZero(result);
            }
            // BigDecimal.toString prints plain digits while the adjusted exponent is -6 or more.
            // For example, "1.234E-5" becomes "0.00001234", which is used if it fits, or if it is
            // one column too wide and its leading "0" can be dropped.
            if (result.length() <= width && result.indexOf('E') > -1) {
                java.math.BigDecimal bg = new java.math.BigDecimal(result);
                String strTemp = bg.toString();
                result = removeTrailingZero(result);
                if (strTemp.length() < width && isDFormat) {
                    result = strTemp;
                } else if (strTemp.length() <= width) {
                    result = strTemp;
                } else if (strTemp.length() == (width + 1) && strTemp.startsWith("0.")) {
                    result = strTemp.substring(1, strTemp.length());
                }

            }
            // The sign is added back, except that a result that parses to zero becomes "-0".
            if (negativeValue) {
                double d = Double.parseDouble(result);
                if (d != 0)
                    result = "-" + result;
                else
                    result = "-0";
            }
            // The result is padded on the left to the working width, which for negatives is one
            // column less than the width passed in.
            if (result.length() < width) {
                int spaceCount = width - result.length();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < spaceCount; i++)
                    sb.append(" ");
                result = sb.toString() + result;
            }
            return result;
        }

        /**
         * Returns String format with two options - unsigned failing value without
         * period and unsigned value with period
         */
        private String formattingType5Or6(int width, double value) {
            // Double.toString is tried first; a ".0" mantissa such as "1.0E-4" is shortened to
            // "1E-4".
            String valStr = Double.toString(value);
            String[] ss = valStr.split("E");
            if (ss[0].endsWith(".0")) {
                ss[0] = ss[0].substring(0, ss[0].length() - 2);
                valStr = ss[0] + 'E' + ss[1];
            }
            if (valStr.length() <= width)
                return valStr;
            
            // type5 is the shortest rounding that fits. A "1" with no exponent means the value
            // rounded up to one, and it is then shown as just "1".
            String type5 = type5a(width, value);
            String type6  = type5;
            if(type5.startsWith("1") && type5.toUpperCase().indexOf("E")<0)
            {
                type6="1";
            }
            type6 = removeTrailingZero(type6);
            // A "0." value that is too wide loses its leading zero. For example, "0.12" becomes
            // ".12".
            if (type6.startsWith("0.") && type6.length() > width)
                type6 = type6.substring(1, type6.length());
            if (type6.indexOf('E') >= 0) {
                ss = type6.split("E");
                if (ss[0].endsWith(".0")) {
                    ss[0] = ss[0].substring(0, ss[0].length() - 2);
                    type6 = ss[0] + 'E' + ss[1];
                }
            }
            // If nothing fits, "0" is returned.
            if (type6.length() > width)
                return "0";
            return type6;
        }
        /**
         * Rounds the value to fewer and fewer decimals until it fits the width.
         * If width is at most 3 and the rounded string is at most width + 1 long,
         * a value below 1 is returned without its leading zero, other values are
         * cut to the width.
         */
        private String type5a(int width, double value) {
            // Rounds to fewer and fewer decimals, from the estimated digit count down. For
            // example, 0.123456 at width 4 tries 0.123456, 0.12346, 0.1235 and 0.123, then returns
            // "0.12".
            int decimalCount = getMantissaCount(value);
            java.math.BigDecimal bd = new java.math.BigDecimal(new Double(value)
                    .toString());
            java.math.BigDecimal bdtemp = null;
            double lastDecimalvalue = value;
            for (int i = decimalCount; i > 0; i--) {
                bdtemp = bd.setScale(i, BigDecimal.ROUND_HALF_UP);
                // If rounding reaches zero, the last non-zero rounding is returned, even if it is
                // too wide.
                if (bdtemp.doubleValue() == 0)
                    return Double.toString(lastDecimalvalue);
                lastDecimalvalue = bdtemp.doubleValue();
                // Widths of 3 or less accept text one column over. A value below 1 then loses its
                // leading character; any other value is cut to the width.
                if (width <= 3 && bdtemp.toString().length() <= (width + 1)) {
                    String s = bdtemp.toString();
                    if (bdtemp.doubleValue() < 1)
                        s = s.substring(1, s.length());
                    else if (width == 3)
                        s = s.substring(0, 3);
                    else
                        s = s.substring(0, 1);
                    return s;
                }
                if (removeTrailingZero(bdtemp.doubleValue() + "").length() <= width)
                    return (bdtemp.doubleValue() + "");
            }
            return lastDecimalvalue + "";
        }
        /**
         * Helper method to remove trailing zeros from a String. Zeros are only
         * removed when the String contains a period and no char 'E'.
         */

        private String removeTrailingZero(String s) {
            // A "1.0" loses only its zeros and keeps the point, giving "1.".
            if (s.indexOf('E') < 0 && s.indexOf('.') >= 0)
                while (s.endsWith("0"))
                    s = s.substring(0, s.length() - 1);
            return s;
        }

        /**
         * Formats the value in scientific notation: drops a ".0" coefficient,
         * shortens the coefficient to fit the width and, if still too long,
         * removes the period and clips the coefficient.
         */
        private String formatScientificNotation(int width, double value, int zeroCount) {
            String t2 = null;
            int decimalCount = getMantissaCount(value);
            // Double.toString uses E notation only below 0.001, so a plain string here means the
            // value did not need it and the unrounded text is returned.
            t2 = Double.toString(round(value, decimalCount));
            t2 = t2.toUpperCase();
            if (t2.indexOf('E') < 0)
                return Double.toString(value);
            String[] ss = t2.split("E");
            if (ss[0].endsWith(".0")) {
                ss[0] = ss[0].substring(0, ss[0].length() - 2);
                t2 = ss[0] + 'E' + ss[1];
            }
            // First the mantissa is rounded to fit. Failing that, the period is removed and digits
            // are moved into the exponent.
            t2 = fitValueInWidth(t2, width, zeroCount);
            if (t2.length() <= width)
                return t2;
            String t3 = removePeriodFromScientificNotation(value);
            t2 = clipExtraZeroInCoffecient(t3, width);
            return t2;
        }
        /**
         * Rounds the mantissa fraction of a "d.ddddE-x" string so that the whole text fits in
         * width. Inputs without a "." or without an "E" after it come back unchanged.
         */
        private String fitValueInWidth(String t2, int width, int zeroCount) {
            if (t2.length() <= width)
                return t2;
			String[] ss1 = t2.split("\\.");
            if (ss1.length < 2)
                return t2;
			String[] ss2 = ss1[1].split("E");
            if (ss2.length < 2)
                return t2;
			// expLen covers the "E", the minus sign and the exponent digits. remainingWidth
			// subtracts that plus one column for the leading digit and one for the point. For
			// example, "1.2345E-5" at width 7 leaves 2 decimals, giving "1.23E-5".
			int expLen = ss2[1].length() + 1;
            int remainingWidth = width - 2 - expLen;
            int MIN_WIDTH = 1;
			if (remainingWidth >= MIN_WIDTH && ss2[0].length() > remainingWidth) {
                double d = Double.parseDouble(ss1[0] + "." + ss2[0]);
				
				
                d = round(d, remainingWidth);
                // D formats take the rounded form only at widths above 7.
                if (isDFormat()) {
                    if (width > 7)
                        t2 = d + "E" + ss2[1];
                } else {
                    t2 = d + "E" + ss2[1];
                }
				// A mantissa that rounded to a whole number is sent on for its ".0" to be removed.
				if ((d + "").endsWith(".0"))
					t2 = clipExtraZeroInCoffecient(t2, width);
			}
			return t2;
        }
        /**
         * Shortens an integer-mantissa E string to the width. A ".0" mantissa is dropped
         * immediately. Otherwise the last digit is dropped and the exponent raised by one until
         * the text fits, or until the exponent is no longer negative.
         */
        private String clipExtraZeroInCoffecient(String t3, int width) {
            t3 = t3.toUpperCase();
            String[] ss = t3.split("E");
            String coff = ss[0];
			String base = ss[1];
			int baseVal = Integer.parseInt(base);
            StringBuffer sb = new StringBuffer(coff);
            if (coff.endsWith(".0")) {
                coff = coff.substring(0, coff.length() - 2);
                t3 = coff + "E" + baseVal;
                return t3;
            }
            // For example, "12345E-9" at width 6 becomes "1234E-8" and then "123E-7"; the value
            // stays about 1.23E-5.
            while (t3.length() > width && baseVal < 0) {
                baseVal++;
                coff = coff.substring(0, coff.length() - 1);
                t3 = coff + "E" + baseVal;
                if (coff.length() < 1)
                    return "0";
            }
            // A point is put into the original mantissa after the kept digits ("123.45"), so that
            // rounding takes the dropped digits into account.
            int x = coff.length();
            String s = sb.insert(x, '.').toString();
            double d = Double.parseDouble(s);
			d = round(d, 0);
			coff = (long) d + "";
            t3 = coff + "E" + baseVal;
            // Zeros the rounding left at the end of the mantissa move into the exponent. "0" is
            // returned if no digits remain.
            while (coff.endsWith("0")) {
                baseVal++;
                coff = coff.substring(0, coff.length() - 1);
                t3 = coff + "E" + baseVal;
                if (coff.length() < 1)
                    return "0";
            }
			return t3;
        }
        
        /**
         * Rewrites a negative-exponent E string with all mantissa digits written as a whole
         * number. For example, "1.2345E-5" has four digits after the point, so the exponent grows
         * by 4, giving "12345E-9".
         */
        private String removePeriodFromScientificNotation(double value) {
			int decimalCount = getMantissaCount(value);
            String type2 = Double.toString(round(value, decimalCount));
            type2 = type2.toUpperCase();
            int indexPeriod = type2.indexOf('.');
			int indexE = type2.indexOf('E');
            int increamentEBy = indexE - 1 - indexPeriod;
            // Splitting on "-" expects exactly one minus sign, the exponent's; the callers pass
            // only positive values below 1, which always have one.
            String[] ss = type2.split("-");
            int i = Integer.parseInt(ss[1]);
            i += increamentEBy;
            type2 = ss[0] + "-" + i;
			int index = type2.indexOf(".");
            String s = new StringBuffer(type2).replace(index, index + 1, "")
                    .toString();
			return s;
        }
        /**
         * Estimates how many decimals the value has. The value is multiplied by 10^(zeroCount + 1)
         * through BigDecimal string forms, and the digits of the product are counted, together
         * with the zero count.
         */
        private int getMantissaCount(double value) {
			double logBase10 = (Math.log(value)) / (Math.log(10));
            int logBase10_int = (int) logBase10;
            int zeroCount = Math.abs(logBase10_int);

            java.math.BigDecimal operand1 = new java.math.BigDecimal(Math.pow(10, zeroCount + 1) + "");
            java.math.BigDecimal operand2 = new java.math.BigDecimal(value + "");
            double d = (operand1.multiply(operand2)).doubleValue();
            String number = Double.toString(d);
            int numberLen = number.length();
            if (number.indexOf(".") > -1) {
                numberLen--;
            }
            // For example, 0.123456 has zeroCount 0, and the product 1.23456 has 6 digits, so the
            // count is 6.
            int decimalCount = zeroCount + numberLen;
            return decimalCount;

        }
    }
}
