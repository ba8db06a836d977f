// Stand-in for TaCZ's com.tacz.guns.client.resource.GunDisplayInstance: a gun's display; here its HUD texture.
package com.tacz.guns.client.resource;

import net.minecraft.resources.ResourceLocation;

public final class GunDisplayInstance {
    private final ResourceLocation hudTexture;

    public GunDisplayInstance(ResourceLocation hudTexture) {
        this.hudTexture = hudTexture;
    }

    public ResourceLocation getHUDTexture() {
        return hudTexture;
    }
}
