package com.lorbemex.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Horizontal strip of chips with edge arrows laid over it. drawables holds four background ids in
 * constructor order; chips use index 0 when deselected and 1 when selected.
 */
public final class ChipBar
{
    private Context context;
    private FrameLayout root;
    ChipScrollView scroller;
    LinearLayout content;
    /**
     * Maps an item id to the chip's child position in content.
     */
    private HashMap<Integer, Integer> indexMap;
    /**
     * Selected ids, oldest first; toggleItem evicts from the front.
     */
    private ArrayList<Integer> selectedIndices;
    ImageView leftArrow;
    ImageView rightArrow;
    private int itemMargin;
    private int maxSelected;
    private boolean singleMode;
    boolean allowDeselect;
    int drawables[];
    ChipBarListener listener;
    ChipFilter filter;
    float textSize;

    public ChipBar(Context context1, int i, int j, int k, int l, float f)
    {
        indexMap = new HashMap<>();
        selectedIndices = new ArrayList<>();
        itemMargin = 0;
        maxSelected = 0;
        singleMode = false;
        allowDeselect = true;
        textSize = 10F;
        context = context1;
        textSize = f;
        drawables = (new int[] {
            i, j, k, l
        });
        root = new FrameLayout(context1);
        scroller = new ChipScrollView(this, context1);
        scroller.setOnTouchListener(new ChipBarTouchListener(this));
        content = new LinearLayout(context1);
        scroller.addView(content);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The arrows are added after the scroller, so
        // they draw on top of it.
        root.addView(scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftArrow = new ImageView(context1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 19 and 21 centre the arrows vertically at the left and right edges.
        params.gravity = 19;
        leftArrow.setLayoutParams(params);
        leftArrow.setBackgroundResource(0);
        root.addView(leftArrow);
        rightArrow = new ImageView(context1);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = 21;
        rightArrow.setLayoutParams(params1);
        rightArrow.setBackgroundResource(0);
        root.addView(rightArrow);
    }

    /**
     * true toggles and notifies the listener; false only deselects, without notifying.
     */
    private void updateSelection(int i, boolean flag)
    {
        if(flag)
        {
            toggleItem(i);
            return;
        }
        // Passes only for ids below the current item count.
        if(indexMap != null && indexMap.size() > i)
        {
            int j = indexMap.get(i);
            Chip chip = (Chip)content.getChildAt(j);
            if(chip != null)
            {
                chip.deselect();
                // Integer.valueOf makes this remove(Object), which drops the id rather than the
                // element at that position.
                selectedIndices.remove(Integer.valueOf(i));
            }
        }
    }

    final void toggleItem(int i)
    {
        int j = indexMap.get(i);
        Chip chip = (Chip)content.getChildAt(j);
        if(!chip.isSelected())
        {
            selectedIndices.add(i);
            chip.select();
            if(listener != null)
                listener.onItemSelectionChanged(i, true);
        } else
        {
            selectedIndices.remove(Integer.valueOf(i));
            chip.deselect();
            if(listener != null)
                listener.onItemSelectionChanged(i, false);
        }
        // With more selected than allowed, the oldest entry is dropped and reported as deselected.
        // In single mode the limit is 1, so a second selection pushes out the first.
        if(selectedIndices.size() > maxSelected)
        {
            i = selectedIndices.get(0);
            if(indexMap.get(i) != null)
            {
                j = indexMap.get(i);
                chip = (Chip)content.getChildAt(j);
                // Removes by position, which is the oldest selection.
                selectedIndices.remove(0);
                chip.deselect();
                if(listener != null)
                    listener.onItemSelectionChanged(i, false);
                return;
            }
        }
    }

    /**
     * A chip the filter accepts cannot be selected or deselected by touch.
     */
    public final void setFilter(ChipFilter chipFilter)
    {
        filter = chipFilter;
    }

    public final void setMarginDefault()
    {
        // The margin is read at addItem time, so it only spaces chips added afterwards.
        itemMargin = 8;
    }

    public final void select(int i)
    {
        // A chip that is already selected stays so.
        if(!((Chip)content.getChildAt(indexMap.get(i))).isSelected())
            updateSelection(i, true);
    }

    public final void addItem(int i, String s, int j)
    {
        Chip chip = new Chip(this, context, s, j);
        chip.setPadding(0, 0, 0, 4);
        // The tag carries the item id back to the click, long-click and touch listeners.
        chip.setTag(Integer.valueOf(i));
        chip.setOnClickListener(new ChipClickListener(this));
        chip.setOnLongClickListener(new ChipLongClickListener(this));
        chip.setOnTouchListener(new ChipTouchListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin goes between chips only, never before the first.
        if(content.getChildCount() != 0)
            params.leftMargin = itemMargin;
        content.addView(chip, params);
        // The chip just added is the last child, so its position is count - 1.
        indexMap.put(i, content.getChildCount() - 1);
        updateSelection(i, false);
        // Outside single mode the limit grows with each item, so every chip may be selected at
        // once.
        if(!singleMode)
            maxSelected = maxSelected + 1;
    }

    public final void setItemSelected(int i, boolean flag)
    {
        if(indexMap != null && indexMap.size() > i)
        {
            int j = indexMap.get(i);
            Chip chip = (Chip)content.getChildAt(j);
            if(!flag)
            {
                chip.activated = false;
                chip.setBackgroundResource(((Chip) (chip)).owner.drawables[1]);
                return;
            }
            // When drawables[2] is 0xffffffff the chip is left as it was.
            if(((Chip) (chip)).owner.drawables[2] != 0xffffffff)
            {
                chip.activated = true;
                chip.setBackgroundResource(((Chip) (chip)).owner.drawables[2]);
                return;
            }
        }
    }

    public final void setListener(ChipBarListener chipbarlistener)
    {
        listener = chipbarlistener;
    }

    public final void setSingleMode()
    {
        maxSelected = 1;
        singleMode = true;
    }

    public final void deselect(int i)
    {
        updateSelection(i, false);
    }

    public final void setItemHighlighted(int i, boolean flag)
    {
        if(indexMap != null && i < indexMap.size())
        {
            int j = indexMap.get(i);
            Chip chip = (Chip)content.getChildAt(j);
            if(!flag)
            {
                // -1 marks a chip explicitly unhighlighted; Chip reads this to pick its background
                // after a cancelled touch.
                chip.highlightState = -1;
                chip.setBackgroundResource(((Chip) (chip)).owner.drawables[0]);
                return;
            } else
            {
                chip.highlightState = 0;
                chip.setBackgroundResource(((Chip) (chip)).owner.drawables[2]);
                return;
            }
        }
    }

    public final void clearItems()
    {
        // selectedIndices and maxSelected are kept.
        indexMap.clear();
        content.removeAllViews();
    }

    public final void focusItem(int i)
    {
        if(indexMap == null)
            return;
        int j = 0;
        // Clears activation on every chip so only the focused one stays activated.
        do
        {
            if(j >= indexMap.size())
                break;
            ((Chip)content.getChildAt(j)).deactivate();
            j++;
        } while(true);
        j = indexMap.get(i);
        Chip chip = (Chip)content.getChildAt(j);
        chip.activated = true;
        // A highlighted chip takes drawables[3] when focused; any other chip takes drawables[1].
        if(chip.highlightState == 0)
            chip.setBackgroundResource(((Chip) (chip)).owner.drawables[3]);
        else
            chip.setBackgroundResource(((Chip) (chip)).owner.drawables[1]);
    }

    public final View getRoot()
    {
        return root;
    }

    public final int getItemCount()
    {
        return content.getChildCount();
    }

}
