package com.raldelia.appLocker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.shadows.ShadowPackageManager;

/** Installs launcher apps into Robolectric's package manager, as a phone would have them. */
final class SampleApps {
	static final String[][] APPS = { { "com.example.mail", "com.example.mail.Inbox", "Mail" },
			{ "com.example.photos", "com.example.photos.Gallery", "Photos" },
			{ "com.example.bank", "com.example.bank.Login", "Bank" } };

	static void install(Context context) {
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		for (String[] app : APPS) {
			ComponentName component = new ComponentName(app[0], app[1]);
			packageManager.addActivityIfNotPresent(component);
			packageManager.getInternalMutablePackageInfo(app[0]).applicationInfo.nonLocalizedLabel = app[2];
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			packageManager.addIntentFilterForActivity(component, launcher);
		}
	}
}
