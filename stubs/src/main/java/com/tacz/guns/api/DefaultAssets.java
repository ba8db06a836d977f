// Stand-in for TaCZ's com.tacz.guns.api.DefaultAssets: the id an empty attachment slot holds.
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public final class DefaultAssets {
    public static final ResourceLocation EMPTY_ATTACHMENT_ID = new ResourceLocation("tacz", "empty");

    private DefaultAssets() {}

    public static boolean isEmptyAttachmentId(ResourceLocation id) {
        return id == null || EMPTY_ATTACHMENT_ID.equals(id);
    }
}
