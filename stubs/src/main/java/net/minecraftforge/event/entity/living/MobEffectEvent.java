// Stand-in for Forge's net.minecraftforge.event.entity.living.MobEffectEvent: effect lifecycle (Remove when taken away, Expired when it runs out, Added).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) {
        super(living);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Posted when an effect is removed (milk, command, code); cancel keeps it. */
    @Cancelable
    public static class Remove extends MobEffectEvent {
        private final MobEffect effect;

        public Remove(LivingEntity living, MobEffect effect, MobEffectInstance instance) {
            super(living, instance);
            this.effect = effect;
        }

        public Remove(LivingEntity living, MobEffectInstance instance) {
            this(living, instance.m_19544_(), instance);
        }

        public MobEffect getEffect() {
            return effect;
        }
    }

    /** Posted when an effect runs out. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance instance) {
            super(living, instance);
        }
    }

    /** Posted when an effect is added or replaced. */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;

        public Added(LivingEntity living, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance) {
            super(living, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
        }

        public MobEffectInstance getOldEffectInstance() {
            return oldEffectInstance;
        }
    }
}
