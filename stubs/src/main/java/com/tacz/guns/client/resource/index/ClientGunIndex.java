// Stand-in for TaCZ's com.tacz.guns.client.resource.index.ClientGunIndex: a gun's data and default display.
package com.tacz.guns.client.resource.index;

import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.pojo.data.gun.GunData;

public final class ClientGunIndex {
    private final GunData gunData;
    private final GunDisplayInstance defaultDisplay;

    public ClientGunIndex(GunData gunData, GunDisplayInstance defaultDisplay) {
        this.gunData = gunData;
        this.defaultDisplay = defaultDisplay;
    }

    public GunData getGunData() {
        return gunData;
    }

    public GunDisplayInstance getDefaultDisplay() {
        return defaultDisplay;
    }
}
