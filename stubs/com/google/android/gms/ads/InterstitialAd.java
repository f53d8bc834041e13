/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt): loading reports to
 * the listener that no ad could be had, so show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	/** The ad server had no ad to give. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (mAdListener != null) {
			mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public void show() {
	}
}
