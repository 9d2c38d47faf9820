/*
 * Static helpers that change the case of ASCII letters by shifting char codes by 32. Two methods
 * capitalize the first letter of each space-separated word in a trimmed copy, and one of them
 * lowercases everything first. changeStateString chooses between that title case and full
 * uppercase based on the trimmed length. The last two methods convert every letter one way. The
 * title-case pair return "" for null or empty input, while the all-lower and all-upper pair return
 * null.
 */
package com.lanroren.toyota.utils;

public class TextChangeUtil {
	/**
	 * First letter of each word to toUppercase, other letters unchanged
	 */
	public static String firstCapText(String originStr) {
		String tempStr = null;
		if (originStr != null && !originStr.equals("")) {
			char[] editStrArray = originStr.trim().toCharArray();
			for (int i = 0; i < editStrArray.length; i++) {
				char c = editStrArray[i];
				char beforeC = '0';
				// Index 0 is handled by the i == 0 test, and after trim it is never a space, so
				// index 1 cannot follow a space and keeps beforeC as '0'.
				if (i > 1)
					beforeC = editStrArray[i - 1];
				if (i == 0 || beforeC == ' ') {
					if (c >= 'a' && c <= 'z') {
						// Subtracting 32 maps ASCII lowercase to uppercase, e.g. 'n' (110) becomes
						// 'N' (78); letters outside a to z are left as they are.
						c = (char) (c - 32);
						editStrArray[i] = c;
					}
				}
			}
			tempStr = String.valueOf(editStrArray);
		}
		if(tempStr == null) {
			tempStr = "";
		}
		return tempStr;
	}

	/**
	 * all letters to toLowercase;First letter to toUppercase
	 */
	public static String firstCapTextChange(String orginStr) {
		String tempStr = null;
		if (orginStr != null && !orginStr.equals("")) {
			// Lowercasing first turns "NEW YORK" into "New York"; firstCapText would leave it
			// unchanged.
			orginStr = orginStr.toLowerCase();
			char[] editStrArray = orginStr.trim().toCharArray();
			for (int i = 0; i < editStrArray.length; i++) {
				char c = editStrArray[i];
				char beforeC = '0';
				if (i > 1)
					beforeC = editStrArray[i - 1];
				if (i == 0 || beforeC == ' ') {
					if (c >= 'a' && c <= 'z') {
						c = (char) (c - 32);
						editStrArray[i] = c;
					}
				}
			}
			tempStr = String.valueOf(editStrArray);
		}
		if(tempStr == null) {
			tempStr = "";
		}
		return tempStr;
	}

	/**
	 * length isnot 2 -> first letter to uppercase, other letter to lowercase
	 * length is 2 -> all letter to uppercase
	 */
	public static String changeStateString(String str) {
		String finalStr;
		// str must not be null, since trim is called on it. The length test uses the trimmed text,
		// but the uppercase branch keeps the spaces: " ny " gives " NY ", while "ohio" gives
		// "Ohio".
		if (str.trim().length() != 2) {
			finalStr = firstCapTextChange(str);
		} else {
			finalStr = str.toUpperCase();
		}
		return finalStr;
	}

	/**
	 * All letters to toLowercase
	 */
	public static String allCapLowerCaseTextChange(String originStr) {
		String tempStr = null;
		if (originStr != null && !originStr.equals("")) {
			char[] editStrArray = originStr.toCharArray();
			for (int i = 0; i < editStrArray.length; i++) {
				char c = editStrArray[i];
				if (c >= 'A' && c <= 'Z') {
					c = (char) (c + 32);
					editStrArray[i] = c;
				}
			}
			tempStr = String.valueOf(editStrArray);
		}
		return tempStr;
	}

	/**
	 * All letters to toUppercase
	 */
	public static String allCapUpperCaseTextChange(String originStr) {
		String tempStr = null;
		if (originStr != null && !originStr.equals("")) {
			char[] editStrArray = originStr.toCharArray();
			for (int i = 0; i < editStrArray.length; i++) {
				char c = editStrArray[i];
				if (c >= 'a' && c <= 'z') {
					c = (char) (c - 32);
					editStrArray[i] = c;
				}
			}
			tempStr = String.valueOf(editStrArray);
		}
		return tempStr;
	}
}
