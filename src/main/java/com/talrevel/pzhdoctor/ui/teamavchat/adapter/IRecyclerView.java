/*
 * Declares view-type ids for special rows, plus header-count and view-type queries for adapters.
 */
package com.talrevel.pzhdoctor.ui.teamavchat.adapter;

public interface IRecyclerView {


    int FETCHING_VIEW = 4096;
    int HEADER_VIEW = 4097;
    int LOADING_VIEW = 4098;
    int FOOTER_VIEW = 4099;
    int EMPTY_VIEW = 4100;


    int getHeaderLayoutCount();

    int getItemViewType(int position);

}
