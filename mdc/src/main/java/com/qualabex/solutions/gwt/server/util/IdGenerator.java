package com.qualabex.solutions.gwt.server.util;

import java.util.Random;

/**
 * IDGenerator
 */
public class IdGenerator
{
	// Constants
	private static final String KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Generate Id
	 * 
	 * @param length
	 *            identifier length
	 * @return string identifier
	 */
	public static String generateID(int length)
	{
		StringBuilder sb = new StringBuilder();

		// A new Random per call; IDs are not cryptographically strong and may repeat.
		Random random = new Random();

		for (int i = 0; i < length; i++)
		{
			// Draws uniformly from 36 uppercase letters and digits; a length of zero or less gives
			// an empty string.
			sb.append(KEY.charAt(random.nextInt(KEY.length())));
		}

		return sb.toString();
	}

	// Private Contructor
	private IdGenerator()
	{
	}
}
