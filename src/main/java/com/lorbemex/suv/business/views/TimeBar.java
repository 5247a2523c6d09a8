/*
 * Draws one calendar day as a bar, mapping milliseconds since the day's start linearly onto the
 * width. Recorded ranges are kept as start and end millisecond pairs and shaded green. A touch
 * sets the selected time, rounded down to the minute, and the listener gets it as a Calendar when
 * the finger lifts. setDate or setCurrentDay choose the day, and the default is today.
 */
package com.lorbemex.suv.business.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A 24-hour line of one day with the recorded ranges shaded. Touching it picks a time of the
 * current day, marked with a line, and tells the listener when the finger lifts.
 */
public class TimeBar extends View {
	/**
	 * A fixed 24 hours, so a day with a clock change is still drawn as 24 hours long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private final ArrayList<long[]> records = new ArrayList<long[]>();
	private final Paint paint = new Paint();
	private TimeChangeListener listener;
	private final Calendar day = Calendar.getInstance();
	/**
	 * -1 means no time has been picked, and no marker is drawn.
	 */
	private long selected = -1;

	public TimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts on today's date at midnight.
		setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	public void setTimeChangeListener(TimeChangeListener listener) {
		this.listener = listener;
	}

	public void clearRecords() {
		records.clear();
		invalidate();
	}

	/** Month is 0-based. */
	public void setDate(int year, int month, int dayOfMonth) {
		// clear drops the time fields, so the day starts at 00:00:00.000 in the calendar's time
		// zone.
		day.clear();
		day.set(year, month, dayOfMonth);
	}

	public void addRecordRange(Calendar start, Calendar end) {
		records.add(new long[] { start.getTimeInMillis(), end.getTimeInMillis() });
		invalidate();
	}

	/** The day whose times are picked. */
	public void setCurrentDay(Calendar current) {
		setDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getWidth() > 0) {
			float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
			// x is clamped inside the width, so dragging past either edge stays within the day.
			// For example, x = 500 on a 1000-pixel bar gives 43,200,000 ms after midnight, which
			// is 12:00, and dividing then multiplying by 60000 drops the seconds.
			selected = day.getTimeInMillis() + (long) (x * DAY / getWidth()) / 60000 * 60000;
			invalidate();
			// The time is reported only on ACTION_UP; moves only redraw the marker.
			if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(selected);
				listener.onTimeSelected(time);
			}
		}
		// Always consumed, so the bar keeps receiving the move and up events of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		paint.setColor(0xFFCFD8DC);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setColor(0xFF43A047);
		long start = day.getTimeInMillis();
		for (long[] range : records) {
			// Ranges are placed relative to this day's start, so any part before or after the day
			// falls off the canvas.
			canvas.drawRect((range[0] - start) * width / (float) DAY, 0, (range[1] - start) * width / (float) DAY, height, paint);
		}
		paint.setColor(0xFF263238);
		// Ticks at 0, 6, 12, 18 and 24 hours across the lower 30% of the height.
		for (int hour = 0; hour <= 24; hour += 6) {
			canvas.drawLine(hour * width / 24f, height * 0.7f, hour * width / 24f, height, paint);
		}
		if (selected >= 0) {
			paint.setColor(0xFFD32F2F);
			float x = (selected - start) * width / (float) DAY;
			// A marker 4 pixels wide, centred on the selected time.
			canvas.drawRect(x - 2, 0, x + 2, height, paint);
		}
	}
}
