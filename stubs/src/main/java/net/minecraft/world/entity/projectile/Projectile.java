// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: a shot entity with an owner; on a hit
// it hurts the target with an indirect damage source (this projectile, its owner) and is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity m_19749_() { return owner; }             // getOwner
    public void m_5602_(Entity owner) { this.owner = owner; } // setOwner

    // Host: the projectile reaches the target.
    public boolean hit(Entity target, float damage) {
        m_6034_(target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_());
        boolean landed = target.m_6469_(DamageSource.projectile(this, owner), damage);
        m_146870_();
        return landed;
    }
}
