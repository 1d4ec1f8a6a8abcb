/*
 * Shows one account's Chol measurement records in a pull-to-refresh list, with a load-more button
 * in the list footer. When the launching intent carries a non-empty "chartlist" list, that list is
 * shown as it is, and paging and pulling are switched off. Otherwise page 1 is fetched through
 * MeasureDataApi. Pulling down, or a successful return from the input screen, reloads page 1 and
 * replaces the rows, while the footer button fetches the next page and appends it. Every response
 * path ends in refreshComplete or loadFailed, which reset the footer button and stop the refresh
 * spinner.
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
import com.talrevel.pzhdoctor.adapter.healthrecord.ZongdanguchunRecordAdapter;
import com.talrevel.pzhdoctor.model.Chol;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputZongDanGuChunActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 总胆固醇记录
 */
public class ZongDanGuChunRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	private PullToRefreshListView ptrlv_record;
	private ListView lv_record;
	private MeasureDataApi measureDataApi;
	/**
	 * The list the adapter displays; the response callbacks change it in place and then notify the
	 * adapter.
	 */
	private List<Chol> models;
	private boolean canAddMeasureData;
	private String account;
	private Button bt_load;
	private ProgressBar pb_loading;
	private View moreView;
	private ZongdanguchunRecordAdapter adapter;
	/**
	 * 1-based number of the most recently requested page; the network callbacks read it and
	 * rewrite it.
	 */
	private int pageIndex = 1;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_blood_sugar_record);
		// initData must run first because initView attaches the adapter that initData creates.
		initData();
		initView();
		// After models is replaced here, setData passes the new list to the adapter.
		models = (List<Chol>) getIntent().getSerializableExtra("chartlist");
		if(models != null && models.size() > 0) {
			adapter.setData(models);
			adapter.notifyDataSetChanged();
			// A list handed in by the caller is never fetched from the server, so the footer and
			// pull-to-refresh are removed.
			lv_record.removeFooterView(moreView);
			ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			models = new ArrayList<Chol>();
			adapter.setData(models);
			pageIndex = 1;
			getMeasureData(pageIndex);
		}
	}

	private void initData() {
		account = getIntent().getStringExtra("account");
		// Defaults to true, so the add button is shown unless the caller passes false.
		canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
		measureDataApi = new MeasureDataApi(this);
		models = new ArrayList<Chol>();
		adapter = new ZongdanguchunRecordAdapter(this, models);
	}

	private void initView() {
		initTitle(getString(R.string.zongdanguchun_record));
		imgbtn_title_back.setVisibility(View.VISIBLE);
		if(canAddMeasureData) {
			ib_right_title.setImageResource(R.drawable.shoudong);
			ib_right_title.setVisibility(View.VISIBLE);
			ib_right_title.setOnClickListener(this);
		}
		
		ptrlv_record = findView(R.id.ptrlv_bloodSugarRecord);
		ptrlv_record.setOnRefreshListener(onRefreshListener);
		lv_record = ptrlv_record.getRefreshableView();
		lv_record.setAdapter(adapter);
		
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pb_loading = (ProgressBar) moreView.findViewById(R.id.pb_loading);
		bt_load = (Button) moreView.findViewById(R.id.bt_load);
		bt_load.setOnClickListener(new OnLoadMoreClick());
		lv_record.addFooterView(moreView);
	}
	
	private class OnLoadMoreClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The button stays disabled until refreshComplete or loadFailed, so one page request is
			// in flight at a time and pageIndex is not bumped twice.
			pb_loading.setVisibility(View.VISIBLE);
			bt_load.setText(R.string.loading);
			bt_load.setEnabled(false);
			pageIndex++;
			getMeasureData(pageIndex);
		}
		
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex = 1;
			getMeasureData(pageIndex);
		}
	};
	
	/**
	 * page is captured in the callbacks so that page 1 clears the rows first while later pages
	 * append. For example, pages 1 and 2 with 10 records each give 20 rows, and a refresh brings
	 * it back to page 1's 10.
	 */
	private void getMeasureData(final int page) {
		measureDataApi.getZongdanguchunRecord(account, page, new Response.Listener<ResultData>() {
			@Override
			public void onResponse(ResultData response) {
				List<Chol> data = response.getChols();
				if (response.getAppStatus().isSuccess() && data != null) {
					if(page == 1) {
						models.clear();
					}
					models.addAll(data);
					// An empty page switches the button to its all-loaded text and leaves it
					// disabled, which ends paging.
					refreshComplete(data.size());
				} else {
					String msg = response.getAppStatus().getMsg();
					// Falls back to the network message when the server's status carries no text.
					toast(msg == null ? getString(R.string.network_unavailable) : msg);
					ptrlv_record.onRefreshComplete();
					loadFailed(page);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				toast(R.string.network_unavailable);
				ptrlv_record.onRefreshComplete();
				loadFailed(page);
			}
		});
	}
	
	private void refreshComplete(int size) {
		adapter.notifyDataSetChanged();
		ptrlv_record.onRefreshComplete();
		if(size == 0) {
			bt_load.setText(R.string.load_all_data);
			bt_load.setEnabled(false);
		} else {
			bt_load.setText(R.string.click_to_get_more_data);
			bt_load.setEnabled(true);
		}
		pb_loading.setVisibility(View.GONE);
		dismissIndeterminateDialog();
	}

	/**
	 * A failed request puts the load-more footer back and steps pageIndex back, so the next tap
	 * asks the same page again.
	 */
	private void loadFailed(int page) {
		// A failed page 3 leaves pageIndex at 2, so the next tap's increment asks for page 3
		// again.
		pageIndex = page - 1;
		bt_load.setText(R.string.click_to_get_more_data);
		bt_load.setEnabled(true);
		pb_loading.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 101 is the request code used when the input screen is opened in onClick.
		case 101:
			if(resultCode == RESULT_OK) {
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
			Intent i = new Intent(this, InputZongDanGuChunActivity.class);
			i.putExtra("account", account);
			startActivityForResult(i, 101);
			break;

		default:
			break;
		}
	}
}
