/*
 * Common contract letting callers shut down any API wrapper's network activity.
 */
package com.talrevel.pzhdoctor.net;

public interface ImpApi {
	public void stop();
}
