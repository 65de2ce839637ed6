/*
 * Drives the 4x2 home-screen player widget, which shows album text and shuffle and repeat buttons
 * besides the track title, artist, artwork and play/pause. Each refresh builds a new RemoteViews
 * from appwidget_4x2, fills in the text and the three state icons, binds five control buttons and
 * pushes the views through AppWidgetManager. onUpdate is called by the system; it pushes a
 * placeholder and then broadcasts the ids within the app, because real track data must come from a
 * MusicService passed to updateWidget or updateForAction. A null id array stands for every placed
 * instance of this provider.
 */
package com.dp.ezfolderplayes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;

public class AppWidgetProvider4x2 extends AppWidgetProvider{
    private static final String TAG = LogUtils.truncateTag("AppWidgetProvider4x2");

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppWidgetProvider4x2 instance;
    /**
     * Holds one target at a time, and each refresh with a track replaces it. Glide fills it
     * asynchronously, and the target then updates the widgets it names.
     */
    private AppWidgetTarget albumArtTarget;

    public static AppWidgetProvider4x2 getInstance() {
        if(instance == null) {
            synchronized (AppWidgetProvider4x2.class) {
                if(instance == null) {
                    instance = new AppWidgetProvider4x2();
                }
            }
        }
        return instance;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
                         int[] appWidgetIds) {
        // The placeholder goes out first so the widget shows something while the broadcast below
        // waits to be handled.
        updatePlaceholder(context, appWidgetIds);

        Intent updateIntent = new Intent("com.dp.ezfolderplayes.APPWIDGET_UPDATE_4X2");
        // The ids travel under the standard AppWidgetManager key, which is where a handler of this
        // action has to read them.
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }

    
    private void updatePlaceholder(Context context, int[] appWidgetIds) {
        final Resources res = context.getResources();
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_4x2);

        views.setTextViewText(R.id.title, res.getText(R.string.appwidget_initial_text));
        // Artist and album rows are hidden so only the initial text shows.
        views.setViewVisibility(R.id.artist, View.GONE);
        views.setViewVisibility(R.id.album, View.GONE);
        views.setImageViewResource(R.id.albumart, R.drawable.albumart_default);

        bindClickIntents(context, views, false);
        pushUpdate(context, appWidgetIds, views);
    }

    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Null ids update every instance of this provider through its ComponentName.
        if(appWidgetIds != null) appWidgetManager.updateAppWidget(appWidgetIds, views);
        else appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
    }

    private boolean hasWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Lets updateForAction skip building views when no 4x2 widget is placed.
        return (appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())).length > 0);
    }

    void updateForAction(MusicService service, String action) {
        if (hasWidgets(service)) {
            // Shuffle and repeat changes are included because this layout shows their icons;
            // metadata and play-state changes cover the rest.
            if (("com.dp.ezfolderplayes.META_CHANGED".equals(action)) ||
                ("com.dp.ezfolderplayes.PLAY_STATE_CHANGED".equals(action)) ||
                ("com.dp.ezfolderplayes.SHUFFLE_MODE_CHANGED".equals(action)) ||
                ("com.dp.ezfolderplayes.REPEAT_MODE_CHANGED".equals(action)) ) {

                updateWidget(service, null);
            }
        }
    }
    
    
    void updateWidget(MusicService service, int[] appWidgetIds) {
        final Resources res = service.getResources();
        final RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.appwidget_4x2);

        final TrackInfo trackInfo = service.getCurrentTrack();
        if (trackInfo != null) {
            final String artist = ViewUtils.formatArtist(service, trackInfo.artist);
            // Artist and album are passed through ViewUtils before display rather than shown raw.
            final String album = ViewUtils.formatAlbum(service, trackInfo.album);
            final UriBitmapPair uriBitmapPair = service.getCurrentArtwork();
            final Uri artworkUri = (uriBitmapPair != null) ? uriBitmapPair.uri : null;
            
            views.setTextViewText(R.id.title, trackInfo.name);
            views.setViewVisibility(R.id.artist, View.VISIBLE);
            views.setViewVisibility(R.id.album, View.VISIBLE);
            views.setTextViewText(R.id.artist, artist);
            views.setTextViewText(R.id.album, album);
            
            // The artwork is requested as a 120 dp square, converted to pixels for the screen
            // density.
            int dimen = ViewUtils.dpToPx(service, 120);
            if(appWidgetIds != null) albumArtTarget = new AppWidgetTarget(service, views, R.id.albumart, dimen, dimen, appWidgetIds);
            else albumArtTarget = new AppWidgetTarget(service, views, R.id.albumart, dimen, dimen, new ComponentName(service, getClass()));
            // With an artwork URI, the bitmap reaches the widget later through the target, after
            // the push at the end of this method. Without one, the default art is set now.
            if (artworkUri != null) {
                Glide.with(service.getApplicationContext())
                .load(artworkUri).asBitmap()
                .into(albumArtTarget);
            } else {
                views.setImageViewResource(R.id.albumart, R.drawable.albumart_default);
            }
        } else {
            // With no current track, the widget falls back to the same look as the placeholder.
            views.setTextViewText(R.id.title, res.getText(R.string.appwidget_initial_text));
            views.setViewVisibility(R.id.artist, View.GONE);
            views.setViewVisibility(R.id.album, View.GONE);
            views.setImageViewResource(R.id.albumart, R.drawable.albumart_default);
        }

        
        final boolean isPlaying = service.isPlaying();

        
        // The button shows what a tap would do: pause while playing, play otherwise.
        if (isPlaying) {
            views.setImageViewResource(R.id.controls_play_pause, R.drawable.ic_pause_white_36dp);
        } else {
            views.setImageViewResource(R.id.controls_play_pause, R.drawable.ic_play_arrow_white_36dp);
        }

        
        // Shuffle mode 1 means shuffle is on
        final int shuffleMode = service.getShuffleMode();
        // Any value other than 1, for example 0, shows the shuffle-off icon.
        if (shuffleMode != 1) {
            views.setImageViewResource(R.id.controls_shuffle, R.drawable.ic_shuffle_off_white_24dp);
        } else {
            views.setImageViewResource(R.id.controls_shuffle, R.drawable.ic_shuffle_white_24dp);
        }

        // Repeat mode: 1 repeats the current track, 2 repeats all
        final int repeatMode = service.getRepeatMode();
        switch (repeatMode) {
            case 2:
                views.setImageViewResource(R.id.controls_repeat, R.drawable.ic_repeat_white_24dp);
                break;
            case 1:
                views.setImageViewResource(R.id.controls_repeat, R.drawable.ic_repeat_one_white_24dp);
                break;
            // 0 and any value not listed above show repeat as off.
            default:
                views.setImageViewResource(R.id.controls_repeat, R.drawable.ic_repeat_off_white_24dp);
                break;
        }

        bindClickIntents(service, views, isPlaying);
        pushUpdate(service, appWidgetIds, views);
    }

    
    private void bindClickIntents(Context context, RemoteViews views, boolean isPlaying) {
        // Both the artwork and the info area open MainActivity.
        final PendingIntent openMainActivity = PendingIntent.getActivity(context, 0,
                                                    new Intent(context, MainActivity.class), 0);
        views.setOnClickPendingIntent(R.id.albumart, openMainActivity);
        views.setOnClickPendingIntent(R.id.info, openMainActivity);

        // Shuffle toggles and repeat cycles through its modes, each through its own action. Every
        // tap is a broadcast handled by RemoteControlReceiver.
        views.setOnClickPendingIntent(R.id.controls_shuffle, buildActionIntent(context,
                                        "com.dp.ezfolderplayes.TOGGLE_SHUFFLE"));
        views.setOnClickPendingIntent(R.id.controls_prev, buildActionIntent(context,
                                        "com.dp.ezfolderplayes.PREVIOUS"));
        views.setOnClickPendingIntent(R.id.controls_play_pause, buildActionIntent(context,
                                        "com.dp.ezfolderplayes.TOGGLE_PAUSE"));
        views.setOnClickPendingIntent(R.id.controls_next, buildActionIntent(context,
                                        "com.dp.ezfolderplayes.NEXT"));
        views.setOnClickPendingIntent(R.id.controls_repeat, buildActionIntent(context,
                                        "com.dp.ezfolderplayes.CYCLE_REPEAT"));
    }

    
    private PendingIntent buildActionIntent(Context context, String action) {
        // Request code 0 is shared, but the action differs per button, so PendingIntent matching
        // keeps five distinct intents instead of one replacing another.
        final Intent actionIntent = new Intent(context, RemoteControlReceiver.class);
        actionIntent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, actionIntent, 0);
    }

}
