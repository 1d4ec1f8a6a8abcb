/*
 * Collects two values, et_xuehongdanbai and et_xuexibaobirong, and saves them for the account from
 * the intent. Saving chains two requests: ContactApi.getPatientInfo first fetches the patient to
 * learn the sex, then MeasureDataApi.addXuehongdanbai sends both values with it. One progress
 * dialog spans both requests, and each way the chain can end closes it. Each field has a clear
 * button that a TextWatcher shows only while that field has text.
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

public class InputXueHongDanBaiActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private EditText et_xuehongdanbai, et_xuexibaobirong;
    private ImageButton ib_deleteXhdb, ib_deleteXxbbr;
    private Button btn_saveMeasure;


    private String account;
    private MeasureDataApi measureDataApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_xuehongdanbai);
        initData();
        initView();
    }

    private void initData() {
        // Read from the "account" intent extra and used for both requests, the patient lookup and
        // the save.
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
    }

    private void initView() {
        initTitle(getString(R.string.manual_input));
        imgbtn_title_back.setVisibility(View.VISIBLE);

        et_xuehongdanbai = findView(R.id.et_xuehongdanbai);
        et_xuexibaobirong = findView(R.id.et_xuexibaobirong);
        et_xuehongdanbai.setHint(getString(R.string.input_value) + "(" + getString(R.string.g_L) + ")");
        et_xuexibaobirong.setHint(getString(R.string.input_value) + "(" + getString(R.string.baifenhao) + ")");
        ib_deleteXhdb = findView(R.id.ib_deleteXhdb);
        ib_deleteXxbbr = findView(R.id.ib_deleteXxbbr);
        // Both clear buttons start hidden because both fields start empty; their TextWatchers
        // reveal them on input.
        ib_deleteXxbbr.setVisibility(View.INVISIBLE);
        ib_deleteXxbbr.setOnClickListener(this);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        ib_deleteXhdb.setVisibility(View.INVISIBLE);
        ib_deleteXhdb.setOnClickListener(this);
        btn_saveMeasure.setOnClickListener(this);

        et_xuehongdanbai.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ib_deleteXhdb.setVisibility(View.INVISIBLE);
                } else {
                    ib_deleteXhdb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_xuexibaobirong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ib_deleteXxbbr.setVisibility(View.INVISIBLE);
                } else {
                    ib_deleteXxbbr.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Checks run in order and stop at the first failure: xhdb empty, then birong empty, then
     * birong failing StringUtil.patterDoubleOrInt. Each failure only shows a toast and sends no
     * request.
     */
    private void addXuehongdanbai() {
        final String xhdb = et_xuehongdanbai.getText().toString().trim();
        if (TextUtils.isEmpty(xhdb)) {
            toast(getString(R.string.input_cannot_empty));
        } else {
            final String birong = et_xuexibaobirong.getText().toString().trim();
            if (TextUtils.isEmpty(birong)) {
                toast(getString(R.string.input_cannot_empty));
            } else {
                if (!StringUtil.patterDoubleOrInt(birong)){
                    toast(R.string.input_format_wrong);
                }else {
                    // Opened once here and kept open across the first request; whichever callback
                    // ends the chain closes it.
                    showProgressDialog(false);

                    // Only the patient's sex is taken from this answer, and it is passed into the
                    // second request.
                    ContactApi contactApi = new ContactApi(this);
                    contactApi.getPatientInfo(account, new Response.Listener<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            // Goes on only when the call succeeded and carries a patient.
                            // Otherwise the chain stops here with the server's message, or
                            // network_unavailable when it has none.
                            if (response.getAppStatus().isSuccess() && response.getPatient() != null) {
                                PatientModel patientModel = response.getPatient();
                                String sex = patientModel.getSex();
                                // A null or empty sex falls back to "M", so the second request
                                // always carries a value.
                                if (TextUtils.isEmpty(sex)) {
                                    sex = "M";
                                }
                                measureDataApi.addXuehongdanbai(account, xhdb, birong, sex, new Response.Listener<ResultData>() {
                                    @Override
                                    public void onResponse(ResultData response) {
                                        dismissProgressDialog();
                                        if (response.getAppStatus().isSuccess()) {
                                            toast(R.string.add_successful);
                                            // RESULT_OK tells the calling screen that a record was
                                            // added before this one closes.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            // A refusal leaves the screen open with both values
                                            // kept, so saving again repeats both requests.
                                            toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        dismissProgressDialog();
                                        toast(R.string.network_unavailable);
                                    }
                                });
                            } else {
                                dismissProgressDialog();
                                toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport error on the lookup ends the chain before anything is
                            // saved.
                            dismissProgressDialog();
                            toast(R.string.network_unavailable);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_deleteXhdb:
                // setText("") fires the TextWatcher, which hides this clear button again.
                et_xuehongdanbai.setText("");
                break;
            case R.id.ib_deleteXxbbr:
                et_xuexibaobirong.setText("");
                break;
            case R.id.btn_saveMeasure:
                addXuehongdanbai();
                break;

            default:
                break;
        }
    }
}
