// Stand-in for TaCZ's com.tacz.guns.api.entity.IGunOperator: a living entity's gun state; here only whether its
// ammo is checked (true unless a run switches it off, as for a creative player).
package com.tacz.guns.api.entity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public interface IGunOperator {
    boolean needCheckAmmo();

    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return State.of(entity);
    }

    /** The operator state kept per entity. */
    final class State implements IGunOperator {
        private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
        public boolean needCheckAmmo = true;

        public static State of(LivingEntity entity) {
            return STATES.computeIfAbsent(entity, e -> new State());
        }

        @Override
        public boolean needCheckAmmo() {
            return needCheckAmmo;
        }
    }
}
