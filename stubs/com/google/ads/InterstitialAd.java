// Stand-in for the ad network library; it makes no network call.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	/**
	 * Reports the ad as received, on the main thread, to the listener set by then.
	 */
	public void loadAd(AdRequest request) {
		// Always succeeds; the library can call onFailedToReceiveAd instead.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onReceiveAd(this);
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Displays nothing.
	 */
	public void show() {
	}
}
