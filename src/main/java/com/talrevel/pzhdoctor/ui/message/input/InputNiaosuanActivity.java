/*
 * Lets the user type one numeric reading for the patient whose account arrives in the "account"
 * intent extra, then saves it on the server. onCreate loads the layout, reads the extra and wires
 * the views. The save button runs addNiaosuan, which checks the trimmed text and then looks up the
 * patient through ContactApi to get the sex. Only after that lookup does it send the value with
 * MeasureDataApi.addNiaoShuan. One progress dialog stays up across both requests, and each ending
 * path closes it.
 */
package com.talrevel.pzhdoctor.ui.message.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.PatientModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.ContactApi;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.utils.StringUtil;

/**
 *@description 手动输入尿酸数据
 */
public class InputNiaosuanActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private EditText et_niaosuan;
    /**
     * Patient account from the launching intent; passed to both the patient lookup and the save
     * request.
     */
    private String account;
    private ImageButton ib_delete;
    private Button btn_saveMeasure;
    private MeasureDataApi measureDataApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_niaosuan);
        // initData runs first so account and measureDataApi exist before any click handler can use
        // them.
        initData();
        initView();
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        // finish() only asks the system to close the screen, so the rest of initData and all of
        // initView still run even when account is missing.
        if (TextUtils.isEmpty(account)) {
            finish();
        }
        measureDataApi = new MeasureDataApi(this);
    }

    private void initView() {
        initTitle(getString(R.string.manual_input));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        et_niaosuan = findView(R.id.et_niaosuan);
        et_niaosuan.setHint(getString(R.string.input_value) + "(" + getString(R.string.umol_L) + ")");
        ib_delete = findView(R.id.ib_delete);
        // Hidden at start because the field begins empty; the watcher below shows it once text
        // exists.
        ib_delete.setVisibility(View.INVISIBLE);
        ib_delete.setOnClickListener(this);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        btn_saveMeasure.setOnClickListener(this);
        et_niaosuan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the clear done by ib_delete, so the button hides
                // again as soon as the field empties.
                if (TextUtils.isEmpty(s)) {
                    ib_delete.setVisibility(View.INVISIBLE);
                } else {
                    ib_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addNiaosuan() {
        // Final so the nested response listeners can capture the value; trimming makes input of
        // only spaces count as empty.
        final String niaosuan = et_niaosuan.getText().toString().trim();
        if (TextUtils.isEmpty(niaosuan)) {
            toast(getString(R.string.input_cannot_empty));
        } else if (!StringUtil.patterDoubleOrInt(niaosuan)) {
            toast(R.string.input_format_wrong);
        } else {
            //发送添加请求
            showProgressDialog(false);
            ContactApi contactApi = new ContactApi(this);
            // The save is chained inside this lookup's success callback because addNiaoShuan needs
            // the patient's sex; nothing is sent unless the lookup both reports success and
            // returns a patient.
            contactApi.getPatientInfo(account, new Response.Listener<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    if (response.getAppStatus().isSuccess()
                            && response.getPatient() != null) {
                        PatientModel patientModel = response.getPatient();
                        String sex = patientModel.getSex();
                        // An empty or null sex falls back to "M" so the save request always
                        // carries a value.
                        if(TextUtils.isEmpty(sex)){
                            sex = "M";
                        }
                        measureDataApi.addNiaoShuan(account, niaosuan, sex, new Response.Listener<ResultData>() {
                            @Override
                            public void onResponse(ResultData response) {
                                dismissProgressDialog();
                                // On success the activity hands RESULT_OK back to the activity
                                // that started it and closes; on a status failure it stays open so
                                // the user can retry.
                                if (response.getAppStatus().isSuccess()) {
                                    toast(R.string.add_successful);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    String msg = response.getAppStatus().getMsg();
                                    // The server's message is shown when present; a null message
                                    // falls back to the network_unavailable text.
                                    toast(msg == null ? getString(R.string.network_unavailable) : msg);
                                }
                            }
                        },new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissProgressDialog();
                                toast(R.string.network_unavailable);
                            }
                        });
                    } else {
                        // The lookup failed or returned no patient, so the dialog must be closed
                        // here because the save request never starts.
                        dismissProgressDialog();
                        String msg = response.getAppStatus().getMsg();
                        toast(msg == null ? getString(R.string.network_unavailable) : msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    toast(R.string.network_unavailable);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; both buttons register this activity as their listener in
        // initView.
        switch (v.getId()) {
            case R.id.btn_saveMeasure://点击保存按钮
                addNiaosuan();
                break;
            case R.id.ib_delete://点击输入框中的删除按钮
                // Setting empty text also fires onTextChanged, which hides ib_delete.
                et_niaosuan.setText("");
                break;
        }
    }
}
