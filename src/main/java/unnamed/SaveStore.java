/*
 * Keeps the persistent game data in memory as one shared instance: five player slots and five
 * high-score tables, filled from record 1 of a MIDP record store when the instance is first built
 * and written back only when save() is called. Each player slot holds three mode slots, which
 * saveStory, saveChallenge and saveEndless fill at indices 0, 1 and 2 and the matching load
 * methods read back. Free slots are marked by an empty name, and findPlayer and addPlayer report a
 * missing or unavailable slot as -2. load and save walk the same fixed field order, so the record
 * layout is defined by both together.
 */
package unnamed;

import Default.FingerBowling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore
{
    /**
     * Five slots, all allocated in the constructor; player indexes passed to the methods here are
     * not range-checked.
     */
    public RoundState[] players;
    public static SaveStore instance = null;
    /**
     * Held as a byte but written as an int, and narrowed back with a cast on load.
     */
    public byte currentPlayer;
    /**
     * Five tables are allocated, though only the first three are written by save and read by load.
     */
    public HighScores[] highScores;
    
    private SaveStore(final FingerBowling fingerBowling) throws IOException, RecordStoreException {
        this.currentPlayer = 0;
        this.players = new RoundState[5];
        for (int i = 0; i < 5; ++i) {
            this.players[i] = new RoundState();
        }
        this.highScores = new HighScores[5];
        for (int j = 0; j < 5; ++j) {
            this.highScores[j] = new HighScores();
        }
        this.load();
    }
    
    /**
     * The sign follows s: "abd" against chars spelling "abc" gives 1, and equal text gives 0.
     */
    public static int compareChars(final char[] chars, final String s) {
        return s.compareTo(new String(chars));
    }
    
    /**
     * If construction throws, instance stays null, so the next call tries loading again;
     * synchronized stops two first callers from each building an instance.
     */
    public static synchronized SaveStore getInstance() throws IOException, RecordStoreException {
        if (SaveStore.instance == null) {
            SaveStore.instance = new SaveStore(FingerBowling.getInstance());
        }
        return SaveStore.instance;
    }
    
    private synchronized void load() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        DataInputStream dataInputStream = null;
        try {
            // Opens with create enabled, so a missing store is made empty here instead of failing.
            recordStore = RecordStore.openRecordStore("fidobowling2DBD", true);
            if (recordStore.getNumRecords() == 0) {
                // a fresh store gets an empty record 1, which save() later overwrites
                recordStore.addRecord(null, 0, 0);
            }
            else {
                final byte[] record;
                // Only record 1 is read. getRecord returns null for a record with no data, so a
                // store holding only the placeholder leaves every default in place.
                if ((record = recordStore.getRecord(1)) != null) {
                    dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
                    // Layout: this int, then per player a UTF name and three slots of 4 ints, ten
                    // frames of 6 ints plus a boolean, and a tail of 2 ints plus a boolean, then 6
                    // extras and 2 more ints. That is 857 bytes per player besides the name: 3 ×
                    // (16 + 10 × 25 + 9) + 32. A record that ends early makes a read throw
                    // EOFException, and the fields read before that stay overwritten.
                    this.currentPlayer = (byte)dataInputStream.readInt();
                    for (int i = 0; i < 5; ++i) {
                        this.players[i].name = dataInputStream.readUTF();
                        for (int j = 0; j < 3; ++j) {
                            this.players[i].scores[j] = dataInputStream.readInt();
                            this.players[i].levels[j] = dataInputStream.readInt();
                            this.players[i].frames[j] = dataInputStream.readInt();
                            this.players[i].streaks[j] = dataInputStream.readInt();
                            for (int k = 0; k < 10; ++k) {
                                this.players[i].cards[j].frames[k].roll1 = dataInputStream.readInt();
                                this.players[i].cards[j].frames[k].roll2 = dataInputStream.readInt();
                                this.players[i].cards[j].frames[k].pinTotal = dataInputStream.readInt();
                                this.players[i].cards[j].frames[k].score = dataInputStream.readInt();
                                this.players[i].cards[j].frames[k].rollCount = dataInputStream.readInt();
                                this.players[i].cards[j].frames[k].pendingRolls = dataInputStream.readInt();
                                this.players[i].cards[j].frames[k].scored = dataInputStream.readBoolean();
                            }
                            this.players[i].cards[j].roll3 = dataInputStream.readInt();
                            this.players[i].cards[j].pinsDown = dataInputStream.readInt();
                            this.players[i].cards[j].bonusPending = dataInputStream.readBoolean();
                        }
                        for (int n = 0; n < 6; ++n) {
                            this.players[i].extras[n] = dataInputStream.readInt();
                        }
                        this.players[i].awardFlags = dataInputStream.readInt();
                        this.players[i].challengeIndex = dataInputStream.readInt();
                    }
                    // Three tables of five name-and-score entries follow the players; tables 3 and
                    // 4 keep their defaults.
                    for (int table = 0; table < 3; ++table) {
                        for (int entry = 0; entry < 5; ++entry) {
                            this.highScores[table].entries[entry].name = dataInputStream.readUTF();
                            this.highScores[table].entries[entry].score = dataInputStream.readInt();
                        }
                    }
                }
            }
        }
        finally {
            // Close failures are swallowed so they cannot replace an exception raised while
            // reading.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (Exception ex) {}
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception ex2) {}
            }
        }
    }
    
    /**
     * Writes the same fields in the same order load reads them; adding or moving a field in one
     * without the other misaligns every later read.
     */
    public final synchronized void save() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // The byte widens to a four-byte int, matching the readInt in load.
            dataOutputStream.writeInt(this.currentPlayer);
            for (int i = 0; i < 5; ++i) {
                dataOutputStream.writeUTF(this.players[i].name);
                for (int j = 0; j < 3; ++j) {
                    dataOutputStream.writeInt(this.players[i].scores[j]);
                    dataOutputStream.writeInt(this.players[i].levels[j]);
                    dataOutputStream.writeInt(this.players[i].frames[j]);
                    dataOutputStream.writeInt(this.players[i].streaks[j]);
                    for (int k = 0; k < 10; ++k) {
                        dataOutputStream.writeInt(this.players[i].cards[j].frames[k].roll1);
                        dataOutputStream.writeInt(this.players[i].cards[j].frames[k].roll2);
                        dataOutputStream.writeInt(this.players[i].cards[j].frames[k].pinTotal);
                        dataOutputStream.writeInt(this.players[i].cards[j].frames[k].score);
                        dataOutputStream.writeInt(this.players[i].cards[j].frames[k].rollCount);
                        dataOutputStream.writeInt(this.players[i].cards[j].frames[k].pendingRolls);
                        dataOutputStream.writeBoolean(this.players[i].cards[j].frames[k].scored);
                    }
                    dataOutputStream.writeInt(this.players[i].cards[j].roll3);
                    dataOutputStream.writeInt(this.players[i].cards[j].pinsDown);
                    dataOutputStream.writeBoolean(this.players[i].cards[j].bonusPending);
                }
                for (int n = 0; n < 6; ++n) {
                    dataOutputStream.writeInt(this.players[i].extras[n]);
                }
                dataOutputStream.writeInt(this.players[i].awardFlags);
                dataOutputStream.writeInt(this.players[i].challengeIndex);
            }
            for (int table = 0; table < 3; ++table) {
                for (int entry = 0; entry < 5; ++entry) {
                    dataOutputStream.writeUTF(this.highScores[table].entries[entry].name);
                    dataOutputStream.writeInt(this.highScores[table].entries[entry].score);
                }
            }
            // Opens without create and overwrites record 1, so this relies on load having created
            // the store and that record; otherwise the RecordStore call throws.
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            (recordStore = RecordStore.openRecordStore("fidobowling2DBD", false)).setRecord(1, byteArray, 0, byteArray.length);
        }
        finally {
            try {
                dataOutputStream.close();
            }
            catch (Exception ex) {}
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception ex2) {}
            }
        }
    }
    
    public final int findPlayer(final String name) {
        for (int i = 0; i < 5; ++i) {
            // Exact match; passing "" returns the first free slot, since free slots hold an empty
            // name.
            if (this.players[i].name.compareTo(name) == 0) {
                return i;
            }
        }
        return -2;
    }
    
    public final boolean hasPlayer(final String name) {
        // An empty name never counts, so free slots are not reported as players.
        if (name.compareTo("") == 0) {
            return false;
        }
        for (int i = 0; i < 5; ++i) {
            if (name.compareTo(this.players[i].name) == 0) {
                return true;
            }
        }
        return false;
    }
    
    public final int addPlayer(final String name) {
        if (name.compareTo("") == 0) {
            return -2;
        }
        for (int i = 0; i < 5; ++i) {
            // Takes the first slot with an empty name. Names are not checked for duplicates, so a
            // name already present gets a second slot; -2 means an empty name or all five slots in
            // use.
            if (this.players[i].name.compareTo("") == 0) {
                this.players[i].name = name;
                return i;
            }
        }
        return -2;
    }
    
    public final int countPlayers() {
        int count = 0;
        for (int i = 0; i < 5; ++i) {
            if (this.players[i].name.compareTo("") != 0) {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * table is not range-checked. Only tables 0 to 2 survive save and load.
     */
    public final HighScores getHighScores(final int table) {
        return this.highScores[table];
    }
    
    /**
     * The player's award bit flags, kept in the slot's phase field.
     */
    public final void setAwardFlags(final int player, final int flags) {
        this.players[player].awardFlags = flags;
    }
    
    public final int getAwardFlags(final int player) {
        return this.players[player].awardFlags;
    }
    
    /**
     * Writes slot 0 of the player; extras needs at least six entries. High-score table 0 gets
     * score plus pinsDown, e.g. score 120 with 30 pins down scores 150.
     */
    public final void saveStory(final int player, final int score, final int level, final int frame, final int streak, final Counters card, final int[] extras) {
        this.players[player].scores[0] = score;
        this.players[player].levels[0] = level;
        this.players[player].frames[0] = frame;
        this.players[player].streaks[0] = streak;
        // The card is copied, so later changes to the caller's Counters do not reach the stored
        // slot; like every save method here, this changes memory only until save() is called.
        this.players[player].cards[0].copyFrom(card);
        for (int i = 0; i < 6; ++i) {
            this.players[player].extras[i] = extras[i];
        }
        this.updateHighScore(0, player, score + card.pinsDown);
    }
    
    /**
     * Writes slot 2. score goes only to high-score table 2 and is not stored. scores[2] and
     * levels[2] are left untouched.
     */
    public final void saveEndless(final int player, final int score, final int frame, final int streak, final Counters card) {
        this.players[player].frames[2] = frame;
        this.players[player].streaks[2] = streak;
        this.players[player].cards[2].copyFrom(card);
        this.updateHighScore(2, player, score);
    }
    
    /**
     * scores[1] holds the value that also becomes the table 1 high score.
     */
    public final void saveChallenge(final int player, final int challenge, final int score) {
        this.players[player].challengeIndex = challenge;
        this.players[player].scores[1] = score;
        this.updateHighScore(1, player, score);
    }
    
    /**
     * Reverse of saveChallenge; progress needs at least two entries.
     */
    public final void loadChallenge(final int player, final int[] progress) {
        progress[0] = this.players[player].challengeIndex;
        progress[1] = this.players[player].scores[1];
    }
    
    /**
     * Reverse of saveEndless; progress needs at least two entries.
     */
    public final void loadEndless(final int player, final int[] progress, final Counters card) {
        progress[0] = this.players[player].frames[2];
        progress[1] = this.players[player].streaks[2];
        card.copyFrom(this.players[player].cards[2]);
    }
    
    /**
     * Reverse of saveStory; progress needs four entries and extras six.
     */
    public final void loadStory(final int player, final int[] progress, final Counters card, final int[] extras) {
        progress[0] = this.players[player].scores[0];
        progress[1] = this.players[player].levels[0];
        progress[2] = this.players[player].frames[0];
        progress[3] = this.players[player].streaks[0];
        card.copyFrom(this.players[player].cards[0]);
        for (int i = 0; i < 6; ++i) {
            extras[i] = this.players[player].extras[i];
        }
    }
    
    private void updateHighScore(final int table, final int player, final int score) {
        // Unnamed slots are skipped, so saving progress for a free slot changes no table.
        if (this.players[player].name.compareTo("") != 0) {
            this.highScores[table].insert(this.players[player].name, score, 0);
        }
    }
    
    public final boolean isHighScoreName(final String name) {
        // Looks only at tables 0 to 2.
        for (int i = 0; i < 3; ++i) {
            if (this.highScores[i].contains(name)) {
                return true;
            }
        }
        return false;
    }
}
