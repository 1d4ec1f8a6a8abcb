/*
 * Builds request bodies for health measurement uploads and record queries, and posts each one
 * through a single BaseNetManager created from the constructor's Context. Every public method
 * follows the same path: it assembles a JSON string from its arguments, reads the target URL from
 * a new NetConstants instance, then hands url, body, ResultData.class, null and the two Volley
 * callbacks to getNetMsgBaseOfPost. The methods return nothing, so results come back only through
 * the supplied Listener or ErrorListener. Bodies are built either by string concatenation or by
 * Gson serialising a HashMap or list, and stop() forwards to the shared manager.
 */
package com.talrevel.pzhdoctor.net;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.talrevel.pzhdoctor.constant.NetConstants;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.Steps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasureDataApi implements ImpApi {
	/**
	 * Shared by every request method and by stop(), so all calls from one instance go through the
	 * same manager.
	 */
	private BaseNetManager mBaseNetManager;

	public MeasureDataApi(Context ctx) {
		// The Context is passed straight to the manager, and this class keeps no other reference
		// to it.
		mBaseNetManager = new BaseNetManager(ctx);
	}

	/**
	 * 获取最近的一次血糖
	 * 
	 * @param personid
	 * @param listener
	 * @param errorListener
	 */
	public void getLastOneBloodSugar(String personid,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// Hand-built JSON with the id as a quoted string: for personid "p7" the body is
		// {"personid":"p7"}. A null id is concatenated as the text null, giving
		// {"personid":"null"} rather than a JSON null.
		String args = "{\"personid\":\"" + personid + "\"}";

		// Each call builds a new NetConstants and reads one field from it, and no URL is cached on
		// this class.
		String url = new NetConstants().GET_LAST_BLOOD_SUGAR_URL;
		// ResultData.class matches the Listener<ResultData> callbacks, and every method in this
		// class passes the null fourth argument the same way.
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取血糖记录（分页）
	 */
	public void getBloodSugarRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// Paged query body, where the page number is nested under page and sent as a quoted
		// string. For personid "p7" and pageNo 2 it yields
		// {"personid":"p7","page":{"pageNo":"2"}}.
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_BLOOD_SUGAR_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交血糖记录
	 */
	public void addBloodSugar(String personid, String sugarvalue,
			String foodstatus, Listener<ResultData> listener,
			ErrorListener errorListener) {
		// Gson turns this map into a flat JSON object of string fields, and the key order in the
		// output follows HashMap iteration, not the order of the put calls.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("sugarvalue", sugarvalue);
		params.put("foodstatus", foodstatus);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_BLOOD_SUGAR_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交血压测量
	 */
	public void addBloodPressure(String personid, String highpressure,
			String lowvoltage, String pulse, Listener<ResultData> listener,
			ErrorListener errorListener) {
		 // Blood pressure goes out as four quoted string fields under fixed keys. For personid
		 // "p7", highpressure "120", lowvoltage "80" and pulse "70" the body is
		 // {"personid":"p7","highpressure":"120","lowvoltage":"80","pulse":"70"}.
		 String args = "{\"personid\":\"" + personid + "\",\"highpressure\":\"" +highpressure 
				 + "\",\"lowvoltage\":\"" + lowvoltage + "\",\"pulse\":\"" +pulse+"\"}";

		String url = new NetConstants().ADD_BLOOD_PRESSURE_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交血红蛋白
	 */
	public void addXuehongdanbai(String personid, String Hb, String Hct,
			String sex, Listener<ResultData> listener, ErrorListener errorListener) {
		// Hb, Hct and sex are forwarded as given, with no check on format or range, and the map
		// keys keep the capitalisation of the parameter names.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Hb", Hb);
		params.put("Hct", Hct);
		params.put("sex", sex);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_XUEHNGDANBAI;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交计步记录
	 */
	public void addSteps(List<Steps> steps, Listener<ResultData> listener,
			ErrorListener errorListener) {
		// The list itself is serialised, so the body is a JSON array of Steps objects with no
		// top-level personid. An empty list produces [] and a null list produces the text null.
		String args = new Gson().toJson(steps);

		String url = new NetConstants().ADD_STEPS;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交总胆固醇
	 */
	public void addZongdanguchun(String personid, String Chol,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// Only two fields are sent, so the body looks like {"personid":"p7","Chol":"5.2"}, with
		// the key order set by the HashMap.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Chol", Chol);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_ZONGDANGUCHUN;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交心电
	 */
	public void addXindian(String personid, String Hr, String imgurl,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// imgurl travels as plain text next to Hr, and this method uploads no image itself, only
		// the string it is given.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Hr", Hr);
		params.put("imgurl", imgurl);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_XINDIAN;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交尿酸
	 */
	public void addNiaoShuan(String personid, String Ua, String sex,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// Same map pattern as addXuehongdanbai, with sex sent beside Ua.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Ua", Ua);
		params.put("sex", sex);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_NIAOSHUAN;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交腰臀比
	 */
	public void addYaotunbi(String personid, String Waistline, String Hipline,
			String Whr, String sex, Listener<ResultData> listener,
			ErrorListener errorListener) {
		// Whr is taken from the caller, not computed from Waistline and Hipline, so all three are
		// sent exactly as passed even if they disagree.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Hipline", Hipline);
		params.put("Waistline", Waistline);
		params.put("Whr", Whr);
		params.put("sex", sex);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_YAOTUNBI;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交血氧血脉
	 */
	public void addXueyang(String personid, String Oxygen, String Bpm,
			Listener<ResultData> listener, ErrorListener errorListener) {
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Oxygen", Oxygen);
		params.put("Bpm", Bpm);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_XUEYANG;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交体温
	 */
	public void addTemperature(String personid, String Temperature,
			Listener<ResultData> listener, ErrorListener errorListener) {
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Temperature", Temperature);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_TEMPERATURE;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 提交体重
	 */
	public void addWeight(String personid, String Weight, String Height,
			String BMI, Listener<ResultData> listener, ErrorListener errorListener) {
		// BMI, like Whr above, is supplied by the caller and is not derived here from Weight and
		// Height.
		Map<String, String> params = new HashMap<>();
		params.put("personid", personid);
		params.put("Weight", Weight);
		params.put("Height", Height);
		params.put("BMI", BMI);
		String args = new Gson().toJson(params);

		String url = new NetConstants().ADD_WEIGHT;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	
	/**
	 * 获取尿酸记录（分页）
	 */
	public void getNiaosuanRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// Same paged body as getBloodSugarRecord, and each Record method below differs from it
		// only in the URL constant.
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_NIAOSUAN_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取体温记录（分页）
	 */
	public void getTemperatureRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_TEMPERETURE_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取体重记录（分页）
	 */
	public void getWeightRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_WEIGHT_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取腰臀比记录（分页）
	 */
	public void getYaotunbiRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_YAOTUNBI_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取总胆固醇记录（分页）
	 */
	public void getZongdanguchunRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_ZONGDANGUCHUN_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取血红蛋白记录（分页）
	 */
	public void getXuehongdanbaiRecord(String personid,
			int pageNo, Listener<ResultData> listener,
			ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_XUEHONGDANBAI_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取血氧（分页）
	 */
	public void getXueyangRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_XUEYANG_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取计步记录（分页）
	 */
	public void getStepsRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_STEPS_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取心电（分页）
	 */
	public void getXindianRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_XINDIAN_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取血压记录（分页）
	 */
	public void getBloodPressureRecord(String personid, int pageNo,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\",\"page\":{\"pageNo\":\"" + pageNo + "\"}}";

		String url = new NetConstants().GET_BLOOD_PRESSURE_RECORD_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取最近一次测量的血压信息
	 */
	public void getLastOneBloodPressure(String personid,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personid\":\"" + personid + "\"}";

		String url = new NetConstants().GET_LAST_BLOOD_PRESSURE_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取当天的血糖
	 */
	public void getOneDayBloodSugar(String personid,
			Listener<ResultData> listener, ErrorListener errorListener) {
		// This body uses the key personId with a capital I, unlike the record and latest-value
		// methods above, which send personid. For "p7" it is {"personId":"p7"}. The two groups
		// send different keys, so keep each spelling when editing.
		String args = "{\"personId\":\"" + personid + "\"}";

		String url = new NetConstants().GET_ONE_DAY_BLOOD_SUGAR_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取当天的血压
	 */
	public void getOneDayBloodPressure(String personid,
			Listener<ResultData> listener, ErrorListener errorListener) {
		String args = "{\"personId\":\"" + personid + "\"}";

		String url = new NetConstants().GET_ONE_DAY_BLOOD_PRESSURE_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取时间段内的血糖信息
	 */
	public void getBloodSugarByTime(String personid, String startTime,
			String endTime, Listener<ResultData> listener,
			ErrorListener errorListener) {
		// The time range is passed through as two strings without parsing, so its format is
		// whatever the caller supplies, giving {"personId":"p7","startTime":...,"endTime":...}.
		String args = "{\"personId\":\"" + personid + "\",\"startTime\":\"" + startTime 
				+ "\",\"endTime\":\"" + endTime + "\"}";

		String url = new NetConstants().GET_BLOOD_SUGAR_BY_TIME_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 获取时间段内的血压信息
	 */
	public void getBloodPressureByTime(String personid, String startTime,
			String endTime, Listener<ResultData> listener,
			ErrorListener errorListener) {
		String args = "{\"personId\":\"" + personid + "\",\"startTime\":\"" + startTime 
				+ "\",\"endTime\":\"" + endTime + "\"}";

		String url = new NetConstants().GET_BLOOD_PRESSURE_BY_TIME_URL;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * 按报告日期获取时间段内的血压信息
	 */
	public void getBloodPressureByTime2(String personid, String startTime,
			String endTime, Listener<ResultData> listener,
			ErrorListener errorListener) {
		// Takes the same inputs as getBloodPressureByTime, but sends the range under
		// reportStartDate and reportEndDate and posts to a different URL constant.
		String args = "{\"personId\":\"" + personid 
				+ "\",\"reportStartDate\":\"" + startTime 
				+ "\",\"reportEndDate\":\"" + endTime + "\"}";

		String url = new NetConstants().GET_BLOOD_PRESSURE_BY_TIME_URL2;
		mBaseNetManager.getNetMsgBaseOfPost(url, args, ResultData.class, null,
				listener, errorListener);
	}

	/**
	 * Delegates to the shared manager, and the null check turns the call into a no-op if no
	 * manager was assigned.
	 */
	@Override
	public void stop() {
		if (mBaseNetManager != null) {
			mBaseNetManager.stop();
		}
	}

}
