/*
 * Shows a patient's header (photo, name, age, sex, remark) above two switchable fragments, basic
 * info and health data, and optionally a button that opens a one-to-one chat. onCreate reads the
 * account and fromContactList flag from the intent, builds the title and both fragments, then
 * fires two independent patient-info requests. The first fills the header and hands the
 * PatientModel to the basic-info fragment. The second passes its whole result to the basic-info
 * fragment and the fuyao string to the health-data fragment. Both callbacks write into fields that
 * initView and initFragment must already have set, and they may arrive in either order.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.PatientModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.ContactApi;
import com.talrevel.pzhdoctor.net.VolleyErrorListener;
import com.talrevel.pzhdoctor.utils.StringUtil;
import com.talrevel.pzhdoctor.widget.RoundImageView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 患者信息Activity
 */
public class PatientInfoActivity extends BaseSwipeBackActivity {
    private RadioGroup rg_infoType;
    private RoundImageView riv_patient;
    private TextView tv_patientName;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_remarkName;
    private PatientBaseInfoFragment baseInfoFragment;
    private PatientHealthDataFragment healthDataFragment;
    private String account;
    private boolean fromContactList;

    /**
     * The account is stored with putSerializable, but a String under that key is still returned by
     * getStringExtra in initData.
     */
    public static Intent newInstance(Activity activity, String account, boolean fromContactList) {
        Intent intent = new Intent(activity, PatientInfoActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("account", account);
        args.putBoolean("fromContactList", fromContactList);
        intent.putExtras(args);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_patient_info);
        // The order matters: initView needs fromContactList and account from initData. The request
        // callbacks write into views and fragments that initView creates, so the requests start
        // last.
        initData();
        initView();
        getPatinetData();
    }

    private void setTitle() {
        initTitle(getString(R.string.patient_info));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        // The chat button is shown and wired only when the screen is opened from the contact list;
        // otherwise this method leaves it untouched.
        if (fromContactList) {
            ib_right_title.setVisibility(View.VISIBLE);
            ib_right_title.setImageResource(R.drawable.liaotian);

            ib_right_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PatientInfoActivity.this, ChatActivity.class);
                    // The patient account doubles as the chat session ID, with a peer-to-peer
                    // session type.
                    intent.putExtra("sessionId", account);
                    intent.putExtra("sessionType", SessionTypeEnum.P2P);
                    startActivity(intent);
                }
            });
        }
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        // Defaults to false, so a caller that omits the flag gets no chat button.
        fromContactList = getIntent().getBooleanExtra("fromContactList", false);
    }

    private void initView() {
        setTitle();

        rg_infoType = findView(R.id.rg_infoType);
        // rg_infoType must be assigned before initFragment runs, because the showFragment(0) call
        // inside it sets this group's background.
        rg_infoType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.btn1://基本信息
                        showFragment(0);
                        break;
                    case R.id.btn2: //健康数据
                        showFragment(1);
                        break;
                }
            }
        });
        initFragment();

        riv_patient = findView(R.id.riv_patient);
        tv_patientName = findView(R.id.tv_patientName);
        tv_age = findView(R.id.tv_age);
        tv_sex = findView(R.id.tv_sex);
        tv_remarkName = findView(R.id.tv_remarkName);

    }

    /**
     * 初始化两个fragment
     */
    private void initFragment() {
        // After a rotation or a restore the fragment manager already holds both fragments, and
        // they are reused instead of adding new copies beside them.
        baseInfoFragment = (PatientBaseInfoFragment) getSupportFragmentManager().findFragmentByTag("baseInfo");
        healthDataFragment = (PatientHealthDataFragment) getSupportFragmentManager().findFragmentByTag("healthData");
        // If either tag is missing, both fragments are created fresh with the current account and
        // added to the same container.
        if (baseInfoFragment == null || healthDataFragment == null) {
            baseInfoFragment = PatientBaseInfoFragment.newInstance(account);
            healthDataFragment = PatientHealthDataFragment.newInstance(account);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_container, baseInfoFragment, "baseInfo");
            ft.add(R.id.fl_container, healthDataFragment, "healthData");
            // commitNow runs the transaction synchronously, so both fragments are attached before
            // showFragment below shows and hides them in a second transaction.
            ft.commitNow();
        }

        // The screen always starts on the basic-info tab, including after a restore.
        showFragment(0);
    }

    /**
     * 显示指定fragment
     *
     * @param position 0 基本信息，1 健康数据
     */
    private void showFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        RadioButton btn1 = findView(R.id.btn1);
        RadioButton btn2 = findView(R.id.btn2);
        // Only the selected fragment is shown. The radio group background and the text colors of
        // both buttons are swapped to mark the active tab. Any other position changes nothing and
        // commits an empty transaction.
        switch (position) {
            case 0:
                ft.show(baseInfoFragment);
                ft.hide(healthDataFragment);
                rg_infoType.setBackgroundResource(R.drawable.switchbar1);
                btn1.setTextColor(Color.WHITE);
                btn2.setTextColor(getResources().getColor(R.color.blue));

                break;
            case 1:
                ft.show(healthDataFragment);
                ft.hide(baseInfoFragment);
                rg_infoType.setBackgroundResource(R.drawable.switchbar2);
                btn1.setTextColor(getResources().getColor(R.color.blue));
                btn2.setTextColor(Color.WHITE);
                break;
        }

        ft.commitNow();
    }

    /**
     * 获取患者数据
     */
    private void getPatinetData() {
        // Network failures go to VolleyErrorListener; this listener handles only responses that
        // arrive as ResultData.
        new ContactApi(this).getPatientInfo(account, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                // A success status with no patient is treated like a failure and falls through to
                // the toast branch.
                if (response.getAppStatus().isSuccess() && response.getPatient() != null) {
                    PatientModel patientModel = response.getPatient();
                    ImageLoader.getInstance().displayImage(patientModel.getImageUrl(), riv_patient);
                    tv_patientName.setText(patientModel.getPersonName());
                    String vipremark = patientModel.getVipremark();
                    // An empty or null remark hides the remark view instead of showing blank text.
                    if (!TextUtils.isEmpty(vipremark)) {
                        tv_remarkName.setText(vipremark);
                        tv_remarkName.setVisibility(View.VISIBLE);
                    } else {
                        tv_remarkName.setVisibility(View.GONE);
                    }
                    // The age is computed from the login number by StringUtil.getAgeFromIdCard,
                    // and the localized years suffix is appended.
                    tv_age.setText(StringUtil.getAgeFromIdCard(patientModel.getLoginNo()) + getString(R.string.yearsOfAge));
                    // Only exactly "M" shows the male label; any other value, including null,
                    // shows the female label. The constant comes first, so a null sex does not
                    // throw.
                    tv_sex.setText("M".equals(patientModel.getSex()) ? getString(R.string.man) : getString(R.string.woman));

                    baseInfoFragment.setPatientData(patientModel);
                } else {
                    String msg = response.getAppStatus().getMsg();
                    // Falls back to the network-unavailable text when the server gave no message.
                    toast(msg == null ? getString(R.string.network_unavailable) : msg);
                }
            }
        }, new VolleyErrorListener(this));

        // This request runs alongside the first one, not after it, so setPatientData2 may reach
        // the fragment before or after setPatientData.
        new ContactApi(this).getPatientInfo2(account, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                if (response.getAppStatus().isSuccess()) {
                    baseInfoFragment.setPatientData2(response);

                    String fuyao = response.getFuyao();
                    // A missing fuyao becomes an empty string, so once this response arrives the
                    // blood-pressure screen gets "" rather than null. A failed response leaves the
                    // health fragment's value unchanged.
                    healthDataFragment.setFuYaoInfo(fuyao == null ? "" : fuyao);
                }
            }
        }, new VolleyErrorListener(this));

    }


}
