package com.CalriLix.Music.Equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class Refresh {

  private Context context;

  private Equalizer equalizer;

  private ImageView image;

  private ArrayList<Bar> eqBars;

  private Virtualizer virtualizer;

  private BassBoost bassBoost;

  public Refresh (Context context, Equalizer equalizer, ImageView image, ArrayList<Bar> eqBars, Virtualizer virtualizer, BassBoost bassBoost) {
    this.context = context;
    this.equalizer = equalizer;
    this.image = image;
    this.eqBars = eqBars;
    this.virtualizer = virtualizer;
    this.bassBoost = bassBoost;
  }

  /**
   * A click sets every band back to level 0, recentres the band buttons and switches bass boost
   * and the virtualizer off. The bars are read at click time, since MainActivity adds them later.
   */
  public void setClickable () {
    image.setOnClickListener (new View.OnClickListener () {
        public void onClick (View v) {
          // The buttons are recentred before any effect call, so they move even if an effect call
          // throws.
          for (Bar bar : eqBars) bar.setDefaultEQPosition ();
          try {
            // Band levels are in millibels, so 0 means no boost or cut. The band count is read
            // again on every pass.
            for (short band = 0; band < equalizer.getNumberOfBands (); band++) equalizer.setBandLevel (band, (short) 0);
            bassBoost.setEnabled (false);
            virtualizer.setEnabled (false);
          } catch (Exception e) {
            new Dialog (context, MainActivity.getMainLayout ()).showDialog ();
          }
        }
      });
  }
}
