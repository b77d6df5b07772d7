import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/** Runs a MIDlet headless in MicroEmulator, in this JVM and class loader (statics are readable). */
public final class GameHarness {
    /** In-memory RMS shared by all starts in this JVM; clear it with resetRms(). */
    public static final MemoryRecordStoreManager RMS = new MemoryRecordStoreManager();
    /** Exceptions printed by the game or MicroEmulator (paint errors are caught and printed), less
     *  javax.sound ones: a machine without a sound card cannot open a line for tones and MIDI. */
    public static final List<Throwable> errors = new Vector<>();
    /** Screen size of the next start. */
    public static int width = 176, height = 220;
    static {
        // Only println of a Throwable is recorded, which is the call printStackTrace makes. (?s)
        // lets the match span a message of several lines.
        System.setErr(new PrintStream(System.err, true) {
            @Override public void println(Object o) {
                if (o instanceof Throwable && !String.valueOf(o).matches("(?s).*(javax\\.sound|SourceDataLine).*")) {
                    errors.add((Throwable) o);
                }
                super.println(o);
            }
        });
        Message.addListener((level, title, text, t) -> {
            if (level == Message.ERROR) errors.add(t != null ? t : new RuntimeException(title + ": " + text));
        });
    }

    public MIDlet midlet;
    public Canvas canvas;
    /**
     * Written only by the repaint listener on the emulator's thread and read by the test thread,
     * hence volatile.
     */
    private volatile int frames;
    private volatile J2SEMutableImage screen;

    /**
     * Entries are separated by '|'. Each needs ': ' after its key, since jad() reads the value
     * from two characters past the first colon.
     */
    private static final String JAD = "MIDlet-1: Sketcher, , Sketcher|MIDlet-Name: Sketcher|MIDlet-Vendor: Sketcher|"
            + "MIDlet-Version: 1.0.0|MIDlet-Jar-URL: game.jar|MicroEdition-Profile: MIDP-2.0|MicroEdition-Configuration: CLDC-1.1|"
            + "Force-Language: NONE|Default-Sound: ON|Sound-Support: ON|Vibrate-Support: ON|Default-Cheat: OFF|Default-Vendor-Key: NONE";

    /** The JAD properties the game needs (as src/main/jad/game.jad); start(...) overrides any of them. */
    public static Map<String, String> jad() {
        Map<String, String> p = new LinkedHashMap<>();
        for (String line : JAD.split("\\|")) p.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
        return p;
    }

    public static void resetRms() { RMS.deleteStores(); }

    public static GameHarness start(Map<String, String> props) throws Exception { return start("Sketcher", props); }

    /** Starts midletClass (loaded by this class loader) with jad() plus props (a null value drops one). */
    public static GameHarness start(String midletClass, Map<String, String> props) throws Exception {
        // putAll runs first and nulls are dropped after it, so a null in props removes a default
        // entry.
        Map<String, String> all = jad();
        if (props != null) all.putAll(props);
        all.values().removeIf(Objects::isNull);
        File jadFile = File.createTempFile("harness", ".jad");
        jadFile.deleteOnExit();
        try (PrintStream out = new PrintStream(new FileOutputStream(jadFile), true, "UTF-8")) {
            all.forEach((k, v) -> out.println(k + ": " + v));
        }
        GameHarness h = new GameHarness();
        Headless headless = new Headless();
        // Private fields of Headless; field() looks only at that class itself.
        Common common = (Common) field(headless, "emulator");
        NoUiDisplayComponent dc = (NoUiDisplayComponent) ((EmulatorContext) field(headless, "context")).getDisplayComponent();
        // Registered before the MIDlet starts, so its first paint is counted.
        dc.addDisplayRepaintListener(image -> { h.screen = (J2SEMutableImage) image; h.frames++; });
        common.setRecordStoreManager(RMS);
        // Cleared here so the check below sees only errors from this start.
        errors.clear();
        List<String> args = new ArrayList<>(Arrays.asList("--usesystemclassloader", "--quiet",
                "--resizableDevice", "" + width, "" + height, "--propertiesjad", jadFile.getPath(), midletClass));
        common.initParams(args, new DeviceEntry("Default", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        common.initMIDlet(true);
        h.midlet = MIDletBridge.getCurrentMIDlet();
        // Any error during start fails it, even when the MIDlet came up.
        if (h.midlet == null || !h.midlet.getClass().getName().equals(midletClass) || !errors.isEmpty()) {
            throw new AssertionError("MIDlet " + midletClass + " did not start: " + errors, errors.isEmpty() ? null : errors.get(0));
        }
        Display display = Display.getDisplay(h.midlet); // setCurrent is queued on the event thread
        h.waitUntil(() -> display.getCurrent() instanceof Canvas, 10000);
        h.canvas = (Canvas) display.getCurrent();
        return h;
    }

    /** Queues a key press and release on the display's event thread, as a phone does. */
    public GameHarness key(int code) {
        // Press and release are queued back to back, with no hold between them.
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        da.keyPressed(code);
        da.keyReleased(code);
        return this;
    }

    /** A key, then two frames: the game takes one queued key a frame and holds two at most. */
    public GameHarness press(int code) { return key(code).waitFrames(2); }

    public int frames() { return frames; }

    public GameHarness waitFrames(int n) {
        int target = frames + n;
        // The timeout is 10 s plus 200 ms per frame waited.
        return waitUntil(() -> frames >= target, 10000L + 200L * n);
    }

    public GameHarness waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 5 ms; on timeout, the first recorded error, if any, becomes the failure's
        // cause.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms, frames=" + frames + ", errors=" + errors,
                        errors.isEmpty() ? null : errors.get(0));
            }
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return this;
    }

    /** The last painted screen, width x height. */
    public BufferedImage screen() { return screen == null ? null : (BufferedImage) screen.getImage(); }

    /** True once the MIDlet called notifyDestroyed (MicroEmulator then shows its launcher; the JVM stays). */
    public boolean destroyed() { return MIDletBridge.getCurrentMIDlet() != midlet; }

    /** Ends the game loop (canvas field isRunning, if any), waits for painting to stop, destroys the MIDlet. */
    public void stop() throws Exception {
        // getField finds only a public field; a canvas without one is not told to stop.
        try { canvas.getClass().getField("isRunning").setBoolean(canvas, false); } catch (NoSuchFieldException e) { }
        // Ends once a 300 ms sleep passes with no new frame, after at most 100 sleeps (about 30
        // s).
        for (int last = -1, n = 0; n < 100 && last != frames; n++) {
            last = frames;
            Thread.sleep(300);
        }
        // Skipped when the game has already called notifyDestroyed.
        if (!destroyed()) MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
    }

    /**
     * Looks only at fields declared on o's own class, not at inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
