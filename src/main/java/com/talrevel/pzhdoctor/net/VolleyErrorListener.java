/*
 * Volley error callback that either forwards the failure to a caller-supplied NetworkErrorListener
 * or, when none was given, shows a short toast with the network_unavailable string.
 */
package com.talrevel.pzhdoctor.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.R;

public class VolleyErrorListener implements Response.ErrorListener {
	private NetworkErrorListener mNetworkErrorListener;
	private Context ctx;

	public VolleyErrorListener(Context ctx) {
		this.ctx = ctx;
	}

	public VolleyErrorListener(Context ctx, NetworkErrorListener networkErrorListener) {
		this.ctx = ctx;
		this.mNetworkErrorListener = networkErrorListener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Both paths drop the VolleyError details, since the forwarded callback takes no
		// arguments.
		if (mNetworkErrorListener != null){
			mNetworkErrorListener.onErrorResponse();
		}else {
			String tip = ctx.getResources().getString(R.string.network_unavailable);
			Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
		}

	}

	public interface NetworkErrorListener{
		void onErrorResponse();
	}

}
