/*
 * Displays a patient's basic profile: birthday, phone, address, height, weight and BMI,
 * medication, follow-up start dates, medical history, smoking and drinking, and time since
 * diagnosis. The fragment itself only binds its views and reads the account argument. The host
 * pushes data in through setPatientData and setPatientData2, and both need onCreateView to have
 * run first. Tapping the phone row offers to call the number currently shown, asking for the call
 * permission on the way. Tapping the smoke/drink row fetches a list for the account from
 * ContactApi and shows it in a dialog.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.SmokeDrinkAdapter;
import com.talrevel.pzhdoctor.model.PatientModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.respentity.Pastmedicalhistory;
import com.talrevel.pzhdoctor.model.respentity.SmokeDrinkModel;
import com.talrevel.pzhdoctor.net.ContactApi;
import com.talrevel.pzhdoctor.utils.DateUtil;
import com.talrevel.pzhdoctor.utils.PermissionUtil;
import com.talrevel.pzhdoctor.utils.StringUtil;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 患者基本信息
 */
public class PatientBaseInfoFragment extends SupportFragment implements View.OnClickListener {
    private TextView tv_birthday,tv_phoneNum,tv_address,tv_heightWeight,tv_followUpVisitData,tv_fuyaoInfo
            ,tv_bingshi,tv_sickTime,tv_smokeDrink;
    private LinearLayout ll_smokeDrink,ll_phoneNum;
    /**
     * Patient account from the arguments, used only as the key for the smoke/drink request.
     */
    private String account;

    public static PatientBaseInfoFragment newInstance(String account) {
        Bundle args = new Bundle();
        args.putString("account",account);
        PatientBaseInfoFragment fragment = new PatientBaseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_base_info, container, false);

        // The account is read before the views and click listeners are set up, so it is in place
        // before any row can be tapped.
        initData();
        initView(view);

        return view;
    }

    private void initData() {
        account = getArguments().getString("account");
    }

    private void initView(View v) {
        tv_birthday = v.findViewById(R.id.tv_birthday);
        tv_phoneNum = v.findViewById(R.id.tv_phoneNum);
        tv_address = v.findViewById(R.id.tv_address);
        tv_followUpVisitData = v.findViewById(R.id.tv_followUpVisitData);
        tv_bingshi = v.findViewById(R.id.tv_bingshi);
        tv_sickTime = v.findViewById(R.id.tv_sickTime);
        tv_smokeDrink = v.findViewById(R.id.tv_smokeDrink);
        tv_heightWeight = v.findViewById(R.id.tv_heightWeight);
        ll_smokeDrink = v.findViewById(R.id.ll_smokeDrink);
        ll_smokeDrink.setOnClickListener(this);
        tv_fuyaoInfo = v.findViewById(R.id.tv_fuyaoInfo);
        ll_phoneNum = v.findViewById(R.id.ll_phoneNum);
        ll_phoneNum.setOnClickListener(this);
    }

    /**
     * Fills birthday, phone, address and height/weight from the patient model; call it only after
     * onCreateView, since it writes straight into the bound views.
     */
    public void setPatientData(PatientModel patientModel) {
        //设置生日
        if (!TextUtils.isEmpty(patientModel.getLoginNo())) {
            // The birthday is derived from the login number only when that number matches the ID
            // card pattern; otherwise the birthday field keeps whatever it held.
            if (StringUtil.patternIDCard(patientModel.getLoginNo()))
                tv_birthday.setText(DateUtil.getBirthdayByIdCard(patientModel.getLoginNo()));
        }
        //设置手机号
        tv_phoneNum.setText(TextUtils.isEmpty(patientModel.getMobilePhone()) ? "" : patientModel.getMobilePhone());
        //设置地址
        tv_address.setText(TextUtils.isEmpty(patientModel.getAddress()) ? "" : patientModel.getAddress());
        //设置身高，体重，bmi
        String heightWeight = "";
        // bmi stays 0 unless both height and weight are given, and that value also selects the
        // shorter display below.
        float bmi = 0f;
        if (!TextUtils.isEmpty(patientModel.getHeight()) && !TextUtils.isEmpty(patientModel.getWeight())) {
            heightWeight = patientModel.getHeight() + "cm" + "/" + patientModel.getWeight() + "kg";
            // Height is given in centimetres and converted to metres, and both strings must parse
            // as floats. For example, 170 cm and 65 kg give 1.7 m and 65 / 2.89 ≈ 22.49, shown
            // unrounded as "170cm/65kg" with the BMI on the next line.
            float height =  Float.parseFloat(patientModel.getHeight()) / 100;
            float weight = Float.parseFloat(patientModel.getWeight());
            bmi = weight / (height * height);
        }
        // A zero BMI, from missing values or a weight of 0, shows only the height/weight text,
        // which is empty when values are missing.
        if (bmi == 0f) {
            tv_heightWeight.setText(heightWeight);
        } else {
            tv_heightWeight.setText(heightWeight + "\n" + "BMI：" + bmi);
        }
    }

    /**
     * Fills medication, follow-up, medical history, smoke/drink and time of illness from the
     * server result. Nothing is filled once the fragment has left its activity.
     */
    public void setPatientData2(ResultData resultData) {
            if (!isAdded()) return;
            String timeofillness4Sugar = resultData.getTimeofillness4Sugar();//糖尿病日期
            String timeofillness4Xueya = resultData.getTimeofillness4Xueya();//高血压日期
            String SuifanTime4Sugar = resultData.getSuifanTime4Sugar();//糖尿病随访开始时间
            String SuifanTime4Gaoxueya = resultData.getSuifanTime4Gaoxueya();//高血压随访开始时间
            String fuyaoInfo = resultData.getFuyao();

            //设置服药情况
            if (!TextUtils.isEmpty(fuyaoInfo)) {
                tv_fuyaoInfo.setText(fuyaoInfo);
            } else {
                tv_fuyaoInfo.setText(getString(R.string.not_take_medicine));
            }

            //设置随访情况
            String suifang = "";
            // Hypertension comes first and diabetes second, joined by a newline only when both are
            // present; with neither, the field is set to an empty string.
            if (!TextUtils.isEmpty(SuifanTime4Gaoxueya)) {
                suifang = getString(R.string.high_blood_presure_) + SuifanTime4Gaoxueya;
            }
            if (!TextUtils.isEmpty(SuifanTime4Sugar)) {
                if (!TextUtils.isEmpty(suifang)) {
                    suifang = suifang + "\n";
                }
                suifang = suifang + getString(R.string.diabetes_) + SuifanTime4Sugar;
            }
            tv_followUpVisitData.setText(suifang);

            Pastmedicalhistory pastmedicalhistory = resultData.getPastmedicalhistory();
            // Without history data the history line reads no_special, and the smoke/drink text is
            // left as it was.
            if (pastmedicalhistory != null) {
                tv_bingshi.setText(pastmedicalhistory.getBingshi(_mActivity));
                tv_smokeDrink.setText(pastmedicalhistory.getSmokeDrinkInfo(_mActivity));
            } else {
                tv_bingshi.setText(R.string.no_special);
            }

            //设置患病时间
            String illnessTime = "";
            if (!TextUtils.isEmpty(timeofillness4Xueya)) {
                // Each diagnosis date is formatted through DateUtil.getTimeInterval, and the two
                // lines are assembled in the same order and with the same newline rule as the
                // follow-up dates.
                illnessTime = illnessTime + getString(R.string.high_blood_presure_) + DateUtil.getTimeInterval(_mActivity, timeofillness4Xueya);
            }
            if (!TextUtils.isEmpty(timeofillness4Sugar)) {
                if (!TextUtils.isEmpty(illnessTime)) {
                    illnessTime = illnessTime + "\n";
                }
                illnessTime = illnessTime + getString(R.string.diabetes_) + DateUtil.getTimeInterval(_mActivity, timeofillness4Sugar);
            }
            tv_sickTime.setText(illnessTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phoneNum:
                // The number is taken from the displayed text, so it is empty until setPatientData
                // has run, and until then a tap shows the toast instead of the dialog.
                String phoneNum = tv_phoneNum.getText().toString();
                if (!TextUtils.isEmpty(phoneNum))
                    showCallDialog(phoneNum);
                else
                    Toast.makeText(getContext(),R.string.this_user_not_bind_phone,Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_smokeDrink:
                showSmokeDrinkListDialog();
                break;
        }
    }

    /**
     * 打电话
     *
     * @param phoneNum
     * */
    private void showCallDialog(final String phoneNum) {
        // Tapping outside the dialog or pressing back does not close it; only OK or Cancel does.
        new AlertDialog.Builder(_mActivity).setTitle(R.string.prompt).setMessage(getString(R.string.call) + phoneNum + "?")
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without CALL_PHONE, the permission request goes through this fragment so
                        // the answer reaches its onRequestPermissionsResult, and nothing is
                        // dialled until then.
                        if (!PermissionUtil.checkPermission(_mActivity, Manifest.permission.CALL_PHONE)) {
                            PermissionUtil.requestPermissionFragment(PatientBaseInfoFragment.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, PermissionUtil.REQUEST_CODE_CALL_PHONE);
                            return;
                        }
                        Intent intent = new Intent();
                        // ACTION_CALL dials at once and needs the CALL_PHONE permission, asked for
                        // above when missing; onRequestPermissionsResult then dials.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the number still shown is dialled, as the confirmed dialog would have.
        if (requestCode == PermissionUtil.REQUEST_CODE_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phoneNum.getText())));
        }
    }

    /**
     * 获取抽烟喝酒列表
     *
     * */
    private void showSmokeDrinkListDialog() {
        ((BaseSwipeBackActivity) _mActivity).showIndeterminateDialog();
        // The loading dialog is shown on the host activity, which must therefore be a
        // BaseSwipeBackActivity. Both callbacks dismiss it before the isAdded check, so it closes
        // even when the fragment has gone.
        ContactApi contactApi = new ContactApi(_mActivity);
        contactApi.getSmokeDrinkInfo(account, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                ((BaseSwipeBackActivity) _mActivity).dismissIndeterminateDialog();
                // The user may have left the screen meanwhile; then nothing is shown.
                if (!isAdded()) return;
                // A successful status with a non-empty list opens a list dialog, and success with
                // no entries shows not_have_smoke_drink. A failed status shows the server message,
                // or network_unavailable when that message is empty.
                if (response.getAppStatus().isSuccess()) {
                    List<SmokeDrinkModel> smokeDrinkModels = response.getSmokeDrinkInfos();
                    if (smokeDrinkModels != null && smokeDrinkModels.size() > 0) {
                        SmokeDrinkAdapter adapter = new SmokeDrinkAdapter(_mActivity, smokeDrinkModels);
                        // 抽烟喝酒汇总列表
                        AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
                        builder.setTitle(R.string.prompt);
                        // Rows do nothing when tapped; the dialog is only for reading.
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.create();
                        builder.show();
                    } else {
                        Toast.makeText(_mActivity, getString(R.string.not_have_smoke_drink), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String msg = response.getAppStatus().getMsg();
                    Toast.makeText(_mActivity, TextUtils.isEmpty(msg) ? getString(R.string.network_unavailable) : msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseSwipeBackActivity) _mActivity).dismissIndeterminateDialog();
                // Transport errors show network_unavailable, behind the same isAdded guard as the
                // success path.
                if (!isAdded()) return;
                Toast.makeText(_mActivity, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
