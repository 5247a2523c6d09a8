/*
 * A selectable label inside a ChipBar: a vertical LinearLayout with one ellipsized white TextView.
 * Its background is swapped among the owner's drawables entries as its state changes: index 0 when
 * unselected, 1 when selected, and 2 or 3 on a touch cancel, depending on highlightState and
 * activated, which ChipBar sets. The owner's drawables and textSize must be set before a Chip is
 * built, because the constructor reads both.
 */
package com.lorbemex.views;

import android.view.Gravity;
import android.view.ViewGroup;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Chip extends LinearLayout
{
    private int selectedFlag;
    private int unselectedFlag;
    /**
     * isSelected compares this with selectedFlag (0), not with the background, so only select and
     * deselect change the answer.
     */
    private int state;
    boolean activated;
    final ChipBar owner;
    /**
     * Starts at -2. ChipBar sets it to 0 when highlighted and to -1 when not, and the touch-cancel
     * handling branches on it.
     */
    int highlightState;

    public Chip(ChipBar owner, Context context, String label, int gravity)
    {
        super(context);
        selectedFlag = 0;
        unselectedFlag = 1;
        state = unselectedFlag;
        activated = false;
        highlightState = -2;
        this.owner = owner;
        setPressed(true);
        setClickable(true);
        setOrientation(VERTICAL);
        // A gravity of 0 means centre.
        if(gravity == 0)
            setGravity(Gravity.CENTER);
        else
            setGravity(gravity);
        TextView textView = new TextView(context);
        textView.setText(label);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setTextSize(owner.textSize);
        // The label is capped at 70 pixels and 4 ems, and longer text is cut at the end with an
        // ellipsis.
        textView.setMaxWidth(70);
        textView.setMaxEms(4);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMarqueeRepeatLimit(-1);
        addView(textView, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sets the starting state to unselected with the drawables[0] background.
        deselect();
    }

    public final void select()
    {
        state = selectedFlag;
        setBackgroundResource(owner.drawables[1]);
    }

    public final void deactivate()
    {
        activated = false;
    }

    public final void deselect()
    {
        state = unselectedFlag;
        setBackgroundResource(owner.drawables[0]);
    }

    public final boolean isSelected()
    {
        return state == selectedFlag;
    }

    public final boolean onTouchEvent(MotionEvent event)
    {
        System.out.println("event =" + event.getAction());
        // On a press the background previews the opposite state: an unselected chip shows
        // drawables[1] and a selected chip shows drawables[0].
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(!isSelected())
                setBackgroundResource(owner.drawables[1]);
            else
                setBackgroundResource(owner.drawables[0]);
            setPressed(true);
        } else
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // On a move, and only once the chip is no longer pressed, the background goes back to
            // the one that matches its current state.
            if(!isPressed())
                if(!isSelected())
                    setBackgroundResource(owner.drawables[0]);
                else
                    setBackgroundResource(owner.drawables[1]);
        } else
        if(event.getAction() == MotionEvent.ACTION_CANCEL)
            if(!isSelected())
            {
                // On ACTION_CANCEL an unselected chip shows drawables[2] when highlightState is 0,
                // otherwise [1] if activated and [0] if not. A selected chip, in the branches
                // below, shows [3] when highlightState is 0, [2] when it is -1 or the chip is
                // activated, and [1] otherwise.
                if(highlightState == 0)
                    setBackgroundResource(owner.drawables[2]);
                else
                if(highlightState == -1)
                {
                    if(!activated)
                        setBackgroundResource(owner.drawables[0]);
                    else
                        setBackgroundResource(owner.drawables[1]);
                } else
                if(!activated)
                    setBackgroundResource(owner.drawables[0]);
                else
                    setBackgroundResource(owner.drawables[1]);
            } else
            if(highlightState == 0)
                setBackgroundResource(owner.drawables[3]);
            else
            if(highlightState == -1)
                setBackgroundResource(owner.drawables[2]);
            else
            if(activated)
                setBackgroundResource(owner.drawables[2]);
            else
                setBackgroundResource(owner.drawables[1]);
        // Returns the superclass result so that normal press, click and long-click handling still
        // run after the background change.
        return super.onTouchEvent(event);
    }
}
