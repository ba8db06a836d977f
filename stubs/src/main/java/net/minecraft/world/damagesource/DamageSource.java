// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: what hurt an entity — a type name, the
// direct entity (the arrow, the fist's owner) and the causing entity (the shooter / attacker).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    // Host factories, like the game's damage sources.
    public static DamageSource generic() {
        return new DamageSource("generic", null, null);
    }

    public static DamageSource playerAttack(Player attacker) {
        return new DamageSource("player", attacker, attacker);
    }

    public static DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob", attacker, attacker);
    }

    public static DamageSource projectile(Entity projectile, Entity owner) {
        return new DamageSource("arrow", projectile, owner);
    }

    public Entity m_7640_() { return directEntity; }  // getDirectEntity
    public Entity m_7639_() { return causingEntity; } // getEntity
    public String m_19385_() { return msgId; }        // getMsgId

    // isIndirect: the direct entity is not the cause
    public boolean m_19390_() {
        return causingEntity != directEntity;
    }

    // getSourcePosition: where the damage came from
    public Vec3 m_7270_() {
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
