/*
 * Keeps HRTF entries as separate files in a "multi_hrtf" folder under the app's files directory,
 * and tells weakly held listeners when they change. storeHrtfList writes every entry whose name
 * starts with "backupfile_brir" through AtomicFile. It commits the batch only after all writes
 * succeed and rolls every started write back on an IOException. loadHrtfList reads files with the
 * same prefix back. Reads and writes share the static LOCK, so they run one at a time across all
 * instances. reset clears a separate HrtfStoreCore and fires the cleared callback, while
 * deleteHrtfFiles removes files from disk without notifying anyone.
 */
package app.pritetia;

import store.HrtfEntry;
import store.HrtfStore;

import core.Logger;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HrtfFileStore implements HrtfStore {

    private static final String TAG = "HrtfFileStore";
    /**
     * Static, so it serialises file reads and writes across every HrtfFileStore instance, not just
     * this one.
     */
    private static final Object LOCK= new Object();

    private final Context context;

    /**
     * Only reset touches this, by clearing it; the files under getStorageDir are not affected
     * there.
     */
    private final HrtfStoreCore store;
    /**
     * Listeners are held weakly, so registering one does not keep it alive. Collected references
     * are skipped when notifying and pruned by removeListener.
     */
    private Set<WeakReference<Listener>> listeners = new CopyOnWriteArraySet<>();


    public  HrtfFileStore(Context context) {
        this.context= context;
        this.store= new HrtfStoreCore(context);
    }

    /**
     * Copies the live listeners into a fresh list, so callbacks run after this object's monitor is
     * released and may add or remove listeners without disturbing the loop.
     */
    private synchronized List<Listener> snapshotListeners() {
        final List<Listener> result = new ArrayList<>();
        for (WeakReference<Listener> wl : this.listeners) {
            Listener l = wl.get();
            if (l != null) {
                result.add(l);
            }
        }
        return result;
    }

    /**
     * Returns the file's content, or an empty array when the file is missing or nothing was read,
     * so callers never get null.
     */
    private byte[] readHrtfBytes(String filename) {
        int readBytes= 0;
        byte[] bytes = new byte[0];

        File targetFile = new File(getStorageDir(), filename);
        synchronized (LOCK) {
            try(FileInputStream fileInputStream = new FileInputStream(targetFile)) {
                // Sizes the buffer by available(), which for a file is its remaining length, and
                // fills it with a single read call.
                bytes = new byte[fileInputStream.available()];
                readBytes = fileInputStream.read(bytes);
            } catch (FileNotFoundException e) {
                Logger.debug(TAG, "getHrtf(): HRTF file does not exist.");
                return new byte[0];
            } catch (IOException e) {
                Logger.warnWithThrowable(TAG, "getHrtf():", e);
            }
        }

        // An empty file also lands here: a 0-byte file gives a zero-length buffer, read returns 0,
        // and the result is empty.
        if (readBytes <= 0) {
            Logger.warn(TAG, "getHrtf(): failed file read. readBytes:" + readBytes);
            return new byte[0];
        }

        return bytes;
    }

    private void notifyUpdated() {
        for (Listener l : snapshotListeners()) {
            l.onHrtfUpdated();
        }
    }

    private void notifyCleared() {
        for (Listener l : snapshotListeners()) {
            l.onHrtfCleared();
        }
    }

    @Override
    public synchronized void addListener(Listener listener) {
        this.listeners.add(new WeakReference<>(listener));
    }

    /**
     * HRTF読み込み
     * @return Hrtf保持データ
     */
    @Override
    public  List<HrtfEntry> loadHrtfList() {
        // Returns an empty list when the folder is absent or cannot be listed.
        File storageDir= getStorageDir();
        if (!storageDir.exists() || storageDir.listFiles() == null) {
            return new ArrayList<>();
        }

        List<HrtfEntry> hrtfEntries = new ArrayList<>();
        for (File f : storageDir.listFiles()) {
            if (!f.exists()) continue;
            String filename = f.getName();
            // Only files with the same prefix that storeHrtfList writes count; any other file in
            // the folder is ignored.
            if (!filename.startsWith("backupfile_brir")) continue;

            // An unreadable file still yields an entry with empty data, so the list has one entry
            // per matching file.
            hrtfEntries.add(new HrtfEntry(readHrtfBytes(filename), filename));
        }

        return hrtfEntries;
    }

    /**
     * Hrtf保持データを保存
     * IOExceptionが発生した場合でも、正常系に戻す
     * @param hrtfEntries  保持データ
     * @return 結果   ture:成功/false: 失敗 (IOException発生時)
     */
    @Override
    public boolean storeHrtfList( List<HrtfEntry> hrtfEntries) {

        // Holding LOCK for the whole batch keeps readHrtfBytes from running between the commits of
        // one store call.
        synchronized (LOCK) {
            // Collects every started write, so a later failure can roll all of them back, not only
            // the one that threw.
            ArrayList<Pair<AtomicFile, FileOutputStream> > fileList = new ArrayList<>();
            try {
                File storageDir = getStorageDir();
                if (!storageDir.exists()) {
                    storageDir.mkdir();
                }

                for (HrtfEntry entry : hrtfEntries) {
                    String filename = entry.getFileName();
                    // Entries without the prefix are skipped silently, and the call still counts
                    // as a success.
                    if (!filename.startsWith("backupfile_brir")) continue;

                    File targetFile = new File(storageDir, filename);

                    AtomicFile atomicFile = new AtomicFile(targetFile);
                    FileOutputStream fileOutputStream= atomicFile.startWrite();
                    fileList.add(Pair.create(atomicFile, fileOutputStream));

                    fileOutputStream.write(entry.getData());
                }
                // Commits only after every entry has been written, so an IOException in any write
                // leaves all earlier files unchanged.
                for (Pair<AtomicFile, FileOutputStream> p : fileList) {
                    p.first.finishWrite(p.second);
                }
                // Listeners hear nothing when no entry was written, for example with an empty list
                // or one with no prefixed names, yet true is still returned.
                if (!fileList.isEmpty()) {
                    notifyUpdated();
                }
                return true;
            } catch (IOException e) {
                for (Pair<AtomicFile, FileOutputStream> p : fileList) {
                    p.first.failWrite(p.second);
                }
                Logger.error(TAG, "storeHrtfList():", e);
                return false;
            }
        }
    }

    @Override
    public synchronized void  removeListener(final Listener listener) {
        final Iterator<WeakReference<Listener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<Listener> wl = iterator.next();
            Listener l = wl.get();
            if (l == null || l == listener) {
                this.listeners.remove(wl);
            }
        }
    }

    @Override
    public void reset() {
        this.store.clear();
        notifyCleared();
    }

    @Override
    public boolean deleteHrtfFiles() {
        // Removes the older "hrtf" folder first. File.delete fails on a non-empty folder, and in
        // that case nothing else is deleted and false is returned.
        File oldHrtfDir = new File(context.getFilesDir(), "hrtf");
        if (oldHrtfDir.exists() && !oldHrtfDir.delete()) {
            return false;
        }

        File storageDir = getStorageDir();
        if (storageDir.exists() && storageDir.listFiles() != null) {
            boolean delOk = true;
            // Deletes only direct children. Once one deletion fails, the && short-circuits, so the
            // remaining files are not attempted.
            for (File f : storageDir.listFiles()) {
                delOk = delOk && f.delete();
            }
            // The folder itself must also be removed for success, and a leftover file makes that
            // delete fail too.
            if (!storageDir.delete() || !delOk) {
                Logger.debug(TAG, "targetHrtfFiles deleted failed.");
                return false;
            } else {
                Logger.debug(TAG, "targetHrtfFiles deleted successful.");
            }
        }

        // A missing storage folder also counts as success.
        return true;
    }

    /**
     * Builds a new File on each call; the folder is not created here.
     */
    public File getStorageDir() {
        return new File(context.getFilesDir(), "multi_hrtf");
    }
}
