/*
 * Builds the main screen: two spinners set bass boost and virtualizer strength, five bars set
 * equalizer bands and one bar sets music volume, all on global audio session 0. start wires the
 * controls after the layout is inflated, and key and focus events resync the volume bar with the
 * system volume. An interstitial ad is created only when a resource flag allows it, and is loaded
 * after a non-default spinner choice. The audio effects are released in onDestroy.
 */
package com.CalriLix.Music.Equalizer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends Activity {

  /**
   * Static so the static showAds can reach it; it stays null when the ad flag is false, and the
   * catch in showAds absorbs the resulting exception.
   */
  private static InterstitialAd interstitial;

  /**
   * Static so EQ can reach the layout through getMainLayout to size its popup.
   */
  private static RelativeLayout mainLayout;

  private AudioManager audioManager;

  private Bar volumeBar;

  private EQ equalizer;

  /**
   * Priority 0 on session 0 attaches the effect to the global output mix; it is created with the
   * activity object, before onCreate.
   */
  private BassBoost bassBoost = new BassBoost (0,0);

  private Virtualizer virtualizer = new Virtualizer (0,0);

  private ArrayList<Bar> eqBars = new ArrayList<> ();

  private Notification notification;

  private Spinner bassSpinner;

  private Spinner virtualizerSpinner;

  private ImageView exit;

  public static RelativeLayout getMainLayout () {
    return mainLayout;
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    setContentView (R.layout.activity_main);
    start ();
  }

  public void start () { 
    // Set first because the EQ constructor below reads it.
    mainLayout = (RelativeLayout) findViewById (R.id.base);

    notification = new Notification (this); 

    // Ads are set up only if the resource string parses as true; any other text counts as false.
    if (Boolean.parseBoolean (this.getResources ().getString (R.string.admob_true_or_false))) {
      interstitial = new InterstitialAd (this);
      interstitial.setAdUnitId (this.getResources ().getString(R.string.admob_interstitial_id));
    }

    exit = (ImageView) findViewById (R.id.exit);

    exit.setOnClickListener (new View.OnClickListener () {
        public void onClick (View v) {
          notification.closeNotification ();
          // System.exit ends the process, so the notification is closed before it.
          System.exit (0);
        }
      });

    bassSpinner = (Spinner) findViewById (R.id.bassSpinner);

    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource (this, R.array.percent_array, R.layout.my_spinner_textview);
    adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);

    bassSpinner.setAdapter (adapter);

    bassSpinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
        public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
          String text = parent.getItemAtPosition (pos).toString ();
          if (!text.equals ("Default")) {
            // An entry such as "50%" loses its last character and parses to 50, so any entry other
            // than "Default" must be a number followed by one extra character.
            setBassBoost (bassBoost, Integer.parseInt (text.substring (0, text.length () - 1)));
            showAds ();
          }
          else setBassBoostOff (bassBoost);
        }

        public void onNothingSelected (AdapterView<?> parent) {

        }
      });

    virtualizerSpinner = (Spinner) findViewById (R.id.virtualizerSpinner);

    // Both spinners share one adapter and so offer the same entries.
    virtualizerSpinner.setAdapter (adapter);

    virtualizerSpinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
        public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
          String text = parent.getItemAtPosition(pos).toString ();
          if (!text.equals ("Default")) {
            setVirtualizer (virtualizer, Integer.parseInt (text.substring (0, text.length () - 1)));
            showAds ();
          }
          else setVirtualizerOff (virtualizer);
        }

        public void onNothingSelected (AdapterView<?> parent) {

        }
      });

    audioManager = (AudioManager) getSystemService (Context.AUDIO_SERVICE);

    equalizer = new EQ (this, new Equalizer (0,0));

    notification.showNotification ();

    // Refresh gets the eqBars list while it is still empty; it holds the same list object, so the
    // bars added below are in it.
    new Refresh (this, equalizer.getEqualizer (), (ImageView) findViewById (R.id.refresh), eqBars, virtualizer, bassBoost).setClickable ();

    // The bars from include through include7 map to bands 4 down to 0.
    eqBars.add (new Bar ((LinearLayout) findViewById (R.id.include).findViewById (R.id.line), (LinearLayout) findViewById (R.id.include).findViewById (R.id.button), equalizer, 4));
    eqBars.add (new Bar ((LinearLayout) findViewById (R.id.include4).findViewById (R.id.line), (LinearLayout) findViewById (R.id.include4).findViewById (R.id.button), equalizer, 3));
    eqBars.add (new Bar ((LinearLayout) findViewById (R.id.include5).findViewById (R.id.line), (LinearLayout) findViewById (R.id.include5).findViewById (R.id.button), equalizer, 2));
    eqBars.add (new Bar ((LinearLayout) findViewById (R.id.include6).findViewById (R.id.line), (LinearLayout) findViewById (R.id.include6).findViewById (R.id.button), equalizer, 1));
    eqBars.add (new Bar ((LinearLayout) findViewById (R.id.include7).findViewById (R.id.line), (LinearLayout) findViewById (R.id.include7).findViewById (R.id.button), equalizer, 0));

    for (Bar bar : eqBars) bar.setActiveEQ ();

    volumeBar = new Bar ((LinearLayout) findViewById (R.id.include2).findViewById (R.id.line), (LinearLayout) findViewById (R.id.include2).findViewById (R.id.button), audioManager);

    volumeBar.setActiveVol ();
  } 

  @Override
  protected void onDestroy () {
    // Frees the native effects, so a recreated screen doesn't stack new ones on the output mix.
    bassBoost.release ();
    virtualizer.release ();
    equalizer.getEqualizer ().release ();
    super.onDestroy ();
  }

  @Override
  public void onWindowFocusChanged (boolean hasFocus) {
    super.onWindowFocusChanged (hasFocus);
    // View heights are zero before layout, so the volume bar is placed once the window has focus
    // and its views are measured.
    volumeBar.refreshVolumeBarPosition ();
  }

  @Override
  public boolean onKeyUp (int keyCode, KeyEvent event) {
    volumeBar.refreshVolumeBarPosition ();
    return super.onKeyUp (keyCode, event);
  }

  @Override
  public boolean onKeyDown (int keyCode, KeyEvent event) {
    // Resyncs on press as well as release so the bar follows volume key presses.
    volumeBar.refreshVolumeBarPosition ();
    return super.onKeyDown (keyCode, event);
  }

  private void setBassBoost (BassBoost bassBoost, int mode) {
    // Scales the percent to the effect's strength scale of 0 to 1000, so 50 becomes 500.
    mode = mode * 10;
    try {
      bassBoost.setStrength ((short) mode);
      bassBoost.setEnabled (true);
    } catch (Exception e) {
      // A failure opens a fresh popup each time, since each new Dialog has its own show flag.
      new Dialog (this, mainLayout).showDialog ();
    }
  }

  private void setBassBoostOff (BassBoost bassBoost) {
    bassBoost.setEnabled (false);
  }

  private void setVirtualizer (Virtualizer virtualizer, int mode) {
    mode = mode * 10;
    try {
      virtualizer.setStrength ((short) mode);
      virtualizer.setEnabled (true);
    } catch (Exception e) {
      new Dialog (this, mainLayout).showDialog ();
    }
  }

  private void setVirtualizerOff (Virtualizer virtualizer) {
    virtualizer.setEnabled (false);
  }

  public static void showAds() {
    try {
      AdRequest adRequest = new AdRequest.Builder ().build ();

      interstitial.loadAd (adRequest);

      // The listener is set after loadAd, and the ad is shown as soon as onAdLoaded fires.
      interstitial.setAdListener (new AdListener() {
          @Override
          public void onAdLoaded () {
            super.onAdLoaded ();
            interstitial.show();
          }
        });
    } catch (Exception e) { }
  }
}
