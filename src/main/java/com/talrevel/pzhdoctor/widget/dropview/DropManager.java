/*
 * Keeps one shared drag state. down records the view and its on-screen center, move shifts the
 * view by the finger's offset from that center, and up puts the view back and clears the state.
 */
package com.talrevel.pzhdoctor.widget.dropview;

import android.view.View;

/**
 * 未读数红点的拖动：按下时记下红点，拖动时红点跟随手指，抬起时复位
 */
public class DropManager {
	private static final DropManager instance = new DropManager();

	private Object currentId;
	private View dropView;
	private float startX, startY;

	public static DropManager getInstance() {
		return instance;
	}

	public void setCurrentId(Object currentId) {
		this.currentId = currentId;
	}

	public void down(View view, String text) {
		this.dropView = view;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// This is the view's center on screen; for a 40 by 40 view at (100, 200) it is (120, 220).
		startX = location[0] + view.getWidth() / 2f;
		startY = location[1] + view.getHeight() / 2f;
	}

	public void move(float curX, float curY) {
		if (dropView != null) {
			// Translation is finger minus start center, so a finger at (150, 260) moves that view
			// by (30, 40).
			dropView.setTranslationX(curX - startX);
			dropView.setTranslationY(curY - startY);
		}
	}

	public void up() {
		if (dropView != null) {
			dropView.setTranslationX(0);
			dropView.setTranslationY(0);
		}
		// Cleared after the reset so later move calls do nothing until the next down.
		dropView = null;
		currentId = null;
	}
}
