// Stand-in for TaCZ's com.tacz.guns.api.item.IGun: a gun item; its state lives in the stack (see ModernKineticGunItem).
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    ResourceLocation getGunId(ItemStack gun);

    void setGunId(ItemStack gun, ResourceLocation gunId);

    boolean useInventoryAmmo(ItemStack gun);

    int getCurrentAmmoCount(ItemStack gun);

    void setCurrentAmmoCount(ItemStack gun, int count);

    boolean hasBulletInBarrel(ItemStack gun);

    void setBulletInBarrel(ItemStack gun, boolean bullet);

    boolean useDummyAmmo(ItemStack gun);

    int getDummyAmmoAmount(ItemStack gun);

    void setDummyAmmoAmount(ItemStack gun, int amount);

    float getHeatAmount(ItemStack gun);

    void setHeatAmount(ItemStack gun, float heat);

    boolean isOverheatLocked(ItemStack gun);

    void setOverheatLocked(ItemStack gun, boolean locked);

    FireMode getFireMode(ItemStack gun);

    void setFireMode(ItemStack gun, FireMode mode);

    boolean allowAttachmentType(ItemStack gun, AttachmentType type);

    ResourceLocation getAttachmentId(ItemStack gun, AttachmentType type);

    void installAttachment(ItemStack gun, AttachmentType type, ResourceLocation attachmentId);
}
