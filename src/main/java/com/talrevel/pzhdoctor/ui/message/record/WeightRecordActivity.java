/*
 * Lists the account's records from MeasureDataApi.getWeightRecord, read as Height items from
 * getBmis, a page at a time. The first page comes from the initial load, a pull or a return from
 * InputWeightActivity, and later pages come from the footer button. A non-empty "chartlist" extra
 * is shown in place of any request, with the footer removed and pulling turned off. pageIndex is
 * shared by every path that starts a request, and the success and failure callbacks decide whether
 * the footer stays usable.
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
import com.talrevel.pzhdoctor.adapter.healthrecord.WeightRecordAdapter;
import com.talrevel.pzhdoctor.model.Height;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.input.InputWeightActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重记录
 */
public class WeightRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PullToRefreshListView ptrlv_record;
    private ListView lv_record;
    private List<Height> models;
    private WeightRecordAdapter adapter;
    private MeasureDataApi measureDataApi;
    private String account;
    /**
     * 1-based number of the most recently requested page; a failure moves it back by one.
     */
    private int pageIndex = 1;
    private View moreView;
    private ProgressBar pb_loading;
    private Button bt_load;
    /**
     * Defaults to true when the intent has no such extra, so the title-bar add button appears
     * unless the caller turns it off.
     */
    private boolean canAddMeasureData;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
        // Overwrites the empty list made in initData with the caller's list, or with null when no
        // "chartlist" is present.
        models = (List<Height>) getIntent().getSerializableExtra("chartlist");
        if (models != null && models.size() > 0) {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // With a caller-supplied list there is nothing more to page through, so the footer is
            // dropped and pull-to-refresh is disabled.
            lv_record.removeFooterView(moreView);
            ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // getMeasureData fills this field in place, so the adapter must be given this same new
            // list for notifyDataSetChanged to show the rows.
            models = new ArrayList<Height>();
            adapter.setData(models);
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        models = new ArrayList<Height>();
        adapter = new WeightRecordAdapter(this, models);
    }

    private void initView() {
        initTitle(getString(R.string.weight_record));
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
        measureDataApi.getWeightRecord(account, page, new Response.Listener<ResultData>() {
            @Override public void onResponse(ResultData response) {
                List<Height> data = response.getBmis();
                if (response.getAppStatus().isSuccess() && data != null) {
                    // Page 1 clears the old rows so a refresh replaces them; other pages are added
                    // to the end.
                    if (page == 1) {
                        models.clear();
                    }
                    models.addAll(data);
                    // Only the size of the new page counts here; 0 tells refreshComplete the
                    // server has no more rows.
                    refreshComplete(data.size());
                } else {
                    String msg = response.getAppStatus().getMsg();
                    // Falls back to the network_unavailable text when the server sends no message.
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
     * A pull resets paging to page 1, whose response clears the list before refilling it.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    private class OnLoadMoreClick implements View.OnClickListener {

        @Override public void onClick(View v) {
            // Disabling the button while the request is pending keeps a second tap from skipping a
            // page.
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
        // No new rows means the end of the data, so the button is left disabled with the
        // load_all_data text.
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
        // Example: page 4 fails, so pageIndex becomes 3 and the next tap asks for page 4 again. If
        // a refresh of page 1 fails, pageIndex becomes 0 and the next tap fetches page 1, which
        // replaces the list.
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the 101 passed to startActivityForResult in onClick; after a RESULT_OK
            // return the list is fetched again from page 1 so the new entry shows.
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
                // Only reachable when canAddMeasureData registered this listener; the input screen
                // gets the account under the "account" key.
                Intent i = new Intent(this, InputWeightActivity.class);
                i.putExtra("account", account);
                startActivityForResult(i, 101);
                break;
        }
    }
}
