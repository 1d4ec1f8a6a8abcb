/*
 * Lists the account's Hr records from MeasureDataApi.getXindianRecord, read from getPeecgs, with
 * pull-to-refresh for page 1 and a footer button that loads further pages. Tapping a row opens
 * that record's image URL in ImagePreviewActivity. A non-empty "chartlist" extra is shown without
 * any request, and the footer and pulling are switched off. pageIndex is set by the pull listener,
 * the footer click and onActivityResult before each getMeasureData call. The callbacks of that
 * call go through refreshComplete or loadFailed to put the footer button back in a usable state.
 */
package com.talrevel.pzhdoctor.ui.message.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.healthrecord.XindianRecordAdapter;
import com.talrevel.pzhdoctor.model.Hr;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.ui.message.ImagePreviewActivity;
import com.talrevel.pzhdoctor.ui.message.input.InputXindianActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电图记录
 */
public class XindianRecordActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PullToRefreshListView ptrlv_record;
    private ListView lv_record;
    private List<Hr> models;
    private XindianRecordAdapter adapter;
    private MeasureDataApi measureDataApi;
    private String account;
    /**
     * Page number of the latest request, starting at 1; loadFailed undoes the step when a request
     * fails.
     */
    private int pageIndex = 1;
    private View moreView;
    private ProgressBar pb_loading;
    private Button bt_load;
    /**
     * True unless the caller passes false, and it controls whether the title-bar add button is
     * shown and wired.
     */
    private boolean canAddMeasureData;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_sugar_record);
        initData();
        initView();
        // Replaces the list from initData with the caller's list, which is null when no
        // "chartlist" extra was sent.
        models = (List<Hr>) getIntent().getSerializableExtra("chartlist");
        if (models != null && models.size() > 0) {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // A supplied list is shown as complete: the footer is removed and pulling is disabled,
            // so this list is never extended by paging.
            lv_record.removeFooterView(moreView);
            ptrlv_record.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // A fresh list is given to the adapter because getMeasureData adds rows to this field
            // and the adapter is only told to redraw.
            models = new ArrayList<Hr>();
            adapter.setData(models);
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        canAddMeasureData = getIntent().getBooleanExtra("canAddMeasureData", true);
        measureDataApi = new MeasureDataApi(this);
        models = new ArrayList<Hr>();
        adapter = new XindianRecordAdapter(this, models);
    }

    private void initView() {
        initTitle(getString(R.string.xindiantu_record));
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
        // Rows are tapped to view an image, so a record's data is read from models at the position
        // the listener reports.
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView counts the pull-to-refresh header before the first record, so
                // position 1 is models index 0. The header and the load-more footer hold no record.
                if (position < 1 || position > models.size()) {
                    return;
                }
                // A null URL means the record has no image, so the user gets a toast instead of an
                // empty preview.
                String imgUrl = models.get(position - 1).getImgurl();
                if (imgUrl != null) {
                    Intent i = new Intent(XindianRecordActivity.this, ImagePreviewActivity.class);
                    i.putExtra("imgUrl", imgUrl);
                    startActivity(i);
                } else {
                    toast(R.string.not_have_xindian_pic);
                }
            }
        });
    }

    private void getMeasureData(int page) {
        measureDataApi.getXindianRecord(account, page, new Response.Listener<ResultData>() {
            @Override public void onResponse(ResultData response) {
                List<Hr> data = response.getPeecgs();
                if (response.getAppStatus().isSuccess() && data != null) {
                    // A page-1 response drops the old rows first, so reloading page 1 never
                    // duplicates them; other pages are appended.
                    if (page == 1) {
                        models.clear();
                    }
                    models.addAll(data);
                    // Passes the number of rows in this page, where 0 ends paging.
                    refreshComplete(data.size());
                } else {
                    String msg = response.getAppStatus().getMsg();
                    // Uses the server message when present and the network_unavailable text
                    // otherwise.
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
     * Every pull starts again at page 1, so the whole list is reloaded.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;
            getMeasureData(pageIndex);
        }
    };

    private class OnLoadMoreClick implements View.OnClickListener {

        @Override public void onClick(View v) {
            // The spinner shows and the button is disabled until the response arrives, which stops
            // repeated taps from stacking requests.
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
        // An empty page disables the button with the load_all_data text; only a page-1 reload can
        // bring it back.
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
        // Example: a tap raises pageIndex from 1 to 2; if page 2 fails, this resets it to 1, so
        // the next tap retries page 2. After a failed refresh it becomes 0, and the next tap loads
        // page 1 and clears the list.
        pageIndex = page - 1;
        bt_load.setText(R.string.click_to_get_more_data);
        bt_load.setEnabled(true);
        pb_loading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The request code matches the 101 used in onClick. A RESULT_OK return reloads from
            // page 1, and any other result keeps the current rows.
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
                // Only runs when canAddMeasureData registered this listener; the same account goes
                // to the input screen under "account".
                Intent i = new Intent(this, InputXindianActivity.class);
                i.putExtra("account", account);
                startActivityForResult(i, 101);
                break;
        }
    }
}
