import javax.microedition.lcdui.Image;

// An image with the draw offset read from /dat/XY1.dat.
public final class Glyph {
    /**
     * A null image draws nothing; offsetX and offsetY are added to every draw position.
     */
    public Image image;
    public short offsetX;
    public short offsetY;
}
