import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the game's tunes: mode 0 the menu and map tune, 1 the tune of a ranked result, 2 that of
 * an unranked one. The volume runs 0 to 10.
 */
public class MenuController {
    private Player player;

    private int mode;

    private int volume = 4;

    public void setMode(int mode) {
        // Changing the mode closes the player, so the next playMusic loads the new tune. The same
        // mode keeps the prefetched player.
        if (mode != this.mode) {
            close();
            this.mode = mode;
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        applyVolume();
    }

    /**
     * Plays the tune of the current mode, -1 looping and 1 once.
     */
    public void playMusic(int loops) {
        try {
            if (this.player == null) {
                InputStream in = getClass().getResourceAsStream("/music" + this.mode + ".mid");
                this.player = Manager.createPlayer(in, "audio/midi");
                this.player.realize();
                this.player.prefetch();
            }
            // Stopping first matters because a Player refuses setLoopCount while it is started.
            this.player.stop();
            this.player.setLoopCount(loops);
            applyVolume();
            this.player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopMusic() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
            }
        }
    }

    public void close() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

    private void applyVolume() {
        if (this.player != null) {
            VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                // The control takes 0 to 100, so volume 4 gives level 40.
                control.setLevel(this.volume * 10);
            }
        }
    }
}
