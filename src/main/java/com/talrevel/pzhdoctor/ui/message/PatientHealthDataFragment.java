/*
 * Shows a patient's health-data menu and opens the matching record screen for whichever row is
 * tapped. The patient account comes in through the arguments Bundle set by newInstance. It is read
 * once in onCreateView and passed as an "account" extra to every screen this fragment starts. The
 * fragment itself is the click listener for all eleven rows, and onClick dispatches only on the
 * tapped view's ID. fuyaoInfo is pushed in from outside through setFuYaoInfo and is read only when
 * the blood-pressure row is clicked, so the value set last is the one passed on.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrevel.pzhdoctor.BaseFragment;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.record.NiaosuanRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.PedometerRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.TemperatureRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.XindianRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.XueHongDanBaiRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.XueYangRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.YaoTunBiRecordActivity;
import com.talrevel.pzhdoctor.ui.message.record.ZongDanGuChunRecordActivity;

/**
 * 健康数据界面Fragment，查看健康数据
 */
public class PatientHealthDataFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_bloodPressure;
    private LinearLayout ll_bloodSugar;
    private LinearLayout ll_temperature;
    private LinearLayout ll_xindian;
    private LinearLayout ll_weight;
    private LinearLayout ll_fengshi;
    private LinearLayout ll_tongfeng;
    private LinearLayout ll_jibu;
    private String account;
    private LinearLayout ll_xuehongdanbai;
    private LinearLayout ll_yaotunbi;
    private LinearLayout ll_zongdanguchun;
    /**
     * Stays null until setFuYaoInfo is called; a blood-pressure click before that puts a null
     * "fuyaoInfo" extra into the intent.
     */
    private String fuyaoInfo;

    /**
     * The account is kept in the arguments Bundle rather than only in a field, so it is still
     * there when the system recreates the fragment from its saved arguments.
     */
    public static PatientHealthDataFragment newInstance(String account) {
        Bundle args = new Bundle();
        args.putString("account", account);
        PatientHealthDataFragment fragment = new PatientHealthDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_health_data, container, false);
        // initData only reads the arguments and does not depend on the inflated view. Both calls
        // run before the view is returned, so account and every listener are set before any click
        // can arrive.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        // getArguments() is null when the fragment was created without newInstance, and this line
        // then throws a NullPointerException.
        account = getArguments().getString("account");
    }

    private void initView(View view) {
        ll_bloodPressure = (LinearLayout) view.findViewById(R.id.ll_bloodPressure);
        ll_bloodSugar = (LinearLayout) view.findViewById(R.id.ll_bloodSugar);
        ll_bloodPressure.setOnClickListener(this);
        ll_bloodSugar.setOnClickListener(this);

        ll_temperature = (LinearLayout) view.findViewById(R.id.ll_temperature);
        ll_xindian = (LinearLayout) view.findViewById(R.id.ll_xindian);
        ll_weight = (LinearLayout) view.findViewById(R.id.ll_weight);
        // The field names differ from the layout IDs here: ll_fengshi holds ll_xueyang and
        // ll_tongfeng holds ll_niaosuan. onClick switches on the view ID, so these rows open
        // XueYangRecordActivity and NiaosuanRecordActivity.
        ll_fengshi = (LinearLayout) view.findViewById(R.id.ll_xueyang);
        ll_tongfeng = (LinearLayout) view.findViewById(R.id.ll_niaosuan);
        ll_jibu = (LinearLayout) view.findViewById(R.id.ll_jibu);
        ll_temperature.setOnClickListener(this);
        ll_xindian.setOnClickListener(this);
        ll_weight.setOnClickListener(this);
        ll_fengshi.setOnClickListener(this);
        ll_tongfeng.setOnClickListener(this);
        ll_jibu.setOnClickListener(this);

        ll_xuehongdanbai = (LinearLayout) view.findViewById(R.id.ll_xuehongdanbai);
        ll_xuehongdanbai.setOnClickListener(this);
        ll_yaotunbi = (LinearLayout) view.findViewById(R.id.ll_yaotunbi);
        ll_yaotunbi.setOnClickListener(this);
        ll_zongdanguchun = (LinearLayout) view.findViewById(R.id.ll_zongdanguchun);
        ll_zongdanguchun.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case opens one screen for the same account, and most also pass canAddMeasureData as
        // true. Blood pressure instead passes fuyaoInfo and no canAddMeasureData flag, and the
        // pedometer passes false. An ID with no case does nothing.
        switch (view.getId()) {
            case R.id.ll_bloodPressure://血压
                _mActivity.startActivity(new Intent(_mActivity, BloodPressureChartActivity.class)
                        .putExtra("account", account)
                        .putExtra("fuyaoInfo" ,fuyaoInfo));
                break;
            case R.id.ll_bloodSugar://血糖
                _mActivity.startActivity(new Intent(_mActivity, BloodSugarChartActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_temperature://体温
                _mActivity.startActivity(new Intent(_mActivity, TemperatureRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_xindian://心电
                _mActivity.startActivity(new Intent(_mActivity, XindianRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));

                break;
            case R.id.ll_weight://体重
                _mActivity.startActivity(new Intent(_mActivity, WeightHeightMeasureActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_xueyang: //血氧
                _mActivity.startActivity(new Intent(_mActivity, XueYangRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_niaosuan: //尿酸
                _mActivity.startActivity(new Intent(_mActivity, NiaosuanRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_jibu://计步
                _mActivity.startActivity(new Intent(_mActivity, PedometerRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", false));
                break;
            case R.id.ll_xuehongdanbai://血红蛋白
                _mActivity.startActivity(new Intent(_mActivity, XueHongDanBaiRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_yaotunbi://腰臀比
                _mActivity.startActivity(new Intent(_mActivity, YaoTunBiRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
            case R.id.ll_zongdanguchun://总胆固醇
                _mActivity.startActivity(new Intent(_mActivity, ZongDanGuChunRecordActivity.class)
                        .putExtra("account", account)
                        .putExtra("canAddMeasureData", true));
                break;
        }
    }

    /**
     * PatientInfoActivity calls this once its second patient-info request succeeds. It only stores
     * the value, so a record screen that is already open does not see the change.
     */
    public void setFuYaoInfo(String info) {
        this.fuyaoInfo = info;
    }
}
