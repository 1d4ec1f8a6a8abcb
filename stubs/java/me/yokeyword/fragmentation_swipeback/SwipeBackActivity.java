// Stand-in for Fragmentation's SwipeBackActivity: the content sits in a SwipeBackLayout, and a
// drag from the chosen edge finishes the activity.
package me.yokeyword.fragmentation_swipeback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackActivity extends SupportActivity {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup content = findViewById(android.R.id.content);
        // Only the first child of the content view gets wrapped, and an empty content is left as
        // it is; Fragmentation wraps the decor view's child instead.
        if (content != null && content.getChildCount() > 0 && mSwipeBackLayout.getParent() == null) {
            View child = content.getChildAt(0);
            content.removeView(child);
            mSwipeBackLayout.addView(child);
            content.addView(mSwipeBackLayout);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
