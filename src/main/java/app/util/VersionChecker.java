/*
 * Reads Java system properties to compare the running version against a wanted one and to sort the
 * platform into 0, 1 or -1. The property names and the substrings searched for sit in keys, which
 * is filled once at class load from six separately built strings. isRuntimeVersionAtLeast passes
 * the property value to isVersionAtLeast, which turns both strings into int arrays through
 * parseVersion and compares them term by term. A SecurityException thrown while reading a property
 * yields false or -1 instead of propagating.
 */
package app.util;

import java.util.StringTokenizer;
import java.util.Vector;

public class VersionChecker {
	/**
	 * Index 0 names the property read for the version and index 3 the property read for the
	 * platform; indexes 1, 2, 4 and 5 are substrings looked for in the platform value.
	 */
	private static String[] keys;

	static {
		// Each of the six entries is rebuilt with the same XOR over position modulo 5 and then
		// interned.
		String[] values = new String[6];

		char[] encoded0 = "".toCharArray();
		int length0 = encoded0.length;
		char[] chars0 = encoded0;
		for (int i = 0; i < (length0 = length0); i++) {
			char[] buffer = chars0;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 22;
			case 1:
				yield 57;
			case 2:
				yield 112;
			case 3:
				yield 5;
			default:
				yield 14;

			}));
		}

		values[0] = new String(chars0).intern();

		char[] encoded1 = "".toCharArray();
		int length1 = encoded1.length;
		char[] chars1 = encoded1;
		for (int i = 0; i < (length1 = length1); i++) {
			char[] buffer = chars1;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 22;
			case 1:
				yield 57;
			case 2:
				yield 112;
			case 3:
				yield 5;
			default:
				yield 14;

			}));
		}

		values[1] = new String(chars1).intern();

		char[] encoded2 = "".toCharArray();
		int length2 = encoded2.length;
		char[] chars2 = encoded2;
		for (int i = 0; i < (length2 = length2); i++) {
			char[] buffer = chars2;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 22;
			case 1:
				yield 57;
			case 2:
				yield 112;
			case 3:
				yield 5;
			default:
				yield 14;

			}));
		}

		values[2] = new String(chars2).intern();

		char[] encoded3 = "".toCharArray();
		int length3 = encoded3.length;
		char[] chars3 = encoded3;
		for (int i = 0; i < (length3 = length3); i++) {
			char[] buffer = chars3;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 22;
			case 1:
				yield 57;
			case 2:
				yield 112;
			case 3:
				yield 5;
			default:
				yield 14;

			}));
		}

		values[3] = new String(chars3).intern();

		char[] encoded4 = "".toCharArray();
		int length4 = encoded4.length;
		char[] chars4 = encoded4;
		for (int i = 0; i < (length4 = length4); i++) {
			char[] buffer = chars4;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 22;
			case 1:
				yield 57;
			case 2:
				yield 112;
			case 3:
				yield 5;
			default:
				yield 14;

			}));
		}

		values[4] = new String(chars4).intern();

		char[] encoded5 = "".toCharArray();
		int length5 = encoded5.length;
		char[] chars5 = encoded5;
		for (int i = 0; i < (length5 = length5); i++) {
			char[] buffer = chars5;
			int index = i;

			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 22;
			case 1:
				yield 57;
			case 2:
				yield 112;
			case 3:
				yield 5;
			default:
				yield 14;

			}));
		}

		values[5] = new String(chars5).intern();

		keys = values;
	}

	/**
	 * Returns false when a security manager blocks reading the property, and also when either
	 * string is null or fails to parse.
	 */
	public static boolean isRuntimeVersionAtLeast(String desiredVersion) {
		try {
			String actualVersion = System.getProperty(keys[0]);
			return isVersionAtLeast(actualVersion, desiredVersion);

		} catch (SecurityException se) {
			return false;
		}
	}

	/**
	 * keys[5] and keys[1] are checked first, so a value that contains a substring from both groups
	 * is classified as 0.
	 */
	public static int detectPlatform() {
		try {
			String p = System.getProperty(keys[3]);
			if ((p.indexOf(keys[5]) != -1) || (p.indexOf(keys[1]) != -1)) {
				return 0;
			} else if ((p.indexOf(keys[4]) != -1) || (p.indexOf(keys[2]) != -1)) {
				return 1;
			}
		} catch (SecurityException se) {
			// We can return -1 trivially.
		}
		return -1;
	}

	/**
	 * Compares only the terms both versions have, and the first differing term decides; if all
	 * shared terms match the result is true, so [1, 8] passes [1, 6] at the second term and [1]
	 * passes [1, 6] because only one term is compared.
	 */
	public static boolean isVersionAtLeast(String providedVersion, String desiredVersion) {
		if ((providedVersion == null) || (desiredVersion == null)) {
			return false;
		}

		int[] aProvided = null;
		int[] aDesired = null;

		try {
			aProvided = parseVersion(providedVersion);
			aDesired = parseVersion(desiredVersion);
		} catch (NumberFormatException e) {
			// Any term that is not an integer makes the answer false instead of throwing.
			return false;
		}

		int numTerms = Math.min(aProvided.length, aDesired.length);
		for (int i = 0; i < numTerms; i++) {
			if (aProvided[i] < aDesired[i]) {
				return false;
			}
			if (aProvided[i] > aDesired[i]) {
				return true;
			}
		}

		return true;
	}

	/**
	 * Splits the string into tokens, splits each token again, and parses every resulting piece
	 * with Integer.parseInt in order, letting a NumberFormatException reach the caller.
	 */
	private static int[] parseVersion(String version) throws NumberFormatException {
		Vector parsedTerms = new Vector();
		StringTokenizer ds = new StringTokenizer(version, "", false);
		String s = null;

		while (ds.hasMoreTokens()) {
			s = ds.nextToken();
			StringTokenizer ps = new StringTokenizer(s, "", false);
			while (ps.hasMoreTokens()) {
				parsedTerms.addElement(ps.nextToken());
			}
		}

		int[] retval = new int[parsedTerms.size()];
		for (int i = 0; i < parsedTerms.size(); i++) {
			retval[i] = Integer.parseInt((String) parsedTerms.elementAt(i));
		}
		return retval;
	}
}
