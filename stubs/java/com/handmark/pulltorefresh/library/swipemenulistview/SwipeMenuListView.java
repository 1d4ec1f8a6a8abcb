// Stand-in for SwipeMenuListView: only its menu-click callback, since no list of the app is one.
package com.handmark.pulltorefresh.library.swipemenulistview;

public class SwipeMenuListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
