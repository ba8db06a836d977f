package cc.meltavik.modernhud.config;

/** Glow quality tier: ring and segment counts used when drawing glows. */
public enum GlowQuality {
    /**
     * Rings and segments per glow. The performance preset selects LOW by name.
     */
    LOW(3, 3), MEDIUM(5, 5), HIGH(8, 8);

    private final int rings;
    private final int segs;
    GlowQuality(int rings, int segs) { this.rings = rings; this.segs = segs; }
    public int rings() { return rings; }
    public int segs() { return segs; }
}
