/*
 * Delegate mapping adapter positions to view holder classes and reporting view types.
 */
package com.talrevel.pzhdoctor.widget.dialog;

public interface TAdapterDelegate {
    boolean enabled(int viewType);

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    int getViewTypeCount();
}
