package unnamed;

public final class ChannelState {
	public byte[] notes = null;
	
	public byte[] volumes = null;
	
	public short cursor;
	
	public short[] order = null;
	
	public ChannelState(MusicSequencer aParent, int aLength) {
		// notes and order share aLength so order can index notes; volumes is fixed at 10 steps.
		notes = new byte[aLength];
		volumes = new byte[10];
		cursor = 0;
		order = new short[aLength];
	}
}
