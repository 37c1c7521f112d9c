/*
 * Holds the player's name, score, option flags and level progress, and stores them as one record
 * in a MIDP record store named by setRecordName. save writes the fields with DataOutputStream in a
 * fixed order, and load reads them back in the same order, so any field change must be made in
 * both. Failures in either method are rethrown unchecked.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveData {

    private String recordName;
    /**
     * Stays 0 until load or the first save sets it. Record store ids start at 1, so the first save
     * adds a new record.
     */
    private int recordId;
    public String playerName;
    public int score;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean vibrationEnabled;
    public boolean tutorialShown;
    public boolean cheatsEnabled;
    public boolean fastMode;
    public int unlockedLevel;
    public int lastLevel;

    public SaveData() {
        resetDefaults();
    }

    public final void setRecordName(String name) {
        recordName = name;
    }

    public final void load() {
        RecordStore store = null;
        try {
            // false means a missing store is not created, and the exception this raises is
            // rethrown unchecked.
            store = RecordStore.openRecordStore(recordName, false);
            RecordEnumeration enum1 = store.enumerateRecords(null, null, true);
            // Takes the first id the enumeration yields. An empty store makes nextRecordId throw.
            recordId = enum1.nextRecordId();
            byte data[] = store.getRecord(recordId);
            store.closeRecordStore();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            playerName = dis.readUTF();
            score = dis.readInt();
            soundEnabled = dis.readBoolean();
            musicEnabled = dis.readBoolean();
            vibrationEnabled = dis.readBoolean();
            tutorialShown = dis.readBoolean();

            cheatsEnabled = dis.readBoolean();
            fastMode = dis.readBoolean();
            unlockedLevel = dis.readInt();
            lastLevel = dis.readInt();
            dis.close();
            bais.close();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void save() {

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(recordName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(playerName);
            dos.writeInt(score);
            dos.writeBoolean(soundEnabled);
            dos.writeBoolean(musicEnabled);
            dos.writeBoolean(vibrationEnabled);
            dos.writeBoolean(tutorialShown);
            dos.writeBoolean(cheatsEnabled);
            dos.writeBoolean(fastMode);
            dos.writeInt(unlockedLevel);
            dos.writeInt(lastLevel);
            byte data[] = baos.toByteArray();
            dos.flush();
            dos.close();
            baos.close();

            try {
                // Overwrites the existing record. An id that is not in the store, including the
                // initial 0, makes setRecord throw; a new record is then added and its id is kept
                // for later saves.
                store.setRecord(recordId, data, 0, data.length);
                Log.debug("Meng-update nama di handset");
            } catch (InvalidRecordIDException irie) {
                recordId = store.addRecord(data, 0, data.length);
                Log.debug("Buat nama yang baru");
            }
            store.closeRecordStore();

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void resetDefaults() {
        // The constructor calls this, so a new instance holds these values until load replaces
        // them.
        playerName = "";
        score = 0;
        soundEnabled = true;
        musicEnabled = false;
        vibrationEnabled = false;
        tutorialShown = true;
        cheatsEnabled = false;
        fastMode = false;
        unlockedLevel = 0;
        lastLevel = 0;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
