/*
 * Hit indicator kinds; fromWire maps a received ordinal, falling back to HIT when out of range.
 */
package cc.meltavik.modernhud.client;

public enum HitIndicatorType {
    HIT,
    BLOCK,
    ND_HIT;

    public static HitIndicatorType fromWire(int ordinal) {
        HitIndicatorType[] v = values();
        return (ordinal >= 0 && ordinal < v.length) ? v[ordinal] : HIT;
    }
}
