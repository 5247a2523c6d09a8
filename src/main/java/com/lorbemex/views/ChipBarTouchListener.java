/*
 * Touch listener on the chip scroller that reruns the arrow-visibility check and returns false, so
 * the scroller still handles the touch.
 */
package com.lorbemex.views;

import android.view.MotionEvent;
import android.view.View;

final class ChipBarTouchListener
    implements android.view.View.OnTouchListener
{

    final ChipBar owner;

    ChipBarTouchListener(ChipBar owner)
    {
        super();
        this.owner = owner;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Show the arrows only while more chips lie beyond that side
        if(owner.content != null)
        {
            // Needs at least one chip. Example: first chip width i=60, scroller width 300, scrollX
            // 0, content width 500. Since 360 < 500 the right arrow is shown, and since 0-60 is
            // not above 0 the left arrow is hidden.
            int i = owner.content.getChildAt(0).getWidth();
            int j = owner.scroller.getScrollX();
            if(owner.scroller.getWidth() + j + i >= owner.content.getWidth())
                owner.rightArrow.setVisibility(View.INVISIBLE);
            else
                owner.rightArrow.setVisibility(View.VISIBLE);
            if(j - i > 0)
                owner.leftArrow.setVisibility(View.VISIBLE);
            else
                owner.leftArrow.setVisibility(View.INVISIBLE);
        }
        return false;
    }
}
