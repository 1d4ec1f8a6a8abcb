// Stand-in for SwipeMenuListView's SwipeMenuCreator: fills a row's swipe menu.
package com.handmark.pulltorefresh.library.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
