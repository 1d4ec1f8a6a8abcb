/*
 * Shows a patient's blood-pressure readings for a chosen date range as a line chart of systolic,
 * diastolic and heart-rate values, plus a text summary and two statistics fragments built with
 * newInstance(true) and newInstance(false). onCreate reads the account from the intent, binds the
 * views, sets the range to the last week and sends the first query, then attaches the fragments.
 * Each successful getDataByTime response redraws the chart through createChart, fills the summary
 * and passes the same report to both fragments. The fetched list is kept in
 * chartBloodPressureModels so the list button can hand it to the record screen. The two date
 * pickers limit each other: start cannot go past end, end cannot go before start, and each pick
 * runs the query again.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.BloodPressureModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.net.VolleyErrorListener;
import com.talrevel.pzhdoctor.ui.message.record.BloodPressureRecordActivity;
import com.talrevel.pzhdoctor.utils.AchartengineUtil;
import com.talrevel.pzhdoctor.utils.DateUtil;
import com.talrevel.pzhdoctor.widget.MyFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class BloodPressureChartActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private ImageView ib_chartList;
    private TextView tv_sbpValue;
    private TextView tv_dbpValue;
    private TextView tv_heartRateValue;
    private TextView tv_sbpPillar;
    private TextView tv_dbpPillar;
    private TextView tv_heartRatePillar;
    private TextView tv_time;
    private RelativeLayout rl_chart;
    private String account;
    private MeasureDataApi measureDataApi;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private String startTime;
    private String endTime;
    private DatePickerDialog dialog;
    private TextView tv_xueyaInfo;
    /**
     * Last list returned by getDataByTime, or null after an empty result. onClick only opens the
     * chart list when it holds at least one reading.
     */
    private List<BloodPressureModel> chartBloodPressureModels;
    private String fuyaoInfo;
    private TextView tv_fuyaoInfo;
    private BloodPressureStatFragment fragmentDay;
    private BloodPressureStatFragment fragmentNight;
    private MyFrameLayout fl_containerDay;
    private MyFrameLayout fl_containerNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_pressure_chart);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);

        // The order matters: initData creates measureDataApi before the query uses it, and
        // initView binds tv_startTime and tv_endTime before getRecentOneWeekData writes to them.
        initData();
        initView();
        getMeasureData();
        // The fragments are created after the query is sent. The response callback calls setData
        // on both, so they must exist by the time a response is handled.
        initFragment();
    }

    private void initFragment() {
        fragmentDay = BloodPressureStatFragment.newInstance(true);
        fragmentNight = BloodPressureStatFragment.newInstance(false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_containerDay, fragmentDay);
        ft.add(R.id.fl_containerNight, fragmentNight);
        // commitNow runs the adds synchronously, so both fragments are attached before
        // showFragment starts its own transaction. A transaction committed this way cannot be
        // added to the back stack.
        ft.commitNow();

        showFragment();
    }

    /**
     * Shows both fragments in one synchronous transaction. It is harmless when they are already
     * visible.
     */
    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(fragmentDay);
        ft.show(fragmentNight);
        ft.commitNow();
    }

    private void initData() {
        // getStringExtra returns null for a missing extra, so account can be null and is passed to
        // every request as it is.
        fuyaoInfo = getIntent().getStringExtra("fuyaoInfo");
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
    }

    private void initView() {
        initTitle(getString(R.string.blood_pressure));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        ib_right_title.setImageResource(R.drawable.jilu);
        ib_right_title.setVisibility(View.VISIBLE);
        ib_right_title.setOnClickListener(this);

        tv_sbpValue = findView(R.id.tv_sbpValue);
        tv_dbpValue = findView(R.id.tv_dbpValue);
        tv_heartRateValue = findView(R.id.tv_heartRateValue);

        tv_sbpPillar = findView(R.id.tv_sbpPillar);
        tv_dbpPillar = findView(R.id.tv_dbpPillar);
        tv_heartRatePillar = findView(R.id.tv_heartRatePillar);
        tv_time = findView(R.id.tv_time);
        rl_chart = findView(R.id.rl_chart);

        tv_startTime = findView(R.id.tv_startTime);
        tv_endTime = findView(R.id.tv_endTime);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);

        // Both dates start as today, but onCreate's next step, getRecentOneWeekData, replaces them
        // right away.
        startTime = DateUtil.getCurrentDateString();
        endTime = DateUtil.getCurrentDateString();
        tv_startTime.setText(startTime);
        tv_endTime.setText(endTime);

        ib_chartList = findView(R.id.ib_chartList);
        ib_chartList.setOnClickListener(this);

        tv_xueyaInfo = findView(R.id.tv_xueyaInfo);
    }

    private void getMeasureData() {
        getRecentOneWeekData();
    }

    /**
     * Sets the range to one week ago through today, shows it in both date views and fetches it.
     * getMeasureData uses this as the default range.
     */
    private void getRecentOneWeekData() {
        startTime = DateUtil.getOneWeekAgoDateStr();
        endTime = DateUtil.getCurrentDateString();
        tv_startTime.setText(startTime);
        tv_endTime.setText(endTime);
        getDataByTime();
    }

    private void getOneDayData() {
        measureDataApi.getOneDayBloodPressure(account,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        if (response.getAppStatus().isSuccess()) {
                            createChart(response.getBloodpressures());
                        } else {
                            toast(response.getAppStatus().getMsg() == null ?
                                    getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                        }
                    }
                }, new VolleyErrorListener(this));
    }

    private void getLastOneData() {
        measureDataApi.getLastOneBloodPressure(account,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        if (response.getAppStatus().isSuccess()) {
                            BloodPressureModel pressureModel = response.getBloodpressure();
                            if (pressureModel == null) {
                                toast(R.string.no_measure_data);
                            } else {
                                setMeasureData(pressureModel);
                            }
                        } else {
                            toast(response.getAppStatus().getMsg() == null ?
                                    getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                        }
                    }

                    private void setMeasureData(BloodPressureModel pressureModel) {
                        int sbpValue = Integer.parseInt(pressureModel.getHighpressure());
                        int dbpValue = Integer.parseInt(pressureModel.getLowvoltage());
                        int heartRateValue = Integer.parseInt(pressureModel.getPulse());
                        tv_time.setText(pressureModel.getCreatetime());
                        tv_sbpValue.setText("" + sbpValue);
                        tv_dbpValue.setText("" + dbpValue);
                        tv_heartRateValue.setText("" + heartRateValue);
                        ViewGroup.LayoutParams sbpParams = tv_sbpPillar.getLayoutParams();
                        sbpParams.height = sbpValue;
                        tv_sbpPillar.setLayoutParams(sbpParams);
                        ViewGroup.LayoutParams dbpParams = tv_dbpPillar.getLayoutParams();
                        dbpParams.height = dbpValue;
                        tv_dbpPillar.setLayoutParams(dbpParams);
                        ViewGroup.LayoutParams heartRateParams = tv_heartRatePillar.getLayoutParams();
                        heartRateParams.height = heartRateValue;
                        tv_heartRatePillar.setLayoutParams(heartRateParams);
                    }
                }, new VolleyErrorListener(this));
    }

    /**
     * Keeps the characters at indices 5 to 9, which is the MM-dd part when createTime starts with
     * a yyyy-MM-dd date. A string shorter than 10 characters throws
     * StringIndexOutOfBoundsException.
     */
    private String getXDate(String createTime) {
        return createTime.substring(5, 10);
    }

    /**
     * Redraws rl_chart from the readings. An empty or null list only clears the old chart.
     * Otherwise it builds three series that share the same x positions, adds date labels and axis
     * labels, and replaces the view.
     */
    private void createChart(List<BloodPressureModel> data) {
        /**
         * 设置标题
         */
        String[] titles = new String[]{"收缩压", "舒张压", "心率"};
        // Clearing the chart here keeps a chart from an earlier range from staying on screen after
        // a query that found nothing.
        if (data == null || data.size() == 0) {
            rl_chart.removeAllViews();
        } else {
            /**
             * x 轴的值
             */
            List<String[]> xValues = new ArrayList<String[]>();

            List<double[]> xDouble = new ArrayList<double[]>();
            /**
             * y 轴的值（收缩压，舒张压，心率）
             */
            List<double[]> yValues = new ArrayList<double[]>();
            // Outer index i picks the series in the order of titles, which matches the order of
            // colors. Inner index j walks the readings, and every series gets the same x values.
            // The x position is the reading's index j, not its time, so readings are evenly spaced
            // whatever the gap between them.
            for (int i = 0; i < titles.length; i++) {
                xValues.add(new String[data.size()]);
                yValues.add(new double[data.size()]);
                xDouble.add(new double[data.size()]);
                for (int j = 0; j < data.size(); j++) {
                    xValues.get(i)[j] = getXDate(data.get(j).getCreatetime());
                    xDouble.get(i)[j] = j;
                    switch (i) {
                        case 0:
                            // Double.valueOf throws NumberFormatException if the server sends a
                            // non-numeric value for a reading.
                            yValues.get(i)[j] = Double.valueOf(data.get(j).getHighpressure());
                            break;
                        case 1:
                            yValues.get(i)[j] = Double.valueOf(data.get(j).getLowvoltage());
                            break;
                        case 2:
                            yValues.get(i)[j] = Double.valueOf(data.get(j).getPulse());
                            break;
                    }
                }
            }
            int[] colors = new int[]{getResources().getColor(R.color.sbp_color), getResources().getColor(R.color.dbp_color), getResources().getColor(R.color.heart_rate_color)};
            PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE};
            XYMultipleSeriesRenderer renderer = AchartengineUtil.newRenderer();
            double xStart = 0;
            // xEnd starts as the last index. For example, 3 readings give xEnd = 2, so the window
            // is -0.2 to 2.2. Eight readings give 7, which is clamped to 5 below, so the window is
            // -0.2 to 5.2 and later points lie beyond the first view.
            double xEnd = xDouble.get(0)[xDouble.get(0).length - 1];
            int interval = 5;
            if (xEnd - xStart >= interval) {
                xEnd = interval; //强制平面图只显示5个。
            }
            // The ±0.2 padding keeps the first and last points from sitting right on the chart
            // edges.
            AchartengineUtil.setBPChartSettings(this, renderer, "", "", "", xStart - 0.2, xEnd + 0.2,
                    40, 160, colors, styles);
            // Each index gets its date text as its label, so the axis shows MM-dd strings instead
            // of 0, 1, 2 and so on.
            for (int i = 0; i < xValues.get(0).length; i++) {
                renderer.addXTextLabel(i, xValues.get(0)[i]);
            }
            // Y labels go at exactly these values. The steps are not even (60 is followed by 90
            // and then 120), so each label is placed at its own parsed value rather than at a
            // fixed interval.
            String[] yLabels = new String[]{"0", "20", "40", "60", "90", "120", "140", "160", "180", "200", "220", "240", "260"};
            for (int i = 0; i < yLabels.length; i++) {
                renderer.addYTextLabel(Double.parseDouble(yLabels[i]), yLabels[i]);
            }
            GraphicalView chardView = ChartFactory.getLineChartView(this, AchartengineUtil.buildDataset(titles, xDouble, yValues), renderer);
            rl_chart.removeAllViews();
            rl_chart.addView(chardView);
        }
    }

    /**
     * Opens a date picker for the start date, starting at the current startTime. The picker cannot
     * go past endTime, and a new date triggers a query only when endTime is set.
     */
    private void selectStartTime() {
        if (TextUtils.isEmpty(startTime)) {
            startTime = DateUtil.getCurrentDateString();
        }
        // Assumes startTime has the form year-month-day with a 1-based month. That month is
        // lowered by one when passed to DatePickerDialog, which counts months from 0, and
        // onDateSet adds the one back.
        String[] temp = startTime.split("-");
        int year = Integer.parseInt(temp[0]);
        int monthOfYear = Integer.parseInt(temp[1]);
        int dayOfMonth = Integer.parseInt(temp[2]);
        dialog = new DatePickerDialog(this,
                android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                startTime = DateUtil.getDataStrFromInt(year, month + 1, dayOfMonth);
                tv_startTime.setText(startTime);
                if (!TextUtils.isEmpty(endTime)) {
                    getDataByTime();
                }
            }
        }, year, monthOfYear - 1, dayOfMonth);
        if (!TextUtils.isEmpty(endTime)) {
            // Capping the start at endTime keeps the range from being reversed.
            dialog.getDatePicker().setMaxDate(DateUtil.getMillsFromStr(endTime));
        }
        dialog.show();
    }

    /**
     * Opens a date picker for the end date, starting at startTime and not allowing any earlier
     * date. It refuses while the start view still shows the start_time placeholder text.
     */
    private void selectEndTime() {
        String startTimeText = tv_startTime.getText().toString().trim();
        if (startTimeText.equals(getString(R.string.start_time))) {
            toast(getString(R.string.please_select_start_time_first));
        } else {
            String[] temp = startTime.split("-");
            int year = Integer.parseInt(temp[0]);
            int monthOfYear = Integer.parseInt(temp[1]);
            int dayOfMonth = Integer.parseInt(temp[2]);
            dialog = new DatePickerDialog(this,
                    android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    endTime = DateUtil.getDataStrFromInt(year, month + 1, dayOfMonth);
                    tv_endTime.setText(endTime);
                    // Unlike the start picker, this always queries, because startTime is already
                    // known to be set.
                    getDataByTime();
                }
            }, year, monthOfYear - 1, dayOfMonth);
            dialog.getDatePicker().setMinDate(DateUtil.getMillsFromStr(startTime));
            dialog.show();
        }
    }

    /**
     * Fetches readings between startTime and endTime and updates the chart, the summary and both
     * fragments. The progress dialog is dismissed in both the success and the error callback, so
     * it never stays open after a response.
     */
    private void getDataByTime() {
        showIndeterminateDialog();
        measureDataApi.getBloodPressureByTime2(account, startTime, endTime,
                new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        dismissIndeterminateDialog();
                        if (response.getAppStatus().isSuccess()) {
                            List<BloodPressureModel> bloodPressureModels = response.getList();
                            // An empty result clears every view and sets the cached list to null,
                            // so the list button shows a toast instead of opening an empty record
                            // screen.
                            if (bloodPressureModels == null || bloodPressureModels.size() == 0) {
                                toast(R.string.not_query_measure_data);
                                chartBloodPressureModels = null;
                                createChart(chartBloodPressureModels);
                                tv_xueyaInfo.setText(getString(R.string.xueya_control_nothing));
                                fragmentDay.setData(null);
                                fragmentNight.setData(null);
                            } else {
                                chartBloodPressureModels = response.getList();
                                createChart(chartBloodPressureModels);
                                setXueYaInfo(response.getSt(), response.getXueyaStatus());
                                // Both fragments get the same report object. Which part each one
                                // shows depends on the flag given to newInstance.
                                fragmentDay.setData(response.getXueYaBaoGao());
                                fragmentNight.setData(response.getXueYaBaoGao());
                            }
                        } else {
                            // On a failed status the chart, summary and fragments keep their
                            // previous content. Only a toast is shown, using the server's message
                            // or network_unavailable when the message is null.
                            toast(response.getAppStatus().getMsg() == null ?
                                    getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissIndeterminateDialog();
                        toast(R.string.network_unavailable);
                    }
                }
        );
    }


    private void setXueYaInfo(String st, String xueyaStatus) {
        // Joins two string resources with the st and xueyaStatus values from the response. A null
        // value shows up as the text "null", because string concatenation turns null into that
        // word.
        tv_xueyaInfo.setText(getString(R.string.xueya_info_I) + st + getString(R.string.xueya_info_II) + xueyaStatus);
    }

    @Override
    public void onClick(View v) {
        // The chart list button passes the readings already loaded, so the record screen shows the
        // same range without a new request.
        if (v == ib_chartList) {
            if (chartBloodPressureModels != null && chartBloodPressureModels.size() > 0) {
                Intent listIntent = new Intent(this, BloodPressureRecordActivity.class);
                listIntent.putExtra("account", account);
                listIntent.putExtra("canAddMeasureData", false);
                // The cast succeeds only if the list object from response.getList implements
                // Serializable. Otherwise it throws ClassCastException.
                listIntent.putExtra("chartlist", (Serializable) chartBloodPressureModels);
                startActivity(listIntent);
            } else {
                toast(R.string.not_query_measure_data);
            }
        } else if (v == tv_startTime) {
            selectStartTime();
        } else if (v == tv_endTime) {
            selectEndTime();
        } else if (v == ib_right_title) {
            Intent listIntent = new Intent(this, BloodPressureRecordActivity.class);
            listIntent.putExtra("account", account);
            startActivity(listIntent);
        }
    }

}
