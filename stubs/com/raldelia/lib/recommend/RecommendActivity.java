/*
 * Stand-in for the maker's cross-promotion screen (an ad service, not rebuilt): it applies the
 * theme that its ext_theme extra names (0 light, 1 dark, 2 light with a dark action bar) and says
 * that no recommendations are available.
 */
package com.raldelia.lib.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.R;

public class RecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra("ext_theme", 0);
		if (theme == 1) {
			setTheme(R.style.Theme_Sherlock);
		} else if (theme == 2) {
			setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		} else {
			setTheme(R.style.Theme_Sherlock_Light);
		}
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText("No recommendations are available.");
		setContentView(message);
	}
}
