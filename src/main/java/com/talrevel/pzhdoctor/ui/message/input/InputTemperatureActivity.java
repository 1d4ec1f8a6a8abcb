/*
 * Screen for manually entering one temperature value, in the unit named by the oC string, for the
 * account passed in the "account" intent extra. The value is saved through
 * MeasureDataApi.addTemperature. onCreate limits swipe-back to the left edge, reads the extra,
 * then wires the views. The save button runs submitTemperatureData, which validates the trimmed
 * text and sends a single request while a progress dialog is shown. A successful save returns
 * RESULT_OK and closes the screen.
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
import com.talrevel.pzhdoctor.utils.StringUtil;

import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 *  体温输入页面*
 */
public class InputTemperatureActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private EditText et_temperature;
    private ImageButton ib_deleteTem;
    private Button btn_saveMeasure;
    private String account;
    private MeasureDataApi measureDataApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_temperature);
        // Only a swipe starting at the left edge closes the screen; this is set before the views
        // are built.
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        initData();
        initView();
    }

    private void initData() {
        // Patient account read once here and sent with each save request.
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
    }


    private void initView() {
        initTitle(getString(R.string.manual_input));
        imgbtn_title_back.setVisibility(View.VISIBLE);
        et_temperature = findView(R.id.et_temperature);
        et_temperature.setHint(getString(R.string.input_value) + "(" + getString(R.string.oC) + ")");
        ib_deleteTem = findView(R.id.ib_deleteTem);
        ib_deleteTem.setOnClickListener(this);
        // Starts hidden since the field is empty; the watcher below toggles it with the text.
        ib_deleteTem.setVisibility(View.INVISIBLE);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        btn_saveMeasure.setOnClickListener(this);
        et_temperature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the programmatic clear in onClick, so the
                // button always matches whether text is present.
                if (TextUtils.isEmpty(s)) {
                    ib_deleteTem.setVisibility(View.INVISIBLE);
                } else {
                    ib_deleteTem.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提交体温数据的方法，提交前做非空验证
     */
    private void submitTemperatureData() {
        // Trimmed, so whitespace-only input is reported as empty rather than as a format error.
        String tem = et_temperature.getText().toString().trim();
        if (TextUtils.isEmpty(tem)) {
            toast(getString(R.string.input_cannot_empty));
        } else if (!StringUtil.patterDoubleOrInt(tem)) {
            toast(R.string.input_format_wrong);
        } else {
            // Shown before the request and closed in both the response and error listeners, so
            // every outcome removes it.
            showProgressDialog(false);
            measureDataApi.addTemperature(account, tem, new Response.Listener<ResultData>() {
                @Override
                public void onResponse(ResultData result) {
                    dismissProgressDialog();
                    // A server-side failure keeps the screen open and shows the server's message,
                    // or network_unavailable when that message is null.
                    if (result.getAppStatus().isSuccess()) {
                        toast(R.string.add_successful);
                        setResult(RESULT_OK);
                        // RESULT_OK tells the starting activity that a value was added.
                        finish();
                    } else {
                        String msg = result.getAppStatus().getMsg();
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
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveMeasure:
                submitTemperatureData();
                break;
            case R.id.ib_deleteTem:
                // Setting empty text triggers onTextChanged, which hides ib_deleteTem again.
                et_temperature.setText("");
                break;
        }
    }
}
