/*
 * Shows one half of a blood pressure statistics summary, day or night: the measurement count plus
 * average, highest and lowest values with their times for sbp, dbp and heart rate. newInstance
 * stores the chosen half in the arguments bundle, and onCreateView reads it back and binds every
 * view. The public setData then fills those views from a BPStatInfoModel, using either the day
 * getters or the night getters. setData writes into views bound during onCreateView, so it must
 * not run before it.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevel.pzhdoctor.BaseFragment;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.BPStatInfoModel;
import com.talrevel.pzhdoctor.widget.MyTextView;

public class BloodPressureStatFragment extends BaseFragment {

    /**
     * Bound by initView and written only by setData; each stays null until onCreateView has run,
     * so a setData call before that throws NullPointerException.
     */
    private MyTextView tv_dayOrNight, tv_measureCount,
            tv_sbpHighest, tv_sbpHighestTime, tv_sdpAverage,
            tv_dbpHighest, tv_dbpHighestTime, tv_dbpAverage,
            tv_heartRateHighest, tv_heartRateHighestTime, tv_heartRateAverage,
            tv_sbpLowest, tv_sbpLowestTime, tv_dbpLowest, tv_dbpLowestTime,
            tv_heartRateLowest, tv_heartRateLowestTime;

    /**
     * True makes setData show the day label and read the ForDay getters, false the night label and
     * ForNight getters; read from the arguments bundle written by newInstance.
     */
    private boolean dayTime;

    /**
     * The fragment has to be built through this factory: onCreateView reads the "dayTime" key from
     * getArguments(), which is null for an instance made with the plain constructor.
     */
    public static BloodPressureStatFragment newInstance(boolean dayTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("dayTime", dayTime);
        BloodPressureStatFragment statFragment = new BloodPressureStatFragment();
        statFragment.setArguments(bundle);
        return statFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each onCreateView call rebinds all fields to the freshly inflated tree, so setData
        // always writes into the tree returned last.
        View view = inflater.inflate(R.layout.fragment_blood_pressure_stat, container, false);
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        dayTime = getArguments().getBoolean("dayTime");
    }

    private void initView(View v) {
        tv_dayOrNight = (MyTextView) v.findViewById(R.id.tv_dayOrNight);
        tv_measureCount = (MyTextView) v.findViewById(R.id.tv_measureCount);
        tv_sdpAverage = (MyTextView) v.findViewById(R.id.tv_sdpAverage);
        tv_dbpAverage = (MyTextView) v.findViewById(R.id.tv_dbpAverage);
        tv_heartRateAverage = (MyTextView) v.findViewById(R.id.tv_heartRateAverage);

        tv_sbpHighest = (MyTextView) v.findViewById(R.id.tv_sbpHighest);
        tv_sbpHighestTime = (MyTextView) v.findViewById(R.id.tv_sbpHighestTime);
        tv_dbpHighest = (MyTextView) v.findViewById(R.id.tv_dbpHighest);
        tv_dbpHighestTime = (MyTextView) v.findViewById(R.id.tv_dbpHighestTime);
        tv_heartRateHighest = (MyTextView) v.findViewById(R.id.tv_heartRateHighest);
        tv_heartRateHighestTime = (MyTextView) v.findViewById(R.id.tv_heartRateHighestTime);

        tv_sbpLowest = (MyTextView) v.findViewById(R.id.tv_sbpLowest);
        tv_sbpLowestTime = (MyTextView) v.findViewById(R.id.tv_sbpLowestTime);
        tv_dbpLowest = (MyTextView) v.findViewById(R.id.tv_dbpLowest);
        tv_dbpLowestTime = (MyTextView) v.findViewById(R.id.tv_dbpLowestTime);
        tv_heartRateLowest = (MyTextView) v.findViewById(R.id.tv_heartRateLowest);
        tv_heartRateLowestTime = (MyTextView) v.findViewById(R.id.tv_heartRateLowestTime);
    }

    /**
     * Joins two string resources around the number, e.g. 12 gives the measure_count_ text, a
     * space, "12", then the times text with no space before it.
     */
    private String getMeasureCountStr(int time) {
        return getString(R.string.measure_count_) + " " + time + getString(R.string.times);
    }

    public void setData(BPStatInfoModel data) {
        // A null model still sets the day or night label, shows a count of 0 and hands an empty
        // string to every value and time view, leaving MyTextView's setTextWithZero and
        // setTextWithTime to render the empty case.
        if (data == null) {
            if (dayTime) {
                tv_dayOrNight.setText(R.string.day_time);
            } else {
                tv_dayOrNight.setText(R.string.night_time);
            }
            tv_measureCount.setText(getMeasureCountStr(0));
            tv_sdpAverage.setTextWithZero("");
            tv_dbpAverage.setTextWithZero("");
            tv_heartRateAverage.setTextWithZero("");

            tv_sbpHighest.setTextWithZero("");
            tv_sbpHighestTime.setTextWithTime("");
            tv_dbpHighest.setTextWithZero("");
            tv_dbpHighestTime.setTextWithTime("");
            tv_heartRateHighest.setTextWithZero("");
            tv_heartRateHighestTime.setTextWithTime("");

            tv_sbpLowest.setTextWithZero("");
            tv_sbpLowestTime.setTextWithTime("");
            tv_dbpLowest.setTextWithZero("");
            tv_dbpLowestTime.setTextWithTime("");
            tv_heartRateLowest.setTextWithZero("");
            tv_heartRateLowestTime.setTextWithTime("");
            return;
        }
        // Both branches write the same views in the same order and differ only in which half of
        // the model they read, so a new statistic has to be added to both. Each number goes
        // through "" + value, so a null boxed getter result arrives as the text "null".
        if (dayTime) {
            tv_dayOrNight.setText(R.string.day_time);
            // intValue() is called on the boxed total, so a model with no day total throws
            // NullPointerException here.
            tv_measureCount.setText(getMeasureCountStr(data.getTotalForDay().intValue()));
            tv_sdpAverage.setTextWithZero("" + data.getHighPressureAvgForDay());
            tv_dbpAverage.setTextWithZero("" + data.getLowVoltageAvgForDay());
            tv_heartRateAverage.setTextWithZero("" + data.getPulseAvgForDay());

            tv_sbpHighest.setTextWithZero("" + data.getHighPressureMaxForDay());
            tv_sbpHighestTime.setTextWithTime(data.getHighPressureMaxTimeForDay());
            tv_dbpHighest.setTextWithZero("" + data.getLowVoltageMaxForDay());
            tv_dbpHighestTime.setTextWithTime(data.getLowVoltageMaxTimeForDay());
            tv_heartRateHighest.setTextWithZero("" + data.getPulseMaxForDay());
            tv_heartRateHighestTime.setTextWithTime(data.getPulseMaxTimeForDay());

            tv_sbpLowest.setTextWithZero("" + data.getHighPressureMinForDay());
            tv_sbpLowestTime.setTextWithTime(data.getHighPressureMinTimeForDay());
            tv_dbpLowest.setTextWithZero("" + data.getLowVoltageMinForDay());
            tv_dbpLowestTime.setTextWithTime(data.getLowVoltageMinTimeForDay());
            tv_heartRateLowest.setTextWithZero("" + data.getPulseeMinForDay());
            tv_heartRateLowestTime.setTextWithTime(data.getPulseMinTimeForDay());
        } else {
            tv_dayOrNight.setText(R.string.night_time);
            // Same unboxing as the day branch, on the night total.
            tv_measureCount.setText(getMeasureCountStr(data.getTotalForNight().intValue()));
            tv_sdpAverage.setTextWithZero("" + data.getHighPressureAvgForNight());
            tv_dbpAverage.setTextWithZero("" + data.getLowVoltageAvgForNight());
            tv_heartRateAverage.setTextWithZero("" + data.getPulseAvgForNight());

            tv_sbpHighest.setTextWithZero("" + data.getHighPressureMaxForNight());
            tv_sbpHighestTime.setTextWithTime(data.getHighPressureMaxTimeForNight());
            tv_dbpHighest.setTextWithZero("" + data.getLowVoltageMaxForNight());
            tv_dbpHighestTime.setTextWithTime(data.getLowVoltageMaxTimeForNight());
            tv_heartRateHighest.setTextWithZero("" + data.getPulseMaxForNight());
            tv_heartRateHighestTime.setTextWithTime(data.getPulseMaxTimeForNight());

            tv_sbpLowest.setTextWithZero("" + data.getHighPressureMinForNight());
            tv_sbpLowestTime.setTextWithTime(data.getHighPressureMinTimeForNight());
            tv_dbpLowest.setTextWithZero("" + data.getLowVoltageMinForNight());
            tv_dbpLowestTime.setTextWithTime(data.getLowVoltageMinTimeForNight());
            tv_heartRateLowest.setTextWithZero("" + data.getPulseMinForNight());
            tv_heartRateLowestTime.setTextWithTime(data.getPulseMinTimeForNight());
        }
    }
}
