// Stand-in for TaCZ's com.tacz.guns.resource.pojo.data.gun.Bolt: how a gun chambers rounds.
package com.tacz.guns.resource.pojo.data.gun;

public enum Bolt {
    OPEN_BOLT, CLOSED_BOLT, MANUAL_ACTION
}
