/*
 * Polls the server once a minute to check that the stored access token is still accepted, asking
 * CheckTokenManager to log the user out when the reply's "success" is false. The loop starts only
 * in onCreate, so repeated start commands do not add more loops. Each response or error schedules
 * the next check on a Handler; onDestroy sets mDestroyed and drops pending runs so the loop ends.
 */
package com.vellalin.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.volley.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTokenService extends Service {

	private static final String TAG = "CheckTokenService";
	private Handler mHandler;
	private boolean mDestroyed;
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG, "onStartCommand() called ");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG, "onCreate() called");
		// Created on the thread running onCreate, which is the main thread, so checkToken later
		// runs there too.
		mHandler = new Handler();
		checkToken();
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy() called");
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void checkToken() {
		// An empty stored token is still sent, giving the query "token=".
		String token = (String) SPUtils.get(MyApplication.getContext(), "access_token", "");
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, "https://api1.service-host.example/v3/user/checkToken?token=" + token,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean isSuccess = jsonObject.getBoolean("success");
							if (!isSuccess) {
								CheckTokenManager.getInstance().kickUser(AppManager.getAppManager().currentActivity());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after a kick as well; whether another check is scheduled depends
						// on whether onDestroy has run by then.
						postCheckToken();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				postCheckToken();
			}
		});
		stringRequest.setTag("volley");
		VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
	}

	private void postCheckToken() {
		// Stops an in-flight request's callback from restarting the loop after destruction.
		if (mDestroyed) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkToken();
			}
		}, 60000);
	}

}
