/*
 * Shows a dialog naming the app whose package name arrives in the "PackageName" intent extra.
 * Tapping the dialog text twice within 500 ms toggles the secret-door setting through SSettings,
 * sets RESULT_OK and dismisses the dialog. Any dismissal hides the background texts and finishes
 * the activity 10 ms later through mHandler. The background layout and texts appear only when the
 * package is this app's own.
 */
package com.raldelia.appLocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class SecretDoorActivity extends Activity {
	TextView mTv;
	TextView mTip;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String pName = this.getIntent().getStringExtra("PackageName");
		// For any other package no layout is set, and mTv and mTip stay null; onDismiss checks for
		// this.
		if ("com.raldelia.appLocker".equals(pName)){
			setContentView(R.layout.secret_door);
			mTv = (TextView) this.findViewById(R.id.msg);
			mTv.setText(this.getString(R.string.secret_door_msg,
					this.getString(R.string.secret_door_dialog_msg, "***")));
			
			mTip = (TextView) this.findViewById(R.id.tip);
		}
		showDialog();
	}

	/**
	 * Time of the last counted tap in ms; 0 means no tap yet.
	 */
	private long clickTime;
	
	private void showDialog() {
		PackageManager pkgManager = this.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pkgManager.getApplicationInfo(getIntent().getStringExtra("PackageName"), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String lable = pkgManager.getApplicationLabel(info).toString();
		
		TextView tv = new TextView(this);
		tv.setTextSize(18);
		tv.setLines(3);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setText(this.getString(R.string.secret_door_dialog_msg, lable));
		
		
		// The "Ok" button has no listener and only dismisses the dialog, which still runs the
		// dismiss listener below.
		final Dialog dialog = new AlertDialog.Builder(SecretDoorActivity.this)
				.setPositiveButton("Ok", null).setView(tv).create();
		// Two taps within 500 ms toggle the secret door
		tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Example: taps at 0, 700 and 900 ms. The tap at 700 is too late, so it starts a
				// new window, and the tap at 900 falls within 500 ms of it and toggles.
				if (clickTime <= 0) {
					clickTime = System.currentTimeMillis();
				}else{
					if (System.currentTimeMillis() - clickTime < 500) {
						SSettings.getInstance(SecretDoorActivity.this).toggleSecretDoor();
						SecretDoorActivity.this.setResult(RESULT_OK);
						dialog.dismiss();
						
						return;
					}
					clickTime = System.currentTimeMillis();
				}
			}});
		dialog.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (mTv != null) {
					mTv.setVisibility(View.GONE);
				}
				if (mTip != null) {
					mTip.setVisibility(View.GONE);
				}
				// Finishing is posted as a delayed message rather than done inside the dismiss
				// callback.
				mHandler.sendEmptyMessageDelayed(0, 10);
			}
		});
		dialog.show();
	}
	
	/**
	 * Any message it receives finishes the activity.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
		
	};
}
