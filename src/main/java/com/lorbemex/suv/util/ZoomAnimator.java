package com.lorbemex.suv.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Short show and hide animations of panels and windows. Every show leaves the view VISIBLE and
 * every hide leaves it GONE.
 */
public final class ZoomAnimator {
	private static final long DURATION = 300;

	private ZoomAnimator() {
	}

	private static void play(View view, Animation animation, int visibility) {
		animation.setDuration(DURATION);
		view.setVisibility(visibility);
		view.startAnimation(animation);
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	/** A window that now fills the page grows from its former slot of a fromGrid page. */
	public static void zoomIn(View window, int fromGrid, int slot) {
		float side = (float) Math.sqrt(fromGrid);
		int columns = Math.round(side);
		float pivotX = columns > 1 ? (float) (slot % columns) / (columns - 1) : 0.5f;
		float pivotY = columns > 1 ? (float) Math.min(slot / columns, columns - 1) / (columns - 1) : 0.5f;
		play(window, new ScaleAnimation(1 / side, 1, 1 / side, 1, Animation.RELATIVE_TO_SELF, pivotX,
				Animation.RELATIVE_TO_SELF, pivotY), View.VISIBLE);
	}

	/** A page of toGrid windows shrinks back from one-window size. */
	public static void zoomOut(View page, int toGrid) {
		float side = (float) Math.ceil(Math.sqrt(toGrid));
		play(page, new ScaleAnimation(side, 1, side, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f), View.VISIBLE);
	}

	public static void zoomIn(View view) {
		play(view, new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f),
				View.VISIBLE);
	}

	public static void zoomOut(View view) {
		play(view, new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f),
				View.GONE);
	}

	/** Slides in from the left. */
	public static void slideIn(View view) {
		play(view, slide(-1, 0, 0, 0), View.VISIBLE);
	}

	/** Slides up from the bottom. */
	public static void showUp(View view) {
		play(view, slide(0, 0, 1, 0), View.VISIBLE);
	}

	/** Slides down out of sight. */
	public static void hideDown(View view) {
		play(view, slide(0, 0, 0, 1), View.GONE);
	}

	/** Comes in from the right. */
	public static void showIn(View view) {
		play(view, slide(1, 0, 0, 0), View.VISIBLE);
	}

	/** Goes out to the left. */
	public static void hideOut(View view) {
		play(view, slide(0, -1, 0, 0), View.GONE);
	}

	/** Goes out to the left. */
	public static void hideForward(View view) {
		hideOut(view);
	}

	/** Comes in from the left. */
	public static void showBack(View view) {
		slideIn(view);
	}

	/** Goes out to the right. */
	public static void hideBack(View view) {
		play(view, slide(0, 1, 0, 0), View.GONE);
	}
}
