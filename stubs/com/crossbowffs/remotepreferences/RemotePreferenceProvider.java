// Stand-in for RemotePreferences (com.crossbowffs.remotepreferences): a ContentProvider serving
// the named SharedPreferences files at content://authority/prefFile[/key]. Rows are
// (key, type, value); writes carry the same three columns.
package com.crossbowffs.remotepreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class RemotePreferenceProvider extends ContentProvider {
    static final String KEY = "key", TYPE = "type", VALUE = "value";
    static final int CLEAR = -2, REMOVE = -1, STRING = 1, INT = 2, LONG = 3, FLOAT = 4, BOOLEAN = 5;

    private final String authority;
    private final List<String> prefFileNames;

    public RemotePreferenceProvider(String authority, String[] prefFileNames) {
        this.authority = authority;
        this.prefFileNames = Arrays.asList(prefFileNames);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences prefs(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (!authority.equals(uri.getAuthority()) || seg.isEmpty() || !prefFileNames.contains(seg.get(0))) {
            throw new IllegalArgumentException("Not a served preference file: " + uri);
        }
        return getContext().getSharedPreferences(seg.get(0), Context.MODE_PRIVATE);
    }

    private static String uriKey(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() > 1 ? seg.get(1) : null;
    }

    /** All entries of the file, or only the uri's key. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map<String, ?> all = prefs(uri).getAll();
        String key = uriKey(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{KEY, TYPE, VALUE});
        for (Map.Entry<String, ?> e : all.entrySet()) {
            if (key != null && !key.equals(e.getKey())) continue;
            Object v = e.getValue();
            int type = v instanceof Boolean ? BOOLEAN : v instanceof Integer ? INT : v instanceof Long ? LONG
                    : v instanceof Float ? FLOAT : v instanceof String ? STRING : REMOVE;
            if (type == REMOVE) continue; // string sets are not served
            cursor.addRow(new Object[]{e.getKey(), type, type == BOOLEAN ? ((Boolean) v ? 1 : 0) : v});
        }
        return cursor;
    }

    /** Applies all changes in one commit (a CLEAR row clears the file first). */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SharedPreferences.Editor editor = prefs(uri).edit();
        for (ContentValues cv : values) {
            String key = cv.containsKey(KEY) ? cv.getAsString(KEY) : uriKey(uri);
            switch (cv.getAsInteger(TYPE)) {
                case CLEAR: editor.clear(); break;
                case REMOVE: editor.remove(key); break;
                case STRING: editor.putString(key, cv.getAsString(VALUE)); break;
                case INT: editor.putInt(key, cv.getAsInteger(VALUE)); break;
                case LONG: editor.putLong(key, cv.getAsLong(VALUE)); break;
                case FLOAT: editor.putFloat(key, cv.getAsFloat(VALUE)); break;
                case BOOLEAN: editor.putBoolean(key, cv.getAsBoolean(VALUE)); break;
                default: throw new IllegalArgumentException("Unknown type " + cv.get(TYPE));
            }
        }
        return editor.commit() ? values.length : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return bulkInsert(uri, new ContentValues[]{values}) == 1 ? uri : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return bulkInsert(uri, new ContentValues[]{values});
    }

    /** Removes the uri's key, or clears the file when the uri names no key. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = uriKey(uri);
        ContentValues cv = new ContentValues();
        cv.put(TYPE, key == null ? CLEAR : REMOVE);
        return bulkInsert(uri, new ContentValues[]{cv});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
