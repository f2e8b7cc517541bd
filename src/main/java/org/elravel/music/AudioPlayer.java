/*
 * Player controls used by the manager: start, stop and volume percent.
 */
package org.elravel.music;

interface AudioPlayer {

    public void play();

    public void stop();

    public void setVolume(int volume);

}
