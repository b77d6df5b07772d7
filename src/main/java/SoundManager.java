/*
 * Plays one sound at a time: play closes any current player before loading /snd/<id>.wav, and a
 * sound that fails to load or start is closed.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the sound effects and jingles, /snd/<id>.wav.
public final class SoundManager {
    private Player player;

    public void play(int id, boolean loop) {
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/snd/" + id + ".wav"), "audio/x-wav");
            if (loop) {
                // -1 repeats the sound until stop closes it.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
