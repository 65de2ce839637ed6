/*
 * Base list entry with a path and display texts, each defaulting to an empty string.
 */
package com.dp.ezfolderplayes;

public abstract class ListItem {
    String path = "";
    String title = "";
    String subtitle = "";
    String rightSubtitle = "";

    protected abstract boolean isFolder();
}
