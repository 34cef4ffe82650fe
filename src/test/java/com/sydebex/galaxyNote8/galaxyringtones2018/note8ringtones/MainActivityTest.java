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
        RecylerListAdapter.mediaPlayer = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        ShadowLooper.idleMainLooper();
        return MainActivity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsToolbarBannerInterstitialAndTracker() {
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        AdView banner = (AdView) activity.findViewById(R.id.adView);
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
        RecyclerView.ViewHolder last = adapter.createViewHolder(MainActivity.recyclerView, 0);
        adapter.bindViewHolder(last, 116);
        assertEquals("note8_ringtone117", text(last.itemView, R.id.name));
        assertEquals("0:28", text(last.itemView, R.id.length));
    }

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
}
