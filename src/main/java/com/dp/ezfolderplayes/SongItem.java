/*
 * Song list entry that is never a folder; album fields default to -1 or empty.
 */
package com.dp.ezfolderplayes;

public class SongItem extends ListItem {
    long dateAdded = -1;
    String album = "";
    long albumId = -1;

    @Override
    protected boolean isFolder() {
        return false;
    }

}
