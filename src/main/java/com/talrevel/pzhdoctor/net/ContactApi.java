/*
 * Sends patient and doctor lookup requests: each method puts its arguments into a string map,
 * turns it into a JSON body with Gson and posts it through this instance's BaseNetManager to a URL
 * read from a new NetConstants object. Every response is parsed as ResultData and delivered to the
 * caller's listener or error listener. Each ContactApi owns its own manager and queues, and
 * stop(), required by ImpApi, shuts them down.
 */
package com.talrevel.pzhdoctor.net;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.talrevel.pzhdoctor.constant.NetConstants;
import com.talrevel.pzhdoctor.model.ResultData;

import java.util.HashMap;
import java.util.Map;

public class ContactApi implements ImpApi{
	
	/**
	 * Created in the constructor, so it is only null if construction failed.
	 */
	private BaseNetManager mBaseNetManager;
	
	public ContactApi(Context context) {
		mBaseNetManager = new BaseNetManager(context);
	}
	
	/**
	 * 获取患者列表
	 * @param listener
	 * @param errorListener
	 */
	public void getPatients(String userid, String sysCode, Response.Listener<ResultData> listener, Response.ErrorListener errorListener) {
        // JSON keys must match what each endpoint expects. Example: userid "u1" and sysCode "s1"
        // give a body holding "userid":"u1" and "syscode":"s1", with key order not fixed by the
        // HashMap.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("syscode", sysCode);
		String args = new Gson().toJson(params);
		// No extra headers are sent; null is passed as the header map.
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().GET_MY_PATIENT_URL, args, ResultData.class, null, listener, errorListener);
	}
	
	/**
	 * 获取患者列表（供客服使用）
	 * @param sysCode
	 * @param currentTime	当前时间
	 * @param listener
	 * @param errorListener
	 */
	public void getPatients4Kefu(String currentTime, String sysCode, Response.Listener<ResultData> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("syscode", sysCode);
		// Unlike getPatients, no user id is sent; the caller's current time goes under the key
		// "time".
		params.put("time", currentTime);
		String args = new Gson().toJson(params);
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().GET_MY_PATIENT_FOR_KEFU_URL, args, ResultData.class, null, listener, errorListener);
	}
	
	/**
	 * 按姓名查找患者（供客服使用）
	 * @param name	要査找的姓名
	 * @param listener
	 * @param errorListener
	 */
	public void searchPatients4Kefu(String name, Response.Listener<ResultData> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		String args = new Gson().toJson(params);
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().SEARCH_PATIENT_FOR_KEFU_URL, args, ResultData.class, null, listener, errorListener);
	}
	
	/**
	 * 获取同一系统下医生列表
	 * @param sysCode
	 * @param listener
	 * @param errorListener
	 */
	public void getDoctorsFromSys(String sysCode,Response.Listener<ResultData> listener, Response.ErrorListener errorListener){
		Map<String, String> params = new HashMap<String, String>();
        params.put("syscode", sysCode);
		String args = new Gson().toJson(params);
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().GET_DOCTOR_FROM_SYS_URL, args, ResultData.class, null, listener, errorListener);
	}
	
	/**
	 * 获取患者资料
	 * @param personId
	 * @param listener
	 * @param errorListener
	 */
	public void getPatientInfo(String personId,Response.Listener<ResultData> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
        // This endpoint takes "personId" with a capital I, while getPatientInfo2 and
        // getSmokeDrinkInfo send "personid".
        params.put("personId", personId);
		String args = new Gson().toJson(params);
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().GET_PATIENT_INFO_URL, args, ResultData.class, null, listener, errorListener);
	}

	public void getPatientInfo2(String personId,Response.Listener<ResultData> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", personId);
		String args = new Gson().toJson(params);
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().GET_PATIENT_INFO_URL2, args, ResultData.class, null, listener, errorListener);
	}
	
	/**
	 * 获取吸烟,喝酒情况
	 * @param personId
	 * @param listener
	 * @param errorListener
	 */
	public void getSmokeDrinkInfo(String personId, Response.Listener<ResultData> listener, Response.ErrorListener errorListener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("personid", personId);
		String args = new Gson().toJson(params);
		mBaseNetManager.getNetMsgBaseOfPost(new NetConstants().GET_SMOKE_DRINK_URL, args, ResultData.class, null, listener, errorListener);
	}
	
	/**
	 * Stops both queues of the owned manager.
	 */
	@Override
	public void stop(){
		if(mBaseNetManager!=null){
			mBaseNetManager.stop();
		}
	}
}
