/*
 * Base for list screens with a left sliding settings menu. onCreate inflates the settings layout
 * as the behind view, sets up the SlidingMenu, and then connects the menu entries to one shared
 * click listener that switches on the view id. Subclasses must call super.onCreate before using
 * tv_protectOn or tv_secret_door, because initView assigns both there. tv_protectOn gets no
 * listener here, so the subclass has to add one. The secret-door label is redrawn from SSettings
 * after a toggle and when its request returns.
 */
package com.raldelia.appLocker;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingListActivity;
import com.raldelia.lib.recommend.RecommendActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class MenuBaseActivity extends SlidingListActivity {

    /**
     * Request code for SecretDoorActivity; onActivityResult checks it to refresh the label.
     */
    public final static int REQUEST_SECRET_DOOR = 100001;
    protected SlidingMenu slidingMenu;
    public TextView tv_protectOn;
    public TextView tv_secret_door;
    private TextView tv_rate;
    private TextView tv_about;
    private TextView tv_reset_pwd;
    ViewGroup mBehindView;
    private TextView tv_recommend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBehindView = (ViewGroup) getLayoutInflater().inflate(R.layout.settings, null);
        setBehindContentView(mBehindView);
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Keeps a third of the screen width of content visible while the menu is open. On a
        // 1080-pixel-wide display that is (int) 356.4 = 356 pixels.
        slidingMenu.setBehindOffset((int) (dm.widthPixels * 0.33));
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.40F);
        // A scroll scale of 0 keeps the menu still while the content slides over it.
        slidingMenu.setBehindScrollScale(0.f);
        // With full-screen touch mode, a swipe anywhere on the content opens the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        initView();
    }

    private void initView() {
        tv_rate = (TextView) mBehindView.findViewById(R.id.tv_rate);
        tv_rate.setOnClickListener(mSettingsListener);
        tv_about = (TextView) mBehindView.findViewById(R.id.tv_about);
        tv_about.setOnClickListener(mSettingsListener);
        tv_reset_pwd = (TextView) mBehindView.findViewById(R.id.tv_reset_pwd);
        tv_reset_pwd.setOnClickListener(mSettingsListener);
        tv_recommend = (TextView) mBehindView.findViewById(R.id.tv_recommend);
        tv_recommend.setOnClickListener(mSettingsListener);
        tv_protectOn = (TextView) mBehindView.findViewById(R.id.tv_protect_on);
        tv_secret_door = (TextView) mBehindView.findViewById(R.id.tv_secret_door);
        updateSecretDoorState();
        tv_secret_door.setOnClickListener(mSettingsListener);
    }

    private void updateSecretDoorState() {
        // When isSecretDoorOff is true the label shows off, otherwise on, and that word is put
        // into menu_secret_door.
        int stateId = SSettings.getInstance(this).isSecretDoorOff() ? R.string.off : R.string.on;
        tv_secret_door.setText(getString(R.string.menu_secret_door, getString(stateId)));
    }

    private View.OnClickListener mSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_rate:
                    PackageUtil.startDetailInPlay(MenuBaseActivity.this);
                    return;
                case R.id.tv_recommend:
                    Intent intent = new Intent();
                    intent.setClass(MenuBaseActivity.this, RecommendActivity.class);
                    // The theme name is read from SSettings before the ext_theme extra is chosen
                    // below.
                    String theme = SSettings.getInstance(MenuBaseActivity.this).getTheme();
                    // Maps the stored theme name to ext_theme: 1 for dark, 2 for light with a dark
                    // action bar, and 0 for anything else. Calling equals on the constant keeps a
                    // null theme on the 0 branch.
                    if (SSettings.THEME_DARK.equals(theme)) {
                        intent.putExtra("ext_theme", 1);
                    } else if (SSettings.THEME_LIGHT_ACTIONBAR_DARK.equals(theme)) {
                        intent.putExtra("ext_theme", 2);
                    } else {
                        intent.putExtra("ext_theme", 0);
                    }
                    startActivity(intent);
                    return;
                case R.id.tv_secret_door:
                    // Turning the secret door off takes effect at once. Turning it on goes through
                    // SecretDoorActivity, and the label is refreshed only when that request
                    // returns.
                    if (!SSettings.getInstance(MenuBaseActivity.this).isSecretDoorOff()) {
                        SSettings.getInstance(MenuBaseActivity.this).toggleSecretDoor();
                        updateSecretDoorState();
                    } else {
                        Intent secretDoorIntent = new Intent();
                        secretDoorIntent.setClass(MenuBaseActivity.this, SecretDoorActivity.class);
                        // The app passes its own package name, so the secret-door screen runs for
                        // the locker itself.
                        secretDoorIntent.putExtra("PackageName", "com.raldelia.appLocker");
                        startActivityForResult(secretDoorIntent, REQUEST_SECRET_DOOR);
                    }
                    return;
                case R.id.tv_reset_pwd:
                    Intent changePwdIntent = new Intent();
                    changePwdIntent.setClass(MenuBaseActivity.this, EntryActivity.class);
                    changePwdIntent.putExtra(EntryActivity.EXT_CHANGE, true);
                    startActivity(changePwdIntent);
                    return;
                case R.id.tv_about:
                    // The version name comes from this app's own PackageInfo and is put into the
                    // about message.
                    new AlertDialog.Builder(MenuBaseActivity.this).setTitle(R.string.dialog_about_title)
                            .setMessage(getString(R.string.dialog_about_msg,
                                    PackageUtil.getPackageInfo(MenuBaseActivity.this, getPackageName()).versionName)).setPositiveButton(
                            android.R.string.ok, null).create().show();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Runs onBeforeShow, showContentView and onAfterShow in that order for a frame. All three are
     * empty here, so subclasses fill them in.
     */
    public void showFragmentView(int currentFrame) {
        onBeforeShow(currentFrame);
        showContentView(currentFrame);
        onAfterShow(currentFrame);
    }

    public void showContentView(int currentFrame) {
    }

    public void onBeforeShow(int currentFrame) {

    }

    public void onAfterShow(int currentFrame) {

    }

    @Override
    protected void onActivityResult(int resquestcode, int resultcode, Intent data) {
        // Only the secret-door request is handled here, and the label is reread whatever the
        // result code.
        if (resquestcode == REQUEST_SECRET_DOOR) {
            updateSecretDoorState();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Analytics sessions are paused and resumed along with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
