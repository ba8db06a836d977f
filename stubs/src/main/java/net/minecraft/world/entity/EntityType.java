// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: an entity kind with its registry id (registered in
// Forge's ENTITY_TYPES) and a factory (the client uses it to make the mirror of a server entity).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    // Host: every type made, by id.
    public static final Map<ResourceLocation, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Monster> ZOMBIE = new EntityType<>(new ResourceLocation("zombie"), Monster::new);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(new ResourceLocation("item"), ItemEntity::new);
    public static final EntityType<Projectile> ARROW = new EntityType<>(new ResourceLocation("arrow"), Projectile::new);
    public static final EntityType<Entity> PLAYER = new EntityType<>(new ResourceLocation("player"), null);

    private final ResourceLocation id;
    private final EntityFactory<T> factory;

    public EntityType(ResourceLocation id, EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
        BY_ID.put(id, this);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
            ForgeRegistries.ENTITY_TYPES.register(id, this);
        }
    }

    // Host: the registry id.
    public ResourceLocation id() {
        return id;
    }

    // create
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    // getDescriptionId
    public String m_20675_() {
        return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    // getDescription
    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
