// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a swipe menu (background, width,
// icon).
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Values are only stored; unlike the library, nothing here draws them.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private int width;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }
}
