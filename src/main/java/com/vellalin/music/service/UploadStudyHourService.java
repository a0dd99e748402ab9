/*
 * Sends one study-time record for a course video to the server and then stops itself. The static
 * helper puts courseId, videoId and time into the start intent; onStartCommand copies them into
 * fields and starts the upload, and the request's result or error calls stopSelf.
 */
package com.vellalin.music.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.api.HttpMethods;

import rx.Subscriber;

public class UploadStudyHourService extends Service {
	private String courseId;
	private String videoId;
	private String time;

	public UploadStudyHourService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no record, so only this start is stopped and the system is told
		// not to restart the service.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Each start overwrites these fields; the upload reads them at once when it is called.
		courseId = intent.getStringExtra("courseId");
		videoId = intent.getStringExtra("videoId");
		time = intent.getStringExtra("time");
		uploadStudyHour();
		return super.onStartCommand(intent, flags, startId);
	}

	private void uploadStudyHour() {
		HttpMethods.getInstance().uploadCourse(new Subscriber<VellalinBaseEntity>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// A failed upload is not retried; the service just stops.
				stopSelf();
			}

			@Override
			public void onNext(VellalinBaseEntity vellalinBaseEntity) {
				stopSelf();
			}
		}, courseId, videoId, time);
	}

	public static void startUploadStudyHourService(Activity activity, String courseId, String videoId, String time) {
		Intent intent = new Intent(activity, UploadStudyHourService.class);
		intent.putExtra("courseId", courseId);
		intent.putExtra("videoId", videoId);
		intent.putExtra("time", time);
		activity.startService(intent);
	}
}
