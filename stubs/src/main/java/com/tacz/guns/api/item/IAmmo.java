// Stand-in for TaCZ's com.tacz.guns.api.item.IAmmo: a loose ammo item.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmo {
    ResourceLocation getAmmoId(ItemStack ammo);

    boolean isAmmoOfGun(ItemStack gun, ItemStack ammo);
}
