/*
 * Shows a four-digit password screen in one of three modes (normal unlock, first-time setup or
 * password change), chosen in onCreate from the "change" extra and from whether SSettings holds a
 * password. Entries arrive through the RaldeLiaPaawordUnlockView listener callbacks into
 * mNowInput. onDoneClicked then checks the length and compares or stores the password through
 * SSettings according to mCurrentType. A launch carrying PackageName/ClassName extras is first
 * checked against the protected list and, in normal mode, may pass through SecretDoorActivity.
 * Back either reports a result to the caller or sends the user home.
 */
package com.raldelia.appLocker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldelia.lib.ui.RaldeLiaPaawordUnlockView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EntryActivity extends Activity implements RaldeLiaPaawordUnlockView.PasswordViewListener {

	RaldeLiaPaawordUnlockView mRaldeLiaPaawordUnlockView;
	/**
	 * mCurrentType selects how onDoneClicked treats a finished entry; it is fixed in onCreate.
	 */
	private int mCurrentType = TYPE_NORMAL;
	private Intent mOIntent;
	private TextView mTitle;
	/**
	 * In TYPE_CHANGE, set once the old password has matched; later entries then define the new
	 * one.
	 */
	private boolean mOldPwdCorrect;
	/**
	 * Holds the first entry of a new password while it waits for the matching confirmation entry;
	 * null until then.
	 */
	private String mFirstPwd;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SETUP = 2;
	public static final int TYPE_CHANGE = 3;

	public static final String EXT_CHANGE = "change";
	private ActivityManager mActivityManager;
	private AdView mBanner;
	/**
	 * Filled from the launch extras; getString returns null when a key is absent, which backHome
	 * treats the same as empty.
	 */
	private String packageName = "" ;
	private String className ="" ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.d("cx","----onCreate---------- ");

		mRaldeLiaPaawordUnlockView = (RaldeLiaPaawordUnlockView) findViewById(R.id.unlock_view);
              
		// google adview
        mBanner = (AdView) findViewById(R.id.ad);
        mBanner.loadAd(new AdRequest.Builder().build());
        
		mRaldeLiaPaawordUnlockView.setPasswordMode(true);
		mRaldeLiaPaawordUnlockView.setPasswordViewListener(this);
		mTitle = mRaldeLiaPaawordUnlockView.getEnterPaasswordLable();
		
		mOIntent = getIntent();
		boolean change = getIntent().getBooleanExtra(EXT_CHANGE, false);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null ){
		    packageName = extras.getString("PackageName");
		    className = extras.getString("ClassName");
		    // The recheck runs only when a ClassName extra is present, so a launch without one is
		    // never closed by it.
		    if (!TextUtils.isEmpty(className))
		        reCheck();         // if the class name not in protectlist ,finish this activity;
		}
		
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		if (change) {
			mCurrentType = TYPE_CHANGE;
		} else if (SSettings.getInstance(this).getPassword() == null) { // no password yet, let the user set one
			mCurrentType = TYPE_SETUP;
		} else {
			mCurrentType = TYPE_NORMAL;
			// Unless the secret door is switched off, SecretDoorActivity runs first for a
			// protected app. Its result arrives in onActivityResult under REQUEST_SECRET_DOOR.
			if (!SSettings.getInstance(this).isSecretDoorOff()){
			    // The secret door is shown only for a launch that names a PackageName, so guarding
			    // this app itself goes straight to the password.
			    if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("PackageName"))){
			        Intent intent = new Intent();
			        intent.setClass(this, SecretDoorActivity.class);
			        intent.putExtra("PackageName", getIntent().getStringExtra("PackageName"));
			        startActivityForResult(intent, MenuBaseActivity.REQUEST_SECRET_DOOR);
			    }
			}
		}
		initTitle();
		
	}
	
	/**
	 * Rebuilds the protected class list from "configure" the same way the service does, and closes
	 * the screen when className is no longer listed, such as an app removed after the service
	 * queued the prompt.
	 */
	private void reCheck() {
	    // read app locker list from xml
	    SharedPreferences AppIni = getSharedPreferences("configure", MODE_PRIVATE);
	 
	    ArrayList<String> arylistProtectect = new ArrayList<String>(); 
	    ArrayList<String> arylistProtectTaskPkg = new ArrayList<String>();
	    for(String key : AppIni.getAll().keySet()) {
	        if (!key.startsWith("classname"))
	            continue;
	        String i = key.substring("classname".length());
	        String packgName = AppIni.getString("packagename" + i, "");
	        String classname = AppIni.getString("classname" +i, "");
	        if (packgName.length()>0 && classname.length()>0){
	            arylistProtectTaskPkg.add(packgName);
	            arylistProtectect.add(classname);
	        }
	       
	    }
	    if (!arylistProtectect.contains(className))
	        finish();
	}

    private void initTitle() {
		switch (mCurrentType) {
		case TYPE_NORMAL:
			mTitle.setText(R.string.password_title_normal);
			break;
		case TYPE_SETUP:
			mTitle.setText(R.string.password_title_set_type1);
			break;
		case TYPE_CHANGE:
			mTitle.setText(R.string.password_title_change);
			break;
		default:
			break;
		}
	}

	String mNowInput = "";

	private void onDoneClicked() {
		// Only exactly four characters pass: "" gives the empty title, and "123" or "12345" gives
		// the length error, each with the error background.
		if (mNowInput.length() == 0) {
			mTitle.setText(R.string.password_title_empty);
			changeTitleBgError();
			return;
		}
		if (mNowInput.length() != 4) {
			mTitle.setText(R.string.password_title_lenght_error);
			changeTitleBgError();
			return;
		}
		switch (mCurrentType) {
		case TYPE_NORMAL:
			// Normal mode compares the entry with the stored password and, on a match, just closes
			// this screen.
			if (mNowInput.equals(SSettings.getInstance(this).getPassword())) {
				enterMainActivity();
			} else {
				mTitle.setText(R.string.password_title_error);
				changeTitleBgError();
			}
			break;
		case TYPE_SETUP:
			// Setup takes two entries: the first is kept and the view cleared, and the second must
			// equal it. For "1234" then "1243" the mismatch error shows and mFirstPwd stays
			// "1234", so only the confirmation needs retyping.
			if (mFirstPwd == null) {
				mFirstPwd = mNowInput;
				mTitle.setText(R.string.password_title_set_type2);
				mRaldeLiaPaawordUnlockView.resetPassword();
			} else {
				if (mFirstPwd.equals(mNowInput)) {
					SSettings.getInstance(this).setPassword(mFirstPwd);
					enterMainActivity();
				} else {
					mTitle.setText(R.string.password_title_set_not_same);
					changeTitleBgError();
				}
			}
			break;
		case TYPE_CHANGE:
			// Change mode asks for the old password first, then the new one twice as in setup, and
			// closes after saving.
			if (!mOldPwdCorrect) {
				if (mNowInput.equals(SSettings.getInstance(this).getPassword())) {
					mOldPwdCorrect = true;
					mTitle.setText(R.string.password_title_new_pwd);
					mRaldeLiaPaawordUnlockView.resetPassword();
				} else {
					mTitle.setText(R.string.password_title_error);
					changeTitleBgError();
				}
			} else {
				if (mFirstPwd == null) {
					mFirstPwd = mNowInput;
					mTitle.setText(R.string.password_title_set_type2);
					mRaldeLiaPaawordUnlockView.resetPassword();
				} else {
					if (mFirstPwd.equals(mNowInput)) {
						SSettings.getInstance(this).setPassword(mFirstPwd);
						finish();
					} else {
						// set err
						mTitle.setText(R.string.password_title_set_not_same);
						changeTitleBgError();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void changeTitleBgNormal() {
		mTitle.setBackgroundResource(R.drawable.ez_password_unlock_title);
	}

	private void changeTitleBgError() {
		mTitle.setBackgroundResource(R.drawable.ez_password_unlock_title_err);
	}

	/**
	 * Unlocking only finishes this screen; nothing else is started.
	 */
	private void enterMainActivity() {
	    Log.d("cx","enterMainActivity ");
		finish();
	}

	@Override
	public void onDeleteClick() {
	}

	@Override
	public void afterPasswordChanged(String current) {
		mNowInput = current;
		changeTitleBgNormal();
		// Normal mode submits by itself once four characters (after trimming) are entered; setup
		// and change wait for the action button through onActionClicked.
		if (mCurrentType == TYPE_NORMAL) {
			if (current != null && current.trim().length() == 4) {
				onDoneClicked();
			}
		}
	}

	@Override
	public void onActionClicked() {
		onDoneClicked();

	}

	@Override
	public void onFingerUp(String current) {
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
        MobclickAgent.onPause(this);
        // The banner and the analytics session follow the activity's pause and resume.
        mBanner.pause();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
        MobclickAgent.onResume(this);
        mBanner.resume();
	}

	/**
	 * Reveals the old-password panel; any non-empty text hides the panel and the keyboard, and
	 * empty text shows a short toast.
	 */
	private void showOldPwd() {
		findViewById(R.id.change_old_pwd).setVisibility(View.VISIBLE);
		findViewById(R.id.change_old_pwd_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Editable inputed = ((EditText) findViewById(R.id.change_old_pwd_input))
								.getText();
						if (inputed == null || "".equals(inputed.toString())) {
							Toast.makeText(EntryActivity.this,
									R.string.password_title_empty,
									Toast.LENGTH_SHORT).show();
						} else {
							findViewById(R.id.change_old_pwd).setVisibility(
									View.GONE);
							hideKeyboard();

						}
					}
				});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The window token of the input field identifies which window's keyboard to hide.
		imm.hideSoftInputFromWindow(findViewById(R.id.change_old_pwd_input)
				.getWindowToken(), 0);
	}

	protected void backHome() {
	    
	    
	    // An empty or null package means the screen guards this app. It reports
	    // RESULTFROMCONFIRMPASSWORD to the caller and closes.
	    if (packageName==null || packageName.equals("")) {
	        // Returns the original launch intent to the caller with
	        // GestureAppProtect.RESULTFROMCONFIRMPASSWORD.
	        setResult(GestureAppProtect.RESULTFROMCONFIRMPASSWORD,mOIntent);
	        finish();
	    }
	    else{
            // For a protected app, its background processes are killed and the home screen is
            // started in a new task, so Back leads home rather than to the locked app.
            mActivityManager.killBackgroundProcesses(packageName);
            Intent backhome = new Intent(Intent.ACTION_MAIN);
            backhome.addCategory(Intent.CATEGORY_HOME);
            backhome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(backhome);
	    }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view is destroyed after the activity's own teardown.
		mBanner.destroy();
	}
	
	//When use the return key,back to the home
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            // finish runs after backHome in both cases, so the protected-app branch, which does
            // not finish on its own, also closes this screen.
            backHome();
            finish();
        }
        return super.onKeyDown(keyCode, event);    
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any secret-door result other than RESULT_OK, including a plain back-out, closes this
        // screen and starts the home screen.
        if(requestCode == MenuBaseActivity.REQUEST_SECRET_DOOR && resultCode != Activity.RESULT_OK){
            this.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
}
