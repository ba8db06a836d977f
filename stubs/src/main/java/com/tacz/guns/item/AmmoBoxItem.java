// Stand-in for TaCZ's ammo box item (com.tacz.guns.item.AmmoBoxItem): ammo id, round count and creative flags in the
// stack's tag; an all-type creative box fits every gun.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmoBox;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoBoxItem extends Item implements IAmmoBox {
    private static final String COUNT = "AmmoCount";
    private static final String CREATIVE = "Creative";
    private static final String ALL_TYPE_CREATIVE = "AllTypeCreative";

    public AmmoBoxItem() {
        super(new Item.Properties());
    }

    @Override
    public ResourceLocation getAmmoId(ItemStack box) {
        return AmmoItem.readId(box);
    }

    public void setAmmoId(ItemStack box, ResourceLocation id) {
        box.m_41784_().m_128359_(AmmoItem.AMMO_ID, id.toString());
    }

    @Override
    public int getAmmoCount(ItemStack box) {
        return box.m_41784_().m_128451_(COUNT);
    }

    public void setAmmoCount(ItemStack box, int count) {
        box.m_41784_().m_128405_(COUNT, count);
    }

    @Override
    public boolean isCreative(ItemStack box) {
        return box.m_41784_().m_128471_(CREATIVE);
    }

    @Override
    public boolean isAllTypeCreative(ItemStack box) {
        return box.m_41784_().m_128471_(ALL_TYPE_CREATIVE);
    }

    public void setCreative(ItemStack box, boolean creative, boolean allTypes) {
        box.m_41784_().m_128379_(CREATIVE, creative);
        box.m_41784_().m_128379_(ALL_TYPE_CREATIVE, allTypes);
    }

    @Override
    public boolean isAmmoBoxOfGun(ItemStack gun, ItemStack box) {
        if (isAllTypeCreative(box)) return true;
        ResourceLocation wanted = AmmoItem.ammoIdOfGun(gun);
        return wanted != null && wanted.equals(getAmmoId(box));
    }
}
