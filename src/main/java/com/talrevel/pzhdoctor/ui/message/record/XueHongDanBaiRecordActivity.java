/*
 * Lists an account's Hb records in a pull-to-refresh list, either from a list passed in the
 * launching Intent or by fetching pages through MeasureDataApi. When fetching, pageIndex holds the
 * last page asked for. Pulling down and a RESULT_OK return from the input screen restart at page
 * 1, and the footer button asks for the next page. getMeasureData's callbacks append to models and
 * then hand off to refreshComplete or loadFailed, which reset the footer. A list passed in the
 * Intent is shown as is, with paging and pulling turned off.
 */
package com.talrevel.pzhdoctor.ui.message.record;

import android.app.Activity;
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
import com.talrevel.pzhdoctor.adapter.healthrecord.XueHongDanBaiRecordAdapter;
import com.talrevel.pzhdoctor.model.Hb;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputXueHongDanBaiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：
 * 血红蛋白记录
 */
public class XueHongDanBaiRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private PullToRefreshListView ptrlv_record;
    private ListView lv_record;

    private MeasureDataApi measureDataApi;

    private View moreView;
    private ProgressBar pb_loading;
    private Button bt_load;

    private XueHongDanBaiRecordAdapter adapter;
    private List<Hb> models;

    /**
     * Number of the last page requested. A response for page 1 is what clears the list. After a
     * failed page 1 it drops to 0, and the next load-more tap brings it back to 1.
     */
    private int pageIndex = 1;
    private String account;

    private boolean canAddMeasureData;//是否可以添加检测数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
        // Replaces the list made in initData with the one passed as "chartlist"; a null or empty
        // extra falls through to the network path.
        models = (List<Hb>) getIntent().getSerializableExtra("chartlist");
        if (null != models && models.size() > 0) {
            // The adapter was built on the initData list, so it is handed the list now held in
            // models.
            adapter.setData(models);
            adapter.notifyDataSetChanged();

            // A passed-in list is shown read-only: with the footer gone and pulling disabled,
            // getMeasureData can only run after the add screen returns RESULT_OK.
            lv_record.removeFooterView(moreView);
            ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            models = new ArrayList<>();
            adapter.setData(models);
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        // Defaults to true, so the add button shows unless the caller passes false.
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        models = new ArrayList<>();
        adapter = new XueHongDanBaiRecordAdapter(this, models);
    }

    private void initView() {
        initTitle(getString(R.string.xuehongdanbai_record));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        // Only here is this activity set as the button's listener, so onClick's ib_right_title
        // case cannot run when adding is not allowed.
        if (canAddMeasureData) {
            ib_right_title.setImageResource(R.drawable.shoudong);
            ib_right_title.setVisibility(View.VISIBLE);
            ib_right_title.setOnClickListener(this);
        }

        ptrlv_record = findView(R.id.ptrlv_bloodSugarRecord);
        ptrlv_record.setOnRefreshListener(onRefreshListener);
        lv_record = ptrlv_record.getRefreshableView();
        lv_record.setAdapter(adapter);

        // The footer holds the load-more button; refreshComplete, loadFailed and OnLoadMoreClick
        // switch it between its states.
        moreView = getLayoutInflater().inflate(R.layout.moredata, null);
        pb_loading = (ProgressBar) moreView.findViewById(R.id.pb_loading);
        bt_load = (Button) moreView.findViewById(R.id.bt_load);
        bt_load.setOnClickListener(new OnLoadMoreClick());
        lv_record.addFooterView(moreView);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restarting at page 1 makes the response clear models first, so a pull replaces the
            // list instead of appending to it.
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    /**
     * 获取检测数据
     *
     * @param page
     */
    private void getMeasureData(final int page) {
        // page is final, so both callbacks act on the page this request was for, even if pageIndex
        // changes before the reply arrives.
        measureDataApi.getXuehongdanbaiRecord(account, page, new Response.Listener<ResultData>() {
            public void onResponse(ResultData response) {
                List<Hb> data = response.getHbs();
                // A success status with a null list is handled as a failure.
                if (response.getAppStatus().isSuccess() && null != data) {
                    // Only the first page clears; later pages append, e.g. page 2's rows go after
                    // page 1's.
                    if (page == 1) models.clear();
                    models.addAll(data);
                    refreshComplete(data.size());
                } else {
                    String msg = response.getAppStatus().getMsg();
                    // Shows the server's message when there is one, else the generic network
                    // string.
                    toast(null == msg ? getString(R.string.network_unavailable) : msg);
                    // The pull indicator is stopped here because refreshComplete, which also stops
                    // it, is not called on failure.
                    ptrlv_record.onRefreshComplete();
                    loadFailed(page);
                }
            }
        }, new Response.ErrorListener() {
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

        // An empty page is taken as the end of the data, and the button becomes a disabled "all
        // loaded" label. Any non-empty page, even a short one, leaves it enabled for another tap.
        if (size == 0) {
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
        // E.g. a failed request for page 3 sets pageIndex to 2, so the next tap requests 3 again.
        // A failed page 1 leaves 0, so the next tap asks for page 1, which clears the list.
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code onClick uses to open the input screen; only a RESULT_OK
            // return reloads from page 1.
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    pageIndex = 1;
                    getMeasureData(pageIndex);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_right_title:
                Intent i = new Intent((this), InputXueHongDanBaiActivity.class);
                i.putExtra("account", account);
                startActivityForResult(i, 101);
                break;
        }
    }

    /**
     * 加载更多数据
     */
    private class OnLoadMoreClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pb_loading.setVisibility(View.VISIBLE);
            bt_load.setText(R.string.loading);
            // The button stays disabled until refreshComplete or loadFailed re-enables it, so
            // repeated taps cannot request the same page twice.
            bt_load.setEnabled(false);
            // Incremented before the call, so the request is for the page after the last one asked
            // for.
            pageIndex += 1;
            getMeasureData(pageIndex);
        }
    }
}
