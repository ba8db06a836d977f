// Stand-in for TaCZ's ammo item (com.tacz.guns.item.AmmoItem): loose rounds whose ammo id is in the stack's tag;
// they fit a gun whose gun data names that ammo id.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.index.ClientGunIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoItem extends Item implements IAmmo {
    static final String AMMO_ID = "AmmoId";

    public AmmoItem() {
        super(new Item.Properties());
    }

    /** The ammo id the gun in this stack takes, or null. */
    static ResourceLocation ammoIdOfGun(ItemStack gun) {
        IGun iGun = IGun.getIGunOrNull(gun);
        if (iGun == null) return null;
        return TimelessAPI.getClientGunIndex(iGun.getGunId(gun))
                .map(ClientGunIndex::getGunData).map(d -> d.getAmmoId()).orElse(null);
    }

    static ResourceLocation readId(ItemStack stack) {
        String id = stack.m_41784_().m_128461_(AMMO_ID);
        return id.isEmpty() ? null : ResourceLocation.m_135820_(id);
    }

    @Override
    public ResourceLocation getAmmoId(ItemStack ammo) {
        return readId(ammo);
    }

    public void setAmmoId(ItemStack ammo, ResourceLocation id) {
        ammo.m_41784_().m_128359_(AMMO_ID, id.toString());
    }

    @Override
    public boolean isAmmoOfGun(ItemStack gun, ItemStack ammo) {
        ResourceLocation wanted = ammoIdOfGun(gun);
        return wanted != null && wanted.equals(getAmmoId(ammo));
    }
}
