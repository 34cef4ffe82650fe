/*
 * Immutable value for one bundled track; its fields are final and package-visible, so the adapter
 * reads name, rawResId and seconds directly.
 */
package com.sydebex.galaxyNote8.galaxyringtones2018.note8ringtones;

/** One bundled track: its name, the raw resource of its sound and its length in seconds. */
public class Track {
    final int id;
    final String name;
    final int rawResId;
    final int seconds;

    public Track(int id, String name, int rawResId, int seconds) {
        this.id = id;
        this.name = name;
        this.rawResId = rawResId;
        this.seconds = seconds;
    }
}
