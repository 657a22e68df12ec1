/*
 * Keeps a five-place score table with the best entry at index 0. insert first asks qualifies
 * whether the score beats the last place. A new name is then slid into position, while a name
 * already present only has its own row improved before the table is re-sorted. contains, indexOf
 * and size treat an empty name as an unused slot. The constructor builds the five Entry objects
 * once, and reset and the shifting in insert only overwrite their fields.
 */
package unnamed;

/**
 * Fixed table of five entries; sortMode selects whether a higher or a lower score ranks better.
 */
public final class HighScores 
{
	public int sortMode;
	
	public HighScores.Entry[] entries = new HighScores.Entry[5];

	public HighScores() 
	{
		int i;
		for(i = 4; i >= 0; i--) 
		{
			this.entries[i] = new HighScores.Entry();
		}

		this.reset();
	}

	private void reset() 
	{
		this.sortMode = 0;

		int i;
		for(i = 4; i >= 0; i--) 
		{
			this.entries[i].name = "";
			this.entries[i].score = 0;
			this.entries[i].tiebreak = 0;
		}
	}

	/**
	 * Compares only against entries[4], the worst kept row: mode 0 needs a positive score above
	 * it, or an equal score with a larger tiebreak, and mode 1 needs a nonnegative score strictly
	 * below it.
	 */
	private boolean qualifies(int score, int tiebreak) 
	{
		if(this.sortMode == 0 && score > 0) 
		{
			if(score > this.entries[4].score) 
			{
				return true;
			}

			if(score == this.entries[4].score && tiebreak > this.entries[4].tiebreak) 
			{
				return true;
			}
		}

		if(this.sortMode == 1 && score >= 0 && score < this.entries[4].score ) 
		{
			return true;
		}

		return false;
	}

	/**
	 * Empty names never match, so blank slots are not reported as present.
	 */
	public final boolean contains(String name) 
	{
		if(name.compareTo("") == 0) 
		{
			return false;
		} 
		else 
		{
			for(int i = 4; i >= 0; i--) 
			{
				if(name.compareTo(this.entries[i].name) == 0) 
				{
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Returns -2 both for an empty name and for a name not found; insert tests for exactly -2.
	 */
	private int indexOf(String name) 
	{
		if(name.compareTo("") == 0) 
		{
			return -2;
		} 
		else 
		{
			for(int i = 4; i >= 0; i--) 
			{
				if(name.compareTo(this.entries[i].name) == 0) 
				{
					return i;
				}
			}

			return -2;
		}
	}

	public final void insert(String name, int score, int tiebreak) 
	{
		// Empty names are rejected, and nothing changes when the score does not qualify.
		if(this.qualifies(score, tiebreak) && name.compareTo("") != 0) 
		{
			int existing = 0;

			int pos;
			// For a new name in mode 0 with scores 50, 40, 30, 0, 0 and a new 35, the scan passes
			// 50 and 40 and stops at pos 2; pos is capped at 4, so the last row is the fallback.
			if((existing = this.indexOf(name)) == -2) 
			{
				// Finds the insert slot by scanning down from the top while the new score does
				// not beat the entry.
				for(pos = 0; pos < 4 && (this.sortMode == 0?(score <= this.entries[pos].score && (score != this.entries[pos].score || tiebreak <= this.entries[pos].tiebreak)):(this.sortMode != 1 || score > this.entries[pos].score && this.entries[pos].score != 0 || this.sortMode != 1)); pos++) {
					;
				}

				// Shifts lower entries down one place, dropping the last.
				for(int i = 4; i >= pos; i--) 
				{
					// i = 4 is skipped because there is no row 5, so the old last row is
					// overwritten by the one above it.
					if(i < 4) 
					{
						this.entries[i + 1].score = this.entries[i].score;
						this.entries[i + 1].name = this.entries[i].name;
						this.entries[i + 1].tiebreak = this.entries[i].tiebreak;
					}
				}

				// The shift copies field values rather than Entry references, so each slot keeps
				// its own Entry object.
				this.entries[pos].score = score;
				this.entries[pos].name = name;
				this.entries[pos].tiebreak = tiebreak;
			} 
			else 
			{
				// A better score replaces the stored one, and an equal score raises only the
				// tiebreak; the row may then be out of order, so the whole table is re-sorted.
				if(this.sortMode == 1 ? score < this.entries[existing].score : score > this.entries[existing].score) 
				{
					this.entries[existing].score = score;
				} 
				else if(score == this.entries[existing].score && tiebreak > this.entries[existing].tiebreak) 
				{
					this.entries[existing].tiebreak = tiebreak;
				}

				this.sortEntries();
			}
		}
	}

	/**
	 * Bubble sort, best score first (the lowest with mode 1), with a larger tiebreak first on equal
	 * scores.
	 */
	private void sortEntries() 
	{
		for(int a=0;a<4;a++)
		{
			for(int b=0;b<4-a;b++)
			{
				// Unlike insert, this swaps Entry references. Each pass carries the worst
				// remaining row to the end, so the inner range shrinks by one.
				HighScores.Entry current=entries[b];
				if(this.sortMode == 1 ? entries[b+1].score<entries[b].score : entries[b+1].score>entries[b].score)
				{
					entries[b]=entries[b+1];
					entries[b+1]=current;
				}
				else if(entries[b+1].score==entries[b].score&&
					entries[b+1].tiebreak>entries[b].tiebreak)
				{
					entries[b]=entries[b+1];
					entries[b+1]=current;
				}
			}
		}
	}
	
	/**
	 * Counts rows with a non-empty name, giving a value from 0 to 5.
	 */
	public final int size() 
	{
		int filled = 0;

		for(int i = 4; i >= 0; i--) 
		{
			if(this.entries[i].name.compareTo("") != 0) 
			{
				filled++;
			}
		}

		return filled;
	}

	static final class Entry 
	{
		public String name = new String("");
		public int score = 0;
		public int tiebreak;
		
		private Entry() {}
	}
}
