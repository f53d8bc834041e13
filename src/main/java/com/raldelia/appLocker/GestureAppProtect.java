/*
 * Builds the lock list from the launcher activities, keeps each row's lock flag and the counters
 * in shared preferences, and starts or stops AppProtectService to match the on/off state. onCreate
 * has to call loadApps before it builds MyAdapter, because the adapter's constructor sizes
 * CheckState from mApps and getView reads AppIni. Each launch then opens EntryActivity, either to
 * set a password or to confirm it, and the result code that comes back decides whether this screen
 * finishes or queues an interstitial ad through mHandler. Both the toggle button and the side-menu
 * label go through SaveIniData, which saves the flag and then restarts or stops the service.
 */
package com.raldelia.appLocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Main screen: lists every launcher activity and lets the user mark each one locked. Lock state
 * lives in the "configure" preferences under keys named after each activity's class, and the
 * protection service is started or stopped to match IsProtectOn.
 */
public class GestureAppProtect extends MenuBaseActivity{

	private static final int MENU_LIST1=1;
	private static final int MENU_LIST2=2;
	private static final int MENU_LIST3=3;
	private static final int MENU_LIST4=4;
	/**
	 * These two values are compared with the result code, not the request code, in
	 * onActivityResult. If EntryActivity returns either one, this screen finishes.
	 */
	static final int RESULTFROMCONFIRMPASSWORD=1001;
	static final int RESULTFROMSETPASSWORD=1000;
	private  LinearLayout mlinearlayout;
	private  ListView mlistview;
	private   ToggleButton OpenProtect;
	private  int FirstCheckBoxID;
	private  boolean IsProtectOn=false;
	private  Button Settings;
	private   int  AppTotal=0;
	/**
	 * Indexed by list position, in step with mApps. It is sized once in the MyAdapter constructor
	 * and reloaded from AppIni in getView, so a row's flag is only current once that row has been
	 * bound.
	 */
	private  boolean[] CheckState;
	private   MyAdapter adapter;
	private  int  AppProtectNum ;//已设置的加锁应用数目
	private List<ResolveInfo>   mApps;



	private  SharedPreferences AppIni;
	/**
	 * Set when EntryActivity returns one of the two finishing codes. The back-key dialog then
	 * skips SaveIniData.
	 */
	private boolean IsAbnormalExit;//是否异常退出
	private boolean isChange = false;
	private boolean isDay;


	private static final int MSG_LOAD_AD = 2;
	private static final long LOAD_AD_DELAY = 100;
	/**
	 * Builds a new interstitial for each MSG_LOAD_AD message, which arrives LOAD_AD_DELAY ms after
	 * a non-finishing result from EntryActivity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_LOAD_AD:

					mInterstitialAd = new InterstitialAd(GestureAppProtect.this);
					mInterstitialAd.setAdUnitId(getString(R.string.admobID));
					mInterstitialAd.setAdListener(new AdListener() {
					    @Override
					    public void onAdClosed() {
					        super.onAdClosed();
					    }

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
						}

						@Override
						public void onAdLeftApplication() {
							super.onAdLeftApplication();
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							// The ad is shown from onAdLoaded, so it appears only when the request
							// succeeds. A failed load shows nothing.
							mInterstitialAd.show();
						}

						@Override
						public void onAdOpened() {

							super.onAdOpened();
						}
					});
					mInterstitialAd.loadAd(new AdRequest.Builder().build());

					break;
				default:
					break;

			}
		}
	};

	private InterstitialAd mInterstitialAd;
	private AdView mBanner;// google ad

	//提示窗口，供其他地方调用。
	public  void showInfo(int title,int info)
	{

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(info)
				.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which) {


					}
				})
				.show();
	}

	/**
	 * The order of this result defines list positions. It changes as apps come and go, so the
	 * "CheckState", "packagename" and "classname" keys take the class name, not the position.
	 */
	void  loadApps()
	{
		// ACTION_MAIN with CATEGORY_LAUNCHER matches the entries a home screen lists, so an app
		// with two launcher activities gives two rows.
		Intent  mainintent   =   new Intent (Intent.ACTION_MAIN,   null );
		mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
		mApps   =   getPackageManager().queryIntentActivities(mainintent, 0);
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the main layout inflates with it.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		setContentView(R.layout.gestureappprotect);

		mlistview=getListView();
		mlinearlayout=(LinearLayout)findViewById(R.id.geslayout);
		mBanner=(AdView)findViewById(R.id.ad);

		mBanner.loadAd(new AdRequest.Builder().build());
		
		// loadApps must run before the adapter is created below. MyAdapter's constructor calls
		// getCount, which reads mApps.
		AppProtectNum=0;
		loadApps();

		OpenProtect=(ToggleButton)findViewById(R.id.OpenProtect);

		OpenProtect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				IsProtectOn = OpenProtect.isChecked();
				SaveIniData();
			}
		});
		// tv_protectOn was assigned by MenuBaseActivity.initView during super.onCreate. This
		// listener flips the field itself and copies the new value onto OpenProtect, so both
		// controls show the same state.
		tv_protectOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IsProtectOn = !IsProtectOn;
				OpenProtect.setChecked(IsProtectOn);
				SaveIniData();
			}
		});
		Settings=(Button)findViewById(R.id.Settings);
		Settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(GestureAppProtect.this, EntryActivity.class);
				i.putExtra(EntryActivity.EXT_CHANGE, true);
				startActivity(i);
			}
		});
		// LoadIniData writes the loaded state into OpenProtect and tv_protectOn, so both must
		// already be found.
		LoadIniData();
		IsAbnormalExit=false;
		adapter=new MyAdapter(this);
		setListAdapter(adapter);


		// A null stored password means none has been set yet. The entry screen is then
		// opened to set one; otherwise it is opened to confirm the existing one.
		if(SSettings.getInstance(this).getPassword() == null)//是第一次运行
		{
			Intent i = new Intent();
			i.setClass(this, EntryActivity.class);
			startActivityForResult(i, RESULTFROMSETPASSWORD);
		}


		else
		{
			Intent i = new Intent();
			//当为主程序时传递""字符串值
			i.putExtra("PackageName", "");
			i.putExtra("ClassName", "");
			i.setClass(this, EntryActivity.class);
			startActivityForResult(i, RESULTFROMCONFIRMPASSWORD);


		}
		//开启服务
		if(IsProtectOn)
		{
			// Stopping first and then starting replaces any instance that is already running with
			// a new one.
			stopService(new Intent(this,AppProtectService.class));
			startService(new Intent(this,AppProtectService.class));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so either finishing code ends this screen whichever
		// request it answers. Any other code queues the ad, including RESULT_OK (-1),
		// RESULT_CANCELED (0) or a result from SecretDoorActivity. The super call above refreshes
		// the secret-door label.
		if(resultCode==RESULTFROMCONFIRMPASSWORD || resultCode== RESULTFROMSETPASSWORD)
		{
			IsAbnormalExit=true;
			finish();
		}else{
			mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, LOAD_AD_DELAY);

		}

	}
	//读取配置文件
	public void LoadIniData(){
		AppIni=getSharedPreferences("configure", Context.MODE_PRIVATE);
		// The default is true, so when nothing has been stored yet, protection starts on and
		// onCreate starts the service.
		IsProtectOn=AppIni.getBoolean("IsProtectOn", true);
		OpenProtect.setChecked(IsProtectOn);
		tv_protectOn.setText(getString(R.string.menu_protect_on,IsProtectOn?"On":"Off"));
		// The count is read from storage; it is not recounted from the CheckState keys.
		AppProtectNum=AppIni.getInt("AppProtectNum", 0);
	}
	//保存配置文件
	public void SaveIniData()
	{
		// Each value is committed synchronously in its own edit. AppTotal holds the size that
		// getCount last returned, which was set when the adapter was built in onCreate.
		SharedPreferences.Editor    editor=AppIni.edit();
		editor.putBoolean("IsProtectOn", IsProtectOn);
		editor.commit();
		AppIni.edit().putInt("AppTotal",AppTotal).commit();
		AppIni.edit().putInt("AppProtectNum",AppProtectNum).commit();

		// Every save brings the service in line with the flag: on restarts it, off stops it.
		if(IsProtectOn)
		{
			stopService(new Intent(this,AppProtectService.class));
			startService(new Intent(this,AppProtectService.class));
		}
		else
		{
			stopService(new Intent(this,AppProtectService.class));
		}
		tv_protectOn.setText(getString(R.string.menu_protect_on,IsProtectOn?"On":"Off"));
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ImageView lockIcon=(ImageView)v.findViewById(R.id.IsLock);
		// The activity class name is the key for all three entries, so a lock stays with its app
		// when the list order changes.
		String key=mApps.get(position).activityInfo.name;
		// A tap flips the row. Locking stores the flag, the package and the class, and raises the
		// count; unlocking removes all three and lowers it. For example, with 2 apps locked,
		// locking a third stores AppProtectNum=3.
		if(CheckState[position]==false)
		{
			AppProtectNum++;
			ResolveInfo info=mApps.get(position);
			String  classname  =  info.activityInfo.name;
			String  packagename  =  info.activityInfo.applicationInfo.packageName;
			AppIni.edit().putBoolean("CheckState"+key,true).commit(); 
			AppIni.edit().putString("packagename"+key,packagename).commit();
			AppIni.edit().putString("classname"+key,classname).commit();
			AppIni.edit().putInt("AppProtectNum",AppProtectNum).commit();
			// The icon on the tapped view is changed directly, so the new state shows without
			// rebinding the list.
			lockIcon.setImageResource(R.drawable.lock);
			CheckState[position]=true;
		}
		else if(CheckState[position]==true)
		{
			AppProtectNum--;
			AppIni.edit().remove("CheckState"+key).commit();
			AppIni.edit().remove("packagename"+key).commit();
			AppIni.edit().remove("classname"+key).commit();
			AppIni.edit().putInt("AppProtectNum",AppProtectNum).commit();
			lockIcon.setImageResource(R.drawable.unlock);
			CheckState[position]=false;
		}
		super.onListItemClick(l, v, position, id);
	}

	public class MyAdapter extends  BaseAdapter
	{
		public ViewHolder holder;
		private LayoutInflater mInflater;

		public MyAdapter(Context context)
		{
			this.mInflater=LayoutInflater.from(context);
			// Sized from getCount when the adapter is built. mApps is loaded only in onCreate, so
			// this length matches it for the life of the activity.
			CheckState=new boolean[getCount()];
		}//第一次初始换时只加载一次。

		public  int  getCount()
		{

			// Stores the size in AppTotal as a side effect; SaveIniData later saves that value.
			AppTotal=mApps.size();
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from mApps by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when convertView is null. Its child views are kept in the
			// tag, so recycled rows skip findViewById.
			holder=null;
			if(convertView==null)
			{
				holder=new ViewHolder();

				convertView=mInflater.inflate(R.layout.viewitem, null);
				holder.AppIcon = (ImageView) convertView.findViewById(R.id.AppIcon);

				holder.AppName = (TextView) convertView.findViewById(R.id.AppName);
				holder.IsLock =(ImageView) convertView.findViewById(R.id.IsLock);
				convertView.setTag(holder);
				
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();  	
			}
			ResolveInfo info=mApps.get(position);
			holder.AppIcon.setImageDrawable(info.activityInfo.loadIcon(getPackageManager()));
			holder.AppName.setText(info.activityInfo.loadLabel(getPackageManager()));
			

			// The flag is reread from AppIni each time a row is bound; a missing key reads as
			// unlocked. The array therefore follows the stored state as rows appear.
			CheckState[position]=AppIni.getBoolean("CheckState"+info.activityInfo.name,false);
			if(CheckState[position])
			{
				holder.IsLock.setImageResource(R.drawable.lock);
			}
			else 
			{
				holder.IsLock.setImageResource(R.drawable.unlock);
			}
			
			
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner is released together with the activity.
		mBanner.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The banner pauses and resumes with the activity, so it stops refreshing while the screen
		// is hidden.
		mBanner.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mBanner.resume();
	}


	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// Back is consumed, and only the OK button finishes the screen. It saves first unless a
		// finishing result from EntryActivity has already set IsAbnormalExit.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{

			new AlertDialog.Builder(this).setTitle(R.string.exittitle).setMessage(R.string.exitinfo).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(IsAbnormalExit==false)
						SaveIniData();
					finish();

				}
			}
			).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			// the dialog decides whether to leave
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
