package unnamed;

/**
 * A saved player: score, level, frame, strike streak and score card for each of the three modes
 * (0 story, 1 challenge, 2 endless), six extra values, award flags and the challenge reached;
 * reset returns everything to zero and an empty name.
 */
public final class RoundState 
{
	public String name = new String("");
	
	public int[] scores = new int[3];
	public int[] levels = new int[3];
	
	public int[] frames = new int[3];
	public int[] streaks = new int[3];
	
	public Counters[] cards = new Counters[3];
	
	public int[] extras = new int[6];
	public int awardFlags;
	public int challengeIndex;
	
	public RoundState() 
	{
		for(int i=0;i<3;i++)
		{
			this.cards[i]=new Counters();
		}
		
		this.reset();
	}

	public final void reset() 
	{
		this.name = "";
		
		for(int i=0;i<3;i++)
		{
			this.scores[i]=0;
			this.levels[i]=0;
			this.frames[i]=0;
			this.streaks[i]=0;
			
			this.cards[i].reset();
		}
		
		for(int i=0;i<6;i++) extras[i]=0;
		
		this.awardFlags = 0;
		this.challengeIndex = 0;
	}
}
