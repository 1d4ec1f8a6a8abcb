// Stand-in for the customised Volley's VolleyHttps (not part of Volley 1.2.1): a request queue
// whose HTTPS connections use the platform's default trust, as Volley's own queue does.
package com.android.volley.toolbox.https;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHttps {
    public enum Type {
        HTTPS_DEFALT
    }

    public static RequestQueue newRequestQueue(Context context, Type type) {
        return Volley.newRequestQueue(context);
    }
}
