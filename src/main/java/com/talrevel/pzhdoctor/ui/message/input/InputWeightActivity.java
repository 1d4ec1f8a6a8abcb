/*
 * Collects a weight in kg and a height in cm for the account from the "account" intent extra and
 * shows a BMI derived from them as the user types. All three values are saved through
 * MeasureDataApi.addWeight. Both text watchers call computeBMI on every change, so tv_bmi mirrors
 * the current pair of inputs and is blank when either is missing or malformed. submitWeightData
 * reads the BMI straight from tv_bmi rather than recomputing it, so the displayed text is the
 * value sent. A successful save returns RESULT_OK and closes the screen.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.utils.StringUtil;

import java.text.DecimalFormat;

/**
 *@description 体重输入页面
 */
public class InputWeightActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Weight in kg and height in cm, matching the unit hints set in initView.
     */
    private EditText et_weight, et_height;
    private ImageButton ib_deleteWeight, ib_deleteHeight;
    private String account;
    /**
     * Holds the formatted BMI; submitWeightData sends this text as the bmi argument.
     */
    private TextView tv_bmi;
    private Button btn_saveMeasure;
    private MeasureDataApi measureDataApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_weight);
        initData();
        initView();
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
    }

    private void initView() {
        initTitle(getString(R.string.manual_input));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        et_weight = findView(R.id.et_weight);
        et_height = findView(R.id.et_height);
        et_weight.setHint(getString(R.string.input_value) + "(" + getString(R.string.kg) + ")");
        et_height.setHint(getString(R.string.input_value) + "(" + getString(R.string.cm) + ")");
        tv_bmi = findView(R.id.tv_bmi);
        ib_deleteWeight = findView(R.id.ib_deleteWeight);
        ib_deleteHeight = findView(R.id.ib_deleteHeight);
        // Both clear buttons start hidden because both fields start empty.
        ib_deleteWeight.setVisibility(View.INVISIBLE);
        ib_deleteHeight.setVisibility(View.INVISIBLE);
        ib_deleteWeight.setOnClickListener(this);
        ib_deleteHeight.setOnClickListener(this);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        btn_saveMeasure.setOnClickListener(this);

        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // BMI is recomputed on every edit. Clearing a field blanks tv_bmi.
                if (TextUtils.isEmpty(s)) {
                    ib_deleteWeight.setVisibility(View.INVISIBLE);
                    computeBMI();

                } else {
                    ib_deleteWeight.setVisibility(View.VISIBLE);
                    computeBMI();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the weight watcher, so editing either field refreshes the BMI and toggles that
        // field's own clear button.
        et_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ib_deleteHeight.setVisibility(View.INVISIBLE);
                    computeBMI();
                } else {
                    ib_deleteHeight.setVisibility(View.VISIBLE);
                    computeBMI();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //输入身高、体重完成后自动计算BMI指数
    private void computeBMI() {
        String wStr = et_weight.getText().toString().trim();
        String hStr = et_height.getText().toString().trim();
        // Both fields must be non-empty and pass StringUtil.patterDoubleOrInt before any parsing,
        // so Float.parseFloat only ever sees text that check accepted.
        if (!TextUtils.isEmpty(wStr) && !TextUtils.isEmpty(hStr) &&
                StringUtil.patterDoubleOrInt(wStr) && StringUtil.patterDoubleOrInt(hStr)) {
            float w = Float.parseFloat(wStr);
            // Height arrives in cm and is divided by 100 to get meters; for example 175 becomes
            // 1.75.
            float h = Float.parseFloat(hStr) / 100;
            //身体质量指数(bmi) = 体重(kg)/身高^2(m^2)
            float bmi = w / (h * h);
            //使用一位小数
            DecimalFormat df = new DecimalFormat("#.#");
            // Worked example: weight 70 and height 175 give 70 / (1.75 × 1.75) = 70 / 3.0625 ≈
            // 22.857, shown as "22.9". A whole result such as 22.0 shows as "22" because the
            // pattern drops a zero fraction.
            tv_bmi.setText(df.format(bmi));
        } else {
            // Any missing or rejected field blanks the BMI, which submitWeightData then treats as
            // empty input.
            tv_bmi.setText("");
        }
    }

    //保存到服务器
    private void submitWeightData() {
        String height = et_height.getText().toString().trim();
        String weight = et_weight.getText().toString().trim();
        // The BMI is taken as displayed, not recomputed, so it is whatever computeBMI last wrote.
        String bmi = tv_bmi.getText().toString().trim();
        // Because computeBMI blanks tv_bmi whenever either field is empty or fails
        // patterDoubleOrInt, this test also catches such input and shows the empty-input toast.
        if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight) || TextUtils.isEmpty(bmi)) {
            toast(getString(R.string.input_cannot_empty));
        } else if (StringUtil.patterDoubleOrInt(height) && StringUtil.patterDoubleOrInt(weight)) {
            //提交身高所数据
            showProgressDialog(false);
            // Weight, height and BMI are passed as strings in that argument order; the dialog
            // opened just before is closed in both listeners.
            measureDataApi.addWeight(account, weight, height, bmi,
                    new Response.Listener<ResultData>() {
                        @Override
                        public void onResponse(ResultData result) {
                            dismissProgressDialog();
                            // Success returns RESULT_OK to the starting activity and closes; a
                            // failed status shows the server message, or network_unavailable when
                            // that message is null.
                            if (result.getAppStatus().isSuccess()) {
                                toast(R.string.add_successful);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                String msg = result.getAppStatus().getMsg();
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
        } else {
            toast(R.string.input_format_wrong);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveMeasure://保存数据
                submitWeightData();
                break;
            case R.id.ib_deleteHeight:
                // Clearing either field fires its watcher, which hides that field's clear button
                // and blanks tv_bmi.
                et_height.setText("");
                break;
            case R.id.ib_deleteWeight:
                et_weight.setText("");
                break;
        }
    }
}
