/*
 * Collects et_xueyang and et_mailv and saves them with MeasureDataApi.addXueyang for the account
 * from the intent, in a single request. Each field has a clear button that a TextWatcher shows
 * only while that field has text. A progress dialog covers the request. Success returns RESULT_OK
 * and finishes, while a refusal or a network error keeps the screen and its input for another try.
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
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;

public class InputXueYangActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private EditText et_xueyang, et_mailv;
    private ImageButton ib_deleteXueyang, ib_deleteMailv;
    private Button btn_saveMeasure;


    private String account;
    private MeasureDataApi measureDataApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_xueyang);
        initData();
        initView();
    }

    private void initData() {
        // Read from the "account" intent extra and passed unchanged to addXueyang.
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
    }

    private void initView() {
        initTitle(getString(R.string.manual_input));
        imgbtn_title_back.setVisibility(View.VISIBLE);

        et_xueyang = findView(R.id.et_xueyang);
        et_mailv = findView(R.id.et_mailv);
        et_xueyang.setHint(getString(R.string.input_value) + "(" + getString(R.string.baifenhao) + ")");
        et_mailv.setHint(getString(R.string.input_value) + "(" + getString(R.string.bpm) + ")");
        ib_deleteXueyang = findView(R.id.ib_deleteXueyang);

        ib_deleteMailv = findView(R.id.ib_deleteMailv);
        // Both clear buttons start hidden because both fields start empty.
        ib_deleteMailv.setVisibility(View.INVISIBLE);
        ib_deleteMailv.setOnClickListener(this);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        ib_deleteXueyang.setVisibility(View.INVISIBLE);
        ib_deleteXueyang.setOnClickListener(this);
        btn_saveMeasure.setOnClickListener(this);

        et_xueyang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ib_deleteXueyang.setVisibility(View.INVISIBLE);
                } else {
                    ib_deleteXueyang.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_mailv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ib_deleteMailv.setVisibility(View.INVISIBLE);
                } else {
                    ib_deleteMailv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Both trimmed values must be non-empty. One empty field gives the same toast as two, and no
     * request is sent.
     */
    private void addXueyang() {
        String xueyang = et_xueyang.getText().toString().trim();
        String mailv=et_mailv.getText().toString().trim();
        if (!TextUtils.isEmpty(xueyang)&&!TextUtils.isEmpty(mailv)) {
            // Closed in both callbacks below.
            showProgressDialog(false);
            measureDataApi.addXueyang(account,xueyang, mailv, new Response.Listener<ResultData>() {
                @Override
                public void onResponse(ResultData response) {
                    dismissProgressDialog();
                    if (response.getAppStatus().isSuccess()) {
                        toast(R.string.add_successful);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A refusal shows the server's message, or network_unavailable when it has
                        // none; the screen stays open with the input kept.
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
            toast(getString(R.string.input_cannot_empty));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_deleteXueyang:
                // setText("") fires the TextWatcher, which hides this clear button again.
                et_xueyang.setText("");
                break;
            case R.id.ib_deleteMailv:
                et_mailv.setText("");
                break;
            case R.id.btn_saveMeasure:
                addXueyang();
                break;

            default:
                break;
        }
    }
}
