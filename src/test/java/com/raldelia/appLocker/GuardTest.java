/*
 * Drives the lock guard end to end under Robolectric. setUp gives each test fresh settings, three
 * launcher apps, the password 1234 and configure preferences that lock only the bank. A faked
 * front task decides what the service sees, a real one-second wait lets it react, and started
 * intents show what it did. The other tests walk EntryActivity and SecretDoorActivity by hand,
 * passing each screen's result code back to the activity that asked for it.
 */
package com.raldelia.appLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

/** Guarding locked apps: the service, the password screen in front of them, the secret door. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
	/**
	 * Package, launcher class and label of the one app that setUp locks.
	 */
	private static final String[] BANK = TestSupport.APPS[2];
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSettings();
		app = RuntimeEnvironment.getApplication();
		TestSupport.install(app);
		SSettings.getInstance(app).setPassword("1234");
		// the main screen has locked the bank
		app.getSharedPreferences("configure", 0).edit().putBoolean("IsProtectOn", true).putInt("AppTotal", 3)
				.putString("packagename" + BANK[1], BANK[0]).putString("classname" + BANK[1], BANK[1]).commit();
	}

	/**
	 * Makes sample the only running task, so the ActivityManager reports its launcher class as the
	 * base activity in front.
	 */
	private void inFront(String[] sample) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(sample[0], sample[1]);
		task.numRunning = 1;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Waits a real second so the service has time to check the front task, then takes the next
	 * started intent, or null if none was started.
	 */
	private Intent startedAfterAWhile() throws InterruptedException {
		Thread.sleep(1000);
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent forLockedBank() {
		return new Intent(app, EntryActivity.class).putExtra("PackageName", BANK[0]).putExtra("ClassName", BANK[1]);
	}

	@Test
	public void serviceOpensThePasswordScreenForALockedAppInFront() throws Exception {
		inFront(TestSupport.APPS[0]);
		ServiceController<AppProtectService> service = Robolectric.buildService(AppProtectService.class).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The service sets an alarm that repeats every minute, and that alarm's intent starts the
		// service itself again.
		assertEquals(60000, alarm.getIntervalMs());
		assertEquals(AppProtectService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Mail is not locked, so nothing opens.
		assertNull(startedAfterAWhile());
		inFront(BANK);
		Intent entry = startedAfterAWhile();
		assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(BANK[0], entry.getStringExtra("PackageName"));
		assertEquals(BANK[1], entry.getStringExtra("ClassName"));
		// The password screen opens once when the locked app comes to the front, not on every
		// check while it stays there.
		assertNull("not again while it stays in front", startedAfterAWhile());
		service.destroy();
		// Mail, then the bank again: the locked app arrives afresh, and after destroy this opens
		// nothing.
		inFront(TestSupport.APPS[0]);
		Thread.sleep(1000);
		inFront(BANK);
		assertNull("not once the service is gone", startedAfterAWhile());
	}

	@Test
	public void passwordScreenRechecksTheClassAndBackGoesHome() {
		Intent unlocked = new Intent(app, EntryActivity.class).putExtra("PackageName", TestSupport.APPS[0][0])
				.putExtra("ClassName", TestSupport.APPS[0][1]);
		// For an app that is not locked, the password screen finishes at once.
		assertTrue(Robolectric.buildActivity(EntryActivity.class, unlocked).setup().get().isFinishing());
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, forLockedBank()).setup().get();
		assertFalse(entry.isFinishing());
		// Back on the password screen does not reveal the locked app: the screen finishes and
		// starts the home screen instead.
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(entry.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	private SecretDoorActivity openDoor(Intent intent) {
		return Robolectric.buildActivity(SecretDoorActivity.class, intent).setup().get();
	}

	private TextView dialogMessage() {
		return (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@Test
	public void secretDoorOnByDoubleTapOffByMenuAndDisguisesALockedApp() {
		GestureAppProtect main = Robolectric.buildActivity(GestureAppProtect.class).setup().get();
		// Drops the confirm-password request made at launch, so the next request is the secret
		// door's.
		shadowOf(main).getNextStartedActivityForResult();
		main.tv_secret_door.performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SecretDoorActivity door = openDoor(request.intent);
		// Two taps in quick succession on the dialog text count as the double tap that turns the
		// door on.
		dialogMessage().performClick();
		dialogMessage().performClick();
		// Runs the main looper's work due within 20 ms before checking that the door has closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(door.isFinishing());
		assertFalse(SSettings.getInstance(app).isSecretDoorOff());
		shadowOf(main).receiveResult(request.intent, shadowOf(door).getResultCode(), null);
		assertEquals(app.getString(R.string.menu_secret_door, app.getString(R.string.on)), main.tv_secret_door.getText().toString());

		// With the door on, the password screen for a locked app opens the door first, and the
		// door's dialog names the app by its label.
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, forLockedBank()).setup().get();
		request = shadowOf(entry).getNextStartedActivityForResult();
		door = openDoor(request.intent);
		assertEquals(app.getString(R.string.secret_door_dialog_msg, BANK[2]), dialogMessage().getText().toString());
		// Accepting closes the door; its result makes the password screen finish and go home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(door.isFinishing());
		shadowOf(entry).receiveResult(request.intent, shadowOf(door).getResultCode(), null);
		assertTrue(entry.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// Once the door is on, the menu item turns it off directly.
		main.tv_secret_door.performClick();
		assertTrue(SSettings.getInstance(app).isSecretDoorOff());
		assertEquals(app.getString(R.string.menu_secret_door, app.getString(R.string.off)), main.tv_secret_door.getText().toString());
	}

	@Test
	public void secretDoorTapsFurtherApartThanHalfASecondDoNotCount() throws Exception {
		SecretDoorActivity door = openDoor(new Intent(app, SecretDoorActivity.class).putExtra("PackageName", app.getPackageName()));
		dialogMessage().performClick();
		// 600 ms apart is longer than half a second, so the second tap does not turn the door on.
		Thread.sleep(600);
		dialogMessage().performClick();
		assertTrue(SSettings.getInstance(app).isSecretDoorOff());
		assertFalse(door.isFinishing());
		// This tap comes right after the second one, so those two make a double tap: the door goes
		// on and the result is RESULT_OK.
		dialogMessage().performClick();
		assertFalse(SSettings.getInstance(app).isSecretDoorOff());
		assertEquals(Activity.RESULT_OK, shadowOf(door).getResultCode());
	}
}
