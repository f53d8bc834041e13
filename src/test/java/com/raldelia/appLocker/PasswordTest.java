/*
 * Drives EntryActivity only through its keypad and reads the label after each step to tell which
 * stage it is in. An intent without extras gives set-up, and one with PackageName and ClassName
 * gives unlock. The main screen's Settings button gives change. SSettings shows what was saved.
 */
package com.raldelia.appLocker;

import static com.raldelia.appLocker.TestSupport.press;
import static com.raldelia.appLocker.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password screen: set-up, unlock and change, by its keys. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
	}

	private EntryActivity open(Intent intent) {
		return Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
	}

	@Test
	public void setUpTakesTheSamePasswordTwice() {
		EntryActivity entry = open(new Intent(context, EntryActivity.class));
		assertEquals(context.getString(R.string.password_title_set_type1), title(entry));
		press(entry, "1", "2", "3", "4", "OK");
		assertEquals(context.getString(R.string.password_title_set_type2), title(entry));
		press(entry, "OK");
		assertEquals("the field starts empty again", context.getString(R.string.password_title_empty), title(entry));
		press(entry, "5", "6", "7", "8", "OK");
		// A second entry that differs from the first is refused, and nothing is saved.
		assertEquals(context.getString(R.string.password_title_set_not_same), title(entry));
		assertNull(SSettings.getInstance(context).getPassword());
		// the first entry is kept: only the second is typed again
		press(entry, "Del", "Del", "Del", "Del", "1", "2", "3", "4", "OK");
		assertTrue(entry.isFinishing());
		assertEquals("1234", SSettings.getInstance(context).getPassword());
	}

	@Test
	public void emptyIsToldBeforeLength() {
		EntryActivity entry = open(new Intent(context, EntryActivity.class));
		// OK on an empty field gives the empty message; two digits give the length message.
		press(entry, "OK");
		assertEquals(context.getString(R.string.password_title_empty), title(entry));
		press(entry, "1", "2", "OK");
		assertEquals(context.getString(R.string.password_title_lenght_error), title(entry));
	}

	@Test
	public void unlockSubmitsAtFourDigits() {
		SSettings.getInstance(context).setPassword("1234");
		// Empty extras still choose unlock mode, though they name no app.
		Intent intent = new Intent(context, EntryActivity.class).putExtra("PackageName", "").putExtra("ClassName", "");
		EntryActivity entry = open(intent);
		assertEquals(context.getString(R.string.password_title_normal), title(entry));
		// In unlock mode the fourth digit submits by itself, with no OK. A wrong entry shows the
		// error and the screen stays.
		press(entry, "9", "9", "9", "9");
		assertEquals(context.getString(R.string.password_title_error), title(entry));
		assertFalse(entry.isFinishing());
		press(entry, "Del", "Del", "Del", "Del", "1", "2", "3", "4");
		// The right four digits finish the screen.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void changeAsksOldThenNewTwice() {
		SSettings.getInstance(context).setPassword("1234");
		GestureAppProtect main = Robolectric.buildActivity(GestureAppProtect.class).setup().get();
		// Drops the confirm-password screen started at launch.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.Settings).performClick();
		EntryActivity entry = open(shadowOf(main).getNextStartedActivity());
		assertEquals(context.getString(R.string.password_title_change), title(entry));
		// The old password must match before a new one is asked for.
		press(entry, "1", "1", "1", "1", "OK");
		assertEquals(context.getString(R.string.password_title_error), title(entry));
		press(entry, "Del", "Del", "Del", "Del", "1", "2", "3", "4", "OK");
		assertEquals(context.getString(R.string.password_title_new_pwd), title(entry));
		// The new password is then typed twice, as in set-up, before it replaces 1234.
		press(entry, "5", "6", "7", "8", "OK");
		assertEquals(context.getString(R.string.password_title_set_type2), title(entry));
		press(entry, "5", "6", "7", "8", "OK");
		assertTrue(entry.isFinishing());
		assertEquals("5678", SSettings.getInstance(context).getPassword());
	}
}
