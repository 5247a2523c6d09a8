package com.lorbemex.views;

public interface ChipBarListener
{
    void onItemLongPress(int i);

    /**
     * Fired from toggleItem, evictions included; ChipBar.deselect never fires it.
     */
    void onItemSelectionChanged(int i, boolean flag);
}
