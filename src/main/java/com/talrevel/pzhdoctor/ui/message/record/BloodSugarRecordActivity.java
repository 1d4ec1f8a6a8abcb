/*
 * Shows an account's blood sugar records in a pull-to-refresh list, either from a list passed in
 * the intent as "chartlist" or fetched page by page through MeasureDataApi. The field pageIndex is
 * shared state: pull-to-refresh and a successful add reset it to 1, the load-more footer advances
 * it, and loadFailed steps it back after an error. getMeasureData sends the request, and its
 * callbacks replace the list on page 1 or append to it otherwise. They then reset the footer
 * button and spinner through refreshComplete or loadFailed. When canAddMeasureData is set, the
 * title's right button opens InputBloodSugarActivity with request code 101, and onActivityResult
 * reloads page 1 on RESULT_OK.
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
import com.talrevel.pzhdoctor.adapter.healthrecord.BloodSugarRecordAdapter;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.SugarModel;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputBloodSugarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener only for the title's right button; the load-more button
 * uses OnLoadMoreClick.
 */
public class BloodSugarRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PullToRefreshListView ptrlv_bloodSugarRecord;
    /**
     * The list shown by the adapter; getMeasureData clears and appends to it, and onCreate may
     * swap in the intent's list.
     */
    private List<SugarModel> bloodSugarModels;
    private String account;
    private MeasureDataApi measureDataApi;
    private BloodSugarRecordAdapter adapter;
    private ListView lv_bloodSugarRecord;
    private Button bt_load;
    private View moreView;  // 更多布局
    /**
     * Last page requested; loadFailed can leave it at 0 after a failed first page.
     */
    private int pageIndex = 1;  // 页码
    private ProgressBar pb_loading;
    private boolean canAddMeasureData;  // 是否可以添加血糖，true 可以，false 不能
    // PullToRefreshListView 下拉刷新监听
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-to-refresh always restarts at page 1, so the response callback clears the list
            // before adding rows.
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
            // A non-empty list passed by the caller replaces the empty list made in initData.
            bloodSugarModels = (List<SugarModel>) getIntent().getSerializableExtra("chartlist");
            if(bloodSugarModels!=null&&bloodSugarModels.size()>0) {
                adapter.setData(bloodSugarModels);
                adapter.notifyDataSetChanged();
                // A passed-in list is shown as it is: the footer and pull-to-refresh are turned
                // off so no paging starts from the list itself.
                lv_bloodSugarRecord.removeFooterView(moreView);
                ptrlv_bloodSugarRecord.setMode(PullToRefreshBase.Mode.DISABLED);
            }else{
                // A missing or empty extra falls back to a fresh list and a server load of page 1.
                bloodSugarModels=new ArrayList<SugarModel>();
                // The adapter gets the same list object that getMeasureData later fills before it
                // calls notifyDataSetChanged.
                adapter.setData(bloodSugarModels);
                pageIndex = 1;
                getMeasureData(pageIndex);
            }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        account = getIntent().getStringExtra("account");
        // Adding is allowed unless the caller passes false.
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        bloodSugarModels = new ArrayList<SugarModel>();
        adapter = new BloodSugarRecordAdapter(this, bloodSugarModels);
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitle(getString(R.string.blood_sugar_record));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        // The add button is wired to onClick only when adding is allowed.
        if (canAddMeasureData) {
            ib_right_title.setImageResource(R.drawable.shoudong);
            ib_right_title.setVisibility(View.VISIBLE);
            ib_right_title.setOnClickListener(this);
        }
        ptrlv_bloodSugarRecord = findView(R.id.ptrlv_bloodSugarRecord);
        ptrlv_bloodSugarRecord.setOnRefreshListener(onRefreshListener);
        lv_bloodSugarRecord = ptrlv_bloodSugarRecord.getRefreshableView();
        lv_bloodSugarRecord.setAdapter(adapter);
        // The footer holds the load-more button and its spinner; onCreate removes it again when a
        // list was passed in.
        moreView = getLayoutInflater().inflate(R.layout.moredata,null);
        pb_loading = (ProgressBar) moreView.findViewById(R.id.pb_loading);
        bt_load = (Button) moreView.findViewById(R.id.bt_load);
        bt_load.setOnClickListener(new OnLoadMoreClick());
        lv_bloodSugarRecord.addFooterView(moreView);
    }

    /**
     * 获取血糖数据
     * @param pageIndex 页码
     */
    private void getMeasureData(final int pageIndex) {
        // 获取血糖记录数据
        measureDataApi.getBloodSugarRecord(account, pageIndex, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // The final parameter pageIndex, not the field, names the page this response
                // answers, because a refresh can change the field while a request is pending.
                List<SugarModel> sugarModels = response.getSugars();
                // A success status with a null list takes the failure path.
                if (response.getAppStatus().isSuccess() && sugarModels != null) {
                    // Page 1 replaces the rows; any later page is appended after the rows already
                    // shown.
                    if (pageIndex == 1) {
                        bloodSugarModels.clear();
                    }
                    bloodSugarModels.addAll(sugarModels);
                    refreshComplete(sugarModels.size());
                } else {
                    // The server's message is shown when present; otherwise the
                    // network-unavailable string.
                    String msg = response.getAppStatus().getMsg();
                    toast(msg != null ? msg : getString(R.string.network_unavailable));
                    // The pull spinner is stopped on failure too, since refreshComplete is not
                    // reached on this path.
                    ptrlv_bloodSugarRecord.onRefreshComplete();
                    loadFailed(pageIndex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast(R.string.network_unavailable);
                ptrlv_bloodSugarRecord.onRefreshComplete();
                loadFailed(pageIndex);
            }
        });
    }

    /**
     * 刷新完成
     * @param size 集合大小
     */
    private void refreshComplete(int size) {
        adapter.notifyDataSetChanged();
        ptrlv_bloodSugarRecord.onRefreshComplete();
        // size counts only the page just received, not the whole list. For example, if page 3
        // returns 0 items the button is disabled. A later refresh that returns items, or a failed
        // request, enables it again.
        if (size == 0) {// 没有更多数据了
            bt_load.setText(R.string.load_all_data);
            bt_load.setEnabled(false);
        } else {
            bt_load.setText(R.string.click_to_get_more_data);
            bt_load.setEnabled(true);
        }
        // Hides the spinner that a load-more tap showed.
        pb_loading.setVisibility(View.GONE);
        dismissIndeterminateDialog();
    }

    /**
     * A failed request puts the load-more footer back and steps pageIndex back, so the next tap
     * asks the same page again.
     */
    private void loadFailed(int page) {
        // For example, a failed page 3 leaves pageIndex at 2, so the next tap asks for page 3
        // again; a failed page 1 leaves 0, so the next tap asks for page 1, which clears and
        // reloads the list.
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 matches the request code onClick passes when opening the input screen.
            case 101:
                if (resultCode == RESULT_OK) {// 血糖添加成功
                    // A saved record triggers a reload from page 1 so it shows up; this also
                    // happens when the list came from the intent, and the server's page then
                    // replaces that list.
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
                Intent i = new Intent(this, InputBloodSugarActivity.class);
                i.putExtra("account", account);
                startActivityForResult(i, 101);
                break;
        }
    }

    /**
     * 点击加载更多数据
     */
    private class OnLoadMoreClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pb_loading.setVisibility(View.VISIBLE);
            bt_load.setText(R.string.loading);
            // The button is disabled so no second request starts while this one is pending;
            // refreshComplete (when items came back) or loadFailed enables it again.
            bt_load.setEnabled(false);
            // The page is advanced before the request, and loadFailed undoes the step if the
            // request fails.
            pageIndex += 1;
            getMeasureData(pageIndex);
        }
    }
}
