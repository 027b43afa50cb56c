/*
 * Shows a popup over the main screen, used by callers when an audio effect call fails, with a
 * retry button that just closes it; the show flag keeps at most one popup per instance open.
 */
package com.CalriLix.Music.Equalizer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

public class Dialog {

  /**
   * Set while a popup from this instance is open, and cleared on retry or cancel so showDialog can
   * open another.
   */
  private boolean show = false;

  private Context context;

  private RelativeLayout mainLayout;

  public Dialog (Context context, RelativeLayout layout) {
    this.context = context;
    mainLayout = layout;
  }

  public void showDialog () {
    if (!show) {
      show = true;

      final android.app.Dialog dialog = new android.app.Dialog (context);

      dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
      dialog.setContentView (R.layout.dialog);

      // Sized from the main layout, so that layout must already be laid out with a nonzero size
      // when this runs.
      dialog.getWindow ().setLayout ((int) (mainLayout.getWidth () * 0.8), (int) (mainLayout.getHeight () * 0.45));

      // A transparent window background lets the layout's own drawing show without the default
      // frame.
      dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

      Button retryButton = (Button) dialog.getWindow ().findViewById (R.id.retry);

      retryButton.setOnClickListener (new View.OnClickListener () {
          @Override
          public void onClick (View v) {
            dialog.dismiss ();
            show = false;
          }
        });

      dialog.setOnCancelListener (new DialogInterface.OnCancelListener () {
          @Override
          public void onCancel (DialogInterface dialogInterface) {
            dialog.dismiss ();
            show = false;
          }        
        });

      dialog.show ();
    }
  }
}
