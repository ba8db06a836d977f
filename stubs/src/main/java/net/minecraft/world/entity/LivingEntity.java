// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, max health, absorption, armor value,
// effects, main-hand item, and damage in the game's order (LivingHurtEvent, absorption, LivingDamageEvent,
// health, LivingDeathEvent). A server-side tick posts LivingTickEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private float absorption;
    private int armorValue;
    private ItemStack mainHand = ItemStack.f_41583_;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected boolean f_20890_; // dead
    public int f_20919_;        // deathTime

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float m_21223_() { return health; }                  // getHealth
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(h, maxHealth)); } // setHealth
    public float m_21233_() { return maxHealth; }               // getMaxHealth
    public float m_6103_() { return absorption; }               // getAbsorptionAmount
    public void m_7911_(float a) { absorption = Math.max(0.0F, a); } // setAbsorptionAmount
    public int m_21230_() { return armorValue; }                // getArmorValue
    public boolean m_21224_() { return health <= 0.0F; }        // isDeadOrDying

    // Host: max health (the game keeps it as an attribute); health is clamped to it.
    public void setMaxHealth(float max) {
        maxHealth = max;
        health = Math.min(health, max);
    }

    // Host: armor value (the game sums it from the worn armor's attributes).
    public void setArmorValue(int armor) {
        armorValue = armor;
    }

    // getMainHandItem
    public ItemStack m_21205_() {
        return mainHand;
    }

    // Host: the item in the main hand (a player's comes from its inventory's selected slot).
    public void setMainHandItem(ItemStack stack) {
        mainHand = stack;
    }

    @Override
    public boolean m_6084_() { // isAlive
        return !m_213877_() && health > 0.0F;
    }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }    // getActiveEffects

    // addEffect: posts MobEffectEvent.Added; the effect starts (replacing one of the same kind)
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance));
        activeEffects.put(instance.m_19544_(), instance);
        if (old != null) {
            old.m_19544_().onRemoved(this, old.m_19564_());
        }
        instance.m_19544_().onAdded(this, instance.m_19564_());
        return true;
    }

    // removeEffect: posts MobEffectEvent.Remove (cancelable) first, then ends the effect
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance instance = activeEffects.get(effect);
        if (instance == null) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) {
            return false;
        }
        activeEffects.remove(effect);
        effect.onRemoved(this, instance.m_19564_());
        return true;
    }

    private void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tickDown()) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                activeEffects.remove(instance.m_19544_());
                instance.m_19544_().onRemoved(this, instance.m_19564_());
            }
        }
    }

    // ---- ticking ----

    @Override
    public void tick() {
        if (!m_9236_().m_5776_() && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.tick();
        if (!m_9236_().m_5776_()) {
            tickEffects();
        }
        if (m_21224_()) {
            m_6153_();
        }
    }

    // tickDeath: a dead mob is removed after 20 ticks
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_9236_().m_5776_()) {
            m_146870_();
        }
    }

    // ---- damage ----

    // hurt: server side only; returns whether the hit landed
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_213877_() || m_21224_()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return false;
        }
        amount = hurt.getAmount();
        if (amount <= 0.0F) {
            return false;
        }
        // Absorption takes what it can.
        float rest = Math.max(amount - absorption, 0.0F);
        m_7911_(absorption - (amount - rest));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, rest);
        rest = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (rest != 0.0F) {
            m_21153_(health - rest);
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    // die: posts LivingDeathEvent (cancelable)
    public void m_6667_(DamageSource source) {
        if (f_20890_ || m_213877_()) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        f_20890_ = true;
    }

    // Host: fires a projectile that hits the target (a hit made at once, no flight).
    public Projectile shoot(Entity target, float damage) {
        Projectile projectile = EntityType.ARROW.m_20615_(m_9236_());
        projectile.m_5602_(this);
        projectile.m_7678_(m_20185_(), m_20186_() + 1.5, m_20189_(), m_146908_(), m_146909_());
        m_9236_().m_7967_(projectile);
        projectile.hit(target, damage);
        return projectile;
    }
}
