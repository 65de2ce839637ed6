/*
 * Shared static state for tests: one MediaStore content provider loaded from a data file, and one
 * MusicService controller. setUp must run before a test builds an activity. It replaces the
 * provider, registers every song's duration with ShadowMediaPlayer, grants storage and destroys
 * the previous service. startedService delivers queued service intents and creates the service on
 * first need, and titles reads row text once the looper has settled.
 */
package com.dp.ezfolderplayes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dp.ezfolderplayes.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The part that Android does on a device: the media library (filled from a data file), the
 * decoder's media info for each song, the storage permission granted as a user would, and the
 * starting of MusicService for the intents the app sends it.
 */
class Host {
    /**
     * Null until the first service intent is delivered, and null again after each setUp.
     */
    private static ServiceController<MusicService> service;
    private static MediaStoreProvider media;

    static void setUp(String mediaFile) throws IOException {
        final Application app = RuntimeEnvironment.getApplication();
        // The previous test's provider is shut down before a new one is registered under the same
        // "media" authority.
        if (media != null) {
            media.shutdown();
        }
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        media.load(new File(mediaFile));
        // Only the id and duration columns are asked for, then read by index 0 and 1.
        try (Cursor songs = media.query(null, new String[]{"_id", "duration"}, null, null, null)) {
            while (songs.moveToNext()) {
                // The duration is keyed by the same content URI the app plays, so
                // ShadowMediaPlayer reports that length and completes the track once that much
                // time passes; the 0 is the preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getLong(0))),
                        new ShadowMediaPlayer.MediaInfo(songs.getInt(1), 0));
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last test's service ends with its app.
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /**
     * The titles of the rows a list shows, after the main looper has run what it was handed.
     */
    static List<String> titles(RecyclerView list) {
        shadowOf(list.getContext().getMainLooper()).idle();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = list.getChildAt(i).findViewById(R.id.textView_title);
            // A row with no title view, such as a section header, is listed as "#", so tests can
            // assert where headers fall.
            titles.add(String.valueOf(title != null ? title.getText() : "#"));
        }
        return titles;
    }

    /**
     * Hands each intent that the app started MusicService with to the one running service.
     */
    static MusicService startedService() {
        final Application app = RuntimeEnvironment.getApplication();
        // Every queued start intent is drained in order, so several actions sent since the last
        // call all reach the service.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(MusicService.class).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
        // Null when the app has not started the service since the last setUp.
        return service != null ? service.get() : null;
    }
}
