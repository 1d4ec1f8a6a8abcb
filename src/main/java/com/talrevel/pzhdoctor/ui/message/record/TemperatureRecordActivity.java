/*
 * Shows a paged list of temperature records for the account passed in the intent. Pull-to-refresh
 * reloads page 1, and a footer button asks for the next page. If the starting intent carries a
 * non-empty "chartlist", that list is shown as it is and both paging controls are switched off.
 * Otherwise getMeasureData fetches pages through MeasureDataApi, and its callbacks hand off to
 * refreshComplete on success or loadFailed on failure, which set the footer button back. pageIndex
 * is the paging state that the refresh listener, the footer click and onActivityResult each set
 * before starting a request.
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
import com.talrevel.pzhdoctor.adapter.healthrecord.TemperatureRecordAdapter;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.Temperature;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputTemperatureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温记录
 */
public class TemperatureRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private PullToRefreshListView ptrlv_record;
    private ListView lv_record;
    private List<Temperature> models;
    private TemperatureRecordAdapter adapter;
    private MeasureDataApi measureDataApi;
    private String account;
    /**
     * Number of the last page requested, counting from 1; loadFailed moves it back one when that
     * request fails.
     */
    private int pageIndex = 1;
    private View moreView;
    private ProgressBar pb_loading;
    private Button bt_load;
    /**
     * Read from the intent with a default of true, so the add button shows in the title bar unless
     * the caller passes false.
     */
    private boolean canAddMeasureData;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the blood sugar record layout; initView finds the pull-to-refresh list under its
        // ptrlv_bloodSugarRecord id.
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
        // initData already gave the adapter an empty list; this replaces the field with the
        // caller's list, or with null when no "chartlist" extra was sent.
        models = (List<Temperature>) getIntent().getSerializableExtra("chartlist");
        if (models != null && models.size() > 0) {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // A list supplied by the caller is treated as complete, so the load-more footer is
            // removed and pulling is disabled, and no paging request starts from this list.
            lv_record.removeFooterView(moreView);
            ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // The list is replaced again and handed to the adapter because getMeasureData adds
            // into this field and refreshComplete only calls notifyDataSetChanged.
            models = new ArrayList<Temperature>();
            adapter.setData(models);
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        models = new ArrayList<Temperature>();
        adapter = new TemperatureRecordAdapter(this, models);
    }

    private void initView() {
        initTitle(getString(R.string.temperature_record));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        if (canAddMeasureData) {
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

    private void getMeasureData(int page) {
        measureDataApi.getTemperatureRecord(account, page, new Response.Listener<ResultData>() {
            @Override public void onResponse(ResultData response) {
                List<Temperature> data = response.getTemperatures();
                if (response.getAppStatus().isSuccess() && data != null) {
                    // A page-1 response replaces what is shown, whether it came from the first
                    // load, a pull or a return from the input screen; any later page is appended.
                    if (page == 1) {
                        models.clear();
                    }
                    models.addAll(data);
                    // Passes the size of this page only, not the list total, so an empty page
                    // reads as the end of the data.
                    refreshComplete(data.size());
                } else {
                    String msg = response.getAppStatus().getMsg();
                    // Shows the server's message when it has one, and otherwise the generic
                    // network message.
                    toast(msg == null ? getString(R.string.network_unavailable) : msg);
                    ptrlv_record.onRefreshComplete();
                    loadFailed(page);
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                toast(R.string.network_unavailable);
                ptrlv_record.onRefreshComplete();
                loadFailed(page);
            }
        });
    }

    /**
     * Pulling always restarts from page 1, so the list is rebuilt rather than extended.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    private class OnLoadMoreClick implements View.OnClickListener {

        @Override public void onClick(View v) {
            // The button stays disabled until refreshComplete or loadFailed resets it, so repeated
            // taps cannot start overlapping requests while one is pending.
            pb_loading.setVisibility(View.VISIBLE);
            bt_load.setText(R.string.loading);
            bt_load.setEnabled(false);
            pageIndex++;
            getMeasureData(pageIndex);
        }
    }

    private void refreshComplete(int size) {
        adapter.notifyDataSetChanged();
        ptrlv_record.onRefreshComplete();
        // An empty page leaves the button disabled with the load_all_data text, which ends paging
        // until a refresh.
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
        // Example: a tap moves pageIndex from 2 to 3; if page 3 fails, this sets it back to 2, and
        // the next tap asks for 3 again. A failed page 1 leaves it at 0, so the next tap loads
        // page 1 and clears the list first.
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code onClick uses for the input screen. Only a RESULT_OK return
            // reloads from page 1, so a cancelled entry leaves the list unchanged.
            case 101:
                if (resultCode == RESULT_OK) {
                    pageIndex = 1;
                    getMeasureData(pageIndex);
                }
                break;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_right_title:
                // Reached only when canAddMeasureData set this listener; the account goes on under
                // the same "account" key this screen read it from.
                Intent i = new Intent(this, InputTemperatureActivity.class);
                i.putExtra("account", account);
                startActivityForResult(i, 101);
                break;
        }
    }
}
