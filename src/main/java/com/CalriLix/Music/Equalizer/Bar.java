/*
 * Turns touches on a vertical track into an equalizer band level or the music stream volume, while
 * a button view follows the finger inside the track. The top of the travel (track height minus
 * button height) maps to the highest value and the bottom to the lowest. A constructor picks the
 * role, then setActiveEQ or setActiveVol attaches the touch listener.
 */
package com.CalriLix.Music.Equalizer;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class Bar {

  private EQ equalizer;
  private LinearLayout button, track;
  private AudioManager audioManager;
	private int band;
	
  /**
   * Builds an equalizer bar that drives band `band` of `eq`. Only setActiveEQ and
   * setDefaultEQPosition may be used with this constructor.
   */
  public Bar (LinearLayout layout, LinearLayout button, EQ eq, int band) {
    track = layout;
    this.button = button;
    equalizer = eq;
    this.band = band;
  }

  /**
   * Leaves equalizer and band unset, so this form pairs with setActiveVol and
   * refreshVolumeBarPosition.
   */
  public Bar (LinearLayout layout, LinearLayout button, AudioManager manager) {
    track = layout;
    this.button = button;
    audioManager = manager;
  }

  public void setActiveEQ () {
    track.setOnTouchListener (new View.OnTouchListener () {
        @Override 
        public boolean onTouch (View v, MotionEvent event) {
          // The level is read from the button's position before it moves: with a travel of 200 and
          // a range of 1500, y 0 gives 1500, y 100 gives 0 and y 200 gives -1500.
          equalizer.setLevel ((short) band, (short) ((((button.getY () * (equalizer.getRange () * 2)) / (track.getHeight () - button.getHeight ())) - equalizer.getRange ()) * -1));
          equalizer.activate (true);
          float max = track.getHeight () - button.getHeight ();
          button.setY (event.getY () - button.getHeight () / 2); 
          if (button.getY () >= 0 && button.getY () >= max) button.setY (max);
          if (button.getY () <= 0) button.setY (0);
          return true;
        }
      });
  }

  public void setActiveVol () {
    track.setOnTouchListener (new View.OnTouchListener() {
        @Override
        public boolean onTouch (View v, MotionEvent event) {
          // With a max volume of 15 and a travel of 200, y 0 gives 15, y 100 gives 7 after the
          // cast, and y 200 gives 0.
          audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, (short) (((audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC)) + (button.getY () * (audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC)) / (track.getHeight () - button.getHeight ())) * -1)), 0);
          float max = track.getHeight () - button.getHeight ();
          button.setY (event.getY () - button.getHeight () / 2); 
          if (button.getY () >= 0 && button.getY () >= max) button.setY (max);
          if (button.getY () <= 0) button.setY (0);
          return true;
        }
      });
  }

	public void refreshVolumeBarPosition () {
		if (audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC)) button.setY (0);
    else button.setY (track.getHeight () - button.getHeight () - audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) * ((float) (track.getHeight () - button.getHeight ()) / audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC)));
	}

	public void setDefaultEQPosition () {
		button.setY (track.getY () + track.getHeight () / 2 - button.getHeight () / 2);
	}

}
