package cc.meltavik.modernhud.client.compat;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Soft compat for LrTactical: classifies its items by registry id path or class name, with no
 * compile-time reference to the mod.
 */
public final class LrTacticalCompat {

    public enum Kind { NONE, MELEE, THROWABLE, CONSUMABLE }

    /**
     * Checked once when the class loads.
     */
    private static final boolean LOADED = ModList.get().isLoaded("lrtactical");

    private LrTacticalCompat() {}

    public static boolean loaded() {
        return LOADED;
    }

    /**
     * Generic kind from the item id path ("lrtactical:smoke_grenade" -> THROWABLE; melee/shield ->
     * MELEE; consumable -> CONSUMABLE), with a class-name fallback for items that don't follow the
     * naming convention.
     */
    public static Kind kind(ItemStack stack) {
        // Always NONE when the mod is absent or the stack is empty.
        if (!LOADED || stack.m_41619_()) {
            return Kind.NONE;
        }
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Items in the lrtactical namespace are matched by id path first.
        boolean ours = id != null && "lrtactical".equals(id.m_135827_());
        if (ours) {
            Kind k = fromWord(id.m_135815_());
            if (k != Kind.NONE) return k;
        }
        // The walk stops before Item. For own-namespace items every subclass name is tried; for
        // others, only classes whose full name contains "lrtactical".
        for (Class<?> c = item.getClass(); c != null && c != Item.class && c != Object.class; c = c.getSuperclass()) {
            if (ours || c.getName().toLowerCase(Locale.ROOT).contains("lrtactical")) {
                Kind k = fromWord(c.getSimpleName().toLowerCase(Locale.ROOT));
                if (k != Kind.NONE) return k;
            }
        }
        return Kind.NONE;
    }

    /** Shared by the id-naming and class-name fallbacks; NONE when the text names no known kind. */
    private static Kind fromWord(String w) {
        // Order matters: a word containing both "shield" and "grenade" reads as MELEE.
        if (w.contains("melee") || w.contains("shield")) return Kind.MELEE;
        if (w.contains("throw") || w.contains("grenade")) return Kind.THROWABLE;
        if (w.contains("consum")) return Kind.CONSUMABLE;
        return Kind.NONE;
    }

    /**
     * True when the stack is one of LrTactical's shields (id path carries "shield").
     */
    public static boolean isShield(ItemStack stack) {
        // Unlike kind(), this does not check LOADED. It relies on the namespace alone.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && "lrtactical".equals(id.m_135827_()) && id.m_135815_().contains("shield");
    }

    /**
     * Stable key for a stack's content: the item id, refined by the first string NBT tag whose name
     * ends in <code>id</code>, so variants of one item read as distinct while unrelated NBT changes
     * do not alter the key.
     */
    public static String key(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String base = id == null ? stack.m_41720_().getClass().getName() : id.toString();
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            // The first matching key in the tag's key iteration order wins.
            for (String k : tag.m_128431_()) {
                // 8 = string tag type
                if (k.toLowerCase(Locale.ROOT).endsWith("id") && tag.m_128425_(k, 8)) {
                    return base + "|" + tag.m_128461_(k);
                }
            }
        }
        return base;
    }
}
