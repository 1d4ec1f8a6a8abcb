// Stand-in for Fragmentation's SwipeBackLayout: a drag of a third of the width from the enabled
// edge presses back on the hosting activity.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Unlike Fragmentation's SwipeBackLayout, which slides the content along with the finger, this
 * stub moves nothing and only calls back on release past a third.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT;
    private static final int EDGE_SIZE = 40;

    private int mEdge = EDGE_LEFT;
    private float mDownX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEdgeOrientation(int orientation) {
        mEdge = orientation;
    }

    private boolean fromEdge(float x) {
        return ((mEdge & EDGE_LEFT) != 0 && x <= EDGE_SIZE)
                || ((mEdge & EDGE_RIGHT) != 0 && x >= getWidth() - EDGE_SIZE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = fromEdge(ev.getX()) ? ev.getX() : -1;
        }
        return mDownX >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && mDownX >= 0
                && Math.abs(ev.getX() - mDownX) > getWidth() / 3f && getContext() instanceof SupportActivity) {
            mDownX = -1;
            ((SupportActivity) getContext()).onBackPressedSupport();
        }
        return mDownX >= 0;
    }
}
