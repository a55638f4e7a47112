/*
 * Holds only the two int constants; the class has no other members and does no drawing of its own.
 */
package com.ixdarel.toolkit.views.listview;

/**
 * View types of a RecyclerView adapter with a pinned header row: ITEM_HEADER for the header row,
 * ITEM_POSTER for the other rows. They differ from BaseRecyclerAdapter's own types.
 */
public class PinnedHeaderDecoration {
    public static final int ITEM_HEADER = 1;
    public static final int ITEM_POSTER = 2;
}
