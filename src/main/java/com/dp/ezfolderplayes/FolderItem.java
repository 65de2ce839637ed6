/*
 * List item that always reports itself as a folder and holds the ids of its children.
 */
package com.dp.ezfolderplayes;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends ListItem {
    List<Long> childIds = new ArrayList<>();

    @Override
    protected boolean isFolder() {
        return true;
    }
}
