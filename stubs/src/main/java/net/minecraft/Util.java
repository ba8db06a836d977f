// Stand-in for Minecraft's net.minecraft.Util: the millisecond clock. Tests can drive the clock through
// Util.timeSource (null = the real monotonic clock).
package net.minecraft;

import java.util.function.LongSupplier;

public class Util {
    /** Host hook: when set, m_137550_() returns its value. */
    public static volatile LongSupplier timeSource = null;

    /** getMillis: monotonic milliseconds */
    public static long m_137550_() {
        LongSupplier s = timeSource;
        return s != null ? s.getAsLong() : System.nanoTime() / 1_000_000L;
    }

    /** getNanos */
    public static long m_137569_() {
        LongSupplier s = timeSource;
        return s != null ? s.getAsLong() * 1_000_000L : System.nanoTime();
    }
}
