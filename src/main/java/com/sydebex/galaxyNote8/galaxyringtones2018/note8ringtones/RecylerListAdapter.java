/*
 * Binds the track list to rows and drives playback from row taps. Binding writes each track's
 * name, its length as m:ss and a playing or stopped mark, and routes the row's click to play. play
 * stops and releases the shared player, starts a new one unless the tapped row was the one
 * playing, then rebinds every row so the marks follow. The static mediaPlayer is the only playback
 * state other code sees, and code outside the adapter, such as the tests, sets it to null. A null
 * player always reads as nothing playing.
 */
package com.sydebex.galaxyNote8.galaxyringtones2018.note8ringtones;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bundled tracks. A tap plays the row's track through the one shared player, after
 * stopping and releasing the track playing; a tap on the playing row only stops it.
 */
public class RecylerListAdapter extends RecyclerView.Adapter<RecylerListAdapter.TrackHolder> {
    /**
     * Static, so there is one player per process across adapter instances; null means nothing is
     * playing.
     */
    public static MediaPlayer mediaPlayer;
    private final Context context;
    private List<Track> trackList = new ArrayList<Track>();
    /**
     * Never cleared on stop, so the mark and wasPlaying also check mediaPlayer for null; a stale
     * reference then reads as stopped.
     */
    private Track playingTrack;

    public RecylerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so the caller's later edits show only after another notify.
     */
    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
        notifyDataSetChanged();
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(context).inflate(R.layout.row_track, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, int position) {
        final Track track = trackList.get(position);
        holder.name.setText(track.name);
        // Minutes and zero-padded seconds: 68 seconds gives "1:08", 8 gives "0:08".
        holder.length.setText(String.format("%d:%02d", track.seconds / 60, track.seconds % 60));
        // Compares by identity, so only the exact Track instance last passed to play shows as
        // playing.
        holder.mark.setText(mediaPlayer != null && track == playingTrack ? R.string.playing : R.string.stopped);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(track);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trackList.size();
    }

    private void play(Track track) {
        // Must be read before the release below sets mediaPlayer to null, or a second tap could
        // never stop a track.
        boolean wasPlaying = mediaPlayer != null && track == playingTrack;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!wasPlaying) {
            playingTrack = track;
            // MediaPlayer.create returns null when it cannot prepare the resource; playingTrack is
            // already set, but the null player makes the row read as stopped.
            mediaPlayer = MediaPlayer.create(context, track.rawResId);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
        // Rebinds all rows because the old row and the new row both change their mark.
        notifyDataSetChanged();
        // A tap is the later call that shows the interstitial initAds loaded.
        MainActivity.fbAdmob();
    }

    static class TrackHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView length;
        final TextView mark;

        TrackHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            length = itemView.findViewById(R.id.length);
            mark = itemView.findViewById(R.id.mark);
        }
    }
}
