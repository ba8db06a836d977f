// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.GunReloadData: whether reloading never uses up ammo.
package com.tacz.guns.resource.pojo.data.gun;

public final class GunReloadData {
    private final boolean infinite;

    public GunReloadData(boolean infinite) {
        this.infinite = infinite;
    }

    public boolean isInfinite() {
        return infinite;
    }
}
