/*
 * Lets the user enter a single total-cholesterol value in mmol/L and uploads it for the patient
 * account taken from the launching intent. A text watcher shows the clear button only while the
 * field has text. On save, the value is checked for emptiness and then against StringUtil's number
 * pattern before any request is sent. A successful upload returns RESULT_OK and closes the screen;
 * a rejection or network error shows a message and keeps the screen open for another attempt.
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

/**
 * 说明：录入总胆固醇
 */
public class InputZongDanGuChunActivity extends BaseSwipeBackActivity implements android.view.View.OnClickListener {

	private EditText et_zongdanguchun;
	private Button btn_saveMeasure;
	private ImageButton ib_delete;
	
	private MeasureDataApi measureDataApi;
	
	/**
	 * Patient account from the intent's "account" extra, sent as the owner of the uploaded value.
	 */
	private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_zongdanguchun);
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
        
        et_zongdanguchun = findView(R.id.et_zongdanguchun);
        et_zongdanguchun.setHint(getString(R.string.input_value) + "(" + getString(R.string.mmol_L) + ")");
        ib_delete = findView(R.id.ib_delete);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        // Hidden at start because the field is empty; the watcher toggles it from then on.
        ib_delete.setVisibility(View.INVISIBLE);
        
        ib_delete.setOnClickListener(this);
        btn_saveMeasure.setOnClickListener(this);
        
        et_zongdanguchun.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					ib_delete.setVisibility(View.INVISIBLE);
				} else {
					ib_delete.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
    }
    
    /**
     * 说明：上传总胆固醇到服务器
     */
    private void addZongdanguchun() {
    	String zongdanguchun = et_zongdanguchun.getText().toString().trim();
    	// Empty input is reported before the format check, so each case gets its own message and
    	// no request is sent.
    	if (TextUtils.isEmpty(zongdanguchun)) {
    		toast(getString(R.string.input_cannot_empty));
    	} else if (StringUtil.patterDoubleOrInt(zongdanguchun)){
    		// The dialog is dismissed in both the response and the error callback, so every
    		// outcome of the request closes it.
    		showProgressDialog(false);
    		measureDataApi.addZongdanguchun(account, zongdanguchun, new Response.Listener<ResultData>() {

				@Override
				public void onResponse(ResultData response) {
					dismissProgressDialog();
					if (response.getAppStatus().isSuccess()) {
	    				toast(R.string.add_successful);
	    				// RESULT_OK lets the caller reload its records before this screen
	    				// finishes.
	    				setResult(RESULT_OK);
	    				finish();
	    			} else {
	    				// A failed status shows the server's message, or the generic network
	    				// message when the server sent none.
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
    		toast(R.string.input_format_wrong);
    	}
    	
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.ib_delete:
			et_zongdanguchun.setText("");
			break;
		case R.id.btn_saveMeasure:
			addZongdanguchun();
			break;
		default:
			break;
		}
    }

}
