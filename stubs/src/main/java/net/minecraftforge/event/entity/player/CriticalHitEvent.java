// Stand-in for Forge's net.minecraftforge.event.entity.player.CriticalHitEvent: posted when a player's melee attack checks for a critical hit.
// Result ALLOW forces a crit, DENY prevents it, DEFAULT keeps the vanilla decision.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.HasResult;

@HasResult
public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final float oldDamageModifier;
    private float damageModifier;
    private final boolean vanillaCritical;

    public CriticalHitEvent(Player player, Entity target, float damageModifier, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.oldDamageModifier = damageModifier;
        this.damageModifier = damageModifier;
        this.vanillaCritical = vanillaCritical;
    }

    public Entity getTarget() { return target; }

    public boolean isVanillaCritical() { return vanillaCritical; }

    public float getDamageModifier() { return damageModifier; }

    public void setDamageModifier(float mod) { this.damageModifier = mod; }

    public float getOldDamageModifier() { return oldDamageModifier; }

    /** Host part: whether the attack ends up critical (ALLOW, or DEFAULT with a vanilla crit). */
    public boolean isCritical() {
        return getResult() == Result.ALLOW || getResult() == Result.DEFAULT && vanillaCritical;
    }
}
