/*
 * Keeps the array it is given and returns that same array, so a change made through either side
 * changes the entry.
 */
package store;

/**
 * One HRTF file: its bytes and the file name it is stored under.
 */
public class HrtfEntry {
    private final byte[] data;
    private final String fileName;

    public HrtfEntry(byte[] data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }
}
