/*
 * Shows an account's Ua records in a pull-to-refresh list, using a "chartlist" passed in the
 * intent when it has items and otherwise loading pages through getNiaosuanRecord. The field
 * pageIndex tracks the last page asked for: refresh and a successful add set it to 1, the footer
 * button increments it, and loadFailed moves it back one on error. Response callbacks replace the
 * list for page 1 or append for later pages, then refreshComplete or loadFailed resets the footer.
 * When canAddMeasureData is true, the title's right button starts InputNiaosuanActivity with
 * request code 101, and a RESULT_OK return reloads page 1.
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
import com.talrevel.pzhdoctor.adapter.healthrecord.NiaosuanRecordAdapter;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.Ua;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputNiaosuanActivity;

import java.util.ArrayList;
import java.util.List;

public class NiaosuanRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PullToRefreshListView ptrlv_record;
    /**
     * Backing list of the adapter; cleared on page 1, appended to on later pages, and possibly
     * replaced by the intent's list in onCreate.
     */
    private List<Ua> models;
    private String account;
    private MeasureDataApi measureDataApi;
    private NiaosuanRecordAdapter adapter;
    private ListView lv_record;
    private Button bt_load;
    private View moreView;  // 更多布局
    /**
     * May drop to 0 when page 1 fails, so the next load-more tap asks for page 1 again.
     */
    private int pageIndex = 1;  // 页码
    private ProgressBar pb_loading;
    private boolean canAddMeasureData;  // 是否可以添加尿酸，true 可以，false 不能
    // PullToRefreshListView 下拉刷新监听
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull always reloads from the first page, and its response wipes the current rows.
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses the blood sugar record layout, so its list is found by that layout's
        // view id.
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
        // A non-empty list from the caller replaces the empty list built in initData.
        models = (List<Ua>) getIntent().getSerializableExtra("chartlist");
        if(models!=null&&models.size()>0) {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // With a passed-in list there is no load-more footer and no pull-to-refresh, so only
            // that list is shown.
            lv_record.removeFooterView(moreView);
            ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            // No usable extra: start empty and request page 1.
            models=new ArrayList<Ua>();
            // The adapter is given the same list that getMeasureData fills before notifying it.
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
        // Defaults to true when the caller sends no flag.
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        models = new ArrayList<Ua>();
        adapter = new NiaosuanRecordAdapter(this, models);
    }

    /**
     * 初始化view
     */
    private void initView() {
        initTitle(getString(R.string.nisosuan_record));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        // The title's right button gets its icon and click handling only when adding is allowed.
        if (canAddMeasureData) {
            ib_right_title.setImageResource(R.drawable.shoudong);
            ib_right_title.setVisibility(View.VISIBLE);
            ib_right_title.setOnClickListener(this);
        }
        ptrlv_record = findView(R.id.ptrlv_bloodSugarRecord);
        ptrlv_record.setOnRefreshListener(onRefreshListener);
        lv_record = ptrlv_record.getRefreshableView();
        lv_record.setAdapter(adapter);
        // The inflated footer carries the load-more button and spinner and is added below the list
        // rows.
        moreView = getLayoutInflater().inflate(R.layout.moredata,null);
        pb_loading = (ProgressBar) moreView.findViewById(R.id.pb_loading);
        bt_load = (Button) moreView.findViewById(R.id.bt_load);
        bt_load.setOnClickListener(new OnLoadMoreClick());
        lv_record.addFooterView(moreView);
    }

    /**
     * 获取尿酸数据
     * @param pageIndex 页码
     */
    private void getMeasureData(final int pageIndex) {
        // 获取尿酸记录数据
        measureDataApi.getNiaosuanRecord(account, pageIndex, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // Callbacks read the final parameter pageIndex, the page this request asked for,
                // because a refresh can reset the field before the reply comes.
                List<Ua> data = response.getUas();
                // A null list counts as a failure even when the status reports success.
                if (response.getAppStatus().isSuccess() && data != null) {
                    // The first page replaces what is shown; other pages extend it.
                    if (pageIndex == 1) {
                        models.clear();
                    }
                    models.addAll(data);
                    refreshComplete(data.size());
                } else {
                    // The fallback string is used when the server gives no message.
                    String msg = response.getAppStatus().getMsg();
                    toast(msg != null ? msg : getString(R.string.network_unavailable));
                    // Without this the pull-to-refresh indicator would keep spinning after a
                    // failed refresh.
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
        // For example, if page 4 comes back empty the button reads "all loaded" and is disabled
        // until a refresh returns items or a request fails.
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
        // For example, a failure on page 4 sets pageIndex to 3, so the next tap requests page 4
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
            // 101 is the request code that onClick uses for the input screen.
            case 101:
                if (resultCode == RESULT_OK) {// 尿酸添加成功
                    // A new record is picked up by reloading page 1, which replaces the rows
                    // shown, including a list that came from the intent.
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
                Intent i = new Intent(this, InputNiaosuanActivity.class);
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
            // The button stays disabled until the reply: refreshComplete enables it if items
            // arrived, loadFailed always does.
            bt_load.setEnabled(false);
            // The page is incremented before requesting; a failure steps it back.
            pageIndex += 1;
            getMeasureData(pageIndex);
        }
    }
}
