/*
 * A HorizontalScrollView with no scroll bar that reruns the arrow-visibility check from
 * ChipBarTouchListener on each computeScroll, so the arrows also update while a fling settles.
 * Both copies of the rule must change together.
 */
package com.lorbemex.views;

import android.view.View;
import android.content.Context;
import android.widget.HorizontalScrollView;

final class ChipScrollView extends HorizontalScrollView
{

    final ChipBar owner;

    public ChipScrollView(ChipBar chipbar, Context context)
    {
        super(context);
        owner = chipbar;
        setHorizontalScrollBarEnabled(false);
    }

    public final void computeScroll()
    {
        // The superclass runs first so that getScrollX reflects the current scroll step.
        super.computeScroll();
        if(owner.content != null)
        {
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
    }
}
