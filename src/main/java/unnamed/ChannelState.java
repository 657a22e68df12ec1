package unnamed;

public final class ChannelState {
	public byte[] notes = null;
	
	public byte[] frameMasks = null;
	
	public short cursor;
	
	public short[] order = null;
	
	public ChannelState(MusicSequencer owner, int noteCount) {
		// notes and order share noteCount so order can index notes; frameMasks is fixed at 10 frames.
		notes = new byte[noteCount];
		frameMasks = new byte[10];
		cursor = 0;
		order = new short[noteCount];
	}
}
