/*
 * Callback through which ChipBar reports long presses and selection changes, by chip id.
 */
package com.lorbemex.views;

public interface ChipBarListener
{
    void onItemLongPress(int id);

    void onItemSelectionChanged(int id, boolean selected);
}
