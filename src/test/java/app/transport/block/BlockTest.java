/*
 * Checks that DataBlock survives serialize and parse with or without the continue bit, that a
 * changed byte fails verify, that malformed input throws ParseException, and how SequenceNumber
 * wraps and measures its window.
 */
package app.transport.block;

import static org.junit.Assert.*;

import org.junit.Test;

public class BlockTest {

	private static DataBlock block(int seq, byte[] content) {
		DataBlock b = new DataBlock();
		b.setSequence(seq);
		b.setContent(content);
		// The checksum is set after sequence and content so it covers both.
		b.updateChecksum();
		return b;
	}

	@Test
	public void dataBlockParsesBackWithAndWithoutContinueBit() throws Exception {
		for (boolean cont : new boolean[] { false, true }) {
			byte[] wire = block(93, "hello".getBytes()).serialize(cont);
			// The continue bit is set on the wire only when serialize is asked for it, and parse
			// still reads the same sequence and content.
			assertEquals(cont, EncodedBlock.hasContinueBit(wire));
			DataBlock back = new DataBlock();
			back.parse(wire);
			assertEquals(93, back.getSequence());
			assertArrayEquals("hello".getBytes(), back.getContent());
			assertTrue(back.verify());
		}
	}

	@Test
	public void changedByteFailsVerify() throws Exception {
		byte[] wire = block(5, "hello".getBytes()).serialize(false);
		// The last byte belongs to the content, so parsing still succeeds while verify fails.
		wire[wire.length - 1] ^= 1;
		DataBlock back = new DataBlock();
		back.parse(wire);
		assertFalse(back.verify());
	}

	@Test
	public void malformedInputThrows() {
		try {
			// Three bytes are too few to hold a whole block.
			new DataBlock().parse(new byte[] { 1, 2, 3 });
			fail("too short");
		} catch (ParseException expected) {
		}
		try {
			// The flag byte here is 2, which FlagBlock must refuse.
			new FlagBlock().parse(new byte[] { 1, 0, 0, 0, 0, 2 });
			fail("flag neither 0 nor 1");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void sequenceWrapsAfter127AndWindowHoldsAcrossTheWrap() {
		SequenceNumber s = new SequenceNumber();
		for (int i = 0; i < 127; i++) {
			s.advance();
		}
		assertEquals(127, s.current());
		s.advance();
		assertEquals(0, s.current());
		// (2 - 126 + 128) % 128 = 4, which is within 24, so 126 counts as just before 2 across the
		// wrap.
		assertTrue(SequenceNumber.inWindow(2, 126, 24));
		// (2 - 100 + 128) % 128 = 30, beyond the window of 24.
		assertFalse(SequenceNumber.inWindow(2, 100, 24));
		// (2 - 3 + 128) % 128 = 127: a sequence just after current is far outside the window.
		assertFalse(SequenceNumber.inWindow(2, 3, 24));
	}
}
