// Stand-in for TaCZ's gun item (com.tacz.guns.item.ModernKineticGunItem): an IGun whose gun id, magazine count,
// chambered round, fire mode, heat, overheat lock, dummy ammo and attachments live in the stack's tag.
package com.tacz.guns.item;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunItem extends Item implements IGun {
    private static final String GUN_ID = "GunId";
    private static final String AMMO = "GunCurrentAmmoCount";
    private static final String BARREL = "HasBulletInBarrel";
    private static final String FIRE_MODE = "GunFireMode";
    private static final String HEAT = "HeatAmount";
    private static final String LOCKED = "OverheatLocked";
    private static final String DUMMY = "DummyAmmo";
    private static final String ATTACHMENT = "Attachment";

    public ModernKineticGunItem() {
        super(new Item.Properties());
    }

    /** The gun's name: its gun id's path (TaCZ names it from the gun pack). */
    @Override
    public Component m_7626_(ItemStack stack) {
        ResourceLocation id = getGunId(stack);
        return id == null ? super.m_7626_(stack) : Component.m_237113_(id.m_135815_());
    }

    private static CompoundTag tag(ItemStack gun) {
        return gun.m_41784_();
    }

    private static GunData data(ItemStack gun, IGun iGun) {
        return TimelessAPI.getClientGunIndex(iGun.getGunId(gun)).map(ClientGunIndex::getGunData).orElse(null);
    }

    @Override
    public ResourceLocation getGunId(ItemStack gun) {
        String id = tag(gun).m_128461_(GUN_ID);
        return id.isEmpty() ? null : ResourceLocation.m_135820_(id);
    }

    @Override
    public void setGunId(ItemStack gun, ResourceLocation gunId) {
        tag(gun).m_128359_(GUN_ID, gunId.toString());
    }

    @Override
    public boolean useInventoryAmmo(ItemStack gun) {
        GunData data = data(gun, this);
        return data != null && data.isUseInventoryAmmo();
    }

    @Override
    public int getCurrentAmmoCount(ItemStack gun) {
        return tag(gun).m_128451_(AMMO);
    }

    @Override
    public void setCurrentAmmoCount(ItemStack gun, int count) {
        tag(gun).m_128405_(AMMO, Math.max(0, count));
    }

    @Override
    public boolean hasBulletInBarrel(ItemStack gun) {
        return tag(gun).m_128471_(BARREL);
    }

    @Override
    public void setBulletInBarrel(ItemStack gun, boolean bullet) {
        tag(gun).m_128379_(BARREL, bullet);
    }

    @Override
    public boolean useDummyAmmo(ItemStack gun) {
        return tag(gun).m_128441_(DUMMY);
    }

    @Override
    public int getDummyAmmoAmount(ItemStack gun) {
        return tag(gun).m_128451_(DUMMY);
    }

    /** A negative amount removes the dummy ammo. */
    @Override
    public void setDummyAmmoAmount(ItemStack gun, int amount) {
        if (amount < 0) tag(gun).m_128473_(DUMMY);
        else tag(gun).m_128405_(DUMMY, amount);
    }

    @Override
    public float getHeatAmount(ItemStack gun) {
        return tag(gun).m_128457_(HEAT);
    }

    @Override
    public void setHeatAmount(ItemStack gun, float heat) {
        tag(gun).m_128350_(HEAT, heat);
    }

    @Override
    public boolean isOverheatLocked(ItemStack gun) {
        return tag(gun).m_128471_(LOCKED);
    }

    @Override
    public void setOverheatLocked(ItemStack gun, boolean locked) {
        tag(gun).m_128379_(LOCKED, locked);
    }

    /** The stored mode, else the gun's first supported mode, else UNKNOWN. */
    @Override
    public FireMode getFireMode(ItemStack gun) {
        String mode = tag(gun).m_128461_(FIRE_MODE);
        if (!mode.isEmpty()) return FireMode.valueOf(mode);
        GunData data = data(gun, this);
        return data == null || data.getFireModeSet().isEmpty() ? FireMode.UNKNOWN : data.getFireModeSet().get(0);
    }

    @Override
    public void setFireMode(ItemStack gun, FireMode mode) {
        tag(gun).m_128359_(FIRE_MODE, mode.name());
    }

    @Override
    public boolean allowAttachmentType(ItemStack gun, AttachmentType type) {
        GunData data = data(gun, this);
        return data != null && data.getAllowAttachments().contains(type);
    }

    @Override
    public ResourceLocation getAttachmentId(ItemStack gun, AttachmentType type) {
        String id = tag(gun).m_128461_(ATTACHMENT + type.name());
        return id.isEmpty() ? DefaultAssets.EMPTY_ATTACHMENT_ID : ResourceLocation.m_135820_(id);
    }

    /** An empty id (or null) takes the attachment off. */
    @Override
    public void installAttachment(ItemStack gun, AttachmentType type, ResourceLocation attachmentId) {
        if (DefaultAssets.isEmptyAttachmentId(attachmentId)) tag(gun).m_128473_(ATTACHMENT + type.name());
        else tag(gun).m_128359_(ATTACHMENT + type.name(), attachmentId.toString());
    }
}
