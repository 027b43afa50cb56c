/*
 * Robolectric tests that start a fresh MainActivity for each test and drive it the way a user
 * would: touches on bar tracks, spinner choices, clicks and volume keys. They then check the
 * equalizer, bass boost, virtualizer, music volume, dialogs and notifications. Failures are forced
 * through ShadowAudioEffect error codes. The expected band levels of ±1500 are the range that
 * ShadowDeviceEqualizer reports.
 */
package com.CalriLix.Music.Equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith (RobolectricTestRunner.class)
public class MainActivityTest {

  // Only the five band bars; include2 is the volume bar and is tested on its own.
  private static final int[] BANDS = {R.id.include, R.id.include4, R.id.include5, R.id.include6, R.id.include7};

  private ActivityController<MainActivity> controller;

  private MainActivity activity;

  @Before
  public void setUp () {
    // setup() runs the activity through create, start and resume and makes it visible, so views
    // are laid out and have real heights before any test measures them.
    controller = Robolectric.buildActivity (MainActivity.class).setup ();
    activity = controller.get ();
  }

  // The cast to T is unchecked, so a wrong expected type fails as a ClassCastException at the call
  // site.
  private <T> T field (String name) {
    return ReflectionHelpers.getField (activity, name);
  }

  private Equalizer equalizer () {
    // The activity keeps an EQ wrapper in this field, not the Equalizer itself.
    return ((EQ) field ("equalizer")).getEqualizer ();
  }

  // Every include repeats the same child ids, so the lookup is scoped to one include first.
  private View view (int include, int id) {
    return activity.findViewById (include).findViewById (id);
  }

  /** Touches down and up at one height, since Bar reads the button's previous place. */
  private void touch (int include, float y) {
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // y is in the track's own coordinates, where 0 is the top and the track height is the
      // bottom. x is fixed at 5 to stay inside the track.
      view (include, R.id.line).dispatchTouchEvent (MotionEvent.obtain (0, 0, action, 5, y, 0));
    }
  }

  private float bottom (int include) {
    return view (include, R.id.line).getHeight ();
  }

  private void choose (int spinner, int position) {
    ((Spinner) activity.findViewById (spinner)).setSelection (position);
    // The spinner delivers item selection through a posted message, so the main looper must run
    // before any effect changes.
    shadowOf (Looper.getMainLooper ()).idle ();
  }

  private List<android.app.Notification> notifications () {
    return shadowOf (activity.getSystemService (NotificationManager.class)).getAllNotifications ();
  }

  @Test
  public void startShowsTheScreenAndPostsTheOngoingNotification () {
    assertTrue (activity.findViewById (R.id.base).isShown ());
    for (int id : new int[] {R.id.bassSpinner, R.id.virtualizerSpinner}) {
      Spinner spinner = activity.findViewById (id);
      assertEquals (11, spinner.getCount ());
      assertEquals ("Default", spinner.getItemAtPosition (0).toString ());
    }
    for (int id : new int[] {R.id.include, R.id.include4, R.id.include5, R.id.include6, R.id.include7, R.id.include2}) {
      // The button must be shorter than its track, or it would have no room to move.
      assertTrue (view (id, R.id.line).getHeight () > view (id, R.id.button).getHeight ());
    }
    assertEquals (1, notifications ().size ());
    assertTrue ((notifications ().get (0).flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
    AudioEffect[] effects = {field ("bassBoost"), field ("virtualizer"), equalizer ()};
    // Recreating destroys the first activity. Its effects were captured beforehand, so the loop
    // can show that each one was released: a released effect throws IllegalStateException.
    controller.recreate ();
    for (AudioEffect effect : effects) {
      try {
        effect.getEnabled ();
        fail ("effect kept after the screen was destroyed");
      } catch (IllegalStateException released) { }
    }
  }

  @Test
  public void bandBarsSetTheirBandsFromTopToBottom () {
    // The first include drives the highest band (4), and its top sets the maximum level. The last
    // include drives band 0, and its bottom sets the minimum.
    touch (R.id.include, 0);
    assertEquals (1500, equalizer ().getBandLevel ((short) 4));
    assertTrue (equalizer ().getEnabled ());
    touch (R.id.include7, bottom (R.id.include7));
    assertEquals (-1500, equalizer ().getBandLevel ((short) 0));
    touch (R.id.include5, 0);
    // The button is first moved to the top, then halfway down. The midpoint of the symmetric range
    // gives level 0.
    touch (R.id.include5, bottom (R.id.include5) / 2);
    assertEquals (0, equalizer ().getBandLevel ((short) 2));
  }

  @Test
  public void volumeBarSetsMusicVolumeAndFollowsTheSystemVolume () {
    AudioManager audioManager = activity.getSystemService (AudioManager.class);
    int max = audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
    touch (R.id.include2, bottom (R.id.include2));
    assertEquals (0, audioManager.getStreamVolume (AudioManager.STREAM_MUSIC));
    touch (R.id.include2, 0);
    assertEquals (max, audioManager.getStreamVolume (AudioManager.STREAM_MUSIC));

    View button = view (R.id.include2, R.id.button);
    // The button's top edge travels from 0 at maximum volume to the track height minus the button
    // height at volume 0.
    float track = bottom (R.id.include2) - button.getHeight ();
    audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
    // The volume is changed behind the activity's back, so each event that follows must make the
    // button re-read the system volume.
    controller.windowFocusChanged (true);
    assertEquals (track, button.getY (), 0.01);
    audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, max, 0);
    activity.onKeyDown (KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertEquals (0, button.getY (), 0.01);
    audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
    activity.onKeyUp (KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
    assertEquals (track, button.getY (), 0.01);
  }

  @Test
  public void bassSpinnerSetsBassBoostAndShowsAnAd () {
    BassBoost bassBoost = field ("bassBoost");
    // Position 5 gives strength 500, i.e. position × 100. Virtualizer position 10 likewise gives
    // 1000.
    choose (R.id.bassSpinner, 5);
    assertEquals (500, bassBoost.getRoundedStrength ());
    assertTrue (bassBoost.getEnabled ());
    // The stub InterstitialAd logs under this tag when shown.
    assertFalse (ShadowLog.getLogsForTag ("InterstitialAd").isEmpty ());
    // Position 0 is the "Default" entry, which turns the effect off.
    choose (R.id.bassSpinner, 0);
    assertFalse (bassBoost.getEnabled ());
  }

  @Test
  public void virtualizerSpinnerSetsTheVirtualizer () {
    Virtualizer virtualizer = field ("virtualizer");
    choose (R.id.virtualizerSpinner, 10);
    assertEquals (1000, virtualizer.getRoundedStrength ());
    assertTrue (virtualizer.getEnabled ());
    choose (R.id.virtualizerSpinner, 0);
    assertFalse (virtualizer.getEnabled ());
  }

  @Test
  public void refreshResetsBandsButtonsAndEffects () {
    touch (R.id.include, 0);
    touch (R.id.include7, bottom (R.id.include7));
    choose (R.id.bassSpinner, 5);
    choose (R.id.virtualizerSpinner, 5);
    activity.findViewById (R.id.refresh).performClick ();
    for (short band = 0; band < 5; band++) assertEquals (0, equalizer ().getBandLevel (band));
    for (int id : BANDS) {
      // Reset buttons sit halfway along their travel. The 1 px tolerance absorbs rounding.
      assertEquals ((bottom (id) - view (id, R.id.button).getHeight ()) / 2, view (id, R.id.button).getY (), 1);
    }
    assertFalse (((BassBoost) field ("bassBoost")).getEnabled ());
    assertFalse (((Virtualizer) field ("virtualizer")).getEnabled ());
  }

  @Test
  public void failedBassBoostShowsTheErrorDialogUntilRetry () {
    ((ShadowAudioEffect) Shadow.extract (field ("bassBoost"))).setErrorCode (AudioEffect.ERROR);
    choose (R.id.bassSpinner, 5);
    android.app.Dialog dialog = ShadowDialog.getLatestDialog ();
    assertTrue (dialog.isShowing ());
    View base = activity.findViewById (R.id.base);
    // The dialog is sized to 80% of the screen's width and 45% of its height, truncated by the int
    // cast.
    assertEquals ((int) (base.getWidth () * 0.8), dialog.getWindow ().getAttributes ().width);
    assertEquals ((int) (base.getHeight () * 0.45), dialog.getWindow ().getAttributes ().height);
    dialog.findViewById (R.id.retry).performClick ();
    assertFalse (dialog.isShowing ());
  }

  @Test
  public void failedBandShowsOneDialogAtATime () {
    ((ShadowAudioEffect) Shadow.extract (equalizer ())).setErrorCode (AudioEffect.ERROR);
    touch (R.id.include, 0);
    // Each touch sends two events, yet only one dialog appears.
    assertEquals (1, ShadowDialog.getShownDialogs ().size ());
    ShadowDialog.getLatestDialog ().findViewById (R.id.retry).performClick ();
    touch (R.id.include, 0);
    assertEquals (2, ShadowDialog.getShownDialogs ().size ());
    // Dismissal after Back is posted, so the looper is idled before the next touch.
    ShadowDialog.getLatestDialog ().onBackPressed ();
    shadowOf (Looper.getMainLooper ()).idle ();
    touch (R.id.include, 0);
    assertEquals (3, ShadowDialog.getShownDialogs ().size ());
  }

  @Test
  public void notificationBringsMainActivityBack () throws Exception {
    // Robolectric records the activity the PendingIntent starts, rather than launching it.
    notifications ().get (0).contentIntent.send ();
    assertEquals (MainActivity.class.getName (), shadowOf (activity).getNextStartedActivity ().getComponent ().getClassName ());
  }

  @Test
  public void exitRemovesTheNotificationAndEndsTheProcess () {
    SecurityManager old = System.getSecurityManager ();
    // checkPermission allows everything, including restoring the old manager. checkExit turns
    // System.exit into an exception that carries the status, so the test JVM keeps running.
    System.setSecurityManager (new SecurityManager () {
        @Override
        public void checkPermission (Permission permission) {
        }

        @Override
        public void checkExit (int status) {
          throw new SecurityException ("exit " + status);
        }
      });
    try {
      activity.findViewById (R.id.exit).performClick ();
      fail ("no exit");
    } catch (SecurityException e) {
      assertEquals ("exit 0", e.getMessage ());
    } finally {
      // Restored in finally so later tests do not inherit the blocking manager.
      System.setSecurityManager (old);
    }
    // The notification must already be gone when exit is called.
    assertTrue (notifications ().isEmpty ());
  }
}
