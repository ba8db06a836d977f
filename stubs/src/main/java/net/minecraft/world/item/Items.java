// Stand-in for Minecraft's net.minecraft.world.item.Items: a few vanilla items, registered in Forge's ITEMS
// registry when this class loads.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));         // AIR
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41487_(1))); // IRON_SWORD
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));       // ARROW
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41487_(1))); // SHIELD
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()));       // BREAD

    private Items() {}

    private static Item register(String name, Item item) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        if (!ForgeRegistries.ITEMS.containsKey(id)) {
            ForgeRegistries.ITEMS.register(id, item);
        }
        return item;
    }
}
