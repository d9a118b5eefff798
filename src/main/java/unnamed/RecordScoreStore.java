package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A board's score table, kept in a record store of its own: at most 10 entries, highest score
 * first. The entry is the score as text.
 */
public class RecordScoreStore implements ScoreStore {
    private static final int MAX_ENTRIES = 10;

    private final RecordStore store;
    /**
     * Entry and name by turns, in table order.
     */
    private final Vector entries;

    public RecordScoreStore(String storeName) throws RecordStoreException, IOException {
        store = RecordStore.openRecordStore(storeName, true);
        entries = read(store);
    }

    public int getCount() {
        return entries.size() / 2;
    }

    public String getEntryText(int index) {
        return (String) entries.elementAt(index * 2);
    }

    public String getEntryName(int index) {
        return (String) entries.elementAt(index * 2 + 1);
    }

    /**
     * A score equal to one in the table goes below it.
     */
    public int addEntry(String entry, String name) {
        int score = Integer.parseInt(entry);
        int place = 0;
        while (place < getCount() && Integer.parseInt(getEntryText(place)) >= score) {
            place++;
        }
        if (place >= MAX_ENTRIES) {
            return -1;
        }
        entries.insertElementAt(name, place * 2);
        entries.insertElementAt(entry, place * 2);
        entries.setSize(Math.min(entries.size(), MAX_ENTRIES * 2));
        try {
            write(store, entries);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return place;
    }

    public void close() throws RecordStoreException {
        store.closeRecordStore();
    }

    /**
     * The strings kept in the store's single record; none for an empty store.
     */
    static Vector read(RecordStore store) throws RecordStoreException, IOException {
        Vector strings = new Vector();
        if (store.getNumRecords() > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int count = in.readInt(); count > 0; count--) {
                strings.addElement(in.readUTF());
            }
        }
        return strings;
    }

    static void write(RecordStore store, Vector strings) throws RecordStoreException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(strings.size());
        for (int i = 0; i < strings.size(); i++) {
            out.writeUTF((String) strings.elementAt(i));
        }
        byte[] data = bytes.toByteArray();
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
    }
}
