/*
 * Lets the user enter waist and hip measurements in centimetres, shows their ratio live and
 * uploads all three values for the patient account passed in the launching intent. The two text
 * watchers recompute the ratio on every edit, so the ratio label always matches the current
 * inputs. Saving is a chain of two requests: it first fetches the patient's profile to learn the
 * sex, then submits the measurement. A single progress dialog covers both requests and is
 * dismissed on each success, rejection or network-error path.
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
import com.talrevel.pzhdoctor.model.PatientModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.ContactApi;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.utils.StringUtil;

import java.text.DecimalFormat;

/**
 * 说明：录入腰围臀围比值
 */
public class InputYaoTunBiActivity extends BaseSwipeBackActivity implements android.view.View.OnClickListener {

	private EditText et_yaowei, et_tunwei;
	private TextView tv_yaotunbi;
	private Button btn_saveMeasure;
	private ImageButton ib_deleteYaowei, ib_deleteTunwei;
	
	private MeasureDataApi measureDataApi;
	
	/**
	 * Patient account from the intent's "account" extra; it is used both to look up the patient's
	 * profile and as the owner of the uploaded measurement.
	 */
	private String account;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_yaotunbi);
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
        
        et_yaowei = findView(R.id.et_yaowei);
        et_tunwei = findView(R.id.et_tunwei);
        et_yaowei.setHint(getString(R.string.input_value) + "(" + getString(R.string.cm) + ")");
        et_tunwei.setHint(getString(R.string.input_value) + "(" + getString(R.string.cm) + ")");
        ib_deleteYaowei = findView(R.id.ib_deleteYaowei);
        ib_deleteTunwei = findView(R.id.ib_deleteTunwei);
        // Both clear buttons start hidden because the fields start empty; the watchers show them
        // once text appears.
        ib_deleteTunwei.setVisibility(View.INVISIBLE);
        ib_deleteTunwei.setOnClickListener(this);
        tv_yaotunbi = findView(R.id.tv_yaotunbi);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        ib_deleteYaowei.setVisibility(View.INVISIBLE);
        
        ib_deleteYaowei.setOnClickListener(this);
        btn_saveMeasure.setOnClickListener(this);
        
        // Runs on every edit, including programmatic clears from onClick: the clear button is
        // visible only while the field has text, and the ratio is recomputed in both cases so that
        // an emptied field also blanks the ratio label.
        et_yaowei.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					ib_deleteYaowei.setVisibility(View.INVISIBLE);
					computeYaotunbi();
				} else {
					ib_deleteYaowei.setVisibility(View.VISIBLE);
					computeYaotunbi();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        et_tunwei.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					ib_deleteTunwei.setVisibility(View.INVISIBLE);
					computeYaotunbi();
				} else {
					ib_deleteTunwei.setVisibility(View.VISIBLE);
					computeYaotunbi();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
    }
    
    /**
     * 说明：计算腰臀比
     */
    private void computeYaotunbi() {
    	String yaowei = et_yaowei.getText().toString().trim();
    	String tunwei = et_tunwei.getText().toString().trim();
    	// Both fields must be non-empty and match StringUtil's number pattern before dividing;
    	// otherwise the label is cleared, so a half-filled form never shows a stale ratio.
    	if (TextUtils.isEmpty(yaowei) || TextUtils.isEmpty(tunwei) || !StringUtil.patterDoubleOrInt(yaowei) || !StringUtil.patterDoubleOrInt(tunwei)) {
    		tv_yaotunbi.setText("");
    	} else {
    		// Waist divided by hip in float, for example 75 / 90 = 0.8333.
    		float ytb = Float.parseFloat(yaowei) / Float.parseFloat(tunwei);  //腰围臀围比
    		// The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 0.8333
    		// shows as "0.83" and 80 / 100 shows as "0.8".
    		DecimalFormat df = new DecimalFormat("#.##");
    		tv_yaotunbi.setText(df.format(ytb));
    	}
    }
    
    /**
     * 说明：上传腰臀比到服务器
     */
    private void addYaotunbi() {
    	String yaowei = et_yaowei.getText().toString().trim();
    	String tunwei = et_tunwei.getText().toString().trim();
    	// Emptiness is checked before format, so an empty field gets the "cannot be empty" message
    	// rather than the "format wrong" one.
    	if (TextUtils.isEmpty(yaowei) || TextUtils.isEmpty(tunwei)) {
    		toast(getString(R.string.input_cannot_empty));
    	} else if (StringUtil.patterDoubleOrInt(yaowei) && StringUtil.patterDoubleOrInt(tunwei)){
    		showProgressDialog(false);
    		
    		ContactApi contactApi = new ContactApi(this);
    		// The sex is fetched fresh before every save because the upload request needs it
    		// alongside the measurements.
    		contactApi.getPatientInfo(account, new Response.Listener<ResultData>() {

				@Override
				public void onResponse(ResultData response) {
					// A rejected status or a missing patient stops the chain here; the server
					// message is shown if present, otherwise the generic network message.
					if (!response.getAppStatus().isSuccess() || response.getPatient() == null) {
						dismissProgressDialog();
						toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
						return;
					}
					PatientModel patientModel = response.getPatient();
					String sex = patientModel.getSex();
					// An empty sex falls back to "M" so the upload always carries a value.
					if (TextUtils.isEmpty(sex)) {
						sex = "M";
					}
					// The ratio is taken from the label rather than recomputed, so it is the
					// two-decimal string the watchers last produced from these same inputs.
					measureDataApi.addYaotunbi(account, yaowei, tunwei, tv_yaotunbi.getText().toString(), sex, new Response.Listener<ResultData>() {

						@Override
						public void onResponse(ResultData response) {
							dismissProgressDialog();
							if (response.getAppStatus().isSuccess()) {
			    				toast(R.string.add_successful);
			    				// RESULT_OK tells the calling screen that a new record exists so
			    				// it can reload its list.
			    				setResult(RESULT_OK);
			    				finish();
			    			} else {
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
		case R.id.ib_deleteYaowei:
			// Setting empty text fires the waist watcher, which hides this button and clears the
			// ratio.
			et_yaowei.setText("");
			break;
		case R.id.ib_deleteTunwei:
			et_tunwei.setText("");
			break;
		case R.id.btn_saveMeasure:
			addYaotunbi();
			break;
		default:
			break;
		}
    }

}
