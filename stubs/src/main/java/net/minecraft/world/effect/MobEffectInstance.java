// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect on an entity with its duration
// (ticks) and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffect m_19544_() { return effect; }   // getEffect
    public int m_19557_() { return duration; }        // getDuration
    public int m_19564_() { return amplifier; }       // getAmplifier

    // Host: one tick passes; false once the effect has run out.
    public boolean tickDown() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
