/*
 * Checks how BlockPool cuts a ByteSource into numbered blocks of at most 248 bytes, how answers
 * release or resend blocks, and that it stops making new blocks while ten are held.
 */
package app.transport.block;

import static org.junit.Assert.*;

import app.transport.ByteSource;
import app.util.ByteUtils;
import org.junit.Test;

public class BlockPoolTest {

	/**
	 * In-memory source holding bytes 0, 1, 2 and so on, which makes any loss or reordering visible
	 * when the blocks are joined again.
	 */
	private static class Bytes implements ByteSource {
		byte[] left;

		Bytes(int n) {
			left = new byte[n];
			for (int i = 0; i < n; i++) {
				left[i] = (byte) i;
			}
		}

		public byte[] read(int max) {
			byte[] r = ByteUtils.copyRange(left, 0, Math.min(max, left.length));
			// Reassigns left to a new, shorter array, so an earlier reference to left still sees
			// every byte.
			left = ByteUtils.copyRange(left, r.length, left.length - r.length);
			return r;
		}

		public boolean isEmpty() {
			return left.length == 0;
		}
	}

	private static FlagBlock answer(int seq, boolean flag) {
		FlagBlock f = new FlagBlock();
		f.setSequence(seq);
		f.setFlag(flag);
		// The checksum is set last, after sequence and flag, so it covers both.
		f.updateChecksum();
		return f;
	}

	@Test
	public void cutsTheSourceIntoBlocksOfAtMost248Bytes() throws Exception {
		Bytes source = new Bytes(600);
		// Taken before any read, since each read replaces left with a shorter array.
		byte[] whole = source.left;
		BlockPool pool = new BlockPool(source);
		byte[] joined = null;
		for (int i = 0; i < 3; i++) {
			DataBlock b = pool.take();
			assertEquals(i, b.getSequence());
			assertEquals(i < 2 ? 248 : 104, b.getContent().length);
			joined = ByteUtils.concat(joined, b.getContent());
		}
		assertArrayEquals(whole, joined);
	}

	@Test
	public void answersReleaseOrResendAndCorruptedAnswersAreDropped() throws Exception {
		BlockPool pool = new BlockPool(new Bytes(248 * 4));
		pool.take();
		pool.take();
		// An answer whose checksum no longer matches must be ignored, so the next take makes block
		// 2 rather than resending block 0.
		FlagBlock corrupted = answer(0, false);
		corrupted.getChecksum()[0] ^= 1;
		pool.onResponse(corrupted);
		assertEquals(2, pool.take().getSequence());
		// A negative answer for block 0 makes the next take give block 0 again.
		pool.onResponse(answer(0, false));
		assertEquals(0, pool.take().getSequence());
		for (int i = 0; i < 3; i++) {
			pool.onResponse(answer(i, true));
		}
		// Blocks 0 to 2 are released, but the fourth block is still unread in the source, so the
		// pool is not idle.
		assertFalse(pool.isIdle());
		assertEquals(3, pool.take().getSequence());
		pool.onResponse(answer(3, true));
		// With the source empty and every block acknowledged, the pool is idle.
		assertTrue(pool.isIdle());
	}

	@Test
	public void makesNoNewBlockWhileTenAreHeld() throws Exception {
		// Eleven blocks' worth of bytes, one more than the pool will hold at once.
		BlockPool pool = new BlockPool(new Bytes(248 * 11));
		for (int i = 0; i < 10; i++) {
			assertEquals(i, pool.take().getSequence());
		}
		// With ten held, take gives block 0 again instead of making block 10.
		assertEquals(0, pool.take().getSequence());
		pool.onResponse(answer(9, true));
		// Acknowledging block 9 frees a place, so the eleventh block, sequence 10, is made.
		assertEquals(10, pool.take().getSequence());
	}
}
