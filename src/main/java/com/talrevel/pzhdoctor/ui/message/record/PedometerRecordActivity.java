/*
 * Shows an account's Steps records in a pull-to-refresh list, either taken from a non-empty
 * "chartlist" intent extra or loaded page by page through getStepsRecord. Refresh sets pageIndex
 * to 1, the load-more footer raises it by one per tap, and loadFailed lowers it after a failed
 * request. The response callbacks clear the list for page 1 or append to it for later pages, then
 * update the footer through refreshComplete or loadFailed. Unlike the other record screens, no add
 * button is set up, so onClick has nothing to handle.
 */
package com.talrevel.pzhdoctor.ui.message.record;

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
import com.talrevel.pzhdoctor.adapter.healthrecord.PedometerRecordAdapter;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.Steps;
import com.talrevel.pzhdoctor.net.MeasureDataApi;

import java.util.ArrayList;
import java.util.List;

public class PedometerRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PullToRefreshListView ptrlv_record;
    /**
     * The list the adapter shows; responses clear it on page 1 and append to it otherwise.
     */
    private List<Steps> models;
    private String account;
    private MeasureDataApi measureDataApi;
    private PedometerRecordAdapter adapter;
    private ListView lv_record;
    private Button bt_load;
    private View moreView;  // 更多布局
    /**
     * Can become 0 after a failed first page, so the next load-more tap requests page 1.
     */
    private int pageIndex = 1;  // 页码
    private ProgressBar pb_loading;
    private boolean canAddMeasureData;  // 是否可以添加测量数据，true 可以，false 不能
    // PullToRefreshListView 下拉刷新监听
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Refresh restarts at page 1; its response clears the existing rows first.
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the blood sugar record layout, which is why the list is looked up by that
        // layout's id.
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
        // A caller-supplied list with items replaces the empty list from initData.
        models = (List<Steps>) getIntent().getSerializableExtra("chartlist");
        if(models!=null&&models.size()>0) {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // With a supplied list, paging and pull-to-refresh are both turned off.
            lv_record.removeFooterView(moreView);
            ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            // Otherwise start from an empty list and load the first page.
            models=new ArrayList<Steps>();
            // The adapter gets the list object that getMeasureData fills before it notifies the
            // adapter.
            adapter.setData(models);
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        account = getIntent().getStringExtra("account");
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        models = new ArrayList<Steps>();
        adapter = new PedometerRecordAdapter(this, models);
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitle(getString(R.string.jibu_record));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        ptrlv_record = findView(R.id.ptrlv_bloodSugarRecord);
        ptrlv_record.setOnRefreshListener(onRefreshListener);
        lv_record = ptrlv_record.getRefreshableView();
        lv_record.setAdapter(adapter);
        // The footer view holds the load-more button and spinner and sits below the list rows.
        moreView = getLayoutInflater().inflate(R.layout.moredata,null);
        pb_loading = (ProgressBar) moreView.findViewById(R.id.pb_loading);
        bt_load = (Button) moreView.findViewById(R.id.bt_load);
        bt_load.setOnClickListener(new OnLoadMoreClick());
        lv_record.addFooterView(moreView);
    }

    /**
     * 获取计步数据
     * @param pageIndex 页码
     */
    private void getMeasureData(final int pageIndex) {
        // 获取计步记录数据
        measureDataApi.getStepsRecord(account, pageIndex, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // The final parameter pageIndex is the page this reply belongs to; the field may
                // have been reset by a refresh in the meantime.
                List<Steps> data = response.getSteps();
                // A null list is handled as a failure whatever the status says.
                if (response.getAppStatus().isSuccess() && data != null) {
                    // Page 1 replaces the shown rows; later pages are appended.
                    if (pageIndex == 1) {
                        models.clear();
                    }
                    models.addAll(data);
                    refreshComplete(data.size());
                } else {
                    // The network-unavailable string stands in when the server sends no message.
                    String msg = response.getAppStatus().getMsg();
                    toast(msg != null ? msg : getString(R.string.network_unavailable));
                    // The pull indicator is stopped here because refreshComplete is skipped on
                    // failure.
                    ptrlv_record.onRefreshComplete();
                    loadFailed(pageIndex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast(R.string.network_unavailable);
                ptrlv_record.onRefreshComplete();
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
        ptrlv_record.onRefreshComplete();
        // size counts the page just received. Zero items means no further pages, so the button is
        // disabled until a refresh returns items or a request fails.
        if (size == 0) {// 没有更多数据了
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
        // For example, a failed page 2 sets pageIndex back to 1, and the next tap asks for page 2
        // again.
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }


    /**
     * Left empty: initView registers no listener on the title button in this class.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 点击加载更多数据
     */
    private class OnLoadMoreClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pb_loading.setVisibility(View.VISIBLE);
            bt_load.setText(R.string.loading);
            // Disabled until the reply arrives, so taps cannot stack requests; a non-empty page or
            // a failure enables it again.
            bt_load.setEnabled(false);
            // Raised before the request; loadFailed rolls it back if the request fails.
            pageIndex += 1;
            getMeasureData(pageIndex);
        }
    }
}
