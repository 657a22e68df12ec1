package unnamed;

import Default.FingerBowling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Singleton holding five player slots and five high-score tables, stored as one blob in record 1
 * of the record store. Only tables 0 to 2 are written and read; tables 3 and 4 exist in memory
 * only.
 */
public final class SaveStore
{
    public RoundState[] players;
    public static SaveStore instance = null;
    public byte currentPlayer;
    public HighScores[] highScores;
    
    /**
     * Every slot must exist before load(), because load() assigns into their fields and does not
     * create objects. When the store is new or record 1 is empty, these defaults stay.
     */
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
     * Returns zero when the chars spell s exactly. The sign comes from s.compareTo, so it is
     * positive when s sorts after the chars.
     */
    public static int compareChars(final char[] array, final String s) {
        return s.compareTo(new String(array));
    }
    
    /**
     * The first call opens the record store and can throw. After a failure, instance stays null
     * and the next call tries again.
     */
    public static synchronized SaveStore getInstance() throws IOException, RecordStoreException {
        if (SaveStore.instance == null) {
            SaveStore.instance = new SaveStore(FingerBowling.getInstance());
        }
        return SaveStore.instance;
    }
    
    /**
     * The read order below must match save() field for field. A change on one side needs the same
     * change on the other, or stored blobs decode into the wrong fields.
     */
    private synchronized void load() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        DataInputStream dataInputStream = null;
        try {
            // The store is created here on first open. save() opens it with create off, so it
            // relies on this call, which the constructor always makes.
            recordStore = RecordStore.openRecordStore("fidobowling2DBD", true);
            if (recordStore.getNumRecords() == 0) {
                // a fresh store gets an empty record 1, which save() later overwrites
                recordStore.addRecord((byte[])null, 0, 0);
            }
            else {
                final byte[] record;
                // RecordStore.getRecord returns null for a record with no data, so the empty
                // record added on first run leaves every field at its default.
                if ((record = recordStore.getRecord(1)) != null) {
                    final ByteArrayInputStream inputStream = new ByteArrayInputStream(record);
                    // A short blob ends in an EOFException partway through, and the fields read
                    // before that point are already overwritten.
                    dataInputStream = new DataInputStream(inputStream);
                    // Stored as an int and narrowed back to byte here.
                    this.currentPlayer = (byte)dataInputStream.readInt();
                    for (int i = 0; i < 5; ++i) {
                        this.players[i].name = dataInputStream.readUTF();
                        for (int j = 0; j < 3; ++j) {
                            this.players[i].slotIds[j] = dataInputStream.readInt();
                            this.players[i].slotLevels[j] = dataInputStream.readInt();
                            this.players[i].slotTimers[j] = dataInputStream.readInt();
                            this.players[i].slotFlags[j] = dataInputStream.readInt();
                            for (int k = 0; k < 10; ++k) {
                                this.players[i].slotCounters[j].frames[k].roll1 = dataInputStream.readInt();
                                this.players[i].slotCounters[j].frames[k].roll2 = dataInputStream.readInt();
                                this.players[i].slotCounters[j].frames[k].bonus = dataInputStream.readInt();
                                this.players[i].slotCounters[j].frames[k].score = dataInputStream.readInt();
                                this.players[i].slotCounters[j].frames[k].extra = dataInputStream.readInt();
                                this.players[i].slotCounters[j].frames[k].mark = dataInputStream.readInt();
                                this.players[i].slotCounters[j].frames[k].strike = dataInputStream.readBoolean();
                            }
                            this.players[i].slotCounters[j].frameScore = dataInputStream.readInt();
                            this.players[i].slotCounters[j].pinsDown = dataInputStream.readInt();
                            this.players[i].slotCounters[j].finished = dataInputStream.readBoolean();
                        }
                        for (int n = 0; n < 6; ++n) {
                            this.players[i].extras[n] = dataInputStream.readInt();
                        }
                        this.players[i].phase = dataInputStream.readInt();
                        this.players[i].counter = dataInputStream.readInt();
                    }
                    // Only the first three tables are stored, five entries each.
                    for (int n2 = 0; n2 < 3; ++n2) {
                        for (int n3 = 0; n3 < 5; ++n3) {
                            this.highScores[n2].entries[n3].name = dataInputStream.readUTF();
                            this.highScores[n2].entries[n3].score = dataInputStream.readInt();
                        }
                    }
                }
            }
        }
        finally {
            // Close errors are swallowed so they cannot replace an exception thrown while reading.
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
     * Builds the whole blob in memory, then replaces record 1 with a single setRecord call.
     * Opening with create off throws if the store does not exist. load() adds record 1 whenever
     * the store has no records.
     */
    public final synchronized void save() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // The byte is widened to an int to match the readInt in load().
            dataOutputStream.writeInt(this.currentPlayer);
            for (int i = 0; i < 5; ++i) {
                dataOutputStream.writeUTF(this.players[i].name);
                for (int j = 0; j < 3; ++j) {
                    dataOutputStream.writeInt(this.players[i].slotIds[j]);
                    dataOutputStream.writeInt(this.players[i].slotLevels[j]);
                    dataOutputStream.writeInt(this.players[i].slotTimers[j]);
                    dataOutputStream.writeInt(this.players[i].slotFlags[j]);
                    for (int k = 0; k < 10; ++k) {
                        dataOutputStream.writeInt(this.players[i].slotCounters[j].frames[k].roll1);
                        dataOutputStream.writeInt(this.players[i].slotCounters[j].frames[k].roll2);
                        dataOutputStream.writeInt(this.players[i].slotCounters[j].frames[k].bonus);
                        dataOutputStream.writeInt(this.players[i].slotCounters[j].frames[k].score);
                        dataOutputStream.writeInt(this.players[i].slotCounters[j].frames[k].extra);
                        dataOutputStream.writeInt(this.players[i].slotCounters[j].frames[k].mark);
                        dataOutputStream.writeBoolean(this.players[i].slotCounters[j].frames[k].strike);
                    }
                    dataOutputStream.writeInt(this.players[i].slotCounters[j].frameScore);
                    dataOutputStream.writeInt(this.players[i].slotCounters[j].pinsDown);
                    dataOutputStream.writeBoolean(this.players[i].slotCounters[j].finished);
                }
                for (int n = 0; n < 6; ++n) {
                    dataOutputStream.writeInt(this.players[i].extras[n]);
                }
                dataOutputStream.writeInt(this.players[i].phase);
                dataOutputStream.writeInt(this.players[i].counter);
            }
            for (int l = 0; l < 3; ++l) {
                for (int n2 = 0; n2 < 5; ++n2) {
                    dataOutputStream.writeUTF(this.highScores[l].entries[n2].name);
                    dataOutputStream.writeInt(this.highScores[l].entries[n2].score);
                }
            }
            // The store is opened only after every field is written, so a failure while writing
            // leaves the saved record unchanged.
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
    
    /**
     * Exact, case-sensitive match; returns -2 when absent. Searching for "" returns the first free
     * slot, since addPlayer treats an empty name as free.
     */
    public final int findPlayer(final String s) {
        for (int i = 0; i < 5; ++i) {
            if (this.players[i].name.compareTo(s) == 0) {
                return i;
            }
        }
        return -2;
    }
    
    /**
     * The empty string is never reported as a player, unlike in findPlayer.
     */
    public final boolean hasPlayer(final String s) {
        if (s.compareTo("") == 0) {
            return false;
        }
        for (int i = 0; i < 5; ++i) {
            if (s.compareTo(this.players[i].name) == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Puts name into the first slot with an empty name and returns that index. Returns -2 for an
     * empty name or when all five slots are taken. Duplicates are not checked and nothing is
     * saved.
     */
    public final int addPlayer(final String name) {
        if (name.compareTo("") == 0) {
            return -2;
        }
        for (int i = 0; i < 5; ++i) {
            if (this.players[i].name.compareTo("") == 0) {
                this.players[i].name = name;
                return i;
            }
        }
        return -2;
    }
    
    public final int countPlayers() {
        int n = 0;
        for (int i = 0; i < 5; ++i) {
            if (this.players[i].name.compareTo("") != 0) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * n is not range-checked. Only tables 0 to 2 survive save and load.
     */
    public final HighScores getHighScores(final int n) {
        return this.highScores[n];
    }
    
    /**
     * The total is kept in the slot's phase field.
     */
    public final void setPlayerTotal(final int n, final int phase) {
        this.players[n].phase = phase;
    }
    
    public final int getPlayerTotal(final int n) {
        return this.players[n].phase;
    }
    
    /**
     * Writes slot 0 of player n; extras needs at least six entries. High-score table 0 gets n2
     * plus pinsDown, e.g. n2 of 120 with 30 pins down scores 150.
     */
    public final void recordFrame(final int n, final int n2, final int n3, final int n4, final int n5, final Counters slotCounters, final int[] extras) {
        this.players[n].slotIds[0] = n2;
        this.players[n].slotLevels[0] = n3;
        this.players[n].slotTimers[0] = n4;
        this.players[n].slotFlags[0] = n5;
        this.players[n].slotCounters[0].copyFrom(slotCounters);
        for (int i = 0; i < 6; ++i) {
            this.players[n].extras[i] = extras[i];
        }
        this.updateHighScore(0, n, n2 + slotCounters.pinsDown);
    }
    
    /**
     * Writes slot 2. n2 goes only to high-score table 2 and is not stored. slotIds[2] and
     * slotLevels[2] are left untouched.
     */
    public final void recordTenthFrame(final int n, final int n2, final int n3, final int n4, final Counters slotCounters) {
        this.players[n].slotTimers[2] = n3;
        this.players[n].slotFlags[2] = n4;
        this.players[n].slotCounters[2].copyFrom(slotCounters);
        this.updateHighScore(2, n, n2);
    }
    
    /**
     * slotIds[1] holds the value that also becomes the table 1 high score.
     */
    public final void recordBonus(final int n, final int counter, final int n2) {
        this.players[n].counter = counter;
        this.players[n].slotIds[1] = n2;
        this.updateHighScore(1, n, n2);
    }
    
    /**
     * Reverse of recordBonus; array needs at least two entries.
     */
    public final void getBonus(final int n, final int[] array) {
        array[0] = this.players[n].counter;
        array[1] = this.players[n].slotIds[1];
    }
    
    /**
     * Reverse of recordTenthFrame; array needs at least two entries.
     */
    public final void loadTenthFrame(final int n, final int[] array, final Counters slotCounters) {
        array[0] = this.players[n].slotTimers[2];
        array[1] = this.players[n].slotFlags[2];
        slotCounters.copyFrom(this.players[n].slotCounters[2]);
    }
    
    /**
     * Reverse of recordFrame; array needs four entries and array2 six.
     */
    public final void loadFrame(final int n, final int[] array, final Counters slotCounters, final int[] array2) {
        array[0] = this.players[n].slotIds[0];
        array[1] = this.players[n].slotLevels[0];
        array[2] = this.players[n].slotTimers[0];
        array[3] = this.players[n].slotFlags[0];
        slotCounters.copyFrom(this.players[n].slotCounters[0]);
        for (int i = 0; i < 6; ++i) {
            array2[i] = this.players[n].extras[i];
        }
    }
    
    /**
     * Players with no name never reach a table.
     */
    private void updateHighScore(final int n, final int n2, final int n3) {
        if (this.players[n2].name.compareTo("") != 0) {
            this.highScores[n].insert(this.players[n2].name, n3, 0);
        }
    }
    
    /**
     * Only tables 0 to 2 are searched.
     */
    public final boolean isHighScoreName(final String s) {
        for (int i = 0; i < 3; ++i) {
            if (this.highScores[i].contains(s)) {
                return true;
            }
        }
        return false;
    }
}
