// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader: "draws" a finished buffer by
// recording each quad (or triangle) in screen coordinates into DrawLog.
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.gui.DrawLog;

public class BufferUploader {
    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        // Writes quad or triangle lines into DrawLog instead of uploading the buffer and drawing
        // it with the bound shader.
        List<BufferBuilder.Vertex> vs = buffer.vertices();
        int n = buffer.mode().primitiveLength;
        String kind = buffer.mode() == VertexFormat.Mode.QUADS ? "quad" : "tri";
        for (int i = 0; i + n <= vs.size(); i += n) {
            StringBuilder sb = new StringBuilder(kind);
            boolean same = true;
            for (int k = 0; k < n; k++) {
                BufferBuilder.Vertex v = vs.get(i + k);
                sb.append(' ').append(DrawLog.num(v.x())).append(',').append(DrawLog.num(v.y()));
                if (v.argb() != vs.get(i).argb()) same = false;
            }
            sb.append(' ');
            for (int k = 0; k < (same ? 1 : n); k++) {
                if (k > 0) sb.append(',');
                sb.append(DrawLog.color(vs.get(i + k).argb()));
            }
            DrawLog.add(sb.toString());
        }
    }
}
