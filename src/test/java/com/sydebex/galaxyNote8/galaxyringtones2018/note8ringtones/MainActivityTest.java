/*
 * Drives MainActivity under Robolectric and checks what a user sees: the toolbar, banner,
 * interstitial and analytics at start, the track list, tap-to-play switching, the back-press quit
 * dialog, the settings item and ad reloads. Each test gets a fresh activity, but the adapter's
 * player is static, so start resets it. The helpers idle the main looper after each action so
 * posted rebinds, layouts and dialog dismissals finish before assertions read the views. Playback
 * is checked both through the static player and through the state of Robolectric's shadow player.
 */
package com.sydebex.galaxyNote8.galaxyringtones2018.note8ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // The host's part: Robolectric's player plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // The static field outlives each test, so a player left by an earlier test would be
        // stopped by the first tap and break the null checks.
        RecylerListAdapter.mediaPlayer = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted layout so the first rows have view holders.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first so a pending rebind has run; findViewHolderForAdapterPosition returns null for
     * rows not laid out, so this works only for rows on screen.
     */
    private View row(int position) {
        ShadowLooper.idleMainLooper();
        return MainActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns a count rather than a boolean so callers can compare before and after an action.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(message)).count();
    }

    /** Each loadAd either starts a request or, while one is in progress, keeps it for later. */
    private static long adRequests() {
        return logged("Ads", "Starting ad request") + logged("Ads", "Loading already in progress");
    }

    /**
     * Checks the label first, so a wrong button mapping fails on its text instead of on its
     * effect.
     */
    private void click(AlertDialog dialog, int button, String label) {
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog backToDialog() {
        activity.onBackPressed();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Both ads still report loading because no ad server answers in the test.
     */
    @Test
    public void startShowsToolbarBannerInterstitialAndTracker() {
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        AdView banner = activity.findViewById(R.id.adView);
        assertEquals(activity.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());
        assertTrue(banner.isLoading());
        assertEquals(activity.getString(R.string.ad_unit_id_interstitial), MainActivity.mInterstitialAd.getAdUnitId());
        assertTrue(MainActivity.mInterstitialAd.isLoading());
        assertEquals(activity.getString(R.string.analytics_id), MainActivity.tracker.get("&tid"));
    }

    @Test
    public void listShowsAllTracksInOrderWithNameAndLength() {
        RecyclerView.Adapter adapter = MainActivity.recyclerView.getAdapter();
        assertEquals(117, adapter.getItemCount());
        assertEquals("note8_ringtone1", text(row(0), R.id.name));
        assertEquals("0:08", text(row(0), R.id.length));
        // Position 116 is off screen and has no holder, so one is created and bound by hand.
        RecyclerView.ViewHolder last = adapter.createViewHolder(MainActivity.recyclerView, 0);
        adapter.bindViewHolder(last, 116);
        assertEquals("note8_ringtone117", text(last.itemView, R.id.name));
        assertEquals("0:28", text(last.itemView, R.id.length));
    }

    /**
     * Row 0 starts ringtone1; row 1 then releases it (END) and starts ringtone2 with the marks
     * swapped; row 1 again finds wasPlaying true, so it only stops and leaves the player null.
     */
    @Test
    public void tapPlaysTrackAndAnotherTapSwitchesOrStops() {
        row(0).performClick();
        MediaPlayer first = RecylerListAdapter.mediaPlayer;
        assertEquals(R.raw.note8_ringtone1, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());
        assertEquals(activity.getString(R.string.playing), text(row(0), R.id.mark));

        row(1).performClick();
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(R.raw.note8_ringtone2, shadowOf(RecylerListAdapter.mediaPlayer).getSourceResId());
        assertTrue(RecylerListAdapter.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.stopped), text(row(0), R.id.mark));
        assertEquals(activity.getString(R.string.playing), text(row(1), R.id.mark));

        row(1).performClick();
        assertNull(RecylerListAdapter.mediaPlayer);
        assertEquals(activity.getString(R.string.stopped), text(row(1), R.id.mark));
    }

    /**
     * Back press releases the player and clears the field before asking, and the rebind turns row
     * 2's mark back to stopped.
     */
    @Test
    public void backStopsPlayingTrackAndAsksToQuit() {
        row(2).performClick();
        MediaPlayer playing = RecylerListAdapter.mediaPlayer;
        assertTrue(backToDialog().isShowing());
        assertNull(RecylerListAdapter.mediaPlayer);
        assertEquals(State.END, shadowOf(playing).getState());
        assertEquals(activity.getString(R.string.stopped), text(row(2), R.id.mark));
    }

    @Test
    public void backWithNothingPlayingOnlyAsksToQuit() {
        assertTrue(backToDialog().isShowing());
        assertNull(RecylerListAdapter.mediaPlayer);
        assertFalse(activity.isFinishing());
    }

    /**
     * No dismisses; Rate App opens a view intent whose id query is the package name; Yes finishes.
     * Yes comes last because it ends the activity.
     */
    @Test
    public void quitDialogYesFinishesNoStaysRateOpensStorePage() {
        AlertDialog dialog = backToDialog();
        click(dialog, DialogInterface.BUTTON_NEGATIVE, "No");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = backToDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE, "Rate App");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getPackageName(), store.getData().getQueryParameter("id"));
        assertFalse(activity.isFinishing());

        dialog = backToDialog();
        click(dialog, DialogInterface.BUTTON_NEUTRAL, "Yes");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsMenuItemIsConsumedAndDoesNothingElse() {
        assertNotNull(activity.toolbar.getMenu().findItem(R.id.action_settings));
        // clickMenuItem returns true when the activity reports the item consumed.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adsReloadAfterCloseAndLogFailures() {
        AdView banner = activity.findViewById(R.id.adView);
        // Error code 3 must be logged once under "Banner Fail".
        banner.getAdListener().onAdFailedToLoad(3);
        assertEquals(1, logged("Banner Fail", "3"));
        long requests = adRequests();
        banner.getAdListener().onAdClosed();
        MainActivity.mInterstitialAd.getAdListener().onAdClosed();
        // Closing each ad reloads it once; adRequests counts a queued load as well as a started
        // one, so the total rises by exactly 2.
        assertEquals(requests + 2, adRequests());

        // No ad server is reached here, so nothing is loaded and a tap's fbAdmob shows nothing.
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        // The tap's fbAdmob call must start no activity while nothing is loaded.
        row(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
