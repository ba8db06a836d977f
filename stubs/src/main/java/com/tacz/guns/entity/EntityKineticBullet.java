// Stand-in for TaCZ's bullet entity com.tacz.guns.entity.EntityKineticBullet: a projectile whose hit posts TaCZ's
// gun events on the Forge bus (hurt Pre, the damage, hurt Post, then the kill event when the target died).
package com.tacz.guns.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE =
            new EntityType<>(new ResourceLocation("tacz", "bullet"), EntityKineticBullet::new);

    public EntityKineticBullet(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Host: the bullet reaches the target. */
    public boolean hitEntity(Entity target, float damage, boolean headShot) {
        LivingEntity shooter = m_19749_() instanceof LivingEntity l ? l : null;
        if (MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Pre(target, shooter, damage, headShot))) {
            return false;
        }
        m_6034_(target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_());
        boolean landed = target.m_6469_(DamageSource.projectile(this, m_19749_()), damage);
        m_146870_();
        if (landed) {
            MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(target, shooter, damage, headShot));
            if (target instanceof LivingEntity victim && victim.m_21224_()) {
                MinecraftForge.EVENT_BUS.post(new EntityKillByGunEvent(victim, shooter, headShot));
            }
        }
        return landed;
    }
}
