/*
 * Subclasses supply the sections, their item counts and their views; this class lays them out as
 * one flat list. Every section takes getCountForSection + 1 rows, with its header row first. Every
 * position lookup walks the sections from the start, so each one costs time in proportion to the
 * section count.
 */
package com.ixdarel.toolkit.views.listview.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a PinnedHeaderListView: sections, each a header row followed by its items. The flat
 * list positions map to (section, position in section); a header row has position -1.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * The type values must stay below getViewTypeCount() (2), so that ListView hands a header's
     * recycled view only to a header and an item's only to an item.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /**
     * Section of the row at the flat position.
     */
    int getSectionForPosition(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int rows = getCountForSection(section) + 1;
            if (position < rows) return section;
            position -= rows;
        }
        // A position past the end maps to the last section.
        return getSectionCount() - 1;
    }

    /**
     * Place of the row at the flat position within its section, -1 for the section's header.
     */
    int getPositionInSectionForPosition(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int rows = getCountForSection(section) + 1;
            // With sections of 2 and 3 items the rows are H0, 2 items, H1, 3 items. Position 5
            // skips the 3 rows of section 0, leaving 2, and returns 1, the second item of section
            // 1.
            if (position < rows) return position - 1;
            position -= rows;
        }
        // Past the end this gives -1, so such a position counts as a header row.
        return -1;
    }

    /**
     * Flat position of the section's header row.
     */
    int getSectionHeaderPosition(int section) {
        // For the same sections, section 1's header is at 2 + 1 = 3.
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getCountForSection(i) + 1;
        }
        return position;
    }

    boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        // Header rows have no item: they give null here and id -1 below.
        return inSection == -1 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection == -1 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection == -1) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, inSection, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
