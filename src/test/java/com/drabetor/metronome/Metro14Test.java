/*
 * Robolectric tests that start the metronome activity from its launcher intent and check its
 * screen, its looping click sounds, its two store buttons and its privacy dialog. Each test builds
 * a fresh activity through launch(), and id() resolves resources by name so each tempo's tile,
 * sound and picture can be checked in a loop. Private fields are read by reflection to reach the
 * activity's sound pool and that pool's released state.
 */
package com.drabetor.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Metro14Test {
  /**
   * Each tempo here has a tile, raw sound and drawable named after it; the 210 tile uses
   * differently named resources, so it is checked on its own.
   */
  private static final int[] TEMPOS = {40, 42, 44, 46, 48, 50, 52, 54, 56, 58, 60, 63, 66, 69, 72,
      76, 80, 84, 88, 92, 96, 100, 104, 108, 112, 116, 120, 126, 132, 138, 144, 152, 160, 168, 176,
      184, 192, 200, 208};

  /** Starts the app as Android does: from the package's launcher intent. */
  private static ActivityController<Metro14> launch() {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.drabetor.metronome");
    // Fails early if the launcher entry stops pointing at Metro14, before setup() runs create,
    // start and resume.
    assertEquals(Metro14.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(Metro14.class, intent).setup();
  }

  /**
   * getIdentifier returns 0 when no resource has that name, so a missing tile, sound or picture
   * makes the assertions that use it fail.
   */
  private static int id(String type, String name) {
    return RuntimeEnvironment.getApplication().getResources()
        .getIdentifier(name, type, "com.drabetor.metronome");
  }

  @Test
  public void launcherIntentShowsTheMainScreen() {
    Metro14 activity = launch().get();
    for (int tempo : TEMPOS) {
      assertTrue(activity.findViewById(id("id", "IVimage" + tempo)).isShown());
    }
    for (int view : new int[] {R.id.IVimage210, R.id.IVDisplay, R.id.button1, R.id.button2}) {
      assertTrue(activity.findViewById(view).isShown());
    }
  }

  @Test
  public void eachTilePlaysItsClickLoopedAndShowsItsPicture() {
    ActivityController<Metro14> controller = launch();
    Metro14 activity = controller.get();
    // Keeps the first pool so that its state can be checked after the activity comes back.
    SoundPool first = ReflectionHelpers.getField(activity, "mySound");
    ShadowSoundPool pool = shadowOf(first);
    ImageView display = activity.findViewById(R.id.IVDisplay);
    for (int tempo : TEMPOS) {
      assertTileJob(activity, pool, display, id("id", "IVimage" + tempo),
          id("raw", "metro_14_" + tempo), id("drawable", "bpm" + tempo));
    }
    assertTileJob(activity, pool, display, R.id.IVimage210, R.raw.nosound, R.drawable.image555);

    // Coming back to the app builds a new pool; the old one must be released, not left to pile up.
    controller.pause().stop().restart().start().resume();
    // mState is read directly because the pool object exposes no public state getter.
    assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
        (int) ReflectionHelpers.getField(first, "mState"));
    // The activity's field now holds the new pool, so its shadow is fetched again before checking
    // that tiles still play.
    pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "mySound"));
    assertTileJob(activity, pool, display, R.id.IVimage40, R.raw.metro_14_40, R.drawable.bpm40);
  }

  private static void assertTileJob(Metro14 activity, ShadowSoundPool pool, ImageView display,
      int tile, int sound, int picture) {
    // Clears earlier playbacks so the count of one below covers only this click.
    pool.clearPlayed();
    activity.findViewById(tile).performClick();
    List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(sound);
    assertEquals(1, played.size());
    // A loop value of -1 tells SoundPool to repeat the sound until it is stopped.
    assertEquals(-1, played.get(0).loop);
    assertEquals(picture, shadowOf(display.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void storeButtonsOpenThePublisherAndThisAppsPage() {
    Metro14 activity = launch().get();
    assertStarts(activity, R.id.button1, "market://search?q=pub:SamplePublisher");
    assertStarts(activity, R.id.button2, "market://details?id=com.drabetor.metronome");

    // With no store app installed, each button says so instead of crashing.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    for (int button : new int[] {R.id.button1, R.id.button2}) {
      // Reset so the toast read afterwards comes from this button's click alone.
      ShadowToast.reset();
      activity.findViewById(button).performClick();
      assertEquals("No app found to open the store", ShadowToast.getTextOfLatestToast());
    }
  }

  private static void assertStarts(Metro14 activity, int button, String uri) {
    activity.findViewById(button).performClick();
    // getNextStartedActivity removes the intent it returns, so each call sees only the one started
    // by this click.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(Uri.parse(uri), started.getData());
  }

  @Test
  public void privacyDialogShowsUntilOkIsTapped() {
    ActivityController<Metro14> controller = launch();
    AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
    TextView message = first.findViewById(android.R.id.message);
    assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
    // Expects at least one link span in the message, and the first must point at this app's store
    // page.
    assertEquals("market://details?id=com.drabetor.metronome", links[0].getURL());

    // Dismissing with Back does not count as accepting, so the dialog must appear again after the
    // activity resumes.
    first.onBackPressed();
    controller.pause().stop().restart().start().resume();
    AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
    assertNotSame(first, second);
    assertTrue(second.isShowing());

    second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Runs queued main-thread work so whatever the OK handler posts is done before the activity is
    // cycled.
    shadowOf(Looper.getMainLooper()).idle();
    controller.pause().stop().restart().start().resume();
    assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    launch();
    // Neither resuming nor a fresh launch shows another dialog, so tapping OK is remembered across
    // activity instances.
    assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
  }
}
