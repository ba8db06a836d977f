// Stand-in host helper (no Minecraft counterpart): the recording of every draw of a frame, one line a draw,
// in screen (GUI) coordinates. GuiGraphics and BufferUploader add to it; tests and the start example read it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class DrawLog {
    private static final List<String> LINES = new ArrayList<>();

    private DrawLog() {}

    public static synchronized void add(String line) {
        LINES.add(line);
    }

    public static synchronized List<String> lines() {
        return Collections.unmodifiableList(new ArrayList<>(LINES));
    }

    public static synchronized void clear() {
        LINES.clear();
    }

    public static synchronized String dump() {
        return String.join("\n", LINES);
    }

    // ---- formatting helpers shared by the recorders ----

    /** A coordinate: whole numbers without decimals, otherwise up to two decimals. */
    public static String num(float v) {
        float r = Math.round(v * 100f) / 100f;
        if (r == 0f) r = 0f; // no "-0"
        if (r == (long) r) return Long.toString((long) r);
        String s = String.format(Locale.ROOT, "%.2f", r);
        return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
    }

    public static String color(int argb) {
        return String.format(Locale.ROOT, "#%08X", argb);
    }

    public static String rgba(float[] c) {
        return "rgba=" + c[0] + "," + c[1] + "," + c[2] + "," + c[3];
    }

    /** Transforms a GUI point through a pose matrix into screen coordinates. */
    public static Vector3f apply(Matrix4f m, float x, float y) {
        return m.transformPosition(new Vector3f(x, y, 0f));
    }

    public static String point(Vector3f p) {
        return num(p.x) + "," + num(p.y);
    }
}
