// Stand-in for SwipeMenuListView's SwipeMenu (bundled with Android-PullToRefresh here): the items of
// one row's swipe menu.
package com.handmark.pulltorefresh.library.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
