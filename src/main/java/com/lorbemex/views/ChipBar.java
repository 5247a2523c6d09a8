/*
 * Manages a horizontally scrolling row of Chip views with a limit on how many can be selected.
 * Callers add chips with addItem, each keyed by a caller-chosen id. indexMap maps that id to the
 * chip's child position in content, and selectedIndices keeps the selected ids in the order they
 * were selected. Touches pass first through ChipTouchListener, which can swallow them. Clicks
 * reach toggleItem, which enforces maxSelected by dropping the oldest selection and reports each
 * change to the ChipBarListener. ChipBarTouchListener and ChipScrollView show or hide the arrows
 * over the scroller's edges as the row scrolls.
 */
package com.lorbemex.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChipBar
{
    private Context context;
    private FrameLayout root;
    ChipScrollView scroller;
    LinearLayout content;
    /**
     * Maps id to child index in content. Several methods act only when the id is below the map's
     * size, so ids from 0 up to count-1 behave most predictably.
     */
    private HashMap<Integer, Integer> indexMap;
    private ArrayList<Integer> selectedIndices;
    ImageView leftArrow;
    ImageView rightArrow;
    private int itemMargin;
    /**
     * Each addItem adds 1 unless single mode is on, so in multi mode every chip can be selected at
     * once. setSingleMode fixes the limit at 1 whether it is called before or after the chips are
     * added.
     */
    private int maxSelected;
    private boolean singleMode;
    /**
     * When false, ChipTouchListener consumes touches on selected chips, so a tap cannot turn them
     * off.
     */
    boolean allowDeselect;
    /**
     * Backgrounds in the order normal, selected, highlighted, highlighted-selected. Chip and the
     * methods here read them by index.
     */
    int drawables[];
    ChipBarListener listener;
    ChipFilter filter;
    float textSize;

    public ChipBar(Context context, int normalRes, int selectedRes, int highlightedRes, int highlightedSelectedRes, float textSize)
    {
        indexMap = new HashMap<>();
        selectedIndices = new ArrayList<>();
        itemMargin = 0;
        maxSelected = 0;
        singleMode = false;
        allowDeselect = true;
        this.textSize = 10F;
        this.context = context;
        this.textSize = textSize;
        drawables = (new int[] {
            normalRes, selectedRes, highlightedRes, highlightedSelectedRes
        });
        root = new FrameLayout(context);
        scroller = new ChipScrollView(this, context);
        scroller.setOnTouchListener(new ChipBarTouchListener(this));
        content = new LinearLayout(context);
        scroller.addView(content);
        // The arrows are added after the scroller, so they draw on top of it.
        root.addView(scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftArrow = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrows are centred vertically at the left and right edges.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftArrow.setLayoutParams(params);
        leftArrow.setBackgroundResource(0);
        root.addView(leftArrow);
        rightArrow = new ImageView(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightArrow.setLayoutParams(params1);
        rightArrow.setBackgroundResource(0);
        root.addView(rightArrow);
    }

    /**
     * When toggle is true, the work goes to toggleItem, which notifies the listener. Otherwise the
     * chip is deselected without any listener call.
     */
    private void updateSelection(int id, boolean toggle)
    {
        if(toggle)
        {
            toggleItem(id);
            return;
        }
        if(indexMap != null && indexMap.size() > id)
        {
            // Unboxing throws NullPointerException when id is below the size but is not a key, for
            // example id 1 when only ids 0 and 7 exist.
            int position = indexMap.get(id);
            Chip chip = (Chip)content.getChildAt(position);
            if(chip != null)
            {
                chip.deselect();
                // Removes by value. remove(int) would treat id as a list position.
                selectedIndices.remove(Integer.valueOf(id));
            }
        }
    }

    /**
     * Flips the chip's selection, updates selectedIndices and notifies the listener, then enforces
     * maxSelected. An id missing from indexMap throws on unboxing.
     */
    final void toggleItem(int id)
    {
        int position = indexMap.get(id);
        Chip chip = (Chip)content.getChildAt(position);
        if(!chip.isSelected())
        {
            selectedIndices.add(id);
            chip.select();
            if(listener != null)
                listener.onItemSelectionChanged(id, true);
        } else
        {
            selectedIndices.remove(Integer.valueOf(id));
            chip.deselect();
            if(listener != null)
                listener.onItemSelectionChanged(id, false);
        }
        // Example: maxSelected is 1, id 2 is selected, and id 4 is tapped. selectedIndices becomes
        // [2, 4], its size 2 exceeds 1, so id 2, the oldest, is removed and deselected. The
        // listener hears (4, true) and then (2, false).
        if(selectedIndices.size() > maxSelected)
        {
            // id and position are reused here for the chip being evicted.
            id = selectedIndices.get(0);
            if(indexMap.get(id) != null)
            {
                position = indexMap.get(id);
                chip = (Chip)content.getChildAt(position);
                selectedIndices.remove(0);
                chip.deselect();
                if(listener != null)
                    listener.onItemSelectionChanged(id, false);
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
        // An 8-pixel gap that applies only to chips added after this call.
        itemMargin = 8;
    }

    /**
     * Goes through toggleItem, so the listener is told and the selection limit is applied, just as
     * for a tap.
     */
    public final void select(int id)
    {
        // A chip that is already selected stays so.
        if(!((Chip)content.getChildAt(indexMap.get(id))).isSelected())
            updateSelection(id, true);
    }

    public final void addItem(int id, String label, int gravity)
    {
        Chip chip = new Chip(this, context, label, gravity);
        chip.setPadding(0, 0, 0, 4);
        // The tag carries the id, which the click, long-click and touch listeners read back.
        chip.setTag(Integer.valueOf(id));
        chip.setOnClickListener(new ChipClickListener(this));
        chip.setOnLongClickListener(new ChipLongClickListener(this));
        chip.setOnTouchListener(new ChipTouchListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first chip gets no left margin, so gaps appear only between chips.
        if(content.getChildCount() != 0)
            params.leftMargin = itemMargin;
        content.addView(chip, params);
        // The new chip is the last child, so its position is count-1.
        indexMap.put(id, content.getChildCount() - 1);
        // Makes the new chip start deselected and drops its id from selectedIndices, but only when
        // the id is below the current chip count.
        updateSelection(id, false);
        if(!singleMode)
            maxSelected = maxSelected + 1;
    }

    /**
     * Changes only the activated flag and the background. The selection state, selectedIndices and
     * the listener are left alone. false shows drawables[1]; true shows drawables[2].
     */
    public final void setItemSelected(int id, boolean selected)
    {
        if(indexMap != null && indexMap.size() > id)
        {
            int position = indexMap.get(id);
            Chip chip = (Chip)content.getChildAt(position);
            if(!selected)
            {
                chip.activated = false;
                chip.setBackgroundResource(chip.owner.drawables[1]);
                return;
            }
            // 0xffffffff is the int -1. When highlightedRes was -1, passing true leaves the chip
            // unchanged.
            if(chip.owner.drawables[2] != 0xffffffff)
            {
                chip.activated = true;
                chip.setBackgroundResource(chip.owner.drawables[2]);
                return;
            }
        }
    }

    public final void setListener(ChipBarListener listener)
    {
        this.listener = listener;
    }

    public final void setSingleMode()
    {
        maxSelected = 1;
        singleMode = true;
    }

    public final void deselect(int id)
    {
        updateSelection(id, false);
    }

    /**
     * Sets the highlightState that Chip's cancel handling and focusItem read, and shows
     * drawables[2] when highlighted or drawables[0] when not.
     */
    public final void setItemHighlighted(int id, boolean highlighted)
    {
        if(indexMap != null && id < indexMap.size())
        {
            int position = indexMap.get(id);
            Chip chip = (Chip)content.getChildAt(position);
            if(!highlighted)
            {
                chip.highlightState = -1;
                chip.setBackgroundResource(chip.owner.drawables[0]);
                return;
            } else
            {
                chip.highlightState = 0;
                chip.setBackgroundResource(chip.owner.drawables[2]);
                return;
            }
        }
    }

    /**
     * Removes the chips and their id mapping. selectedIndices and maxSelected are left as they
     * are.
     */
    public final void clearItems()
    {
        indexMap.clear();
        content.removeAllViews();
    }

    /**
     * Clears activated on every chip, then activates the one for id and shows [3] if it is
     * highlighted or [1] if not. Its selection state does not change.
     */
    public final void focusItem(int id)
    {
        if(indexMap == null)
            return;
        int position = 0;
        do
        {
            // Walks child positions 0 to size-1 and relies on the map size equalling the child
            // count.
            if(position >= indexMap.size())
                break;
            ((Chip)content.getChildAt(position)).deactivate();
            position++;
        } while(true);
        position = indexMap.get(id);
        Chip chip = (Chip)content.getChildAt(position);
        chip.activated = true;
        if(chip.highlightState == 0)
            chip.setBackgroundResource(chip.owner.drawables[3]);
        else
            chip.setBackgroundResource(chip.owner.drawables[1]);
    }

    public final View getRoot()
    {
        return root;
    }

    /**
     * Counts child views, which is also the next position addItem will use.
     */
    public final int getItemCount()
    {
        return content.getChildCount();
    }

}
