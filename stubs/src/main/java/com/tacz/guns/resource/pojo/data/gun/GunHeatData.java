// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.GunHeatData: a gun's heat limit.
package com.tacz.guns.resource.pojo.data.gun;

public final class GunHeatData {
    private final float heatMax;

    public GunHeatData(float heatMax) {
        this.heatMax = heatMax;
    }

    public float getHeatMax() {
        return heatMax;
    }
}
