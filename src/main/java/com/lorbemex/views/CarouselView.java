/*
 * Builds a vertical carousel from three rows: a hidden centred image row, a frame that holds the
 * horizontally paging ScrollableViewGroup with left and right arrow images laid over its edges,
 * and a DotIndicator below. The constructor builds the view tree and registers the click and
 * page-change listeners, each of which takes this carousel as its owner. getRoot returns the tree
 * for the caller to attach. populate must run before addButton, because it creates the page
 * layouts that addButton looks up by index and sets the arrows and dots for the first page.
 */
package com.lorbemex.views;

import android.view.Gravity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CTC_SECURITY.ujet.suv.R;
import com.lorbemex.suv.business.views.IconButton;

import java.util.ArrayList;

public final class CarouselView
{
    private Context context;
    LinearLayout root;
    ScrollableViewGroup pager;
    /**
     * Holds the pages in the order they were added to the pager, so index i in addButton is the
     * i-th page shown.
     */
    private ArrayList pages;
    ImageView leftArrow;
    ImageView rightArrow;
    private int pageCount;
    /**
     * Starts at 0, and populate passes it to the dots, so the indicator marks the first page after
     * populate.
     */
    private int currentPage;
    private PageChangeListener pageChangeListener;
    PageListener listener;
    DotIndicator dots;
    private int dotDrawables[];

    public CarouselView(Context context1)
    {
        pages = new ArrayList();
        pageCount = 0;
        currentPage = 0;
        // Built before the pager so the same instance can be registered with it a few lines below.
        pageChangeListener = new CarouselPageChangeListener(this);
        context = context1;
        root = new LinearLayout(context1);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ScrollableViewGroup(context1);
        pager.setupScroller();
        pager.setupTouch();
        pager.setOnPageChangeListener(pageChangeListener);
        leftArrow = new ImageView(context1);
        rightArrow = new ImageView(context1);
        // Resource 0 clears any background, leaving only whatever image the arrow is given.
        leftArrow.setBackgroundResource(0);
        rightArrow.setBackgroundResource(0);
        leftArrow.setOnClickListener(new LeftArrowClickListener(this));
        rightArrow.setOnClickListener(new RightArrowClickListener(this));
        FrameLayout frameLayout = new FrameLayout(context1);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(context1);
        imageView.setBackgroundResource(0);
        imageView.setOnClickListener(new HiddenViewClickListener(this));
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        frameLayout.addView(imageView, layoutparams);
        // The order of root's children sets the vertical order: hidden row, pager frame, then
        // dots.
        root.addView(frameLayout);
        // Gone, so the row takes no space.
        frameLayout.setVisibility(View.GONE);
        FrameLayout pagerFrame = new FrameLayout(context1);
        pagerFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The pager is added to the frame before the arrows, so the arrows draw on top of the
        // pages.
        pagerFrame.addView(pager);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrows are centred vertically on the left and right edges.
        leftParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftArrow.setLayoutParams(leftParams);
        leftArrow.setBackgroundResource(0);
        pagerFrame.addView(leftArrow);
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightArrow.setLayoutParams(rightParams);
        rightArrow.setBackgroundResource(0);
        pagerFrame.addView(rightArrow);
        root.addView(pagerFrame);
        dotDrawables = (new int[] {
            R.drawable.dot1, R.drawable.dot2
        });
        // Uses the context field assigned above, which holds the same value as context1.
        dots = new DotIndicator(context, dotDrawables);
        dots.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(dots);
    }

    public final View getRoot()
    {
        return root;
    }

    /**
     * page is a page index, so populate() must run first or pages.get throws
     * IndexOutOfBoundsException.
     */
    public final void addButton(int commandId, int page, int labelRes, int iconRes, ButtonTrigger trigger)
    {
        // The cast expects every entry in pages to be a LinearLayout; each button is appended to
        // that page after any buttons already on it.
        LinearLayout pageLayout = (LinearLayout)pages.get(page);
        IconButton button = new IconButton(context);
        button.setLabel(button.getResources().getString(labelRes));
        button.setIconResource(iconRes);
        button.setCommandId(commandId);
        // Only ButtonTrigger.Click gets a click listener; any other value, null included, gets a
        // touch listener on the inner button instead.
        if(trigger == ButtonTrigger.Click)
            button.getButton().setOnClickListener(new ButtonClickListener(this));
        else
            button.getButton().setOnTouchListener(new ButtonTouchListener(this));
        pageLayout.addView(button, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setListener(PageListener listener)
    {
        this.listener = listener;
    }

    public final void populate()
    {
        // pageCount is fixed at 2, so the else branch always runs: the left arrow starts hidden on
        // the first page and the right arrow is shown.
        pageCount = 2;
        if(pageCount == 1)
        {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else
        {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        // Each call appends pageCount new pages to both pages and the pager, so a second populate
        // leaves four pages.
        for(int i = 0; i < pageCount; i++)
        {
            CarouselPage carouselpage = new CarouselPage(this, context);
            carouselpage.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pages.add(carouselpage);
            pager.addView(carouselpage);
        }

        // The dot count of 2 matches the fixed pageCount above.
        dots.setDotCount(2);
        dots.setCurrentDot(currentPage);
    }
}
