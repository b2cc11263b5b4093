package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** The saved scores: the first record of the MIDlet's record store, as one string. */
public class ScoreStore {

    static final String NAME = "scores";

    static String data;

    static void load() {
        data = "";
        try {
            RecordStore store = RecordStore.openRecordStore(NAME, false);
            try {
                data = new String(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // no store or no record yet: nothing saved
        }
    }
}
