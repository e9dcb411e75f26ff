/*
 * Turns CSS-style hexadecimal colour strings into HSSF palette indices for POI workbooks.
 * getColorIndex first expands a six-digit colour such as 336699 into the colon form 3333:6666:9999
 * with convertToTripleHexidecimal, then getColor matches that form against a fixed table of colon
 * strings. The palette-aware getColor falls back to the palette itself: it turns the colon form
 * back into pairs, parses them into red, green and blue bytes, and asks the palette for an exact
 * or nearest colour. Lookups return -1 when nothing matches; setCustomColor instead writes a
 * colour into palette slot 10.
 */
package com.qualabex.solutions.gwt.server.util;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.util.HSSFColor;

public class HSSFColorPaletteUtil
{

	/**
	 * Matches a colon-form colour case-insensitively against a fixed table, and the first matching
	 * branch wins; unmatched or null input leaves the result at -1. For example 6666:6666:9999
	 * returns 54.
	 */
	public static short getColor(String hexColor)
	{
		short s = -1;

		if ("3333:CCCC:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 49;
		}
		// 8:8

		else if ("0:0:0".equalsIgnoreCase(hexColor))
		{
			s = 8;
		}
		// 11:11

		else if ("0:FFFF:0".equalsIgnoreCase(hexColor))
		{
			s = 11;
		}
		// 54:54

		else if ("6666:6666:9999".equalsIgnoreCase(hexColor))
		{
			s = 54;
		}
		// 60:60

		else if ("9999:3333:0".equalsIgnoreCase(hexColor))
		{
			s = 60;
		}
		// 29:29

		else if ("FFFF:8080:8080".equalsIgnoreCase(hexColor))
		{
			s = 29;
		}
		// 24:24

		else if ("9999:9999:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 24;
		}
		// 18:18

		else if ("0:0:8080".equalsIgnoreCase(hexColor))
		{
			s = 18;
		}
		// 58

		else if ("0:3333:0".equalsIgnoreCase(hexColor))
		{
			s = 58;
		}
		// 16:16

		else if ("8080:0:0".equalsIgnoreCase(hexColor))
		{
			s = 16;
		}
		// 56

		else if ("0:3333:6666".equalsIgnoreCase(hexColor))
		{
			s = 56;
		}
		// 19:19

		else if ("8080:8080:0".equalsIgnoreCase(hexColor))
		{
			s = 19;
		}
		// 51

		else if ("FFFF:CCCC:0".equalsIgnoreCase(hexColor))
		{
			s = 51;
		}
		// 17:17

		else if ("0:8080:0".equalsIgnoreCase(hexColor))
		{
			s = 17;
		}
		// 22:22

		else if ("C0C0:C0C0:C0C0".equalsIgnoreCase(hexColor))
		{
			s = 22;
		}
		// 55

		else if ("9696:9696:9696".equalsIgnoreCase(hexColor))
		{
			s = 55;
		}
		// 23:23

		else if ("8080:8080:8080".equalsIgnoreCase(hexColor))
		{
			s = 23;
		}
		// 63:63

		else if ("3333:3333:3333".equalsIgnoreCase(hexColor))
		{
			s = 63;
		}
		// 62

		else if ("3333:3333:9999".equalsIgnoreCase(hexColor))
		{
			s = 62;
		}
		// 46

		else if ("CCCC:9999:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 46;
		}
		// 26

		else if ("FFFF:FFFF:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 26;
		}
		// 48

		else if ("3333:6666:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 48;
		}
		// 31

		else if ("CCCC:CCCC:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 31;
		}
		// 42

		else if ("CCCC:FFFF:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 42;
		}
		// 52

		else if ("FFFF:9999:0".equalsIgnoreCase(hexColor))
		{
			s = 52;
		}
		// 41

		else if ("CCCC:FFFF:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 41;
		}
		// 43

		else if ("FFFF:FFFF:9999".equalsIgnoreCase(hexColor))
		{
			s = 43;
		}
		// 50

		else if ("9999:CCCC:0".equalsIgnoreCase(hexColor))
		{
			s = 50;
		}
		// 25

		else if ("9999:3333:6666".equalsIgnoreCase(hexColor))
		{
			s = 25;
		}
		// 59

		else if ("3333:3333:0".equalsIgnoreCase(hexColor))
		{
			s = 59;
		}
		// 53

		else if ("FFFF:6666:0".equalsIgnoreCase(hexColor))
		{
			s = 53;
		}
		// 28

		else if ("6666:0:6666".equalsIgnoreCase(hexColor))
		{
			s = 28;
		}
		// 44

		else if ("9999:CCCC:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 44;
		}
		// 14

		else if ("FFFF:0:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 14;
		}
		// 61

		else if ("9999:3333:6666".equalsIgnoreCase(hexColor))
		{
			s = 61;
		}
		// 10

		else if ("FFFF:0:0".equalsIgnoreCase(hexColor))
		{
			s = 10;
		}
		// 45

		else if ("FFFF:9999:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 45;
		}
		// 30

		else if ("0:6666:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 30;
		}
		// 57

		else if ("3333:9999:6666".equalsIgnoreCase(hexColor))
		{
			s = 57;
		}
		// 40

		else if ("0:CCCC:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 40;
		}
		// 47

		else if ("FFFF:CCCC:9999".equalsIgnoreCase(hexColor))
		{
			s = 47;
		}
		// 21

		else if ("0:8080:8080".equalsIgnoreCase(hexColor))
		{
			s = 21;
		}
		// 15

		else if ("0:FFFF:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 15;
		}
		// 20

		else if ("8080:0:8080".equalsIgnoreCase(hexColor))
		{
			s = 20;
		}
		// 9

		else if ("FFFF:FFFF:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 9;
		}
		// 13

		else if ("FFFF:FFFF:0".equalsIgnoreCase(hexColor))
		{
			s = 13;
		}
		return s;
	}

	/**
	 * Uses the same table as getColor(String), consulted in the same order, so both give the same
	 * index for any string the table holds; only the final else differs.
	 */
	public static short getColor(HSSFPalette palette, String hexColor)
	{
		short s = -1;

		if ("3333:CCCC:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 49;
		}
		// 8:8

		else if ("0:0:0".equalsIgnoreCase(hexColor))
		{
			s = 8;
		}
		// 11:11

		else if ("0:FFFF:0".equalsIgnoreCase(hexColor))
		{
			s = 11;
		}
		// 54:54

		else if ("6666:6666:9999".equalsIgnoreCase(hexColor))
		{
			s = 54;
		}
		// 60:60

		else if ("9999:3333:0".equalsIgnoreCase(hexColor))
		{
			s = 60;
		}
		// 29:29

		else if ("FFFF:8080:8080".equalsIgnoreCase(hexColor))
		{
			s = 29;
		}
		// 24:24

		else if ("9999:9999:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 24;
		}
		// 18:18

		else if ("0:0:8080".equalsIgnoreCase(hexColor))
		{
			s = 18;
		}
		// 58

		else if ("0:3333:0".equalsIgnoreCase(hexColor))
		{
			s = 58;
		}
		// 16:16

		else if ("8080:0:0".equalsIgnoreCase(hexColor))
		{
			s = 16;
		}
		// 56

		else if ("0:3333:6666".equalsIgnoreCase(hexColor))
		{
			s = 56;
		}
		// 19:19

		else if ("8080:8080:0".equalsIgnoreCase(hexColor))
		{
			s = 19;
		}
		// 51

		else if ("FFFF:CCCC:0".equalsIgnoreCase(hexColor))
		{
			s = 51;
		}
		// 17:17

		else if ("0:8080:0".equalsIgnoreCase(hexColor))
		{
			s = 17;
		}
		// 22:22

		else if ("C0C0:C0C0:C0C0".equalsIgnoreCase(hexColor))
		{
			s = 22;
		}
		// 55

		else if ("9696:9696:9696".equalsIgnoreCase(hexColor))
		{
			s = 55;
		}
		// 23:23

		else if ("8080:8080:8080".equalsIgnoreCase(hexColor))
		{
			s = 23;
		}
		// 63:63

		else if ("3333:3333:3333".equalsIgnoreCase(hexColor))
		{
			s = 63;
		}
		// 62

		else if ("3333:3333:9999".equalsIgnoreCase(hexColor))
		{
			s = 62;
		}
		// 46

		else if ("CCCC:9999:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 46;
		}
		// 26

		else if ("FFFF:FFFF:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 26;
		}
		// 48

		else if ("3333:6666:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 48;
		}
		// 31

		else if ("CCCC:CCCC:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 31;
		}
		// 42

		else if ("CCCC:FFFF:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 42;
		}
		// 52

		else if ("FFFF:9999:0".equalsIgnoreCase(hexColor))
		{
			s = 52;
		}
		// 41

		else if ("CCCC:FFFF:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 41;
		}
		// 43

		else if ("FFFF:FFFF:9999".equalsIgnoreCase(hexColor))
		{
			s = 43;
		}
		// 50

		else if ("9999:CCCC:0".equalsIgnoreCase(hexColor))
		{
			s = 50;
		}
		// 25

		else if ("9999:3333:6666".equalsIgnoreCase(hexColor))
		{
			s = 25;
		}
		// 59

		else if ("3333:3333:0".equalsIgnoreCase(hexColor))
		{
			s = 59;
		}
		// 53

		else if ("FFFF:6666:0".equalsIgnoreCase(hexColor))
		{
			s = 53;
		}
		// 28

		else if ("6666:0:6666".equalsIgnoreCase(hexColor))
		{
			s = 28;
		}
		// 44

		else if ("9999:CCCC:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 44;
		}
		// 14

		else if ("FFFF:0:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 14;
		}
		// 61

		else if ("9999:3333:6666".equalsIgnoreCase(hexColor))
		{
			s = 61;
		}
		// 10

		else if ("FFFF:0:0".equalsIgnoreCase(hexColor))
		{
			s = 10;
		}
		// 45

		else if ("FFFF:9999:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 45;
		}
		// 30

		else if ("0:6666:CCCC".equalsIgnoreCase(hexColor))
		{
			s = 30;
		}
		// 57

		else if ("3333:9999:6666".equalsIgnoreCase(hexColor))
		{
			s = 57;
		}
		// 40

		else if ("0:CCCC:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 40;
		}
		// 47

		else if ("FFFF:CCCC:9999".equalsIgnoreCase(hexColor))
		{
			s = 47;
		}
		// 21

		else if ("0:8080:8080".equalsIgnoreCase(hexColor))
		{
			s = 21;
		}
		// 15

		else if ("0:FFFF:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 15;
		}
		// 20

		else if ("8080:0:8080".equalsIgnoreCase(hexColor))
		{
			s = 20;
		}
		// 9

		else if ("FFFF:FFFF:FFFF".equalsIgnoreCase(hexColor))
		{
			s = 9;
		}
		// 13

		else if ("FFFF:FFFF:0".equalsIgnoreCase(hexColor))
		{
			s = 13;
		}

		else
		{
			// This fallback parses plain two-digit hex pairs, so the colon form built by
			// convertToTripleHexidecimal is turned back into pairs first.
			HSSFColor color = findColorOrSimiliarColor(palette,
					toHexPairs(hexColor));

			// If the string cannot be parsed as hex, no colour is found and the result stays at
			// -1.
			if (color != null)
			{
				s = color.getIndex();
			}
		}
		return s;
	}

	public static short getColorIndex(HSSFPalette palette, String passedColor,
			short defaultColorIndex)
	{
		// The passed default is returned only for a null colour; a non-null colour that matches
		// nothing yields -1 from getColor, not the default.
		if (passedColor != null)
		{
			// passedColor must be the bare hex digits: every character is doubled, so a leading #
			// would be doubled into the first group and has to be removed before this call.
			String hexColor = convertToTripleHexidecimal(passedColor);

			defaultColorIndex = getColor(palette, hexColor);
		}

		return defaultColorIndex;
	}

	public static short getColorIndex(String passedColor,
			short defaultColorIndex)
	{
		if (passedColor != null)
		{
			// Without a palette there is no fallback, so only colours in the fixed table give an
			// index.
			String hexColor = convertToTripleHexidecimal(passedColor);

			defaultColorIndex = getColor(hexColor);
		}

		return defaultColorIndex;
	}

	public static String convertToTripleHexidecimal(String hexColor)
	{
		if (hexColor == null)
		{
			return null;
		}

		// Reserves room for each character doubled plus a colon after each pair; the trailing
		// colon is cut off below.
		int length = (hexColor.length() * 2) + 2;
		StringBuffer sb = new StringBuffer(length);
		char[] chars = hexColor.toCharArray();
		String character = null;
		for (int i = 0; i < chars.length; i++)
		{
			character = chars[i] + "";
			// Even positions start a pair and odd positions close it with a colon, so 336699
			// becomes 3333:6666:9999: before the last character is dropped.
			if (i % 2 == 0)
			{
				sb.append(character).append(character);
			}
			else
			{
				sb.append(character).append(character).append(":");
			}
		}
		String passedCssColor = sb.toString();
		// An empty input leaves the buffer empty, and this substring call then throws
		// StringIndexOutOfBoundsException.
		passedCssColor = passedCssColor.substring(0,
				passedCssColor.length() - 1);
		// Collapses a doubled 00 pair to a single 0 to match the table; for example 000000 gives
		// 0000:0000:0000 and then 0:0:0.
		passedCssColor = convertZeroHexidecimal(passedCssColor);
		return passedCssColor;
	}

	/**
	 * Reverses the colon form for the byte parser. A 0 group becomes 00, a four-character group
	 * keeps its first and third characters, and other groups are copied unchanged, so
	 * 1122:3344:5566 gives 123456 and 0:0:0 gives 000000.
	 */
	private static String toHexPairs(String tripleHex)
	{
		// A string without colons is taken to be in pair form already and is returned unchanged.
		if (tripleHex == null || tripleHex.indexOf(':') < 0)
		{
			return tripleHex;
		}

		StringBuffer sb = new StringBuffer();
		String[] groups = tripleHex.split(":");
		for (int i = 0; i < groups.length; i++)
		{
			if ("0".equals(groups[i]))
			{
				sb.append("00");
			}
			else if (groups[i].length() == 4)
			{
				sb.append(groups[i].charAt(0)).append(groups[i].charAt(2));
			}
			else
			{
				sb.append(groups[i]);
			}
		}
		return sb.toString();
	}

	public static String convertZeroHexidecimal(String passedCssColor)
	{
		if (passedCssColor == null)
		{
			return null;
		}

		// replaceAll treats its first argument as a regular expression, but 0000 has no special
		// characters, so each non-overlapping run of four zeros is replaced literally.
		return passedCssColor.replaceAll("0000", "0");
	}

	public static void setCustomColor(HSSFPalette palette, String passedColor)
	{
		// Null or unparsable input yields no bytes and leaves the palette untouched. The string
		// needs at least six hex digits, otherwise reading rgbArray[2] throws
		// ArrayIndexOutOfBoundsException.
		byte[] rgbArray = convertHexidecimalToBytes(passedColor);

		if (rgbArray != null)
		{
			// Overwrites whatever colour palette slot 10 held, so every custom colour set through
			// here shares that one slot and the last call wins.
			palette.setColorAtIndex((short) 10, rgbArray[0], rgbArray[1],
					rgbArray[2]);
		}
	}

	public static HSSFColor findColor(HSSFPalette palette, String passedColor)
	{
		if (passedColor == null)
		{
			return null;
		}

		byte[] rgbArray = convertHexidecimalToBytes(passedColor);
		HSSFColor color = null;

		if (rgbArray != null)
		{
			// HSSFPalette.findColor returns only an exact RGB match, or null.
			color = palette.findColor(rgbArray[0], rgbArray[1], rgbArray[2]);
		}

		return color;
	}

	public static HSSFColor findSimilarColor(HSSFPalette palette,
			String passedColor)
	{
		if (passedColor == null)
		{
			return null;
		}

		byte[] rgbArray = convertHexidecimalToBytes(passedColor);
		HSSFColor color = null;

		if (rgbArray != null)
		{
			// findSimilarColor returns the palette entry closest to the given RGB values rather
			// than requiring an exact match.
			color = palette
					.findSimilarColor(rgbArray[0], rgbArray[1], rgbArray[2]);
		}

		return color;
	}

	public static HSSFColor findColorOrSimiliarColor(HSSFPalette palette,
			String hexColor)
	{
		if (hexColor == null)
		{
			return null;
		}

		// This parse serves only as a validity check; findColor and findSimilarColor each parse
		// the string again.
		byte[] rgbArray = convertHexidecimalToBytes(hexColor);
		HSSFColor color = null;

		if (rgbArray != null)
		{
			// An exact match is preferred, and the nearest colour is searched only when no exact
			// one exists.
			color = findColor(palette, hexColor);

			if (color == null)
			{
				color = findSimilarColor(palette, hexColor);
			}
		}

		return color;
	}

	public static byte[] convertHexidecimalToBytes(String passedColor)
	{
		if (passedColor == null)
		{
			return null;
		}

		byte[] rgbArray = null;
		try
		{
			// RED = 0, Green = 1, Blue = 2
			rgbArray = new byte[passedColor.length() / 2];
			// On a bad digit null is returned.
			for (int i = 0; i < rgbArray.length; i++)
			{
				int startIndex = i * 2;
				int endIndex = startIndex + 2;
				// Each pair is parsed in base 16 and narrowed to a byte, so values above 7F wrap
				// negative; for example FF gives 255 and then -1. The palette methods take these
				// signed bytes as colour components.
				rgbArray[i] = (byte) (Integer.parseInt(passedColor.substring(
						startIndex, endIndex), 16));
			}
		}
		catch (NumberFormatException nfe)
		{
			rgbArray = null;
		}

		return rgbArray;
	}

	/**
	 * Strips a leading '#' from a hexidecimal color string
	 */
	public static String trimHexidecimalString(String passedColor)
	{
		// A null argument throws NullPointerException, and only a single leading # is removed.
		if (passedColor.startsWith("#"))
		{
			passedColor = passedColor.substring(1);
		}

		return passedColor;
	}
}
