/*
 * Immutable pair of a track id and its path, as read from the music index.
 */
package org.elravel.music;

public class Track {

    private final int trackId;

    private final String path;

    public Track(int trackId, String path) {
        this.trackId = trackId;
        this.path = path;
    }

    public int getTrackId() {
        return trackId;
    }

    public String getPath() {
        return path;
    }

}
