// Stand-in for TaCZ's com.tacz.guns.api.event.common.EntityHurtByGunEvent: posted on the Forge bus when a bullet
// hurts an entity (Pre before the damage, Post after).
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class EntityHurtByGunEvent extends Event {
    private final Entity hurtEntity;
    private final LivingEntity attacker;
    private final float amount;
    private final boolean headShot;

    protected EntityHurtByGunEvent(Entity hurtEntity, LivingEntity attacker, float amount, boolean headShot) {
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.amount = amount;
        this.headShot = headShot;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isHeadShot() {
        return headShot;
    }

    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity hurtEntity, LivingEntity attacker, float amount, boolean headShot) {
            super(hurtEntity, attacker, amount, headShot);
        }
    }

    public static class Post extends EntityHurtByGunEvent {
        public Post(Entity hurtEntity, LivingEntity attacker, float amount, boolean headShot) {
            super(hurtEntity, attacker, amount, headShot);
        }
    }
}
