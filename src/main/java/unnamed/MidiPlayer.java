/*
 * Wraps a J2ME media Player for a MIDI stream. At construction it registers itself as a listener,
 * then realizes and prefetches the player and sets its loop count. start, stop and isPlaying read
 * the player state before acting. close deallocates and closes the player and drops the volume
 * control. Creation errors are only printed, so a failed player stays null and every later call
 * does nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {
    public Player player;
    private VolumeControl volume;
    private int volumeLevel;

    public MidiPlayer(InputStream resourceStream, int loopCount) {
        try {
            this.player = Manager.createPlayer(resourceStream, "audio/midi");
            this.player.addPlayerListener(this);
            this.player.stop();
            // Realizing and prefetching here acquire the media resources up front. setLoopCount is
            // set now because it cannot be changed while the player is started.
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loopCount);
            // getControl returns null on a device without volume control, and setVolume then
            // ignores calls.
            this.volume = (VolumeControl) ((Controllable) this.player).getControl("VolumeControl");
        } catch (IOException e) {
            System.out.println(new StringBuffer("new Sound:").append(e).toString());
        } catch (MediaException e) {
            System.out.println(new StringBuffer("new Sound:").append(e).toString());
        }
    }

    public MidiPlayer(String resourcePath, int loopCount) {
        // The stream is looked up through this class (String's loader finds no application
        // resource on a Java SE host), so the path should start with "/".
        this(MidiPlayer.class.getResourceAsStream(resourcePath), loopCount);
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // empty - not used
    }

    public final void stop() {
        try {
            // Only a running player is stopped.
            if ((this.player != null) && (this.player.getState() == Player.STARTED)) {
                this.player.stop();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        try {
            // Start is skipped when closed or already started.
            if ((this.player != null) && (this.player.getState() != Player.CLOSED) && (this.player.getState() != Player.STARTED)) {
                this.player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (this.player != null) {
                // deallocate releases the prefetched resources before close. After close the state
                // is CLOSED, so start no longer restarts the player.
                this.player.deallocate();
                this.player.close();
            }
            if (this.volume != null) {
                this.volume = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setVolume(int level) {
        if (this.volume != null) {
            // The level is stored only when a control exists. VolumeControl clamps values outside
            // 0 to 100.
            this.volumeLevel = level;
            this.volume.setLevel(this.volumeLevel);
        }
    }

    public final boolean isPlaying() {
        if ((this.player != null) && (this.player.getState() == Player.STARTED)) {
            return true;
        }
        return false;
    }
}
