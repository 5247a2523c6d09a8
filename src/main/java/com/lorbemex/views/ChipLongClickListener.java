/*
 * Long-click handler that passes the chip's tagged id to the ChipBar listener, if one is set. It
 * always returns true, so the long press is consumed and no click follows.
 */
package com.lorbemex.views;

import android.view.View;

final class ChipLongClickListener
    implements android.view.View.OnLongClickListener
{

    final ChipBar owner;

    ChipLongClickListener(ChipBar owner)
    {
        super();
        this.owner = owner;
    }

    public final boolean onLongClick(View view)
    {
        int i = (Integer) view.getTag();
        if(owner.listener != null)
            owner.listener.onItemLongPress(i);
        return true;
    }
}
