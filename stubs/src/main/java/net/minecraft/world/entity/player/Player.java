// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a living entity with a game profile, an
// inventory (main hand = selected hotbar slot), a game mode, and the host's melee attack (posting Forge's
// CriticalHitEvent before the hurt).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.CriticalHitEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    protected GameType gameType = GameType.SURVIVAL;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    public Inventory m_150109_() { return inventory; }    // getInventory

    @Override
    public Component m_7755_() { // getName
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() { // getScoreboardName
        return gameProfile.getName();
    }

    @Override
    public ItemStack m_21205_() { // getMainHandItem
        return inventory.m_36056_();
    }

    @Override
    public void setMainHandItem(ItemStack stack) {
        inventory.f_35974_.set(inventory.f_35977_, stack);
    }

    @Override
    public boolean m_5833_() { // isSpectator
        return gameType == GameType.SPECTATOR;
    }

    // Host: the current game mode.
    public GameType gameType() {
        return gameType;
    }

    // Host: players are not removed after death (they respawn).
    @Override
    protected void m_6153_() {
        f_20919_++;
    }

    // Host: a melee hit of `damage`; `critical` is what the game's jump-crit check would say. Forge's
    // CriticalHitEvent decides (ALLOW forces, DENY cancels, DEFAULT keeps the game's answer) and gives the
    // crit multiplier. Returns whether the hit landed.
    public boolean attack(Entity target, float damage, boolean critical) {
        CriticalHitEvent hit = new CriticalHitEvent(this, target, critical ? 1.5F : 1.0F, critical);
        MinecraftForge.EVENT_BUS.post(hit);
        if (hit.isCritical()) {
            damage *= hit.getDamageModifier();
        }
        return target.m_6469_(DamageSource.playerAttack(this), damage);
    }
}
