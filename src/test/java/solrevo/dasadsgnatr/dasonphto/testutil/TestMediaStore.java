package solrevo.dasadsgnatr.dasonphto.testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks.
 * One table of rows, as the device's files table, reached through any media uri: a uri ending in
 * an id names that row, and a selection of the form "column=?" filters rows. Insert adds a row,
 * delete removes the matching rows and their files, openFile reads a row's file.
 */
public class TestMediaStore extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    /** Registers a new provider for authority "media" and returns it. */
    public static TestMediaStore install() {
        return Robolectric.buildContentProvider(TestMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** Adds the row of a file already written, as the camera does; returns its images uri. */
    public Uri addImage(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The DATA paths of all rows, in insert order. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (ContentValues row : rows) {
            paths.add(row.getAsString(MediaStore.MediaColumns.DATA));
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : matching(uri, selection, args)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> gone = matching(uri, selection, args);
        for (ContentValues row : gone) {
            new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        }
        rows.removeAll(gone);
        return gone.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = matching(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        String last = uri.getLastPathSegment();
        Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        String column = selection == null ? null : selection.replace("=?", "").trim();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if ((id == null || id.equals(row.getAsLong(MediaStore.MediaColumns._ID)))
                    && (column == null || args[0].equals(row.getAsString(column)))) {
                found.add(row);
            }
        }
        return found;
    }
}
