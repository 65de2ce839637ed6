package com.dp.ezfolderplayes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a header row before each section's first item; every other row is the base adapter's,
 * bound through it. Positions count the header rows.
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION_TYPE = -1;

    private final Context context;
    private final int sectionLayout;
    private final int sectionTextId;
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Keyed by the header's own row, in ascending order.
     */
    private final SparseArray<Section> sections = new SparseArray<>();

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public SectionedAdapter(Context context, int sectionLayout, int sectionTextId,
                            RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.sectionLayout = sectionLayout;
        this.sectionTextId = sectionTextId;
        this.baseAdapter = baseAdapter;
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sections come in the order of their first positions; each header before them moves them one
     * row down.
     */
    public void setSections(Section[] newSections) {
        sections.clear();
        for (int i = 0; i < newSections.length; i++) {
            newSections[i].sectionedPosition = newSections[i].firstPosition + i;
            sections.append(newSections[i].sectionedPosition, newSections[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * The base adapter's position for a row, or NO_POSITION for a header row.
     */
    public int getBasePosition(int position) {
        if (sections.get(position) != null) {
            return RecyclerView.NO_POSITION;
        }
        int headers = 0;
        while (headers < sections.size() && sections.keyAt(headers) < position) {
            headers++;
        }
        return position - headers;
    }

    @Override
    public int getItemViewType(int position) {
        if (sections.get(position) != null) {
            return SECTION_TYPE;
        }
        return baseAdapter.getItemViewType(getBasePosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                    .inflate(sectionLayout, parent, false)) {};
        }
        return baseAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sections.get(position);
        if (section != null) {
            ((TextView) holder.itemView.findViewById(sectionTextId)).setText(section.title);
        } else {
            baseAdapter.onBindViewHolder(holder, getBasePosition(position));
        }
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.size();
    }
}
