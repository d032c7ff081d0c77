package com.lanvemex.temposlowmo.controls;

/**
 * Listener notified with the position of a selected or removed list item.
 */
public interface ItemSelectListener {
    /**
     * The index is the zero-based row position in the list.
     */
    void onItemSelected(int index);
    void onItemRemoved(int index);
}
