import javax.microedition.rms.RecordStore;

/**
 * One record store of the game, read and written by record id.
 */
public class SaveStore {
    private String name;

    public SaveStore(String name) {
        this.name = name;
    }

    /**
     * The bytes of the record, or null when the store, the record or its data is missing.
     */
    public byte[] read(int id) {
        RecordStore store = null;
        try {
            // Opening with false means reading never creates a store. A missing store throws, and
            // read then returns null.
            store = RecordStore.openRecordStore(this.name, false);
            return store.getRecord(id);
        } catch (Exception e) {
            return null;
        } finally {
            // The store is closed on every path, including failure.
            close(store);
        }
    }

    /**
     * Sets the record, creating the store and the records up to it.
     */
    public void write(int id, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(this.name, true);
            // Record ids start at 1, and setRecord fails for an id never added. Empty records fill
            // the gap, so write(3) on a new store adds ids 1, 2 and 3.
            while (store.getNextRecordID() <= id) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
