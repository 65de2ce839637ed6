/*
 * RecyclerView adapter that shows a mixed list of folders and tracks, marks the selected row and
 * animates the row of the track now playing. Items live in a private list that setItems refills
 * and sortItems reorders. Neither method notifies the RecyclerView, so callers must request a
 * refresh themselves. Row clicks travel from BaseViewHolder through ItemViewHolder to the
 * ItemActionListener as adapter positions.
 */
package com.dp.ezfolderplayes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemAdapter extends BaseSelectableAdapter<ItemAdapter.ItemViewHolder> {
    private Context context;
    private List<ListItem> items = new ArrayList<>();
    private ItemActionListener listener;
    /**
     * When false, the playing row keeps a transparent background, but its icon still animates.
     */
    private boolean highlightPlaying = true;

    public ItemAdapter(Context context, ItemActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        // selectedPosition starts as NO_POSITION, so no row is marked until setSelectedPosition is
        // called.
        bindItem(itemViewHolder, position, position == selectedPosition);
    }

    @Override
    protected void bindItem(ItemViewHolder itemViewHolder, int position, boolean isItemSelected) {
        // Each branch sets the background, icon, texts and button visibility, because a recycled
        // holder keeps whatever the previous row left in it.
        ListItem item = getItem(position);
        // Selection wins over every other state: a selected row shows the check icon and the
        // selected background, whether it is a folder or the playing track.
        if (item.isFolder()) {
            // this is a folder
            if (isItemSelected) {  // this item is selected
                itemViewHolder.containerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.item_selected_background));
                itemViewHolder.iconView.setImageResource(R.drawable.ic_check_white_24dp);
            } else {  // this item is not selected
                itemViewHolder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
                itemViewHolder.iconView.setImageResource(R.drawable.ic_folder_white_24dp);
            }
            itemViewHolder.titleView.setText(item.title);
            itemViewHolder.subtitleView.setText(item.subtitle);
            itemViewHolder.rightSubtitleView.setText("");
            itemViewHolder.playButton.setVisibility(View.VISIBLE);
        } else {
            // this is a track or just a file
            if (isItemSelected) {  // this item is selected
                itemViewHolder.containerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.item_selected_background));
                itemViewHolder.iconView.setImageResource(R.drawable.ic_check_white_24dp);
            } else {  // this item is not selected
                // Non-folder items are cast to SongItem, so every non-folder item in the list must
                // be one; its dateAdded identifies the playing track to PlaybackState.
                if (PlaybackState.isCurrentTrack(((SongItem) item).dateAdded)) {
                    if (highlightPlaying) {
                        itemViewHolder.containerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.item_playing_background));
                    } else {
                        itemViewHolder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    startPlayingAnimation(itemViewHolder.iconView);
                } else {
                    itemViewHolder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
                    itemViewHolder.iconView.setImageResource(R.drawable.ic_audiotrack_white_24dp);
                }
            }
            itemViewHolder.titleView.setText(item.title);
            itemViewHolder.subtitleView.setText(item.subtitle);
            itemViewHolder.rightSubtitleView.setText(item.rightSubtitle);
            // Only folders offer a play button; tracks hide it with GONE, so it takes no space.
            itemViewHolder.playButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getSectionName(int position) {
        // The section label is the first character of the title, with its case unchanged.
        return getItem(position).title.substring(0, 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given elements into the adapter's own list; null just empties it.
     */
    public void setItems(List<ListItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Returns the live list, so changes the caller makes affect what the adapter shows.
     */
    public List<ListItem> getItems() {
        return items;
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * 1 puts files first and any other value puts folders first; both then order by title,
     * ignoring case.
     */
    public void sortItems(int sortType) {
        if (sortType == 1) {
            Collections.sort(items, ItemComparators.filesFirst);
        } else {
            Collections.sort(items, ItemComparators.foldersFirst);
        }
    }

    public void setHighlightPlaying(boolean highlightPlaying) {
        this.highlightPlaying = highlightPlaying;
    }

    // Loops the ic_now_playing_1..3 drawables on the given icon
    private void startPlayingAnimation(final ImageView imageView) {
        // Posting defers the work to the view's message queue, so it runs on the UI thread after
        // the current bind.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                final AnimationDrawable animationDrawable = new AnimationDrawable();
                // Frames ic_now_playing_1 to 3 are looked up by name at 250 ms each, giving a 750
                // ms loop that repeats until the icon is replaced.
                for (int i=1; i<=3; i++) {
                    int id = context.getResources().getIdentifier("ic_now_playing_" + i,
                                "drawable", context.getPackageName());
                    Drawable drawable = ContextCompat.getDrawable(context, id);
                    animationDrawable.addFrame(drawable, 250);
                }
                animationDrawable.setOneShot(false);
                imageView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        });
    }

    public interface ItemActionListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
        void onPlayClick(int position);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onItemClicked() {
            if (listener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the row is being removed; the
                // value is passed on unchecked.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        protected boolean onItemLongClicked() {
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            } else {
                return false;
            }
        }

        @Override
        protected void onPlayClicked() {
            if (listener != null) {
                listener.onPlayClick(getAdapterPosition());
            }
        }
    }
}
