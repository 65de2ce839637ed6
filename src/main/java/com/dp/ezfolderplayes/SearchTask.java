package com.dp.ezfolderplayes;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Searches the device's music off the main thread. It holds the one MediaStore query, and the
 * building of folder and song items, that the main screen and the music service share.
 */
public class SearchTask {

    public interface SearchListener {
        void onResults(String query, List<ListItem> results);
    }

    /**
     * The query's columns; the cursors it returns are read by these indexes.
     */
    static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED};

    /**
     * Searches on a background thread; the listener hears on the main thread.
     */
    public static void run(Context context, final String query, final SearchListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ListItem> results = search(appContext, query);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResults(query, results);
                    }
                });
            }
        }).start();
    }

    /**
     * The music whose path or title holds the text, "" for all of it, in path order.
     */
    static Cursor query(Context context, String text) {
        final String like = "%" + text + "%";
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND ("
                        + MediaStore.Audio.Media.DATA + " LIKE ? OR "
                        + MediaStore.Audio.Media.TITLE + " LIKE ?)",
                new String[]{like, like}, MediaStore.Audio.Media.DATA);
    }

    /**
     * The songs of query(context, text), each with its MediaStore id.
     */
    static LinkedHashMap<SongItem, Long> querySongs(Context context, String text) {
        final LinkedHashMap<SongItem, Long> songs = new LinkedHashMap<>();
        final Cursor cursor = query(context, text);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            SongItem song = new SongItem();
            song.path = cursor.getString(1);
            song.title = cursor.getString(2);
            song.subtitle = ViewUtils.formatArtist(context, cursor.getString(3));
            song.album = cursor.getString(4);
            song.albumId = cursor.getLong(5);
            song.rightSubtitle = DateUtils.formatElapsedTime(cursor.getLong(6) / 1000);
            song.dateAdded = cursor.getLong(7);
            songs.put(song, cursor.getLong(0));
        }
        cursor.close();
        return songs;
    }

    /**
     * One folder's list: its subfolders, each with the ids of every song under it, then its own
     * songs.
     */
    static List<ListItem> listFolder(String folder, Map<SongItem, Long> songs) {
        final Map<String, FolderItem> folders = new TreeMap<>();
        final List<ListItem> files = new ArrayList<>();
        for (Map.Entry<SongItem, Long> song : songs.entrySet()) {
            final String path = song.getKey().path;
            if (path.startsWith(folder + "/")) {
                final int slash = path.indexOf('/', folder.length() + 1);
                if (slash < 0) {
                    files.add(song.getKey());
                } else {
                    folderItem(folders, path.substring(0, slash)).childIds.add(song.getValue());
                }
            }
        }
        final List<ListItem> items = new ArrayList<ListItem>(folders.values());
        items.addAll(files);
        return items;
    }

    /**
     * The folders whose name holds the query, then the songs whose title holds it, ignoring case.
     */
    static List<ListItem> search(Context context, String query) {
        final String text = query.toLowerCase();
        final Map<String, FolderItem> folders = new TreeMap<>();
        final List<ListItem> titles = new ArrayList<>();
        for (Map.Entry<SongItem, Long> song : querySongs(context, query).entrySet()) {
            final String path = song.getKey().path;
            for (int slash = path.lastIndexOf('/'); slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
                final String folder = path.substring(0, slash);
                if (folder.substring(folder.lastIndexOf('/') + 1).toLowerCase().contains(text)) {
                    folderItem(folders, folder).childIds.add(song.getValue());
                }
            }
            if (song.getKey().title.toLowerCase().contains(text)) {
                titles.add(song.getKey());
            }
        }
        final List<ListItem> results = new ArrayList<ListItem>(folders.values());
        results.addAll(titles);
        return results;
    }

    private static FolderItem folderItem(Map<String, FolderItem> folders, String path) {
        FolderItem item = folders.get(path);
        if (item == null) {
            item = new FolderItem();
            item.path = path;
            item.title = path.substring(path.lastIndexOf('/') + 1);
            item.subtitle = path;
            folders.put(path, item);
        }
        return item;
    }
}
