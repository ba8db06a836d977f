// Stand-in for Superb Warfare's com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity: a rideable vehicle.
package com.atsuishio.superbwarfare.entity.vehicle.base;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class VehicleEntity extends Entity {
    public static final EntityType<VehicleEntity> BMP_2 =
            new EntityType<>(new ResourceLocation("superbwarfare", "bmp_2"), VehicleEntity::new);

    public VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
