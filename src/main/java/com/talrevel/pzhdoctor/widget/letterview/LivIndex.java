/*
 * Links a LetterIndexView to a contacts ListView. Touching a letter shows it in a large overlay
 * and scrolls the list to the first row of that letter's group. Lifting or cancelling hides the
 * overlay.
 */
package com.talrevel.pzhdoctor.widget.letterview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * 把字母索引条和列表连起来：触摸字母时列表跳到该字母分组，并在屏幕中央显示该字母
 */
public class LivIndex {
	private ListView lvContacts;
	private LetterIndexView letterIndexView;
	private TextView lblLetterHit;			// 显示索引字母
	private ImageView imgBackLetter;		// 索引字母的背景
	/**
	 * The map is kept by reference, so groups the caller adds later are found on the next touch.
	 */
	private Map<String, Integer> indexes;	// 分组 -> 组内第一个联系人的位置

	public LivIndex(ListView contactsListView, LetterIndexView letterIndexView, TextView letterHit, ImageView imgBackLetter,
			Map<String, Integer> indexes) {
		this.lvContacts = contactsListView;
		this.letterIndexView = letterIndexView;
		this.lblLetterHit = letterHit;
		this.imgBackLetter = imgBackLetter;
		this.indexes = indexes;
		this.letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
			@Override
			public void onHit(String letter) {
				lblLetterHit.setText(letter);
				lblLetterHit.setVisibility(View.VISIBLE);
				imgBackLetter.setVisibility(View.VISIBLE);
				// A letter with no group is absent from the map; the overlay still shows it, but
				// the list does not move.
				Integer position = LivIndex.this.indexes.get(letter);
				if (position != null) {
					// 列表头部的 header 不计入分组位置
					lvContacts.setSelection(position + lvContacts.getHeaderViewsCount());
				}
			}

			@Override
			public void onCancel() {
				// INVISIBLE rather than GONE keeps the overlay's space in the layout.
				lblLetterHit.setVisibility(View.INVISIBLE);
				imgBackLetter.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 显示索引条
	 */
	public void show() {
		// Only makes the bar visible; its touch listener is already set in the constructor.
		letterIndexView.setVisibility(View.VISIBLE);
	}
}
