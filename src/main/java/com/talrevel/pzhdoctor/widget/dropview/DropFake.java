/*
 * Draws an unread-count badge as a filled circle with centered text. Once a listener is set, each
 * touch sequence becomes onDown, onMove and onUp calls on that listener. Without a listener,
 * touches go to the normal View handling.
 */
package com.talrevel.pzhdoctor.widget.dropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 未读数红点，按下拖动时把触摸事件交给ITouchListener
 */
public class DropFake extends View {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private ITouchListener touchListener;

	public DropFake(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setTouchListener(ITouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side so the circle fits; for a 40 by 30 view, r is 15 and
		// the center is (20, 15).
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
		textPaint.setTextSize(r);
		// Text size equals r and the baseline sits r/3 below center to bring the glyphs near the
		// middle; with r of 15 the baseline is at y 20.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + r / 3f, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops parents such as a scrolling list from taking over the gesture mid-drag; it
				// is released again on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				touchListener.onDown();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are passed so the listener can compare them with
				// on-screen positions.
				touchListener.onMove(event.getRawX(), event.getRawY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				touchListener.onUp();
				return true;
		}
		// Other actions are not consumed.
		return false;
	}

	public interface ITouchListener {
		void onDown();

		void onMove(float curX, float curY);

		void onUp();
	}
}
