/*
 * Base row holder that looks up the views of the shared item layout once. It forwards row clicks,
 * long clicks and play-button clicks to abstract hooks that subclasses implement.
 */
package com.dp.ezfolderplayes;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected ConstraintLayout containerLayout;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView rightSubtitleView;
    protected ImageButton playButton;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Every layout used with this holder needs these ids; a missing button_play leaves
        // playButton null, and the listener setup below then throws.
        containerLayout = itemView.findViewById(R.id.cl_item_container);
        iconView = itemView.findViewById(R.id.imageView_icon);
        titleView = itemView.findViewById(R.id.textView_title);
        subtitleView = itemView.findViewById(R.id.textView_subtitle);
        rightSubtitleView = itemView.findViewById(R.id.textView_r_subtitle);
        playButton = itemView.findViewById(R.id.button_play);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The returned value tells Android whether the long press was consumed; true marks
                // it as handled.
                return onItemLongClicked();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });
    }

    protected abstract void onPlayClicked();
    protected abstract void onItemClicked();
    protected abstract boolean onItemLongClicked();
}
