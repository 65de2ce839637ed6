package com.dp.ezfolderplayes;

import java.util.Comparator;

/**
 * Comparators that order list items by type (folders or files first), then by title
 * ignoring case.
 */
public class ItemComparators {
    /**
     * Folders come before files. Within each group, titles ascend ignoring case, so "apple"
     * precedes "Banana".
     */
    public static Comparator<ListItem> foldersFirst = new Comparator<ListItem>() {
        @Override
        public int compare(ListItem item1, ListItem item2) {
            if (item1.isFolder() && !item2.isFolder()) {
                return -1; //folder before file
            } else if (!item1.isFolder() && item2.isFolder()){
                return 1; //file after folder
            } else {
                return item1.title.compareToIgnoreCase(item2.title); //ascending order
            }
        }
    };

    /**
     * Same as foldersFirst with the group order reversed; titles still ascend ignoring case.
     */
    public static Comparator<ListItem> filesFirst = new Comparator<ListItem>() {

        @Override
        public int compare(ListItem item1, ListItem item2) {
            if (item1.isFolder() && !item2.isFolder()) {
                return 1; //folder after file
            } else if (!item1.isFolder() && item2.isFolder()){
                return -1; //file before folder
            } else {
                return item1.title.compareToIgnoreCase(item2.title); //ascending order
            }
        }
    };
}
