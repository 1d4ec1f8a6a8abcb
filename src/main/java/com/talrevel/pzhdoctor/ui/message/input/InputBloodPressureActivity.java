/*
 * Manual entry form for a blood pressure reading: systolic, diastolic and heart rate. Each field
 * has a clear button that a text watcher shows only while the field has text. Save validates the
 * three values, shows a progress dialog, and posts them through MeasureDataApi. On success it
 * returns RESULT_OK to the caller and closes; on any failure it stays open with the input kept.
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

import me.yokeyword.fragmentation.SwipeBackLayout;

public class InputBloodPressureActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private EditText et_dbp, et_sbp, et_heartRate;
	private ImageButton ib_deleteDBP, ib_deleteSBP, ib_deleteHeartRate;
	private Button btn_saveMeasure;
	
	private String account;
	private MeasureDataApi measureDataApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_input_blood_pressure);
		// Swipe-back is limited to the left edge of the screen.
		getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
		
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
		
		et_dbp = findView(R.id.et_dbp);
		et_sbp = findView(R.id.et_sbp);
		et_heartRate = findView(R.id.et_heartRate);
		
		ib_deleteDBP = findView(R.id.ib_deleteDBP);
		ib_deleteSBP = findView(R.id.ib_deleteSBP);
		ib_deleteHeartRate = findView(R.id.ib_deleteHeartRate);
		ib_deleteDBP.setOnClickListener(this);
		ib_deleteSBP.setOnClickListener(this);
		ib_deleteHeartRate.setOnClickListener(this);
		// The buttons start GONE and take no space. Once a watcher has run they switch between
		// VISIBLE and INVISIBLE, which keeps their layout space.
		ib_deleteDBP.setVisibility(View.GONE);
		ib_deleteSBP.setVisibility(View.GONE);
		ib_deleteHeartRate.setVisibility(View.GONE);
		
		btn_saveMeasure = findView(R.id.btn_saveMeasure);
		btn_saveMeasure.setOnClickListener(this);
		
		et_dbp.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, including the setText("") calls in onClick, so clearing a
				// field also hides its button.
				if (TextUtils.isEmpty(s)) {
					ib_deleteDBP.setVisibility(View.INVISIBLE);
				} else {
					ib_deleteDBP.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_sbp.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					ib_deleteSBP.setVisibility(View.INVISIBLE);
				} else {
					ib_deleteSBP.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_heartRate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					ib_deleteHeartRate.setVisibility(View.INVISIBLE);
				} else {
					ib_deleteHeartRate.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 提交测量数据，并处理网络回调
	 */
	private void submitPressureData() {
		String sbp = et_sbp.getText().toString().trim();
		String dbp = et_dbp.getText().toString().trim();
		String heartRate = et_heartRate.getText().toString().trim();

		if (TextUtils.isEmpty(sbp) || TextUtils.isEmpty(dbp)
				|| TextUtils.isEmpty(heartRate)) {
			toast(getString(R.string.input_cannot_empty));
		} else if (Integer.valueOf(sbp) <= Integer.valueOf(dbp)) {
			toast(R.string.sbp_must_bigger_than_dbp);
		} else {
			// Both the success and error callbacks dismiss this dialog, so it never stays open
			// after a response.
			showProgressDialog(false);
			measureDataApi.addBloodPressure(account, sbp, dbp, heartRate,
					new Response.Listener<ResultData>() {

						@Override
						public void onResponse(ResultData response) {
							dismissProgressDialog();
							if (response.getAppStatus().isSuccess()) {
								toast(R.string.add_successful);
								// Tells the calling activity that a record was added before this
								// screen closes.
								setResult(RESULT_OK);
								finish();
							} else {
								String msg = response.getAppStatus().getMsg();
								// On a failure status the activity stays open with the input kept,
								// so the user can retry.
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
		switch (v.getId()) {
		case R.id.ib_deleteDBP:
			// Clears only the matching field; its watcher then hides the clear button.
			et_dbp.setText("");
			break;
		case R.id.ib_deleteHeartRate:
			et_heartRate.setText("");
			break;
		case R.id.ib_deleteSBP:
			et_sbp.setText("");
			break;
		case R.id.btn_saveMeasure:
			submitPressureData();
			break;
		}
	}
}
