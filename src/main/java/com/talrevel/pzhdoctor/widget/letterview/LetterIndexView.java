/*
 * Draws a vertical A to Z bar split into equal-height cells and maps a touch's vertical position
 * to one letter. Down and move report the letter under the finger through onHit, and any other
 * action reports onCancel. The hit flag lets the bar show a tint while it is pressed.
 */
package com.talrevel.pzhdoctor.widget.letterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条 A-Z，按下或滑动时回调所触摸的字母
 */
public class LetterIndexView extends View {
	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int normalColor = Color.GRAY;
	private OnTouchingLetterChangedListener listener;
	private boolean hit;		// 手指是否按在索引条上

	public LetterIndexView(Context context) {
		super(context);
		init();
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		// Uses 12 scaled pixels, so the text follows the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setNormalColor(int color) {
		this.normalColor = color;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hit) {
			// Fills the whole bar with a tint while a finger is down.
			canvas.drawColor(0x33000000);
		}
		// Each letter gets an equal share of the height.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setColor(normalColor);
		for (int i = 0; i < LETTERS.length; i++) {
			// Subtracting half of ascent plus descent centers the glyph vertically in its cell,
			// since ascent is negative.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				hit = true;
				// For a height of 520 and y of 130, 130/520*26 is 6.5, which truncates to 6, the
				// letter G.
				int index = (int) (event.getY() / getHeight() * LETTERS.length);
				// Clamping keeps touches dragged above or below the bar on A or Z instead of out
				// of range.
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				if (listener != null) {
					listener.onHit(LETTERS[index]);
				}
				break;
			default:	// 抬起或取消
				hit = false;
				if (listener != null) {
					listener.onCancel();
				}
				break;
		}
		invalidate();
		// Always consumes the event so the bar keeps receiving the rest of the gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onHit(String letter);

		void onCancel();
	}
}
