// Plays a jingle (6 = stage start, 13 = goal) while the game waits, then hands stageStart to MainCanvas.jingleFinished.
public final class SoundThread extends Thread {
    private static final long LENGTH = 1500L;
    private final int id;
    private final boolean stageStart;

    public SoundThread(int id, boolean stageStart) {
        this.id = id;
        this.stageStart = stageStart;
    }

    public void run() {
        // The wait is a fixed 1.5 s whatever the jingle's length, polled every 50 ms. An interrupt
        // ends it early, and jingleFinished is still called on this thread.
        long end = System.currentTimeMillis() + LENGTH;
        Controls.playMusic(id, false);
        while (System.currentTimeMillis() < end) {
            try {
                sleep(50L);
            } catch (InterruptedException e) {
                break;
            }
        }
        MainCanvas.jingleFinished(stageStart);
    }
}
