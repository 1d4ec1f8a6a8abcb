/*
 * Manual entry form for a blood sugar value and a meal state chosen from a spinner. The spinner
 * shows labels from one string array, and the upload sends the entry at the same position in a
 * second array of codes. Save checks the value is non-empty, shows a progress dialog, and posts
 * through MeasureDataApi. On success it returns RESULT_OK and closes; on failure it stays open.
 */
package com.talrevel.pzhdoctor.ui.message.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;

public class InputBloodSugarActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private ImageButton ib_delete;
	private EditText et_bloodSugar;
	private Spinner spi_foodState;
	private Button btn_saveMeasure;
	
	private ArrayAdapter<String> spiAdapter;
	private String account;
	private MeasureDataApi measureDataApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_input_blood_sugar);
		
		initData();
		initView();
	}
	
	private void initData() {
		account = getIntent().getStringExtra("account");
		
		measureDataApi = new MeasureDataApi(this);
		
		// These are the labels only; the values sent to the server come from food_state_code_all,
		// looked up by position.
		String[] footState = getResources().getStringArray(R.array.foot_state_all);
		spiAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, footState);
	}

	private void initView() {
		initTitle(getString(R.string.manual_input));
		imgbtn_title_back.setVisibility(View.VISIBLE);
		
		et_bloodSugar = findView(R.id.et_bloodSugar);
		ib_delete = findView(R.id.ib_delete);
		btn_saveMeasure = findView(R.id.btn_saveMeasure);
		// Hidden until the watcher sees text; INVISIBLE keeps its layout space.
		ib_delete.setVisibility(View.INVISIBLE);
		ib_delete.setOnClickListener(this);
		btn_saveMeasure.setOnClickListener(this);
		
		et_bloodSugar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					ib_delete.setVisibility(View.INVISIBLE);
				} else {
					ib_delete.setVisibility(View.VISIBLE);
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
		
		spi_foodState = findView(R.id.spi_foodState);
		spi_foodState.setAdapter(spiAdapter);
		// Preselects the first meal state so a valid position always exists when saving.
		spi_foodState.setSelection(0);
	}
	
	/**
	 * 提交血糖数据，并处理网络回调
	 */
	private void addBloodSugar() {
		String value = et_bloodSugar.getText().toString().trim();

		if (TextUtils.isEmpty(value)) {
			toast(getString(R.string.input_cannot_empty));
		} else {
			int position = spi_foodState.getSelectedItemPosition();
			// The label and code arrays must stay in the same order and length. Choosing the
			// second label (position 1) sends the second code.
			String foodState = getResources().getStringArray(R.array.food_state_code_all)[position];
			
			// Dismissed in both callbacks, so the dialog closes on every response, success or
			// error.
			showProgressDialog(false);
			measureDataApi.addBloodSugar(account, value, foodState, new Response.Listener<ResultData>() {

				@Override
				public void onResponse(ResultData response) {
					dismissProgressDialog();
					if (response.getAppStatus().isSuccess()) {
						toast(R.string.add_successful);
						// Reports the added record to the calling activity before closing.
						setResult(RESULT_OK);
						finish();
					} else {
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
		switch (v.getId()) {
		case R.id.ib_delete:
			// Setting empty text fires the watcher, which hides the clear button again.
			et_bloodSugar.setText("");
			break;
		case R.id.btn_saveMeasure:
			addBloodSugar();
			break;
		}
	}
	
}
