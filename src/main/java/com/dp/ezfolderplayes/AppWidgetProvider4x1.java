/*
 * Drives the 4x1 home-screen player widget. Each refresh builds a fresh RemoteViews from the
 * appwidget_4x1 layout, fills in title, artist, artwork and the play/pause icon, attaches click
 * actions and pushes the views through AppWidgetManager. onUpdate is called by the system; it
 * draws a placeholder and then announces the widget ids within the app, because real track data
 * needs a MusicService. updateWidget and updateForAction take that service. A null id array stands
 * for every placed instance of this provider.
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

public class AppWidgetProvider4x1 extends AppWidgetProvider {
    private static final String TAG = LogUtils.truncateTag("AppWidgetProvider4x1");
    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppWidgetProvider4x1 instance;
    /**
     * Replaced on every refresh that has a track. Glide loads the artwork into it asynchronously,
     * and the target then pushes the bitmap to the same widgets on its own.
     */
    private AppWidgetTarget albumArtTarget;

    public static AppWidgetProvider4x1 getInstance() {
        if (instance == null) {
            synchronized (AppWidgetProvider4x1.class) {
                if (instance == null) {
                    instance = new AppWidgetProvider4x1();
                }
            }
        }
        return instance;
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The placeholder goes out first so the widget is not blank while the broadcast below
        // waits to be handled.
        updatePlaceholder(context, appWidgetIds);
        Intent updateIntent = new Intent("com.dp.ezfolderplayes.APPWIDGET_UPDATE_4X1");
        updateIntent.putExtra("appWidgetIds", appWidgetIds);
        // LocalBroadcastManager delivers this only to receivers registered inside this app's
        // process.
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }

    private void updatePlaceholder(Context context, int[] appWidgetIds) {
        Resources res = context.getResources();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_4x1);
        views.setTextViewText(R.id.title, res.getText(R.string.appwidget_initial_text));
        // Separator and artist are hidden so the initial text stands alone.
        views.setViewVisibility(R.id.separator, View.GONE);
        views.setViewVisibility(R.id.artist, View.GONE);
        views.setImageViewResource(R.id.albumart, R.drawable.albumart_default);
        bindClickIntents(context, views, false);
        pushUpdate(context, appWidgetIds, views);
    }

    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Null ids, as passed from updateForAction, update every instance of this provider through
        // its ComponentName.
        if (appWidgetIds != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } else {
            appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }

    private boolean hasWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Lets updateForAction skip building views when no 4x1 widget is placed.
        return appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())).length > 0;
    }

    void updateForAction(MusicService service, String action) {
        // Only metadata and play-state changes alter what this layout shows. Any other action, or
        // having no placed widget, does nothing.
        if (hasWidgets(service) && (("com.dp.ezfolderplayes.META_CHANGED".equals(action)) || ("com.dp.ezfolderplayes.PLAY_STATE_CHANGED".equals(action)))) {
            updateWidget(service, null);
        }
    }

    void updateWidget(MusicService service, int[] appWidgetIds) {
        Resources res = service.getResources();
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.appwidget_4x1);
        TrackInfo trackInfo = service.getCurrentTrack();
        if (trackInfo != null) {
            String artist = ViewUtils.formatArtist(service, trackInfo.artist);
            UriBitmapPair uriBitmapPair = service.getCurrentArtwork();
            Uri artworkUri = uriBitmapPair != null ? uriBitmapPair.uri : null;
            views.setTextViewText(R.id.title, trackInfo.name);
            views.setViewVisibility(R.id.separator, View.VISIBLE);
            views.setViewVisibility(R.id.artist, View.VISIBLE);
            views.setTextViewText(R.id.artist, artist);
            // The artwork is requested as an 83 dp square, converted to pixels for the screen
            // density.
            int dimen = ViewUtils.dpToPx(service, 83);
            if (appWidgetIds != null) {
                this.albumArtTarget = new AppWidgetTarget(service, views, R.id.albumart, dimen, dimen, appWidgetIds);
            } else {
                this.albumArtTarget = new AppWidgetTarget(service, views, R.id.albumart, dimen, dimen, new ComponentName(service, getClass()));
            }
            // With an artwork URI, the image arrives later through the target, after the push at
            // the end of this method. Without one, the default art is set now.
            if (artworkUri != null) {
                Glide.with(service.getApplicationContext()).load(artworkUri).asBitmap().into(this.albumArtTarget);
            } else {
                views.setImageViewResource(R.id.albumart, R.drawable.albumart_default);
            }
        } else {
            // With no current track, the widget falls back to the same look as the placeholder.
            views.setTextViewText(R.id.title, res.getText(R.string.appwidget_initial_text));
            views.setViewVisibility(R.id.separator, View.GONE);
            views.setViewVisibility(R.id.artist, View.GONE);
            views.setImageViewResource(R.id.albumart, R.drawable.albumart_default);
        }
        boolean isPlaying = service.isPlaying();
        if (isPlaying) {
            views.setImageViewResource(R.id.controls_play_pause, R.drawable.ic_pause_white_36dp);
        } else {
            views.setImageViewResource(R.id.controls_play_pause, R.drawable.ic_play_arrow_white_36dp);
        }
        bindClickIntents(service, views, isPlaying);
        pushUpdate(service, appWidgetIds, views);
    }

    private void bindClickIntents(Context context, RemoteViews views, boolean isPlaying) {
        // Both the artwork and the info area open MainActivity.
        PendingIntent openMainActivity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        views.setOnClickPendingIntent(R.id.albumart, openMainActivity);
        views.setOnClickPendingIntent(R.id.info, openMainActivity);
        views.setOnClickPendingIntent(R.id.controls_prev, buildActionIntent(context, "com.dp.ezfolderplayes.PREVIOUS"));
        views.setOnClickPendingIntent(R.id.controls_play_pause, buildActionIntent(context, "com.dp.ezfolderplayes.TOGGLE_PAUSE"));
        views.setOnClickPendingIntent(R.id.controls_next, buildActionIntent(context, "com.dp.ezfolderplayes.NEXT"));
    }

    private PendingIntent buildActionIntent(Context context, String action) {
        // All three buttons share request code 0 but use different actions, so each gets its own
        // PendingIntent instead of replacing another. Each is delivered as a broadcast to
        // RemoteControlReceiver.
        Intent actionIntent = new Intent(context, RemoteControlReceiver.class);
        actionIntent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, actionIntent, 0);
    }
}
