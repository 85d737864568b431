package com.torvino.util.itemtouchhelper;

/**
 * Receives the moves and dismissals reported by SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called for each step of a drag; return true if the item was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
