/*
 * Static helpers that convert ints and longs to and from little-endian byte arrays, compare, join
 * and slice byte arrays, drain an InputStream into memory, and gzip or gunzip a byte array. The
 * only state is indexMessage, built once at class load and used as the text of the exception
 * copyRange throws. gunzip reuses readFully to drain the decompressing stream, and both gzip
 * helpers turn an IOException into a DataException.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ByteUtils {
	/**
	 * Exception text for copyRange; it is set only by the static initializer below.
	 */
	private static String indexMessage;

	static {
		char[] encoded = "".toCharArray();
		int length = encoded.length;
		char[] chars = encoded;
		for (int i = 0; i < (length = length); i++) {
			char[] buffer = chars;
			int index = i;

			// Each character is XOR-ed with a key picked by its position modulo 5, so positions 0,
			// 5 and 10 share one key; the result is interned.
			buffer[index] = (char) ((buffer[index]) ^ (switch (i % 5) {
			case 0:
				yield 123;
			case 1:
				yield 49;
			case 2:
				yield 22;
			case 3:
				yield 33;
			default:
				yield 38;

			}));
		}

		indexMessage = new String(chars).intern();
	}

	/**
	 * Writes the int little-endian, with byte i holding bits 8*i to 8*i+7, so 0x01020304 becomes
	 * {0x04, 0x03, 0x02, 0x01}; negative values keep their two's-complement bytes.
	 */
	public static byte[] toBytes(int value) {
		final int MASK = 0xff;
		byte result[] = new byte[4];
		for (int i = 0; i < 4; i++) {
			result[i] = (byte) ((value >> (8 * i)) & MASK);
		}
		return result;
	}

	/**
	 * Inverse of toBytes that reads at most the first four bytes little-endian, so {0x04, 0x03}
	 * gives 0x0304 = 772, bytes past the fourth are ignored, and null or empty input gives 0.
	 */
	public static int bytesToInt(byte[] bytes) {
		int result = 0;
		final int MASK = 0xff;
		final int NUM_BYTES = 4;

		if (bytes == null) {
			bytes = new byte[0];
		}

		int numToProcess = (bytes.length < NUM_BYTES) ? bytes.length : NUM_BYTES;

		for (int i = 0; i < numToProcess; i++) {
			// Masking with 0xff stops sign extension, so the byte -1 adds 255 rather than -1
			// before the shift.
			result += (bytes[i] & MASK) << (8 * i);
		}
		return result;
	}

	/**
	 * Same little-endian layout as toBytes, spread over eight bytes.
	 */
	public static byte[] longToBytes(long value) {
		final long MASK = 0xff;
		byte result[] = new byte[8];
		for (int i = 0; i < 8; i++) {
			result[i] = (byte) ((value >> (8 * i)) & MASK);
		}
		return result;
	}

	/**
	 * Reads up to eight bytes little-endian; null or empty input gives 0.
	 */
	public static long bytesToLong(byte[] bytes) {
		long result = 0;
		final long MASK = 0xff;
		final int NUM_BYTES = 8;

		if (bytes == null) {
			bytes = new byte[0];
		}

		int numToProcess = (bytes.length < NUM_BYTES) ? bytes.length : NUM_BYTES;

		for (int i = 0; i < numToProcess; i++) {
			// MASK is a long, so the masked value and the shift use long arithmetic and shifts of
			// up to 56 bits keep their high bytes.
			result += (bytes[i] & MASK) << (8 * i);
		}
		return result;
	}

	/**
	 * Maps a signed byte onto 0..255, so -1 becomes 256 + -1 = 255, while 0..127 pass through
	 * unchanged.
	 */
	public static int unsignedValue(byte b) {
		int v = b;
		if (b < 0) {
			v = 256 + b;
		}
		return v;
	}

	/**
	 * Two nulls count as equal and a single null never matches; otherwise the lengths must agree
	 * and the loop stops at the first differing byte.
	 */
	public static boolean arraysEqual(byte[] a, byte[] b) {
		if ((a == null) && (b == null)) {
			return true;
		}

		if ((a == null) || (b == null)) {
			return false;
		}

		if (a.length != b.length) {
			return false;
		}

		boolean matching = true;
		for (int i = 0; (i < a.length) && matching; i++) {
			if (a[i] != b[i]) {
				matching = false;
			}
		}

		return matching;
	}

	/**
	 * When one side is null or empty, the other array itself is returned rather than a copy, so
	 * changing the result can change an input; two nulls give null.
	 */
	public static byte[] concat(byte[] a1, byte[] a2) {
		if ((a1 == null) && (a2 == null)) {
			return null;
		}

		if ((a1 == null) || (a1.length == 0)) {
			return a2;
		}

		if ((a2 == null) || (a2.length == 0)) {
			return a1;
		}

		byte[] retval = new byte[a1.length + a2.length];
		System.arraycopy(a1, 0, retval, 0, a1.length);
		System.arraycopy(a2, 0, retval, a1.length, a2.length);

		return retval;
	}

	/**
	 * Throws when numBytes is negative or when start + numBytes runs past the end, for example
	 * length 10, start 8, numBytes 3.
	 */
	public static byte[] copyRange(byte[] source, int start, int numBytes) throws ArrayIndexOutOfBoundsException {
		if (((start + numBytes) > source.length) || (numBytes < 0)) {
			throw new ArrayIndexOutOfBoundsException(indexMessage);
		}

		byte[] retval = new byte[numBytes];
		System.arraycopy(source, start, retval, 0, retval.length);
		return retval;
	}

	/**
	 * Reads 128-byte chunks into a growing buffer until read returns a negative count; a read of
	 * zero bytes writes nothing and the loop simply tries again.
	 */
	public static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int numRead = 0;
		byte[] chunk = new byte[128];
		while ((in.available() >= 0) && (numRead >= 0)) {
			numRead = in.read(chunk, 0, chunk.length);
			if (numRead < 1) {
				continue;
			}
			buf.write(chunk, 0, numRead);
		}

		return buf.toByteArray();
	}

	public static byte[] gzip(byte[] source) throws DataException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(buf);
			gz.write(source, 0, source.length);
			// finish writes the gzip trailer before the buffer is read, so the returned bytes form
			// a complete gzip stream.
			gz.finish();
			gz.close();
			buf.close();
			return buf.toByteArray();
		} catch (IOException ioe) {
			throw new DataException(ioe);
		}
	}

	public static byte[] gunzip(byte[] compressedInput) throws DataException {
		try {
			ByteArrayInputStream buf = new ByteArrayInputStream(compressedInput);
			GZIPInputStream gz = new GZIPInputStream(buf);
			byte[] result;
			try {
				result = ByteUtils.readFully(new BufferedInputStream(gz));
			} finally {
				// Closes the gzip stream even when reading fails, before the IOException is
				// wrapped below.
				gz.close();
			}
			buf.close();
			return result;
		} catch (IOException ioe) {
			throw new DataException(ioe);
		}
	}
}
