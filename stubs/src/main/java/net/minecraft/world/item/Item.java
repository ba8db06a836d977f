// Stand-in for Minecraft's net.minecraft.world.item.Item: an item kind; its id is its key in Forge's ITEMS
// registry, its name the translation of "item.<namespace>.<path>".
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public static class Properties {
        int maxStackSize = 64;

        // stacksTo
        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }
    }

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    // getMaxStackSize
    public int m_41459_() {
        return maxStackSize;
    }

    // getDescriptionId
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    // getName(stack): the stack's default name
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }
}
