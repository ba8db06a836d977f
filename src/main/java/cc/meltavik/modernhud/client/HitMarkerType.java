/*
 * Hit marker kinds; fromWire maps a received ordinal, falling back to CRIT when out of range.
 */
package cc.meltavik.modernhud.client;

public enum HitMarkerType {
    CRIT,   // critical hit
    KILL;   // fatal hit

    public static HitMarkerType fromWire(int ordinal) {
        HitMarkerType[] v = values();
        return (ordinal >= 0 && ordinal < v.length) ? v[ordinal] : CRIT;
    }
}
