/*
 * Helpers shared by the Robolectric tests. install registers fake launcher apps with the shadow
 * package manager, and resetSettings clears the SSettings singleton. press and title drive and
 * read the keypad.
 */
package com.raldelia.appLocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raldelia.lib.ui.RaldeLiaPaawordUnlockView;

import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** What the tests share: launcher apps on the phone, fresh settings, the keypad's keys. */
final class TestSupport {
	/**
	 * Each entry holds the package, the launcher activity class and the label, in that order.
	 */
	static final String[][] APPS = { { "com.example.mail", "com.example.mail.Inbox", "Mail" },
			{ "com.example.photos", "com.example.photos.Gallery", "Photos" },
			{ "com.example.bank", "com.example.bank.Login", "Bank" } };

	static void install(Context context) {
		for (String[] app : APPS) {
			install(context, app);
		}
	}

	static void install(Context context, String[] app) {
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		ComponentName component = new ComponentName(app[0], app[1]);
		packageManager.addActivityIfNotPresent(component);
		// The label is set directly, so the app shows this name without a string resource.
		packageManager.getInternalMutablePackageInfo(app[0]).applicationInfo.nonLocalizedLabel = app[2];
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN and LAUNCHER filter makes queries for launchable apps find this activity.
		packageManager.addIntentFilterForActivity(component, launcher);
	}

	/** SSettings keeps the Context of its first call: each test starts from its own. */
	static void resetSettings() throws Exception {
		// Reaches the static field by its name, so renaming it in SSettings makes this throw
		// NoSuchFieldException.
		Field settings = SSettings.class.getDeclaredField("mSettings");
		settings.setAccessible(true);
		settings.set(null, null);
	}

	/** Presses the password screen's keys by their words, as a finger would. */
	static void press(Activity entry, String... keys) {
		ViewGroup keypad = entry.findViewById(R.id.unlock_view);
		for (String key : keys) {
			ArrayList<View> found = new ArrayList<View>();
			// This match is a case-insensitive containment and also catches text views, such as a
			// field showing typed digits. So only a Button whose text equals the key is clicked.
			keypad.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			for (View button : found) {
				if (button instanceof Button && key.contentEquals(((Button) button).getText())) {
					button.performClick();
				}
			}
		}
	}

	static String title(Activity entry) {
		return ((RaldeLiaPaawordUnlockView) entry.findViewById(R.id.unlock_view)).getEnterPaasswordLable().getText().toString();
	}
}
