package com.dp.ezfolderplayes;

/**
 * What the running MusicService plays, for the screens that show it.
 */
public class PlaybackState {
    /**
     * The running service, set while it lives; null when none runs.
     */
    static MusicService service;

    public static boolean isCurrentTrack(long dateAdded) {
        TrackInfo track = service != null ? service.getCurrentTrack() : null;
        return track != null && track.dateAdded == dateAdded;
    }
}
