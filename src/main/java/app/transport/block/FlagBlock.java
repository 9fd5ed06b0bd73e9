/*
 * Reply block whose one-byte trailer, 0 or 1, holds a flag; BlockPool releases the matching
 * DataBlock when the flag is set and queues it for resending when it is clear.
 */
package app.transport.block;

public class FlagBlock extends EncodedBlock {

	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public byte[] encodeFlag() {
		byte[] b = new byte[1];
		b[0]=flag?(byte)1:(byte)0;
		return b;
	}

	public byte[] getTrailer() {
		return encodeFlag();
	}

	public void setTrailer(byte[] b)
	throws ParseException {
		// Any length other than 1, or any byte other than 0 or 1, is rejected.
		if (b.length!=1) {
			throw new ParseException(
					_STRINGS[0]);
		}
		if (b[0]==0) {
			setFlag(false);
		} else if (b[0]==1) {
			setFlag(true);
		} else {
			throw new ParseException(
					_STRINGS[1]);
		}
	}


	
	private static String[] _STRINGS = new String[] {
		"".intern(),
				"".intern()
	};
}
