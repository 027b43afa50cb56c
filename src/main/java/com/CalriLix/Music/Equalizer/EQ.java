/*
 * Wraps an Equalizer with a symmetric level limit and shows the popup when a band change fails.
 */
package com.CalriLix.Music.Equalizer;

import android.content.Context;
import android.media.audiofx.Equalizer;

public class EQ {

  private short range;

  private Equalizer equalizer;

  private Dialog dialog;

  public EQ (Context context, Equalizer equalizer) {
    this.equalizer = equalizer;
		prepare ();
    // Needs MainActivity's main layout to be set before this constructor runs.
    dialog = new Dialog (context, MainActivity.getMainLayout ());
  }

	public void prepare () {
		// Uses the smaller absolute bound so that plus or minus range fits both ends; for bounds
		// -1500 and 1200 the range is 1200.
		if (Math.abs (equalizer.getBandLevelRange ()[0]) == Math.abs (equalizer.getBandLevelRange ()[1])) range = (short) Math.abs (equalizer.getBandLevelRange ()[0]);
    else if (Math.abs (equalizer.getBandLevelRange ()[0]) < Math.abs (equalizer.getBandLevelRange ()[1])) range = (short) Math.abs (equalizer.getBandLevelRange ()[0]);
    else range = (short) Math.abs (equalizer.getBandLevelRange ()[1]);
	}

  public void setLevel (short band, short level) {
    try {
      // Levels outside plus or minus range are dropped without effect, and exceptions from the
      // effect open the popup instead of propagating.
      if (range >= Math.abs (level)) equalizer.setBandLevel (band, level);
    } catch (Exception e) {
      dialog.showDialog ();
    }
  }

  public void activate (boolean enabled) {
    equalizer.setEnabled (enabled);
  }

  public short getRange () {
    return range;
  }

  public Equalizer getEqualizer () {
    return equalizer;
  }

}
