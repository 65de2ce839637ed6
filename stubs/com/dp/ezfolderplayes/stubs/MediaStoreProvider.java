/*
 * Stand-in for the device's media library. Under Robolectric no provider answers MediaStore's
 * queries, so this one answers for the "media" authority from an SQLite table with the audio
 * columns that the app reads. The start and the tests register it and fill it: load reads a data
 * file such as stubs/media.tsv (a line of column names, then a song a line, tab-separated).
 */
package com.dp.ezfolderplayes.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1)");
        return true;
    }

    public void load(File file) throws IOException {
        final List<String> lines = Files.readAllLines(file.toPath());
        final String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            final String[] values = line.split("\t");
            final ContentValues row = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], values[i]);
            }
            insert(null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Ignores the URI and answers every query from the one audio table, whereas MediaStore
        // answers per volume and media type.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                db.insert("audio", null, values));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, unlike MediaStore, which updates the matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
