/*
 * Builds the keypad in code: a label, a field, then four rows of three buttons that share one
 * click handler, which tells the keys apart by their text. Digit keys append to mPassword, Del
 * drops its last character, and OK leaves it as it is. After a digit or Del the field is redrawn
 * and the new text goes to the listener. Every key, OK included, ends with onFingerUp.
 * setPasswordMode chooses between digits and one bullet per character.
 */
package com.raldelia.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Password keypad: a label, a field showing what is typed, keys 0 to 9, a delete key and an
 * action key. It sets no length limit; the listener checks what is typed.
 */
public class RaldeLiaPaawordUnlockView extends LinearLayout implements View.OnClickListener {

	/**
	 * Callbacks for each press come in this order: a digit gives afterPasswordChanged then
	 * onFingerUp; Del gives onDeleteClick, afterPasswordChanged, onFingerUp; OK gives
	 * onActionClicked then onFingerUp.
	 */
	public interface PasswordViewListener {
		void onDeleteClick();

		void afterPasswordChanged(String current);

		void onActionClicked();

		void onFingerUp(String current);
	}

	private static final String KEY_DELETE = "Del";
	private static final String KEY_ACTION = "OK";
	/**
	 * onClick compares each button's text with these constants, so the labels are also what the
	 * keys do; renaming one changes its behaviour.
	 */
	private static final String[][] KEYS = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" },
			{ KEY_DELETE, "0", KEY_ACTION } };

	private final TextView mLable;
	private final TextView mField;
	private PasswordViewListener mListener;
	private String mPassword = "";
	private boolean mPasswordMode;

	public RaldeLiaPaawordUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mLable = new TextView(context);
		mLable.setGravity(Gravity.CENTER);
		mLable.setTextColor(Color.BLACK);
		mLable.setTextSize(20);
		mLable.setPadding(0, 24, 0, 24);
		addView(mLable, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mField = new TextView(context);
		mField.setGravity(Gravity.CENTER);
		mField.setTextSize(32);
		addView(mField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (String[] row : KEYS) {
			LinearLayout keys = new LinearLayout(context);
			for (String key : row) {
				Button button = new Button(context);
				button.setText(key);
				button.setTextSize(24);
				button.setOnClickListener(this);
				// Width 0 with weight 1 splits each row into equal thirds. Below, height 0 with
				// weight 1 shares the height left under the label and field among the four rows.
				keys.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(keys, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		if (KEY_ACTION.equals(key)) {
			if (mListener != null) {
				mListener.onActionClicked();
			}
		} else if (KEY_DELETE.equals(key)) {
			// Del on an empty entry leaves it empty but still notifies the listener.
			if (mPassword.length() > 0) {
				mPassword = mPassword.substring(0, mPassword.length() - 1);
			}
			if (mListener != null) {
				mListener.onDeleteClick();
			}
			changed();
		} else {
			mPassword += key;
			changed();
		}
		// The key press has ended.
		if (mListener != null) {
			mListener.onFingerUp(mPassword);
		}
	}

	private void changed() {
		show();
		if (mListener != null) {
			mListener.afterPasswordChanged(mPassword);
		}
	}

	public TextView getEnterPaasswordLable() {
		return mLable;
	}

	public void setPasswordViewListener(PasswordViewListener listener) {
		mListener = listener;
	}

	public void resetPassword() {
		mPassword = "";
		changed();
	}

	/**
	 * true shows typed digits masked, false as typed.
	 */
	public void setPasswordMode(boolean passwordMode) {
		mPasswordMode = passwordMode;
		show();
	}

	private void show() {
		// Each character becomes one bullet, so a four-digit entry shows four bullets.
		mField.setText(mPasswordMode ? mPassword.replaceAll(".", "\u25CF") : mPassword);
	}
}
