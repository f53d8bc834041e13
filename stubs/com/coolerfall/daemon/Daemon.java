/*
 * Small working replacement for the Daemon library, which no package registry serves. The
 * original keeps a service alive with a native watchdog process, which is not rebuilt here: this
 * one asks AlarmManager to start the service again every given number of seconds.
 */
package com.coolerfall.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class Daemon {
	public static void run(Context context, Class<?> serviceClass, int seconds) {
		PendingIntent restart = PendingIntent.getService(context, 0, new Intent(context, serviceClass),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long interval = seconds * 1000L;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
				interval, restart);
	}
}
