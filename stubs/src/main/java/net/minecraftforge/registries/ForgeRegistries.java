// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: the game registries the mod and host use.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("minecraft", "entity_type"));

    /** Host part: every registry, in the order the loader fires their RegisterEvents. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(SOUND_EVENTS, ITEMS, ENTITY_TYPES);
    }
}
