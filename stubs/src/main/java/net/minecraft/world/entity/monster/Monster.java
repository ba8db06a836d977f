// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster: a hostile mob (the world's zombie).
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Monster extends LivingEntity implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    private LivingEntity target;
    private float attackDamage;

    // Host: the mob strikes `target` for `damage` in its next tick (where the game's mob attacks happen).
    public void attackNextTick(LivingEntity target, float damage) {
        this.target = target;
        this.attackDamage = damage;
    }

    @Override
    public void tick() {
        super.tick();
        if (target != null && !m_9236_().m_5776_()) {
            LivingEntity t = target;
            target = null;
            t.m_6469_(DamageSource.mobAttack(this), attackDamage);
        }
    }
}
