/*
 * Shows a scrolling list of ringtone tracks under a toolbar, with a banner ad, an interstitial ad,
 * analytics tracking and a quit dialog on back. onCreate binds the toolbar, starts ads and
 * analytics, builds the quit dialog, sets up the RecyclerView and its adapter, and then fills a
 * static track list and gives it to the adapter. The ad, analytics, list and track fields are
 * static, so they belong to the class rather than to one activity instance and are reachable from
 * other classes. A back press stops and releases the adapter's shared static media player, if one
 * exists, before showing the quit dialog.
 */
package com.sydebex.galaxyNote8.galaxyringtones2018.note8ringtones;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate; loadMockData and onBackPressed both dereference it, so neither may run
     * before onCreate has set it.
     */
    private RecylerListAdapter recylerListAdapter;
    /**
     * Package-visible so the generated view binder can assign it during ButterKnife.bind in
     * onCreate.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Banner view taken from the layout; its listener requests a new ad each time the banner is
     * closed.
     */
    private AdView adView;
    RelativeLayout adViewContainer;
    /**
     * Static, so after onCreate it points at the list view of the most recently created activity
     * instance.
     */
    public static RecyclerView recyclerView;
    /**
     * Static list rebuilt from scratch on each onCreate; ids run from 1 to 117 in insertion order,
     * so a track's id equals its list index plus one, e.g. index 0 holds id 1.
     */
    public static List<Track> tracks;
    /**
     * Static so the static fbAdmob can reach it; it is assigned in initAds, so calling fbAdmob
     * before initAds has run throws a NullPointerException.
     */
    public static InterstitialAd mInterstitialAd;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    AdRequest adRequest1;
    /**
     * Configured once by createQuitGame; each quitGame call shows a new dialog built from it.
     */
    private AlertDialog.Builder editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView so the toolbar exists to be found, and before
        // setSupportActionBar reads the bound field.
        ButterKnife.bind(this);
        // Runs first among the setup steps and assigns the static interstitial field that fbAdmob
        // reads.
        initAds();

        analytics = GoogleAnalytics.getInstance(this);
        // Queued analytics hits are sent every 10 seconds.
        analytics.setLocalDispatchPeriod(10);

        tracker = analytics.newTracker(getResources().getString( R.string.analytics_id));
        // Screen views are recorded automatically for each activity start, with no explicit hit
        // calls in this class.
        tracker.enableAutoActivityTracking(true);

        // Built here so that onBackPressed, which calls quitGame, always finds editDialog already
        // set.
        createQuitGame();

        recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.app_name));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that item changes never resize the RecyclerView itself, so it can skip relaying
        // out the whole view when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recylerListAdapter = new RecylerListAdapter(this);
        recyclerView.setAdapter(recylerListAdapter);

        // Must follow adapter creation, because loadMockData passes the finished list to
        // recylerListAdapter.
        loadMockData();
    }

    /**
     * Replaces the static list with a new one of 117 tracks, each built from a sequential id, a
     * name matching its raw resource, that raw audio resource id and a per-track number, then
     * hands the list to the adapter. Calling it again discards the earlier list rather than
     * appending to it.
     */
    private void loadMockData() {
        tracks = new ArrayList<Track>();
        tracks.add(new Track(1, "note8_ringtone1", R.raw.note8_ringtone1, 8 ));
        tracks.add(new Track(2, "note8_ringtone2", R.raw.note8_ringtone2, 3 ));
        tracks.add(new Track(3, "note8_ringtone3", R.raw.note8_ringtone3, 28 ));
        tracks.add(new Track(4, "note8_ringtone4", R.raw.note8_ringtone4, 18 ));
        tracks.add(new Track(5, "note8_ringtone5", R.raw.note8_ringtone5, 22 ));
        tracks.add(new Track(6, "note8_ringtone6", R.raw.note8_ringtone6, 24 ));
        tracks.add(new Track(7, "note8_ringtone7", R.raw.note8_ringtone7, 28 ));
        tracks.add(new Track(8, "note8_ringtone8", R.raw.note8_ringtone8, 12));
        tracks.add(new Track(9, "note8_ringtone9", R.raw.note8_ringtone9, 29 ));
        tracks.add(new Track(10, "note8_ringtone10", R.raw.note8_ringtone10, 21 ));
        tracks.add(new Track(11, "note8_ringtone11", R.raw.note8_ringtone11, 13 ));
        tracks.add(new Track(12, "note8_ringtone12", R.raw.note8_ringtone12, 8 ));
        tracks.add(new Track(13, "note8_ringtone13", R.raw.note8_ringtone13, 13 ));
        tracks.add(new Track(14, "note8_ringtone14", R.raw.note8_ringtone14, 11 ));
        tracks.add(new Track(15, "note8_ringtone15", R.raw.note8_ringtone15, 6 ));
        tracks.add(new Track(16, "note8_ringtone16", R.raw.note8_ringtone16, 26 ));
        tracks.add(new Track(17, "note8_ringtone17", R.raw.note8_ringtone17, 9 ));
        tracks.add(new Track(18, "note8_ringtone18", R.raw.note8_ringtone18, 23 ));
        tracks.add(new Track(19, "note8_ringtone19", R.raw.note8_ringtone19, 21 ));
        tracks.add(new Track(20, "note8_ringtone20", R.raw.note8_ringtone20, 13 ));
        tracks.add(new Track(21, "note8_ringtone21", R.raw.note8_ringtone21, 17 ));
        tracks.add(new Track(22, "note8_ringtone22", R.raw.note8_ringtone22, 29 ));
        tracks.add(new Track(23, "note8_ringtone23", R.raw.note8_ringtone23, 12 ));
        tracks.add(new Track(24, "note8_ringtone24", R.raw.note8_ringtone24, 25 ));
        tracks.add(new Track(25, "note8_ringtone25", R.raw.note8_ringtone25, 25 ));
        tracks.add(new Track(26, "note8_ringtone26", R.raw.note8_ringtone26, 24));
        tracks.add(new Track(27, "note8_ringtone27", R.raw.note8_ringtone27, 4 ));
        tracks.add(new Track(28, "note8_ringtone28", R.raw.note8_ringtone28, 3));
        tracks.add(new Track(29, "note8_ringtone29", R.raw.note8_ringtone29, 2 ));
        tracks.add(new Track(30, "note8_ringtone30", R.raw.note8_ringtone30, 1 ));
        tracks.add(new Track(31, "note8_ringtone31", R.raw.note8_ringtone31, 3 ));
        tracks.add(new Track(32, "note8_ringtone32", R.raw.note8_ringtone32, 8 ));
        tracks.add(new Track(33, "note8_ringtone33", R.raw.note8_ringtone33, 3 ));
        tracks.add(new Track(34, "note8_ringtone34", R.raw.note8_ringtone34, 5 ));
        tracks.add(new Track(35, "note8_ringtone35", R.raw.note8_ringtone35, 3 ));
        tracks.add(new Track(36, "note8_ringtone36", R.raw.note8_ringtone36, 2));
        tracks.add(new Track(37, "note8_ringtone37", R.raw.note8_ringtone37, 1 ));
        tracks.add(new Track(38, "note8_ringtone38", R.raw.note8_ringtone38, 5 ));
        tracks.add(new Track(39, "note8_ringtone39", R.raw.note8_ringtone39,  4));
        tracks.add(new Track(40, "note8_ringtone40", R.raw.note8_ringtone40, 3 ));
        tracks.add(new Track(41, "note8_ringtone41", R.raw.note8_ringtone41, 1 ));
        tracks.add(new Track(42, "note8_ringtone42", R.raw.note8_ringtone42, 3 ));
        tracks.add(new Track(43, "note8_ringtone43", R.raw.note8_ringtone43, 3 ));
        tracks.add(new Track(44, "note8_ringtone44", R.raw.note8_ringtone44, 1 ));
        tracks.add(new Track(45, "note8_ringtone45", R.raw.note8_ringtone45, 4 ));
        tracks.add(new Track(46, "note8_ringtone46", R.raw.note8_ringtone46, 3 ));
        tracks.add(new Track(47, "note8_ringtone47", R.raw.note8_ringtone47, 6 ));
        tracks.add(new Track(48, "note8_ringtone48", R.raw.note8_ringtone48, 1 ));
        tracks.add(new Track(49, "note8_ringtone49", R.raw.note8_ringtone49, 3 ));
        tracks.add(new Track(50, "note8_ringtone50", R.raw.note8_ringtone50, 1 ));

        tracks.add(new Track(51, "note8_ringtone51", R.raw.note8_ringtone51, 3 ));
        tracks.add(new Track(52, "note8_ringtone52", R.raw.note8_ringtone52, 3 ));
        tracks.add(new Track(53, "note8_ringtone53", R.raw.note8_ringtone53, 7 ));
        tracks.add(new Track(54, "note8_ringtone54", R.raw.note8_ringtone54, 4 ));
        tracks.add(new Track(55, "note8_ringtone55", R.raw.note8_ringtone55, 2));
        tracks.add(new Track(56, "note8_ringtone56", R.raw.note8_ringtone56, 1 ));
        tracks.add(new Track(57, "note8_ringtone57", R.raw.note8_ringtone57, 27 ));
        tracks.add(new Track(58, "note8_ringtone58", R.raw.note8_ringtone58, 15));
        tracks.add(new Track(59, "note8_ringtone59", R.raw.note8_ringtone59, 19 ));
        tracks.add(new Track(60, "note8_ringtone60", R.raw.note8_ringtone60, 7 ));
        tracks.add(new Track(61, "note8_ringtone61", R.raw.note8_ringtone61, 28 ));
        tracks.add(new Track(62, "note8_ringtone62", R.raw.note8_ringtone62, 9 ));
        tracks.add(new Track(63, "note8_ringtone63", R.raw.note8_ringtone63, 18 ));
        tracks.add(new Track(64, "note8_ringtone64", R.raw.note8_ringtone64, 23 ));
        tracks.add(new Track(65, "note8_ringtone65", R.raw.note8_ringtone65, 28));
        tracks.add(new Track(66, "note8_ringtone66", R.raw.note8_ringtone66, 17 ));
        tracks.add(new Track(67, "note8_ringtone67", R.raw.note8_ringtone67, 29 ));
        tracks.add(new Track(68, "note8_ringtone68", R.raw.note8_ringtone68, 21 ));
        tracks.add(new Track(69, "note8_ringtone69", R.raw.note8_ringtone69, 13 ));
        tracks.add(new Track(70, "note8_ringtone70", R.raw.note8_ringtone70, 8 ));
        tracks.add(new Track(71, "note8_ringtone71", R.raw.note8_ringtone71, 13 ));
        tracks.add(new Track(72, "note8_ringtone72", R.raw.note8_ringtone72, 11 ));
        tracks.add(new Track(73, "note8_ringtone73", R.raw.note8_ringtone73, 6 ));
        tracks.add(new Track(74, "note8_ringtone74", R.raw.note8_ringtone74, 26 ));
        tracks.add(new Track(75, "note8_ringtone75", R.raw.note8_ringtone75, 9 ));
        tracks.add(new Track(76, "note8_ringtone76", R.raw.note8_ringtone76, 23 ));
        tracks.add(new Track(77, "note8_ringtone77", R.raw.note8_ringtone77, 21 ));
        tracks.add(new Track(78, "note8_ringtone78", R.raw.note8_ringtone78, 13 ));
        tracks.add(new Track(79, "note8_ringtone79", R.raw.note8_ringtone79, 17 ));
        tracks.add(new Track(80, "note8_ringtone80", R.raw.note8_ringtone80, 29 ));
        tracks.add(new Track(81, "note8_ringtone81", R.raw.note8_ringtone81, 12 ));
        tracks.add(new Track(82, "note8_ringtone82", R.raw.note8_ringtone82, 25 ));
        tracks.add(new Track(83, "note8_ringtone83", R.raw.note8_ringtone83, 25 ));
        tracks.add(new Track(84, "note8_ringtone84", R.raw.note8_ringtone84, 24));
        tracks.add(new Track(85, "note8_ringtone85", R.raw.note8_ringtone85, 4 ));
        tracks.add(new Track(86, "note8_ringtone86", R.raw.note8_ringtone86, 3));
        tracks.add(new Track(87, "note8_ringtone87", R.raw.note8_ringtone87, 2 ));
        tracks.add(new Track(88, "note8_ringtone88", R.raw.note8_ringtone88, 1 ));
        tracks.add(new Track(89, "note8_ringtone89", R.raw.note8_ringtone89, 3 ));
        tracks.add(new Track(90, "note8_ringtone90", R.raw.note8_ringtone90, 8 ));
        tracks.add(new Track(91, "note8_ringtone91", R.raw.note8_ringtone91, 3 ));
        tracks.add(new Track(92, "note8_ringtone92", R.raw.note8_ringtone92, 5 ));
        tracks.add(new Track(93, "note8_ringtone93", R.raw.note8_ringtone93, 3 ));
        tracks.add(new Track(94, "note8_ringtone94", R.raw.note8_ringtone94, 2));
        tracks.add(new Track(95, "note8_ringtone95", R.raw.note8_ringtone95, 1 ));
        tracks.add(new Track(96, "note8_ringtone96", R.raw.note8_ringtone96, 5 ));
        tracks.add(new Track(97, "note8_ringtone97", R.raw.note8_ringtone97,  4));
        tracks.add(new Track(98, "note8_ringtone98", R.raw.note8_ringtone98, 3 ));
        tracks.add(new Track(99, "note8_ringtone99", R.raw.note8_ringtone99, 1 ));
        tracks.add(new Track(100, "note8_ringtone100", R.raw.note8_ringtone100, 3 ));

        tracks.add(new Track(101, "note8_ringtone101", R.raw.note8_ringtone101, 3 ));
        tracks.add(new Track(102, "note8_ringtone102", R.raw.note8_ringtone102, 1 ));
        tracks.add(new Track(103, "note8_ringtone103", R.raw.note8_ringtone103, 4 ));
        tracks.add(new Track(104, "note8_ringtone104", R.raw.note8_ringtone104, 3 ));
        tracks.add(new Track(105, "note8_ringtone105", R.raw.note8_ringtone105, 6 ));
        tracks.add(new Track(106, "note8_ringtone106", R.raw.note8_ringtone106, 1 ));
        tracks.add(new Track(107, "note8_ringtone107", R.raw.note8_ringtone107, 3 ));
        tracks.add(new Track(108, "note8_ringtone108", R.raw.note8_ringtone108, 1 ));
        tracks.add(new Track(109, "note8_ringtone109", R.raw.note8_ringtone109, 3 ));
        tracks.add(new Track(110, "note8_ringtone110", R.raw.note8_ringtone110, 3 ));
        tracks.add(new Track(111, "note8_ringtone111", R.raw.note8_ringtone111, 7 ));
        tracks.add(new Track(112, "note8_ringtone112", R.raw.note8_ringtone112, 4 ));
        tracks.add(new Track(113, "note8_ringtone113", R.raw.note8_ringtone113, 2));
        tracks.add(new Track(114, "note8_ringtone114", R.raw.note8_ringtone114, 1 ));
        tracks.add(new Track(115, "note8_ringtone115", R.raw.note8_ringtone115, 27 ));
        tracks.add(new Track(116, "note8_ringtone116", R.raw.note8_ringtone116, 28 ));
        tracks.add(new Track(117, "note8_ringtone117", R.raw.note8_ringtone117, 28 ));

        // Called only after every add, so the adapter receives the complete list of 117 tracks.
        recylerListAdapter.setTrackList(tracks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour, so back never finishes the activity directly and
        // only shows the quit dialog. When the adapter's shared player exists, it is stopped and
        // released first and the static field is set to null, so nothing later touches a released
        // player.
        if (RecylerListAdapter.mediaPlayer != null) {
            RecylerListAdapter.mediaPlayer.stop();
            RecylerListAdapter.mediaPlayer.release();
            RecylerListAdapter.mediaPlayer = null;
            quitGame();
        } else {
            quitGame();
        }
        // Rebinds every row after the player has been cleared.
        recylerListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up both ads: each gets a listener that requests a fresh ad after the ad is closed and
     * logs the error code when a load fails. It ends by trying to show the interstitial.
     */
    public void initAds() {
        MobileAds.initialize(this);
        adView = new AdView(this);
        adView = findViewById(R.id.adView);

        // Only this first banner request registers a test device; the requests made from the close
        // listener do not.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("AFC35A1EBE7A8856BF66D6D36DCE3718")
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("Banner Fail", String.valueOf(errorCode));
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Banner Ad", "Close");
                // A closed banner is refilled with a plain request, so the slot keeps serving new
                // ads.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }
        });

        // The interstitial is loaded here and then reloaded on each close, so after one is
        // dismissed the next is already on its way for a later fbAdmob call.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("Inter Ad Fail", String.valueOf(errorCode));
            }
        });

        // loadAd works asynchronously, so this call shows an ad only if one has already finished
        // loading; otherwise it does nothing.
        fbAdmob();
    }

    /**
     * Shows the interstitial only once it has finished loading, so an early call has no effect;
     * being public and static, it can be triggered without an activity reference.
     */
    public static void fbAdmob() {
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    /**
     * Starts a view intent for the store page of the given package and leaves it to the system to
     * choose the handling app; startActivity throws ActivityNotFoundException if no app can handle
     * the intent.
     */
    public void openPlayStore(String packageName){
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));

        startActivity(myAppLinkToMarket);
    }

    /**
     * Depends on createQuitGame having run, since editDialog stays null until then.
     */
    public void quitGame(){
        editDialog.show();
    }

    /**
     * Configures, but does not show, the back-press dialog with three buttons: Rate App opens this
     * app's store page, Yes finishes the activity, and No just closes the dialog.
     */
    public void createQuitGame(){
        editDialog = new AlertDialog.Builder(this);
        editDialog.setTitle("Quit App");
        editDialog.setMessage("Are you sure you want to quit?");
        editDialog.setIcon(R.mipmap.ic_launcher);

        editDialog.setPositiveButton("Rate App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // getPackageName returns this app's own package, so the store page opened is
                // always this app's; the activity stays open behind it.
                openPlayStore(getPackageName());
            }
        });

        editDialog.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The only path in this class that ends the activity after a back press.
                finish();
            }
        });

        // A dialog button dismisses the dialog on click by default, so this empty handler is
        // enough to close the dialog and keep the activity open.
        editDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do Nothing
            }
        });
    }
}
