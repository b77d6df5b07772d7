// The frames of one character or stage sprite set.
public final class SpriteGroup {
    /**
     * Thirteen slots, null until filled; drawSprite skips empty ones, but a frame index past 12
     * throws.
     */
    public Glyph[] frames = new Glyph[13];
}
