/*
 * Plain holder of track metadata; ids and dates default to -1 and texts to empty strings.
 */
package com.dp.ezfolderplayes;

public class TrackInfo {
    String name = "";
    long id = -1;
    String artist = "";
    String album = "";
    String albumArtPath = "";
    long dateAdded = -1;
    long dateModified = -1;
}
