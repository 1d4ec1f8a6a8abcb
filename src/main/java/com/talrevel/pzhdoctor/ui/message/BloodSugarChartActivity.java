/*
 * Shows a patient's blood sugar readings: the latest reading with its status and meal timing at
 * the top, and a line chart of the readings in a date range, filtered by meal-time type. onCreate
 * binds the views and fires two requests, one for the latest reading and one for the past week.
 * Each range query stores its result in chartSugarModels and routes it through the spinner
 * listener at position 0, which filters by the matching code and draws the chart. The date pickers
 * and the spinner feed back into that path, and the title and list buttons open
 * BloodSugarRecordActivity for the account passed in the intent.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.SugarModel;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.net.VolleyErrorListener;
import com.talrevel.pzhdoctor.ui.message.record.BloodSugarRecordActivity;
import com.talrevel.pzhdoctor.utils.AchartengineUtil;
import com.talrevel.pzhdoctor.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class BloodSugarChartActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private RelativeLayout rl_chart, rl_sugarStatusBg;
    private TextView tv_sugarStatus, tv_sugarValue, tv_startTime, tv_endTime, tv_bsTip;
    private ImageView ib_chartList;
    private Spinner spi_type;

    /**
     * chartSugarModels holds the unfiltered result of the last range query, or null when it was
     * empty; typedSugarModels is a single reused list that the spinner listener clears, refills
     * with the readings of the chosen type and hands to createChart.
     */
    private List<SugarModel> chartSugarModels, typedSugarModels;
    private ArrayAdapter<String> typeAdapter;
    /**
     * Parallel to the spinner entries: spinner position i is matched against foodTypeCode[i], so
     * both resource arrays must keep the same order and the code array must be at least as long as
     * the entry array.
     */
    private String[] foodTypeCode;
    private MeasureDataApi measureDataApi;
    private DatePickerDialog dialog;
    /**
     * startTime and endTime are hyphen-separated year-month-day strings; the pickers parse them by
     * splitting on '-', and getDataByTime sends them as the query range.
     */
    private String account, startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_blood_sugar_chart);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        // Order matters: initData creates the typeAdapter and foodTypeCode that initView uses, and
        // getMeasureData writes into views that initView binds.
        initData();
        initView();
        getMeasureData();
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
        typedSugarModels = new ArrayList<>();
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.foot_state_all));
        foodTypeCode = getResources().getStringArray(R.array.food_state_code_all);
    }


    private void initView() {
        initTitle(getString(R.string.blood_sugar));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        ib_right_title.setImageResource(R.drawable.jilu);
        ib_right_title.setVisibility(View.VISIBLE);
        ib_right_title.setOnClickListener(this);

        rl_chart = findView(R.id.rl_chart);
        rl_sugarStatusBg = findView(R.id.rl_sugarStatusBg);
        tv_sugarStatus = findView(R.id.tv_sugarStatus);
        tv_sugarValue = findView(R.id.tv_sugarValue);
        tv_startTime = findView(R.id.tv_startTime);
        tv_endTime = findView(R.id.tv_endTime);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        // Both ends start at today, but getRecentOneWeekData, run straight after in onCreate,
        // moves the start back one week.
        startTime = DateUtil.getCurrentDateString();
        endTime = DateUtil.getCurrentDateString();
        tv_startTime.setText(startTime);
        tv_endTime.setText(endTime);

        tv_bsTip = findView(R.id.tv_bsTip);
        spi_type = findView(R.id.spi_type);
        spi_type.setAdapter(typeAdapter);
        spi_type.setOnItemSelectedListener(footTypeSelectedListener);
        ib_chartList = findView(R.id.ib_chartList);
        ib_chartList.setOnClickListener(this);
    }

    /**
     * The two requests are independent and may answer in either order, since each response writes
     * a different set of views.
     */
    private void getMeasureData() {
        getLastOneData();
        getRecentOneWeekData();
    }

    private void getRecentOneWeekData() {
        // The week range is stored in the fields before the request so that getDataByTime sends it
        // and the pickers later open on it.
        startTime = DateUtil.getOneWeekAgoDateStr();
        endTime = DateUtil.getCurrentDateString();
        tv_startTime.setText(startTime);
        tv_endTime.setText(endTime);
        getDataByTime();
    }

    private void getOneDayData() {
        measureDataApi.getOneDayBloodSugar(account, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                if (!response.getAppStatus().isSuccess()) {
                    toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                    return;
                }
                createChart(response.getSugars());
            }
        }, new VolleyErrorListener(this));
    }

    private void getLastOneData() {
        measureDataApi.getLastOneBloodSugar(account, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                SugarModel sugarModel = response.getSugar();
                if (!response.getAppStatus().isSuccess()) {
                    // The failure toast prefers the server message and falls back to the
                    // network_unavailable text when the message is null.
                    toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                    return;
                }
                if (sugarModel == null) {
                    toast(R.string.no_measure_data);
                } else {
                    tv_sugarValue.setText(sugarModel.getSugarValue());
                    // Status codes 0, 1 and 2 map to the flat, normal and high backgrounds and
                    // labels; any other number leaves the previous background and text in place,
                    // and a non-numeric string makes Integer.valueOf throw NumberFormatException.
                    switch (Integer.valueOf(sugarModel.getSugarresult())) {
                        case 0:
                            rl_sugarStatusBg.setBackgroundResource(R.drawable.xuetang_flat);
                            tv_sugarStatus.setText(getString(R.string.flat));
                            break;
                        case 1:
                            rl_sugarStatusBg.setBackgroundResource(R.drawable.xuetang_normal);
                            tv_sugarStatus.setText(getString(R.string.normal));
                            break;
                        case 2:
                            rl_sugarStatusBg.setBackgroundResource(R.drawable.xuetang_high);
                            tv_sugarStatus.setText(getString(R.string.high));
                            break;
                    }
                    // Meal timing codes 0, 1 and 2 pick pre-meal, after-meal or random; with any
                    // other code timeType stays empty and the tip ends in a bare "-".
                    String timeType = "";
                    switch (Integer.valueOf(sugarModel.getSugartimetype())) {
                        case 0:
                            timeType = getString(R.string.pre_meal);
                            break;
                        case 1:
                            timeType = getString(R.string.after_the_meal);
                            break;
                        case 2:
                            timeType = getString(R.string.random);
                            break;
                    }
                    tv_bsTip.setText(getString(R.string.glucometer_measure) + "-" + timeType);
                }
            }
        }, new VolleyErrorListener(this));
    }

    private void getDataByTime() {
        // The progress dialog is dismissed on both the success and the error path, so any new exit
        // from either callback has to dismiss it too.
        showIndeterminateDialog();
        measureDataApi.getBloodSugarByTime(account, startTime, endTime, new Response.Listener<ResultData>() {
                    @Override
                    public void onResponse(ResultData response) {
                        dismissIndeterminateDialog();
                        if (!response.getAppStatus().isSuccess()) {
                            toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                            return;
                        }
                        List<SugarModel> tempList = response.getSugars();
                        // An empty or missing list drops the previous range result and clears the
                        // chart, so the list button then refuses to open.
                        if (tempList == null || tempList.size() == 0) {
                            toast(R.string.not_query_measure_data);
                            chartSugarModels = null;
                            createChart(chartSugarModels);
                        } else {
                            chartSugarModels = response.getSugars();
                            // Drawing is left to footTypeSelectedListener, which filters the new
                            // range by the entry at position 0 before calling createChart.
                            // Selecting the position already selected fires no callback, so then
                            // the listener is called directly.
                            if (spi_type.getSelectedItemPosition() == 0) {
                                footTypeSelectedListener.onItemSelected(spi_type, null, 0, 0);
                            } else {
                                spi_type.setSelection(0);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissIndeterminateDialog();
                        toast(R.string.network_unavailable);
                    }
                });
    }

    /**
     * Takes characters 5 to 9, which for a year-month-day createtime is the month-day part used as
     * an axis label; a string shorter than 10 characters makes substring throw.
     */
    private String getXDate(String date) {
        return date.substring(5, 10);
    }


    /**
     * Draws the given readings as a single line series inside rl_chart, or just empties rl_chart
     * for a null or empty list.
     */
    private void createChart(List<SugarModel> sugarModels) {
        String[] titles = new String[]{"\u8840\u7cd6"};

        if (sugarModels == null || sugarModels.size() == 0) {
            rl_chart.removeAllViews();
            return;
        }
        List<String[]> xValues = new ArrayList<>();
        List<double[]> xDouble = new ArrayList<>();
        List<double[]> yValues = new ArrayList<>();
        // The outer loop runs once per title, so there is one series. x is the reading's index,
        // not its time, so points are evenly spaced whatever the gap between measurements, and the
        // date appears only as the text label at that index.
        for (int i = 0; i < titles.length; i++) {
            xValues.add(new String[sugarModels.size()]);
            yValues.add(new double[sugarModels.size()]);
            xDouble.add(new double[sugarModels.size()]);
            for (int j = 0; j < sugarModels.size(); j++) {
                xValues.get(i)[j] = getXDate(sugarModels.get(j).getCreatetime());
                // Double.valueOf parses the sugar value text, so a non-numeric value throws
                // NumberFormatException.
                yValues.get(i)[j] = Double.valueOf(sugarModels.get(j).getSugarValue());
                xDouble.get(i)[j] = j;
            }
        }
        int[] colors = new int[]{getResources().getColor(R.color.green)};
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE};
        XYMultipleSeriesRenderer renderer = AchartengineUtil.newRenderer();
        // The visible x window runs from 0 to the last index, capped at 5: with 8 readings the
        // last index is 7, 7 - 0 >= 5, so xMax becomes 5 and the axis spans -0.2 to 5.2, showing
        // six points. With 3 readings it spans -0.2 to 2.2. The y axis is fixed at 0 to 15.2.
        double xMin = 0, xMax = xDouble.get(0)[xDouble.get(0).length - 1];
        int max = 5;
        if ((xMax - xMin) >= max) xMax = max;
        AchartengineUtil.setChartSettings(this, renderer, "", "", "", xMin - 0.2, xMax + 0.2, 0, 15.2,
                colors, styles);
        // Every reading gets its date label at its index, including readings past the capped
        // window.
        for (int i = 0; i < xValues.get(0).length; i++) {
            renderer.addXTextLabel(i, xValues.get(0)[i]);
        }
        GraphicalView view = ChartFactory.getLineChartView(this, AchartengineUtil.buildDataset(titles, xDouble, yValues), renderer);
        // Clearing the old children first keeps at most one chart in the container.
        rl_chart.removeAllViews();
        rl_chart.addView(view);
    }

    private void selectStartTime() {

        // The month in the string is one-based while DatePickerDialog takes zero-based months,
        // hence monthOfYear - 1 when opening and month + 1 when the choice comes back.
        if (TextUtils.isEmpty(startTime))
            startTime = DateUtil.getCurrentDateString();
        String[] tempStr = startTime.split("-");
        int year = Integer.parseInt(tempStr[0]),
                monthOfYear = Integer.parseInt(tempStr[1]),
                dayOfMonth = Integer.parseInt(tempStr[2]);
        dialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int day) {

                startTime = DateUtil.getDataStrFromInt(year, month + 1, day);
                tv_startTime.setText(startTime);
                if (!TextUtils.isEmpty(endTime)) {
                    getDataByTime();
                }
            }
        }, year, monthOfYear - 1, dayOfMonth);

        // Capping the picker at the current end date keeps the start from passing the end; a new
        // start only triggers a query when an end date exists.
        if (!TextUtils.isEmpty(endTime))
            dialog.getDatePicker().setMaxDate(DateUtil.getMillsFromStr(endTime));

        dialog.show();

    }

    private void selectEndTime() {
        String tempStartTime = tv_startTime.getText().toString().trim();
        // Compares the shown start text with the start_time placeholder string; while the
        // placeholder is displayed, no end date can be picked.
        if (tempStartTime.equals(getString(R.string.start_time))) {
            toast(getString(R.string.please_select_start_time_first));
            return;
        }
        // The end picker opens on the start date and cannot go below it, so the chosen range never
        // runs backwards; every chosen end date triggers a new query.
        String[] tempStr = startTime.split("-");
        int year = Integer.parseInt(tempStr[0]),
                monthOfYear = Integer.parseInt(tempStr[1]),
                dayOfMonth = Integer.parseInt(tempStr[2]);
        dialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int day) {

                endTime = DateUtil.getDataStrFromInt(year, month + 1, day);
                tv_endTime.setText(endTime);
                getDataByTime();
            }
        }, year, monthOfYear - 1, dayOfMonth);
        dialog.getDatePicker().setMinDate(DateUtil.getMillsFromStr(startTime));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_right_title:
                // The title button opens the record screen with only the account.
                Intent intent = new Intent(this, BloodSugarRecordActivity.class);
                intent.putExtra("account", account);
                startActivity(intent);
                break;
            case R.id.ib_chartList:
                // The list screen gets the whole range result, not the meal-type subset drawn in
                // the chart, along with canAddMeasureData false; the Serializable cast needs the
                // list object from the response to be Serializable at runtime.
                if (chartSugarModels == null || chartSugarModels.size() <= 0) {
                    toast(R.string.not_query_measure_data);
                    break;
                }
                Intent chartIntent = new Intent(this, BloodSugarRecordActivity.class);
                chartIntent.putExtra("account", account);
                chartIntent.putExtra("canAddMeasureData", false);
                chartIntent.putExtra("chartlist", (Serializable) chartSugarModels);
                startActivity(chartIntent);
                break;
            case R.id.tv_startTime:
                selectStartTime();
                break;
            case R.id.tv_endTime:
                selectEndTime();
                break;
        }
    }

    private AdapterView.OnItemSelectedListener footTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (chartSugarModels != null) {
                typedSugarModels.clear();
                for (SugarModel sugarModel : chartSugarModels) {
                    if (foodTypeCode[position].equals(sugarModel.getSugartimetype())) {
                        typedSugarModels.add(sugarModel);
                    }
                }
                createChart(typedSugarModels);
            } else {
                createChart(null);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

}
