// Stand-in for TaCZ's com.tacz.guns.api.event.common.EntityKillByGunEvent: posted on the Forge bus when a bullet kills.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class EntityKillByGunEvent extends Event {
    private final LivingEntity killedEntity;
    private final LivingEntity attacker;
    private final boolean headShot;

    public EntityKillByGunEvent(LivingEntity killedEntity, LivingEntity attacker, boolean headShot) {
        this.killedEntity = killedEntity;
        this.attacker = attacker;
        this.headShot = headShot;
    }

    public LivingEntity getKilledEntity() {
        return killedEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public boolean isHeadShot() {
        return headShot;
    }
}
