// Stand-in for TaCZ's com.tacz.guns.util.AttachmentDataUtils: magazine size with the installed extended magazine.
// Here the magazine's level is the digit its id ends in (tacz:extended_mag_2 -> 2), 1 if none.
package com.tacz.guns.util;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AttachmentDataUtils {
    private AttachmentDataUtils() {}

    public static int getAmmoCountWithAttachment(ItemStack gun, GunData gunData) {
        int base = gunData.getAmmoAmount();
        IGun iGun = IGun.getIGunOrNull(gun);
        int[] sizes = gunData.getExtendedMagAmmoAmount();
        if (iGun == null || sizes == null || sizes.length == 0) return base;
        ResourceLocation mag = iGun.getAttachmentId(gun, AttachmentType.EXTENDED_MAG);
        if (DefaultAssets.isEmptyAttachmentId(mag)) return base;
        String s = mag.toString();
        char last = s.charAt(s.length() - 1);
        int level = Character.isDigit(last) ? last - '0' : 1;
        return sizes[Math.max(1, Math.min(level, sizes.length)) - 1];
    }
}
