/*
 * Static helpers that read or act on SSettings and system state. They check external storage, read
 * the channel string from manifest meta-data, show the rate prompt timed by SSettings'
 * first-launch time, and apply the stored theme. They also send the launcher shortcut broadcast
 * once and provide a Handler that shows a PopupWindow once its anchor view has a window.
 */
package com.raldelia.appLocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Date;

public class Util {
	public static boolean isSDCardAvailable(){
		boolean sdcardAvailable = false;
		
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as available; a read-only mount returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)){
			sdcardAvailable = true;
		}
		
		return sdcardAvailable;
	}
	
	public static String getChannel(Context context) {
		String channel = null;
		// Any exception here, such as missing meta-data or a missing key, is swallowed and null is
		// returned.
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get("UMENG_CHANNEL");
			channel = value.toString();
		} catch (Exception e) {
		}
		
		return channel;
	}
	
	/**
	 * 评价弹出框
	 */
	public static void showRateDialog(final Activity activity){
		long rateFlag = SSettings.getInstance(activity).getFirstLaunchTime();
		// 0 means the time was only just recorded and -1 means the user already rated; no dialog
		// is shown in either case.
		if (rateFlag == 0 || rateFlag == -1){
			return;
		}
		long now = new Date().getTime();
		// 3*3600*1000 = 10,800,000 ms, three hours. Example: a first launch at T gives no dialog
		// at T+2h and a dialog at T+4h. A negative gap also shows the dialog.
		if (now - rateFlag > 3 * 3600 * 1000 || now - rateFlag < 0){ 
			new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.rate_dialog_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PackageUtil.startDetailInPlay(activity);
						// Marks the app as rated so getFirstLaunchTime returns -1 and the prompt
						// never appears again.
						SSettings.getInstance(activity).saveRated();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the start time to now, so the next prompt waits another three
						// hours.
						SSettings.getInstance(activity).saveFirstLaunchTime();
						
					}
				})
				.show();
		}
	}
	
	/**
	 * Maps the stored theme to a style, with unknown or unset values getting the light style.
	 * Android applies setTheme only to views inflated afterwards. The second overload repeats this
	 * logic for fragment activities.
	 */
	public static void setTheme(SherlockActivity activity){
		String theme = SSettings.getInstance(activity).getTheme();
		if (SSettings.THEME_DARK.equals(theme)){
			activity.setTheme(R.style.Theme_Sherlock);
		}else if (SSettings.THEME_LIGHT_ACTIONBAR_DARK.equals(theme)){
			activity.setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		}else{
			activity.setTheme(R.style.Theme_Sherlock_Light);
		}
	}
	
	public static void setTheme(SherlockFragmentActivity activity){
		String theme = SSettings.getInstance(activity).getTheme();
		if (SSettings.THEME_DARK.equals(theme)){
			activity.setTheme(R.style.Theme_Sherlock);
		}else if (SSettings.THEME_LIGHT_ACTIONBAR_DARK.equals(theme)){
			activity.setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		}else{
			activity.setTheme(R.style.Theme_Sherlock_Light);
		}
	}

	public static void createAppShotcut(Context mContext) throws InterruptedException{
		// The flag is cleared by this read, so only the first call sends the broadcast.
		boolean canCreate = SSettings.getInstance(mContext).createShortcut();
		if (canCreate){
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");    
			    //快捷方式名称 
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getResources().getString(R.string.app_name)); 
		    Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.ic_launcher);   
		    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		    // Asks the launcher not to add a second copy of the shortcut.
		    shortcut.putExtra("duplicate", false);
		    // The intent the shortcut launches: a launcher-category main intent that opens
		    // EntryActivity.
		    Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
	    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    	intent.setClass(mContext, EntryActivity.class);
			//通过Intent对象添加快捷方式   
	    	shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
			mContext.sendBroadcast(shortcut);
		}
	}
	
	/**
	 * Polls every 100 ms until rootView is attached to a window, then shows the popup centred over
	 * it unless it is already showing.
	 */
	static class LoadingHandler extends Handler{
    	PopupWindow progress;
        View rootView;
        
        public LoadingHandler(PopupWindow progress, View rootView){
        	this.progress = progress;
        	this.rootView = rootView;
        }
    	
        @Override
    	public void handleMessage(final Message msg){
        	super.handleMessage(msg);
        	// A view without a window token cannot anchor a popup yet, so a new handler with the
        	// same popup and view retries after 100 ms.
        	if (rootView.getWindowToken() == null){
        		LoadingHandler handler = new LoadingHandler(progress, rootView);
				handler.sendEmptyMessageDelayed(0, 100);
        	}else if (!progress.isShowing()){
        		progress.showAtLocation(rootView, 
        				Gravity.CENTER, 
        				0, 0);
        	}
        }
        
    }
}
