/*
 * Shared test helpers around a ContentProvider that serves video rows from a static list and
 * deletes rows by file path. installMediaStore empties that list and registers the provider under
 * the "media" authority. addVideo writes a real file and appends its row, so a query sees only
 * what a test added. Rows stay in the static list until the next installMediaStore clears it.
 */
package com.belnora.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Helpers that the tests share. */
public class TestSupport {

    /** A MediaStore stand-in for the tests: video rows for real files, deleted by their path. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * The row arrays built by addVideo and by subclasses follow this column order, and index 6
         * (DATA, the file path) is what delete matches on.
         */
        static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.ALBUM, Media.ARTIST, Media.DISPLAY_NAME,
                Media.MIME_TYPE, Media.DATA, Media.DURATION, Media.RESOLUTION, Media.SIZE};
        /**
         * The list is static so rows added by the helpers are visible to whatever provider
         * instance Robolectric creates. Nothing synchronizes access to it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order are all ignored: every row comes
            // back, with all ten columns, in the order it was added.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int deleted = 0;
            for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
                // Only args[0] is compared, by exact string equality with the stored path, and the
                // selection text is ignored. args must be non-null and hold at least one entry.
                if (it.next()[6].equals(args[0])) {
                    it.remove();
                    deleted++;
                }
            }
            // Returns how many rows had that path, or 0 if none matched.
            return deleted;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert adds no row and returns null, so rows enter the list only through direct adds
            // to rows.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs an empty MediaStore stand-in. */
    public static void installMediaStore() {
        // The list is cleared first so rows from an earlier test cannot appear in this one.
        FakeMediaStore.rows.clear();
        // "media" is MediaStore's authority, so resolver calls on MediaStore.Video.Media URIs
        // reach this provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Writes a real file of size bytes as folder/name under the app's files and adds its row.
     */
    public static File addVideo(String folder, String name, long durationMs, String resolution, int size)
            throws IOException {
        // mkdirs' result is ignored, so a folder that already exists is fine.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the file's length matches the SIZE column.
            out.write(new byte[size]);
        }
        // _ID is the list size plus one, giving 1, 2, 3 for successive adds; after a delete, an id
        // can repeat. TITLE and DISPLAY_NAME are both the file name.
        FakeMediaStore.rows.add(new Object[]{FakeMediaStore.rows.size() + 1, name, "", "", name, "video/mp4",
                file.getAbsolutePath(), durationMs, resolution, size});
        return file;
    }
}
