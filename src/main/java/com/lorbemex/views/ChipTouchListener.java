/*
 * Screens chip touches before the chip sees them. Returning true consumes the event, so there is
 * no press feedback and no click. That happens when the filter accepts the id, or when deselection
 * is turned off and the chip is already selected.
 */
package com.lorbemex.views;

import android.view.MotionEvent;
import android.view.View;

final class ChipTouchListener
    implements android.view.View.OnTouchListener
{

    final ChipBar owner;

    ChipTouchListener(ChipBar owner)
    {
        super();
        this.owner = owner;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(owner.filter != null && owner.filter.canSelect((Integer) view.getTag()))
            return true;
        return !owner.allowDeselect && ((Chip)view).isSelected();
    }
}
