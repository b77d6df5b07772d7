// Plays a jingle (6 = stage start, 13 = goal) while the game waits, then hands the flag to MainCanvas.setQuit.
public final class SoundThread extends Thread {
    private static final long LENGTH = 1500L;
    private final int id;
    private final boolean flag;

    public SoundThread(int id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }

    public void run() {
        long end = System.currentTimeMillis() + LENGTH;
        Controls.playMusic(id, false);
        while (System.currentTimeMillis() < end) {
            try {
                sleep(50L);
            } catch (InterruptedException e) {
                break;
            }
        }
        MainCanvas.setQuit(flag);
    }
}
