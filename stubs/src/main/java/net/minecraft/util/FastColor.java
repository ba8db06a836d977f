// Stand-in for Minecraft's net.minecraft.util.FastColor: packed 0xAARRGGBB colour helpers.
package net.minecraft.util;

/**
 * Helpers that read and pack the 8-bit channels of an 0xAARRGGBB int, with channel-wise multiply
 * and lerp.
 */
public class FastColor {
    public static class ARGB32 {
        /** alpha */
        public static int m_13655_(int argb) {
            return argb >>> 24;
        }

        /** red */
        public static int m_13665_(int argb) {
            return argb >> 16 & 0xFF;
        }

        /** green */
        public static int m_13667_(int argb) {
            return argb >> 8 & 0xFF;
        }

        /** blue */
        public static int m_13669_(int argb) {
            return argb & 0xFF;
        }

        /** color(a, r, g, b) */
        public static int m_13660_(int a, int r, int g, int b) {
            return a << 24 | r << 16 | g << 8 | b;
        }

        /** multiply: channel-wise product */
        public static int m_13657_(int c1, int c2) {
            return m_13660_(m_13655_(c1) * m_13655_(c2) / 255, m_13665_(c1) * m_13665_(c2) / 255,
                    m_13667_(c1) * m_13667_(c2) / 255, m_13669_(c1) * m_13669_(c2) / 255);
        }

        /** lerp between two colours */
        public static int m_269105_(float t, int from, int to) {
            return m_13660_(lerp(t, m_13655_(from), m_13655_(to)), lerp(t, m_13665_(from), m_13665_(to)),
                    lerp(t, m_13667_(from), m_13667_(to)), lerp(t, m_13669_(from), m_13669_(to)));
        }

        private static int lerp(float t, int a, int b) {
            // The cast rounds toward zero, while the game's lerpInt floors, so falling channels
            // differ: t=0.5 from 255 to 0 gives 128 here and 127 in the game.
            return a + (int) (t * (b - a));
        }
    }
}
