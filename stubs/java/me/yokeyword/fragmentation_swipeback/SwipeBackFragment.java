// Stand-in for Fragmentation's SwipeBackFragment: attachToSwipeBack wraps the view so that a drag
// from the edge goes back.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragment extends SupportFragment {
    private SwipeBackLayout mSwipeBackLayout;

    protected View attachToSwipeBack(View view) {
        mSwipeBackLayout = new SwipeBackLayout(getContext());
        mSwipeBackLayout.addView(view);
        return mSwipeBackLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
