// Stand-in for the Google Mobile Ads SDK's InterstitialAd (the ad service is not rebuilt here):
// no network; every load succeeds on the main thread, and show only logs the ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

  private String adUnitId;

  private AdListener adListener;

  /**
   * This stub ignores the context, which the SDK uses to load and show the ad.
   */
  public InterstitialAd (Context context) {
  }

  public void setAdUnitId (String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener (AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Tells the listener set by the time the main thread runs again that the ad has loaded.
   */
  public void loadAd (AdRequest adRequest) {
    new Handler (Looper.getMainLooper ()).post (new Runnable () {
        public void run () {
          if (adListener != null) adListener.onAdLoaded ();
        }
      });
  }

  public void show () {
    Log.i ("InterstitialAd", "shown " + adUnitId);
  }
}
