// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: an effect type; its start/end hooks change the
// entity (absorption gives and takes back absorption hearts).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    // isBeneficial
    public boolean m_19486_() {
        return beneficial;
    }

    // Host hook: the effect starts on an entity.
    public void onAdded(LivingEntity entity, int amplifier) {
    }

    // Host hook: the effect ends (removed or expired).
    public void onRemoved(LivingEntity entity, int amplifier) {
    }

    @Override
    public String toString() {
        return "effect.minecraft." + name;
    }
}
