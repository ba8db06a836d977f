// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS(4), TRIANGLES(3);

        /** Vertices per primitive. */
        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
