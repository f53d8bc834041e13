/*
 * Calls Util's static helpers directly and checks what they leave behind: dialogs shown,
 * preferences in pref and broadcasts sent.
 */
package com.raldelia.appLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The helper calls that Util offers its callers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSettings();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void rateDialogWaitsThreeHoursAndNeverFollowsARating() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Neither a first call nor a second one right after it shows the rate dialog.
		Util.showRateDialog(activity);
		assertNull("not at first launch", ShadowAlertDialog.getLatestAlertDialog());
		Util.showRateDialog(activity);
		assertNull("not within three hours", ShadowAlertDialog.getLatestAlertDialog());
		// Three hours and one second before now, in milliseconds: 3 * 3600 * 1000 is 10800000,
		// plus 1000.
		long moreThanThreeHoursAgo = System.currentTimeMillis() - 3 * 3600 * 1000 - 1000;
		// The launch time is kept as a string, so it is written as one to make the first launch
		// look older.
		app.getSharedPreferences("pref", 0).edit().putString("first_launch_time", String.valueOf(moreThanThreeHoursAgo)).commit();
		// Saving a rating keeps the dialog away even though the time has passed.
		SSettings.getInstance(app).saveRated();
		Util.showRateDialog(activity);
		assertNull("not after rating", ShadowAlertDialog.getLatestAlertDialog());
		// With the old launch time written again, the next call shows the dialog with
		// rate_dialog_msg.
		app.getSharedPreferences("pref", 0).edit().putString("first_launch_time", String.valueOf(moreThanThreeHoursAgo)).commit();
		Util.showRateDialog(activity);
		assertEquals(app.getString(R.string.rate_dialog_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void channelComesFromTheManifest() {
		assertEquals("Google", Util.getChannel(app));
	}

	@Test
	public void shortcutIsSentOnce() throws Exception {
		Util.createAppShotcut(app);
		// A second call must not send another shortcut.
		Util.createAppShotcut(app);
		List<Intent> shortcuts = new ArrayList<Intent>();
		// Other broadcasts may be sent too, so only the launcher's install-shortcut action is
		// counted.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts.add(sent);
			}
		}
		assertEquals(1, shortcuts.size());
		Intent launch = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(app.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}
}
