/*
 * Wraps two Volley request queues, one plain and one built by VolleyHttps, and sends Gson-parsed
 * requests through the plain one. The constructor creates both queues; getNetMsgBase queues a GET
 * and getNetMsgBaseOfPost queues a POST with a JSON body, each handing the parsed bean or the
 * error to the given listeners. stop() halts both queues, after which this instance should not be
 * reused.
 */
package com.talrevel.pzhdoctor.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.https.VolleyHttps;
import com.talrevel.pzhdoctor.model.NetBaseBean;
import com.talrevel.pzhdoctor.net.request.GsonPostRequest;
import com.talrevel.pzhdoctor.net.request.GsonRequest;

import java.util.Map;

public class BaseNetManager {

	public RequestQueue mRequestQueue;
	public RequestQueue mRequestQueueHttps;
	
	public BaseNetManager(Context context) {
		init(context);
	}
	
    private void init(Context context) {
        if (mRequestQueue == null) {
        	mRequestQueue = Volley.newRequestQueue(context);
        }
        if(mRequestQueueHttps == null) {
        	mRequestQueueHttps = VolleyHttps.newRequestQueue(context, VolleyHttps.Type.HTTPS_DEFALT);
        }
	}
    
    public <T extends NetBaseBean> void getNetMsgBase(String url,Class<T> clazz,Response.Listener<T> listener, Response.ErrorListener erroeListener){
    	GsonRequest<T> request = new GsonRequest<T>(url, clazz, null, listener, erroeListener);
    	mRequestQueue.add(request);
    }
    
    public <T extends NetBaseBean> void getNetMsgBaseOfPost(String url,  String postBody,Class<T> clazz,Map<String, String> header, Response.Listener<T> listener, Response.ErrorListener errorListener){
    	Log.i("----BaseNetManager---->", "-----url----->" + url);
    	Log.i("----BaseNetManager---->", "-----body----->" + postBody);
    	GsonPostRequest<T> postrequest = 
    			new GsonPostRequest<T>(url, postBody, clazz, null, header, listener, errorListener);

    	// Timeout of 20000 ms with zero retries, so a POST is sent once and a timeout goes
    	// straight to the error listener; the 1.0 backoff multiplier has no effect with no
    	// retries.
    	postrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    	mRequestQueue.add(postrequest);
    }

	public <T> void getNetMsgOfPostXml(String url, String xmVal, Class<T> clazz, Response.Listener listener,Response.ErrorListener erroeListener){
	}

	/**
	 * Stops both queues. Requests still queued there are not dispatched afterwards.
	 */
	public void stop(){
		mRequestQueue.stop();
		mRequestQueueHttps.stop();
	}
}
