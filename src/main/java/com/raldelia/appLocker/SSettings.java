/*
 * Stores the app's settings as strings in one private SharedPreferences file named "pref", with
 * every read and write going through getSetting and saveSettings. A key that was never saved reads
 * as "true". Boolean flags therefore start on, and the number, password and theme getters treat
 * "true" as "not set yet" and return 0, null or the light theme instead. Some reads are one-shot:
 * canFirstIngoreDialogShow and createShortcut store "false" after reading, so later calls return
 * false. All callers share one instance from getInstance.
 */
package com.raldelia.appLocker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SSettings {
	private static final String PREF = "pref";
	private static final String KEY_LIST_ANIMATION_ON = "list_animation_on";
	private static final String KEY_PAGER_ANIMATION_ON = "pager_animation_on";
	private static final String KEY_FLOATVIEW_ON = "float_view_on";
	private static final String KEY_FLOATANIMATION_ON = "float_animation_on";
	private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_THEME = "theme";
	private static final String KEY_LAST_VIEW_MORE_FREE = "last_view_more_free";
	private static final String KEY_SECRET_DOOR_ON = "secret_door_on";
	private static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
	private static final String KEY_SHOW_ENABLE_INFO = "show_enable_info";
	private static final String KEY_SHOW_DISABLE_INFO = "show_disable_info";
	private static final String KEY_FIRST_IGNORED = "first_ignored";
	private static final String KEY_HIDE_TOP_BOTTOM = "hide_top_bottom";
	private static final String KEY_CREATE_SHORTCUT = "create_short_cut";
	
	/**
	 * Values stored under KEY_THEME; getTheme and Util.setTheme compare against these exact
	 * strings.
	 */
	public static final String THEME_DARK = "themeDark";
	public static final String THEME_LIGHT = "themeLight";
	public static final String THEME_LIGHT_ACTIONBAR_DARK = "themeLightDarkActionBar";
	
	/**
	 * Booleans are stored as these strings. TRUE is also the default for missing keys, so a flag
	 * reads as on until it is first saved.
	 */
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	
	private static final String GOOGLE_CHANNEL = "Google";
	
	/**
	 * 24*3600*1000 = 86,400,000 ms, one day. This fits in an int before widening to long.
	 */
	public static final long MORE_FREE_MAX_BETWEEN = 24*3600*1000;
	
	/**
	 * The single shared instance; it keeps the context it was first created with.
	 */
	private static SSettings mSettings;
	private Context mContext;
	
	private SSettings(){
		
	}

	private SSettings(Context context){
		mContext = context;
	}

	/**
	 * Only the first call's context is stored. Later calls return the same instance whatever
	 * context they pass.
	 */
	public static SSettings getInstance(Context context){
		if (mSettings == null){
			mSettings = new SSettings(context);
		}
		return mSettings;
	}

	public boolean isListAnimationOn(){
		return TRUE.equals(getSetting(KEY_LIST_ANIMATION_ON));
	}
	
	/**
	 * Reads and then writes the flag. An unsaved key reads as true, so the first toggle stores
	 * "false".
	 */
	public void toggleListAnimationState(){
		saveListAnimationState(!isListAnimationOn());
	}

	public void saveListAnimationState(boolean on){
		saveSettings(KEY_LIST_ANIMATION_ON, on ? TRUE : FALSE);
	}
	
	public boolean isPagerAnimationOn(){
		return TRUE.equals(getSetting(KEY_PAGER_ANIMATION_ON));
	}
	
	public void togglePagerAnimationState(){
		savePagerAnimationState(!isPagerAnimationOn());
	}

	public void savePagerAnimationState(boolean on){
		saveSettings(KEY_PAGER_ANIMATION_ON, on ? TRUE : FALSE);
	}
	
	public boolean isTopBottomCanHide(){
		return TRUE.equals(getSetting(KEY_HIDE_TOP_BOTTOM));
	}
	
	public void toggleTopBottomCanHideState(){
		saveTopBottomCanHideState(!isTopBottomCanHide());
	}
	
	public void saveTopBottomCanHideState(boolean on){
		saveSettings(KEY_HIDE_TOP_BOTTOM, on ? TRUE : FALSE);
	}
	
	/**
	 * Reads the flag and then clears it. The first call returns true because the key is unsaved,
	 * and every later call returns false.
	 */
	public boolean canFirstIngoreDialogShow(){
		boolean show = TRUE.equals(getSetting(KEY_FIRST_IGNORED));
		saveSettings(KEY_FIRST_IGNORED, FALSE);
		return show;
	}
	
	public boolean isShowDisableInfo(){
		return TRUE.equals(getSetting(KEY_SHOW_DISABLE_INFO));
	}
	
	public void setShowDisableInfo(boolean show){
		saveSettings(KEY_SHOW_DISABLE_INFO, show ? TRUE : FALSE);
	}
	
	public boolean isShowEnableInfo(){
		return TRUE.equals(getSetting(KEY_SHOW_ENABLE_INFO));
	}
	
	public void setShowEnableInfo(boolean show){
		saveSettings(KEY_SHOW_ENABLE_INFO, show? TRUE : FALSE);
	}
	
	/**
	 * "true" means the key was never saved, so this returns 0. Otherwise the value is the decimal
	 * string written by setLastLaunchTime.
	 */
	public long getLastLaunchTime(){
		String timeStr = getSetting(KEY_LAST_LAUNCH_TIME);
		long time = 0;
		if (TRUE.equals(timeStr)){
			time = 0;
		}else{
			time = Long.parseLong(timeStr);
		}
		
		return time;
	}
	
	/**
	 * A one-shot flag like canFirstIngoreDialogShow; Util.createAppShotcut uses it to send its
	 * broadcast only once.
	 */
	public boolean createShortcut(){
		boolean create = TRUE.equals(getSetting(KEY_CREATE_SHORTCUT));
		saveSettings(KEY_CREATE_SHORTCUT, FALSE);
		return create;
	}
	
	public void setLastLaunchTime(long time){
		saveSettings(KEY_LAST_LAUNCH_TIME, String.valueOf(time));
	}
	
	public boolean isFloatViewTurnOn(){
		return TRUE.equals(getSetting(KEY_FLOATVIEW_ON));
	}
	
	public void toggleFloatViewState(){
		saveFloatViewState(!isFloatViewTurnOn());
	}

	public void saveFloatViewState(boolean on){
		saveSettings(KEY_FLOATVIEW_ON, on ? TRUE : FALSE);
	}
	
	
	public boolean isFloatAnimationOn(){
		return TRUE.equals(getSetting(KEY_FLOATANIMATION_ON));
	}
	
	public void toggleFloatAnimationState(){
		saveFloatAnimationState(!isFloatAnimationOn());
	}

	public void saveFloatAnimationState(boolean on){
		saveSettings(KEY_FLOATANIMATION_ON, on ? TRUE : FALSE);
	}
	
	/**
	 * 获取初次启动时间，若值为空则记录
	 * @return -1:( 放弃评价 ) 0（还没到评价时间） 其他:评价计算时间
	 */
	public long getFirstLaunchTime(){
		// Example: on the first call the key is unsaved, so the current time T is stored and 0 is
		// returned. On the next call "T" is parsed and returned. After saveRated the stored
		// "false" maps to -1.
		String timeStr = getSetting(KEY_FIRST_LAUNCH_TIME);
		
		long launchTime;
		if (TRUE.equals(timeStr)){
			long firstLaunch = new Date().getTime();
			saveSettings(KEY_FIRST_LAUNCH_TIME, String.valueOf(firstLaunch));
			launchTime = 0;
		}else if (FALSE.equals(timeStr)){
			launchTime = -1;
		}else{
			launchTime = Long.parseLong(timeStr);
		}
		return launchTime;
	}
	
	/**
	 * 设置初次启动时间（暂停评价）
	 */
	public void saveFirstLaunchTime(){
		// Overwrites the stored time with now, which restarts the wait that Util.showRateDialog
		// measures.
		long firstLaunch = new Date().getTime();
		saveSettings(KEY_FIRST_LAUNCH_TIME, String.valueOf(firstLaunch));
	}
	
	public void saveRated(){
		// Stores "false", which getFirstLaunchTime reports as -1 and showRateDialog treats as
		// "never ask again".
		saveSettings(KEY_FIRST_LAUNCH_TIME, FALSE);
	}
	
	public String getPassword(){
		// An unsaved password reads as "true" and is returned as null.
		String pwd = getSetting(KEY_PASSWORD);
		if (TRUE.equals(pwd)){
			pwd = null;
		}
		return pwd;
	}
	
	public void setPassword(String pwd){
		// In SharedPreferences, putString with a null value removes the key, so getPassword
		// returns null again afterwards.
		saveSettings(KEY_PASSWORD, pwd);
	}
	
	/**
	 * 主题
	 * @return THEME_DARK, THEME_LIGHT 或 THEME_LIGHT_ACTIONBAR_DARK（默认 THEME_LIGHT）
	 */
	public String getTheme(){
		// An unsaved key falls back to THEME_LIGHT; any other stored string is returned unchanged.
		String theme = getSetting(KEY_THEME);
		if (TRUE.equals(theme)){
			theme = THEME_LIGHT;
		}
		return theme;
	}
	
	public void setTheme(String theme){
		saveSettings(KEY_THEME, theme);
	}
	
	public boolean isBeyondMaxViewFree(){
		// Example: a value saved at T and read at T+1h gives false, while a read at T+25h gives
		// true. An unsaved key uses 0, so the gap is huge and the result is true. A negative gap,
		// when the clock is earlier than the stored time, also gives true.
		String lastTimeStr = getSetting(KEY_LAST_VIEW_MORE_FREE);
		long lastTime;
		if (TRUE.equals(lastTimeStr)){
			lastTime = 0;
		}else{
			lastTime = Long.parseLong(lastTimeStr);
		}
		long nowTime = new Date().getTime();
		return nowTime - lastTime > MORE_FREE_MAX_BETWEEN || nowTime - lastTime < 0;
	}
	
	public void saveLastViewFree(long lastTime){
		saveSettings(KEY_LAST_VIEW_MORE_FREE, String.valueOf(lastTime));
	}
	
	public boolean isSecretDoorOff(){
		// Returns true when the stored value is "true", which includes the never-saved case.
		return TRUE.equals(getSetting(KEY_SECRET_DOOR_ON));
	}
	
	public void toggleSecretDoor(){
		// Flips between "true" and "false". Starting from unsaved, the first call stores "false".
		saveSettings(KEY_SECRET_DOOR_ON, isSecretDoorOff() ? FALSE : TRUE);
	}
	
	private void saveSettings(String key, String value){
		SharedPreferences sp = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// commit writes synchronously and returns a success flag, which is ignored here.
		sp.edit().putString(key, value).commit();
	}
	
	// Keys that were never saved read as TRUE
	private String getSetting(String key){
		SharedPreferences sp = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// Every value, including the numbers, comes back as a string and is parsed by the caller.
		return sp.getString(key, TRUE);
	}

	
}
