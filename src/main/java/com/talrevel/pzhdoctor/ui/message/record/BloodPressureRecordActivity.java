/*
 * Shows a patient's blood-pressure history as a paged list with pull-to-refresh and a "load more"
 * footer. When the launching intent carries a ready "chartlist", that list is shown as-is, with
 * paging and refresh turned off. Otherwise page 1 is fetched, later pages are appended to the same
 * list, and the adapter is notified in refreshComplete. pageIndex is shared by refresh, load-more
 * and the return from the manual-input screen; each of them sets or advances it before calling
 * getMeasureData, and loadFailed rolls it back.
 */
package com.talrevel.pzhdoctor.ui.message.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.healthrecord.BloodPressureRecordAdapter;
import com.talrevel.pzhdoctor.model.BloodPressureModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputBloodPressureActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 * 说明：血压记录
 */
public class BloodPressureRecordActivity extends BaseSwipeBackActivity implements android.view.View.OnClickListener {

	private PullToRefreshListView ptrlv_bloodPressureRecord;
	private ListView lv_bloodPressureRecord;
	
	/**
	 * Footer row holding the load-more button and its spinner; it is removed when the list comes
	 * from the intent.
	 */
	private View moreView;                  //加载更多
	private ProgressBar pb_loading;
	private Button bt_load;
	
	private BloodPressureRecordAdapter adapter;
	private List<BloodPressureModel> bloodPressureModels;
	
	private MeasureDataApi measureDataApi;
	
	private String account;
	/**
	 * Last page requested; page 1 means a fresh load that replaces the list contents.
	 */
	private int pageIndex = 1;
	/**
	 * Defaults to true when the extra is absent; it controls whether the title-bar button for
	 * manual entry is shown.
	 */
	private boolean canAddMeasureData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_sugar_record);
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        initData();
        initView();
        // A non-empty list passed by the caller is displayed without any network request.
        bloodPressureModels = (List<BloodPressureModel>) getIntent().getSerializableExtra("chartlist");
        if (bloodPressureModels != null && bloodPressureModels.size() > 0) {
			adapter.setData(bloodPressureModels);
			adapter.notifyDataSetChanged();
			// Without the footer and with pull-to-refresh disabled, the passed list cannot be
			// paged or reloaded by the user.
			lv_bloodPressureRecord.removeFooterView(moreView);
			ptrlv_bloodPressureRecord.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			// A fresh list must be handed to the adapter again, because getMeasureData adds to
			// this field and the adapter would otherwise still hold the list created in initData.
			bloodPressureModels = new ArrayList<BloodPressureModel>();
	        adapter.setData(bloodPressureModels);
			getMeasureData(pageIndex);
		}
    }

    private void initData() {
    	account = getIntent().getStringExtra("account");
    	canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
    	measureDataApi = new MeasureDataApi(this);
        bloodPressureModels = new ArrayList<BloodPressureModel>();
        // The adapter is built here so that initView can attach it to the ListView before onCreate
        // decides where the data comes from.
        adapter = new BloodPressureRecordAdapter(this, bloodPressureModels);
    }
    
    private void initView() {
        initTitle(getString(R.string.blood_pressure_record));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        if (canAddMeasureData) {
        	ib_right_title.setImageResource(R.drawable.shoudong);
            ib_right_title.setVisibility(View.VISIBLE);
            ib_right_title.setOnClickListener(this);
		}
        
        ptrlv_bloodPressureRecord = findView(R.id.ptrlv_bloodSugarRecord);
        ptrlv_bloodPressureRecord.setOnRefreshListener(onRefreshListener);
        lv_bloodPressureRecord = ptrlv_bloodPressureRecord.getRefreshableView();
        lv_bloodPressureRecord.setAdapter(adapter);
        
        // Inflated without a parent and added as a footer so that it scrolls at the end of the
        // records.
        moreView = getLayoutInflater().inflate(R.layout.moredata, null);
        pb_loading = (ProgressBar) moreView.findViewById(R.id.pb_loading);
    	bt_load = (Button) moreView.findViewById(R.id.bt_load);
        bt_load.setOnClickListener(new OnLoadMoreClick());
        lv_bloodPressureRecord.addFooterView(moreView);
    }
    
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            //上下滑动刷新操作
        	pageIndex = 1;
        	getMeasureData(pageIndex);
        }
    };
    
    private void getMeasureData(final int page) {
    	measureDataApi.getBloodPressureRecord(account, page, new Response.Listener<ResultData>() {

			@Override
			public void onResponse(ResultData response) {
				List<BloodPressureModel> bloodpressures = response.getBloodpressures();
				if (response.getAppStatus().isSuccess() && bloodpressures != null) {
					// Page 1 replaces the contents and later pages are appended; for example,
					// after pages 1 and 2 of 10 items each, the list holds 20 records.
					if (page == 1) {
						bloodPressureModels.clear();
					}
					bloodPressureModels.addAll(bloodpressures);
					// The size of this page alone, not of the whole list, decides whether more
					// pages are offered.
					refreshComplete(bloodpressures.size());
				} else {
					toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
    				ptrlv_bloodPressureRecord.onRefreshComplete();
    				loadFailed(page);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toast(R.string.network_unavailable);
				ptrlv_bloodPressureRecord.onRefreshComplete();
				loadFailed(page);
			}
		});
    }

    private void refreshComplete(int size) {
    	adapter.notifyDataSetChanged();
        ptrlv_bloodPressureRecord.onRefreshComplete();
        // An empty page is taken as the end of the data: the button shows "all data loaded" and is
        // disabled until a refresh re-enables it.
        if (size == 0) {
        	bt_load.setText(R.string.load_all_data);
        	bt_load.setEnabled(false);
		} else {
			bt_load.setText(R.string.click_to_get_more_data);
			bt_load.setEnabled(true);
		}
        pb_loading.setVisibility(View.GONE);
        // Only closes the indeterminate dialog; the pull-to-refresh header was already stopped
        // above.
        dismissIndeterminateDialog();
    }

    /**
     * A failed request puts the load-more footer back and steps pageIndex back, so the next tap
     * asks the same page again.
     */
    private void loadFailed(int page) {
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * 点击加载更多
     */
    private class OnLoadMoreClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			pb_loading.setVisibility(View.VISIBLE);
			bt_load.setText(R.string.loading);
			bt_load.setEnabled(false);
			// The page number is advanced before the request; if the request fails, loadFailed
			// restores it, so a retry asks for the same page.
			++pageIndex;
			getMeasureData(pageIndex);
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		// 101 is the request code used when opening InputBloodPressureActivity below; a saved
		// entry reloads from page 1 so that the new record appears.
		case 101:
			if (resultCode == RESULT_OK) {
				pageIndex = 1;
				getMeasureData(pageIndex);
			}
			break;

		default:
			break;
		}
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.ib_right_title:
			Intent i = new Intent(this, InputBloodPressureActivity.class);
			i.putExtra("account", account);
			// Started for a result so that onActivityResult can reload the list after a successful
			// save.
			startActivityForResult(i, 101);
			break;

		default:
			break;
		}
    }

}
