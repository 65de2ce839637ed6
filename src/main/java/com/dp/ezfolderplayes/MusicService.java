package com.dp.ezfolderplayes;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Plays a queue of the device's songs. PLAY with a "ids" extra (MediaStore ids) and a "position"
 * starts a new queue there. Every change is told to both widgets and, as a local broadcast, to
 * the main screen.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = LogUtils.truncateTag("MusicService");

    static final String PLAY = "com.dp.ezfolderplayes.PLAY";
    static final String PAUSE = "com.dp.ezfolderplayes.PAUSE";
    static final String TOGGLE_PAUSE = "com.dp.ezfolderplayes.TOGGLE_PAUSE";
    static final String STOP = "com.dp.ezfolderplayes.STOP";
    static final String NEXT = "com.dp.ezfolderplayes.NEXT";
    static final String PREVIOUS = "com.dp.ezfolderplayes.PREVIOUS";
    static final String TOGGLE_SHUFFLE = "com.dp.ezfolderplayes.TOGGLE_SHUFFLE";
    static final String CYCLE_REPEAT = "com.dp.ezfolderplayes.CYCLE_REPEAT";
    static final String META_CHANGED = "com.dp.ezfolderplayes.META_CHANGED";
    static final String PLAY_STATE_CHANGED = "com.dp.ezfolderplayes.PLAY_STATE_CHANGED";
    static final String SHUFFLE_MODE_CHANGED = "com.dp.ezfolderplayes.SHUFFLE_MODE_CHANGED";
    static final String REPEAT_MODE_CHANGED = "com.dp.ezfolderplayes.REPEAT_MODE_CHANGED";

    private final List<TrackInfo> queue = new ArrayList<>();
    private final Random random = new Random();
    private MediaPlayer player;
    private int position;
    /**
     * 0 off, 1 on.
     */
    private int shuffleMode;
    /**
     * 0 off, 1 the current track, 2 all.
     */
    private int repeatMode;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
            switch (intent.getAction()) {
                case "com.dp.ezfolderplayes.APPWIDGET_UPDATE_4X1":
                    AppWidgetProvider4x1.getInstance().updateWidget(MusicService.this, appWidgetIds);
                    break;
                case "com.dp.ezfolderplayes.APPWIDGET_UPDATE_4X2":
                    AppWidgetProvider4x2.getInstance().updateWidget(MusicService.this, appWidgetIds);
                    break;
                case "com.dp.ezfolderplayes.TIMER_FINISH":
                    pause();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PlaybackState.service = this;
        final IntentFilter filter = new IntentFilter("com.dp.ezfolderplayes.APPWIDGET_UPDATE_4X1");
        filter.addAction("com.dp.ezfolderplayes.APPWIDGET_UPDATE_4X2");
        filter.addAction("com.dp.ezfolderplayes.TIMER_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case PLAY:
                if (intent.hasExtra("ids")) {
                    open(intent.getLongArrayExtra("ids"), intent.getIntExtra("position", 0));
                } else {
                    play();
                }
                break;
            case PAUSE:
                pause();
                break;
            case TOGGLE_PAUSE:
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case STOP:
                stop();
                break;
            case NEXT:
                playAt(nextPosition());
                break;
            case PREVIOUS:
                playAt(position - 1);
                break;
            case TOGGLE_SHUFFLE:
                shuffleMode = 1 - shuffleMode;
                notifyChange(SHUFFLE_MODE_CHANGED);
                break;
            case CYCLE_REPEAT:
                // off (0), all (2), one (1), off
                repeatMode = (repeatMode + 2) % 3;
                notifyChange(REPEAT_MODE_CHANGED);
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (player != null) {
            player.release();
        }
        PlaybackState.service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (repeatMode == 1) {
            playAt(position);
        } else if (shuffleMode == 1 || position + 1 < queue.size() || repeatMode == 2) {
            playAt(nextPosition());
        } else {
            stop();
        }
    }

    private void open(long[] ids, int startPosition) {
        final Map<Long, TrackInfo> tracks = new HashMap<>();
        final Cursor cursor = SearchTask.query(this, "");
        while (cursor.moveToNext()) {
            final TrackInfo track = new TrackInfo();
            track.id = cursor.getLong(0);
            track.name = cursor.getString(2);
            track.artist = cursor.getString(3);
            track.album = cursor.getString(4);
            track.albumArtPath = "content://media/external/audio/albumart/" + cursor.getLong(5);
            track.dateAdded = cursor.getLong(7);
            track.dateModified = cursor.getLong(8);
            tracks.put(track.id, track);
        }
        cursor.close();
        queue.clear();
        for (long id : ids) {
            if (tracks.containsKey(id)) {
                queue.add(tracks.get(id));
            }
        }
        playAt(startPosition);
    }

    /**
     * With shuffle on, another track at random; else the following one.
     */
    private int nextPosition() {
        if (shuffleMode == 1 && queue.size() > 1) {
            final int other = random.nextInt(queue.size() - 1);
            return other >= position ? other + 1 : other;
        }
        return position + 1;
    }

    /**
     * Plays the track at this position, wrapping around the queue's ends.
     */
    private void playAt(int newPosition) {
        if (queue.isEmpty()) {
            return;
        }
        position = (newPosition + queue.size()) % queue.size();
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(this, ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getCurrentTrack().id));
            player.prepare();
            start();
        } catch (IOException e) {
            LogUtils.logException(TAG, "Cannot play " + getCurrentTrack().name, e);
            player.release();
            player = null;
        }
        notifyChange(META_CHANGED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    private void play() {
        if (player == null) {
            playAt(position);
        } else if (!player.isPlaying()) {
            start();
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    private void start() {
        player.start();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonIntentReceiver.class));
    }

    private void pause() {
        if (isPlaying()) {
            player.pause();
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    private void notifyChange(String action) {
        AppWidgetProvider4x1.getInstance().updateForAction(this, action);
        AppWidgetProvider4x2.getInstance().updateForAction(this, action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Null before any queue.
     */
    public TrackInfo getCurrentTrack() {
        return queue.isEmpty() ? null : queue.get(position);
    }

    public UriBitmapPair getCurrentArtwork() {
        final TrackInfo track = getCurrentTrack();
        return track != null ? new UriBitmapPair(Uri.parse(track.albumArtPath), null) : null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }
}
