// Stand-in for TaCZ's com.tacz.guns.api.item.IAmmoBox: an ammo box holding a count of one ammo type (or creative).
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmoBox {
    ResourceLocation getAmmoId(ItemStack box);

    int getAmmoCount(ItemStack box);

    boolean isCreative(ItemStack box);

    boolean isAllTypeCreative(ItemStack box);

    boolean isAmmoBoxOfGun(ItemStack gun, ItemStack box);
}
