// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: collects vertices (position already
// transformed by the given pose matrix, RGBA colour) until end() hands them to BufferUploader.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private List<Vertex> vertices = new ArrayList<>();
    private float x, y, z;
    private int color = 0xFFFFFFFF;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.vertices = new ArrayList<>();
    }

    /** vertex(Matrix4f, x, y, z): the position goes through the matrix */
    public BufferBuilder m_252986_(Matrix4f m, float x, float y, float z) {
        Vector3f p = m.transformPosition(new Vector3f(x, y, z));
        this.x = p.x;
        this.y = p.y;
        this.z = p.z;
        return this;
    }

    /** color(r, g, b, a), each 0..255 */
    public BufferBuilder m_6122_(int r, int g, int b, int a) {
        this.color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        vertices.add(new Vertex(x, y, z, color));
        color = 0xFFFFFFFF;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        RenderedBuffer out = new RenderedBuffer(mode, format, List.copyOf(vertices));
        mode = null;
        format = null;
        vertices = new ArrayList<>();
        return out;
    }

    public record Vertex(float x, float y, float z, int argb) {}

    /** What end() returns: the finished primitives. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}
}
