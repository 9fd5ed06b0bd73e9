/*
 * Checks rules of several utilities: ByteUtils range checks and a gzip round trip, an ObjectQueue
 * that throws DataException when empty, VersionChecker's comparisons, and DataException printing
 * its cause after its own trace.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class UtilTest {

	@Test
	public void byteUtilsRules() throws Exception {
		byte[] b = { 1, 2, 3 };
		try {
			// The range asked for runs past the end of the three-byte array.
			ByteUtils.copyRange(b, 2, 2);
			fail("past the end");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
		byte[] text = "hello hello hello".getBytes();
		assertArrayEquals(text, ByteUtils.gunzip(ByteUtils.gzip(text)));
	}

	@Test(expected = DataException.class)
	public void dequeueFromAnEmptyQueueThrows() throws Exception {
		ObjectQueue q = new ObjectQueue();
		q.enqueue("x");
		q.dequeue();
		// The single item is gone after one dequeue, so this call must throw.
		q.dequeue();
	}

	@Test
	public void versionCheckerRules() {
		assertTrue(VersionChecker.isVersionAtLeast("17", "11"));
		// "9" below "11" shows the comparison is numeric; compared as text, "9" would sort after
		// "11".
		assertFalse(VersionChecker.isVersionAtLeast("9", "11"));
		// A null or non-numeric version yields false instead of an exception.
		assertFalse(VersionChecker.isVersionAtLeast(null, "11"));
		assertFalse(VersionChecker.isVersionAtLeast("x", "11"));
	}

	@Test
	public void causeIsPrintedAfterTheStack() {
		StringWriter out = new StringWriter();
		new DataException(new IllegalStateException("inner")).printStackTrace(new PrintWriter(out, true));
		String s = out.toString();
		assertTrue(s.indexOf("inner") > s.indexOf("DataException"));
	}
}
