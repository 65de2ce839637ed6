package com.dp.ezfolderplayes;

import android.support.v7.widget.RecyclerView;

// Adapter whose items are bound together with their selection state
public abstract class BaseSelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Marks the item at this position as the selected one; observers are not notified.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Binds an item together with whether it is currently selected.
     */
    protected abstract void bindItem(VH holder, int position, boolean isItemSelected);

    /**
     * Section label for the item at this position.
     */
    protected abstract String getSectionName(int position);
}
