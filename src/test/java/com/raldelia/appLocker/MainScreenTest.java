/*
 * Checks the main screen, GestureAppProtect, the way a user drives it. Each test starts it afresh
 * over fresh settings and three installed launcher apps. Results are then read from its views, the
 * configure preferences, and the services and activities Robolectric saw started or stopped. Rows
 * are found by the app name they show and tapped by their place among the list's children. The
 * sliding menu is opened by a synthesized swipe.
 */
package com.raldelia.appLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its list, the protection switches, the sliding menu and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSettings();
		app = RuntimeEnvironment.getApplication();
		TestSupport.install(app);
	}

	private GestureAppProtect start() {
		return Robolectric.buildActivity(GestureAppProtect.class).setup().get();
	}

	private SharedPreferences configure() {
		return app.getSharedPreferences("configure", 0);
	}

	private String label(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void startListsAppsAndAsksToSetUpAPassword() {
		GestureAppProtect main = start();
		// Expects one row more than the three installed apps.
		assertEquals(TestSupport.APPS.length + 1, main.getListAdapter().getCount());
		ShadowActivity.IntentForResult entry = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(EntryActivity.class.getName(), entry.intent.getComponent().getClassName());
		// With no password saved, launch asks for one to be set up, under RESULTFROMSETPASSWORD.
		assertEquals(GestureAppProtect.RESULTFROMSETPASSWORD, entry.requestCode);
	}

	@Test
	public void startWithAPasswordConfirmsItAndBackThereClosesTheApp() {
		SSettings.getInstance(app).setPassword("1234");
		GestureAppProtect main = start();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GestureAppProtect.RESULTFROMCONFIRMPASSWORD, request.requestCode);
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, request.intent).setup().get();
		assertEquals(app.getString(R.string.password_title_normal), TestSupport.title(entry));
		// Back on the confirm screen ends it with result code 1001. Fed back to the main screen,
		// that code closes the app too.
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(entry.isFinishing());
		assertEquals(1001, shadowOf(entry).getResultCode());
		shadowOf(main).receiveResult(request.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		assertTrue(main.isFinishing());
	}

	/**
	 * Searches only the rows now laid out as children, giving null when the name is not among
	 * them.
	 */
	private View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(label(list.getChildAt(i).findViewById(R.id.AppName)))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private void tap(ListView list, View row) {
		// Passes the child index as the position, which matches the adapter position only while
		// the list shows its first row at the top.
		list.performItemClick(row, list.indexOfChild(row), 0);
	}

	private int icon(View row) {
		// Gives the resource id the lock icon was created from: R.drawable.lock or
		// R.drawable.unlock.
		return shadowOf(((ImageView) row.findViewById(R.id.IsLock)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappingARowLocksAndUnlocksItsAppWhereverAnInstallMovesIt() {
		String[] bank = TestSupport.APPS[2];
		ListView list = start().getListView();
		View row = row(list, bank[2]);
		tap(list, row);
		assertEquals(R.drawable.lock, icon(row));
		// Locking stores the package and the class under keys that end in the class name, not a
		// row position.
		assertEquals(bank[0], configure().getString("packagename" + bank[1], null));
		assertEquals(bank[1], configure().getString("classname" + bank[1], null));

		// A new app adds a row and may shift the others; after a restart only the bank's row still
		// shows the lock.
		TestSupport.install(app, new String[] { "com.example.atlas", "com.example.atlas.Map", "Atlas" });
		list = start().getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View other = list.getChildAt(i);
			assertEquals(other == row(list, bank[2]) ? R.drawable.lock : R.drawable.unlock, icon(other));
		}
		row = row(list, bank[2]);
		tap(list, row);
		assertEquals(R.drawable.unlock, icon(row));
		// Unlocking removes the entries, so no stored value is the bank's class any more.
		assertFalse(configure().getAll().containsValue(bank[1]));
	}

	@Test
	public void protectionSwitchesOffAndOnByToggleAndMenu() {
		GestureAppProtect main = start();
		// Forgets the service start made at launch, so the asserts see only what the switch does.
		shadowOf(app).clearStartedServices();
		// The OpenProtect toggle turns protection off: the preference is false, the service is
		// stopped and none is started.
		main.findViewById(R.id.OpenProtect).performClick();
		assertFalse(configure().getBoolean("IsProtectOn", true));
		assertEquals(AppProtectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(app.getString(R.string.menu_protect_on, "Off"), label(main.tv_protectOn));
		// The menu item turns protection back on and starts the service again.
		main.tv_protectOn.performClick();
		assertTrue(configure().getBoolean("IsProtectOn", false));
		assertEquals(AppProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.menu_protect_on, "On"), label(main.tv_protectOn));
	}

	private void swipeRight(GestureAppProtect main) {
		// A touch from x 20 to x 220 over 100 ms with almost no vertical move: a rightward swipe
		// that opens the sliding menu.
		long now = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 305, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 220, 305, 0));
	}

	@Test
	public void menuRatesShowsAboutAndRecommends() {
		GestureAppProtect main = start();
		View rate = main.findViewById(R.id.tv_rate);
		// The menu items stay hidden until the swipe opens the menu.
		assertFalse(rate.isShown());
		swipeRight(main);
		assertTrue(rate.isShown());
		shadowOf(app).getNextStartedActivity();

		// Starting an activity that nothing resolves now throws, so with no market app the rate
		// item shows no_google_play instead.
		shadowOf(app).checkActivities(true);
		rate.performClick();
		assertEquals(app.getString(R.string.no_google_play), ShadowToast.getTextOfLatestToast());
		ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
		details.addCategory(Intent.CATEGORY_DEFAULT);
		details.addDataScheme("market");
		// A market activity that takes VIEW intents with the market scheme lets the rate item open
		// the app's details page.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, details);
		rate.performClick();
		assertEquals("market://details?id=com.raldelia.appLocker", shadowOf(app).getNextStartedActivity().getDataString());

		main.findViewById(R.id.tv_about).performClick();
		assertEquals(app.getString(R.string.dialog_about_msg, "1.0"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The dark theme reaches RecommendActivity as ext_theme 1.
		SSettings.getInstance(app).setTheme(SSettings.THEME_DARK);
		main.findViewById(R.id.tv_recommend).performClick();
		Intent recommend = shadowOf(app).getNextStartedActivity();
		assertEquals("com.raldelia.lib.recommend.RecommendActivity", recommend.getComponent().getClassName());
		assertEquals(1, recommend.getIntExtra("ext_theme", -1));
	}

	@Test
	public void backAsksThenSavesAndRestartsTheService() {
		GestureAppProtect main = start();
		shadowOf(app).clearStartedServices();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button keeps the screen open and saves nothing: AppTotal is still absent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's posted work before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertFalse(configure().contains("AppTotal"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button saves AppTotal as the row count, turns protection on and starts the
		// service, and the screen finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(TestSupport.APPS.length + 1, configure().getInt("AppTotal", 0));
		assertTrue(configure().getBoolean("IsProtectOn", false));
		assertEquals(AppProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
