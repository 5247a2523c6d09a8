/*
 * Click handler that reads the chip's id from its tag and toggles that chip in the owning ChipBar.
 */
package com.lorbemex.views;

import android.view.View;

final class ChipClickListener
    implements android.view.View.OnClickListener
{

    final ChipBar owner;

    ChipClickListener(ChipBar owner)
    {
        super();
        this.owner = owner;
    }

    public final void onClick(View view)
    {
        int i = (Integer) view.getTag();
        owner.toggleItem(i);
    }
}
