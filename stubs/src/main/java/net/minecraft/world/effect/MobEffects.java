// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effect objects the mod compares against.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    // ABSORPTION: 4 absorption per level while it lasts; its end takes that amount back.
    public static final MobEffect f_19617_ = new MobEffect("absorption", true) {
        @Override
        public void onAdded(LivingEntity entity, int amplifier) {
            entity.m_7911_(Math.max(entity.m_6103_(), 4.0F * (amplifier + 1)));
        }

        @Override
        public void onRemoved(LivingEntity entity, int amplifier) {
            entity.m_7911_(entity.m_6103_() - 4.0F * (amplifier + 1));
        }
    };

    private MobEffects() {}
}
