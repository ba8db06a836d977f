package cc.meltavik.modernhud.client.compat;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * 可选的 Superb Warfare 兼容。
 *
 * <p>当 SW 安装时（{@link #LOADED} 为 true），通过 {@link #isInVehicle(Entity)}
 * 判断玩家是否骑乘 SW {@code VehicleEntity}，HUD 据此跳过渲染。
 *
 * <p>未安装 SW 时 {@code isInVehicle} 直接返回 false。
 * 只使用 {@code Class.forName(String)} 动态加载，{@code isInVehicle} 内部
 * 再做 Class instance 匹配；本类不直接绑定 SW 的类。
 */
public final class SuperbWarfareCompat {

    private static final boolean LOADED = ModList.get().isLoaded("superbwarfare");
    private static Class<?> vehicleEntityClass;
    private static boolean lookupAttempted;

    private SuperbWarfareCompat() {}

    public static boolean loaded() {
        return LOADED;
    }

    /**
     * 判定实体当前是否骑乘 SW 载具。
     * <p>未安装 SW 或实体无 vehicle 时直接 false。
     * <p>仅在需要时 lazily 加载 VehicleEntity Class 一次。
     */
    public static boolean isInVehicle(Entity entity) {
        if (!LOADED) return false;
        Entity vehicle = entity.m_20202_();
        // The vehicle check runs first, so the reflective class lookup happens only once the
        // player is riding something.
        if (vehicle == null) return false;
        Class<?> klass = vehicleEntityClass();
        return klass != null && klass.isInstance(vehicle);
    }

    private static Class<?> vehicleEntityClass() {
        if (!lookupAttempted) {
            // This is set before the lookup, so a failed load is not retried every frame. Later
            // calls reuse the stored null.
            lookupAttempted = true;
            try {
                vehicleEntityClass = Class.forName("com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity");
            } catch (Throwable ignored) {
                // 类不可用；降级为 false。
                vehicleEntityClass = null;
            }
        }
        return vehicleEntityClass;
    }
}
