/*
 * Connects the HUD to the TACZ gun API: it recognises guns, works out magazine and reserve ammo,
 * heat, attachment slots and fire modes, and draws a gun's HUD texture. It also switches TACZ's
 * own gun HUD and the presence addon's HUD type on or off through reflection, swallowing any
 * failure. Most lookups go through short-lived static caches keyed by the ItemStack reference: 20
 * ms for the IGun and the client index, and 50 ms for reserve and inventory totals. Only isGun and
 * the config setters check whether TACZ is loaded; the other methods use TACZ types directly.
 */
package cc.meltavik.modernhud.client.compat;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunHeatData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;
import com.tacz.guns.util.AttachmentDataUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * 可选的 TACZ (Timeless and Classics Zero) 兼容层。
 * 当 TACZ 安装时，此类用于：
 * 1. 判断物品是否为枪械
 * 2. 获取弹匣弹药、后备弹药、当前射击模式
 * 3. 获取枪械 HUD 材质纹理
 */
public final class TaczCompat {

    /**
     * Read once when the class initialises, so the answer never changes for the rest of the
     * session.
     */
    private static final boolean LOADED = ModList.get().isLoaded("tacz");
    /**
     * These dimensions are shared by iconSize and renderHudTexture, so the reported size always
     * matches what is drawn.
     */
    private static final int CANVAS_W = 39, CANVAS_H = 13;

    private TaczCompat() {}

    public static boolean loaded() {
        return LOADED;
    }

    /**
     * Works whether GUN_HUD_ENABLE is a plain static Boolean or an object with set(Object). A
     * missing class, field or method, or a null field value, ends in the empty catch, leaving
     * TACZ's setting unchanged.
     */
    public static void setVanillaGunHudEnabled(boolean enabled) {
        if (!LOADED) return;
        try {
            // 探测 RenderConfig.GUN_HUD_ENABLE
            Class<?> rc = Class.forName("com.tacz.guns.config.client.RenderConfig");
            Field f = rc.getField("GUN_HUD_ENABLE");
            Object val = f.get(null);
            // 如果是原生 Boolean 字段，直接赋值
            if (val instanceof Boolean) {
                f.set(null, enabled);
                return;
            }
            // 否则探测 Forge ConfigValue
            Method m = val.getClass().getMethod("set", Object.class);
            m.invoke(val, enabled);
        } catch (Throwable ignored) {}
    }

    /**
     * A null cache means the mod list has not been asked yet; any failure during that check is
     * cached as false, so it is never retried.
     */
    private static Boolean presenceLoadedCache;
    public static boolean presenceLoaded() {
        if (presenceLoadedCache == null) {
            try {
                presenceLoadedCache = ModList.get().isLoaded("tacz_presence");
            } catch (Throwable t) {
                presenceLoadedCache = false;
            }
        }
        return presenceLoadedCache;
    }

    /**
     * Picks the enum constant named TACZ_P_HUD when the flag is true and TACZ_HUD when it is
     * false. If no constant has that name, the method returns without writing the config.
     */
    public static void setPresenceHudType(boolean isTaczPHud) {
        if (!presenceLoaded()) return;
        try {
            Class<?> pc = Class.forName("com.tacz.presence.config.PresenceConfig");
            // 获取枚举 HudType (位于内部类)
            Class<?> hudTypeClazz = Class.forName("com.tacz.presence.config.PresenceConfig$HudType");
            Object targetEnum = null;
            for (Object o : hudTypeClazz.getEnumConstants()) {
                Enum<?> e = (Enum<?>) o;
                if (isTaczPHud && e.name().equals("TACZ_P_HUD")) {
                    targetEnum = o; break;
                } else if (!isTaczPHud && e.name().equals("TACZ_HUD")) {
                    targetEnum = o; break;
                }
            }
            if (targetEnum == null) return;

            Field f = pc.getField("GUN_HUD_TYPE");
            Object val = f.get(null);
            // GUN_HUD_TYPE 按 ConfigValue 处理，直接调用 set
            Method m = val.getClass().getMethod("set", Object.class);
            m.invoke(val, targetEnum);
        } catch (Throwable ignored) {}
    }

    /**
     * Returns false without touching any TACZ class when TACZ is absent.
     */
    public static boolean isGun(ItemStack stack) {
        return LOADED && iGun(stack) != null;
    }

    // 短时缓存：同一 ItemStack 在 20ms 内复用 IGun 查询结果。
    private static IGun iGunCache; private static ItemStack iGunCacheStack;
    /**
     * The timestamp starts far back, so the first call cannot pass the freshness check.
     */
    private static long iGunCacheMs = -1000;
    /**
     * Hits only when the very same stack object is passed again within 20 ms. For example, calls
     * at 100 ms and 115 ms reuse the result, but a call at 125 ms queries again. An equal but
     * distinct stack always misses.
     */
    private static IGun iGun(ItemStack gun) {
        long now = Util.m_137550_();
        if (iGunCacheStack == gun && now - iGunCacheMs < 20) return iGunCache;
        IGun result = IGun.getIGunOrNull(gun);
        iGunCache = result; iGunCacheStack = gun; iGunCacheMs = now;
        return result;
    }

    public static ResourceLocation gunId(ItemStack gun) {
        IGun iGun = iGun(gun);
        return iGun == null ? null : iGun.getGunId(gun);
    }

    public static boolean usesInventoryAmmo(ItemStack gun) {
        IGun iGun = iGun(gun);
        return iGun != null && iGun.useInventoryAmmo(gun);
    }

    private static ClientGunIndex indexCache; private static ItemStack indexCacheStack;
    private static long indexCacheMs = -1000;
    /**
     * Uses the same reference-and-20 ms rule as iGun. The result is null when the item is not a
     * gun or TACZ has no client index for its gun id.
     */
    private static ClientGunIndex clientIndex(ItemStack gun) {
        long now = Util.m_137550_();
        if (indexCacheStack == gun && now - indexCacheMs < 20) return indexCache;
        IGun iGun = iGun(gun);
        ClientGunIndex result = iGun == null ? null :
                TimelessAPI.getClientGunIndex(iGun.getGunId(gun)).orElse(null);
        indexCache = result; indexCacheStack = gun; indexCacheMs = now;
        return result;
    }

    /**
     * For guns that draw ammo from the inventory, the count is 9999 when ammo is not checked, the
     * dummy amount when dummy ammo is used, or the inventory total otherwise. The chambered round
     * is then added and the sum capped, so 9999 + 1 stays 9999. Magazine guns return the current
     * count plus the chambered round, with no cap.
     */
    public static int magAmmo(Player player, ItemStack gun) {
        IGun iGun = iGun(gun);
        if (iGun == null) return 0;
        if (iGun.useInventoryAmmo(gun)) {
            int n;
            if (!needCheckAmmo(player)) {
                // 无需检查弹药时显示 9999
                n = 9999;
            } else if (iGun.useDummyAmmo(gun)) {
                n = iGun.getDummyAmmoAmount(gun);
            } else {
                n = inventoryAmmoTotal(player, gun);
            }
            // 加上膛内弹
            return Math.min(9999, n + barrelBonus(gun));
        }
        return iGun.getCurrentAmmoCount(gun) + barrelBonus(gun);
    }

    /**
     * 膛内弹计数：有膛内弹时，开膛待击（{@code Bolt.OPEN_BOLT}）计 0，其它计 1；
     * 无 GunData 时计 1。无膛内弹时为 0。
     */
    private static int barrelBonus(ItemStack gun) {
        IGun iGun = iGun(gun);
        if (iGun == null || !iGun.hasBulletInBarrel(gun)) return 0;
        ClientGunIndex idx = clientIndex(gun);
        // 无 GunData 时视为闭膛
        if (idx == null || idx.getGunData() == null) return 1;
        return idx.getGunData().getBolt() == Bolt.OPEN_BOLT ? 0 : 1;
    }

    public static boolean hasHeat(ItemStack gun) {
        ClientGunIndex idx = clientIndex(gun);
        return idx != null && idx.getGunData() != null && idx.getGunData().hasHeatData();
    }

    /**
     * Divides current heat by maximum heat and clamps the result to 0..1: heat 30 with max 120
     * gives 0.25, and heat 150 gives 1. It returns 0 when data is missing or the maximum is not
     * positive, which avoids dividing by zero.
     */
    public static float heatFraction(ItemStack gun) {
        IGun iGun = iGun(gun);
        ClientGunIndex idx = clientIndex(gun);
        if (iGun == null || idx == null || idx.getGunData() == null) return 0;
        GunData data = idx.getGunData();
        GunHeatData heatData = data.getHeatData();
        if (!data.hasHeatData() || heatData == null || heatData.getHeatMax() <= 0f) return 0;
        float fraction = iGun.getHeatAmount(gun) / heatData.getHeatMax();
        return Math.max(0f, Math.min(1f, fraction));
    }

    public static boolean isOverheatLocked(ItemStack gun) {
        IGun iGun = iGun(gun);
        return iGun != null && iGun.isOverheatLocked(gun);
    }

    /**
     * Returns -1 when capacity is unknown; otherwise the capacity includes changes from fitted
     * attachments.
     */
    public static int magCapacity(ItemStack gun) {
        ClientGunIndex idx = clientIndex(gun);
        if (idx == null) return -1;
        GunData gunData = idx.getGunData();
        if (gunData == null) return -1;
        return AttachmentDataUtils.getAmmoCountWithAttachment(gun, gunData);
    }

    /** [0]=可接收配件的槽位数，[1]=当前已装数；无 IGun 返回 {0,0} */
    public static int[] attachmentSlotCounts(ItemStack gun) {
        IGun iGun = iGun(gun);
        if (iGun == null) return new int[]{0, 0};
        int total = 0, filled = 0;
        for (AttachmentType type : AttachmentType.values()) {
            // NONE is not a real slot, so it never adds to the total.
            if (type == AttachmentType.NONE) continue;
            if (!iGun.allowAttachmentType(gun, type)) continue;
            total++;
            ResourceLocation id = iGun.getAttachmentId(gun, type);
            // A slot counts as filled unless its id is TACZ's empty attachment id. A gun that
            // allows scope, muzzle and stock with only a scope fitted gives {3, 1}.
            if (!DefaultAssets.isEmptyAttachmentId(id)) filled++;
        }
        return new int[]{total, filled};
    }

    // reserveAmmo 的特殊返回值：NO_RESERVE 表示无独立后备弹药（使用背包弹药），INFINITE 表示无限。
    public static final int NO_RESERVE = Integer.MIN_VALUE;
    /**
     * Both markers are negative, so neither can be mistaken for a real count.
     */
    public static final int INFINITE = -1;

    private static ItemStack reserveResultGun; private static long reserveResultMs = -1000;
    private static int reserveResult;

    /**
     * The cache key is the gun stack only, not the player. The key and time are stored before
     * computing, and the result is stored as it is returned.
     */
    public static int reserveAmmo(Player player, ItemStack gun) {
        IGun iGun = iGun(gun);
        if (iGun == null) return 0;
        long now = Util.m_137550_();
        if (reserveResultGun == gun && now - reserveResultMs < 50) return reserveResult;
        reserveResultGun = gun; reserveResultMs = now;
        return reserveResult = computeReserve(player, gun, iGun);
    }

    /**
     * The order of checks decides which case wins. Inventory-fed guns report NO_RESERVE even if
     * their reload is infinite. An infinite reload outranks dummy ammo, and dummy ammo outranks
     * the 9999 given when ammo is not checked.
     */
    private static int computeReserve(Player player, ItemStack gun, IGun iGun) {
        if (iGun.useInventoryAmmo(gun)) return NO_RESERVE; // 背包即弹药，无独立后备量
        if (isReloadInfinite(gun)) return INFINITE;
        if (iGun.useDummyAmmo(gun)) return iGun.getDummyAmmoAmount(gun);
        if (!needCheckAmmo(player)) return 9999;
        return inventoryAmmoTotal(player, gun); // 含创造弹药箱 → 9999
    }

    private static boolean isReloadInfinite(ItemStack gun) {
        ClientGunIndex idx = clientIndex(gun);
        if (idx == null || idx.getGunData() == null) return false;
        GunReloadData reload = idx.getGunData().getReloadData();
        return reload != null && reload.isInfinite();
    }

    /**
     * A missing operator, or any exception, counts as needing ammo checks. Only an operator that
     * reports no check is needed yields false.
     */
    private static boolean needCheckAmmo(Player player) {
        try {
            IGunOperator op = IGunOperator.fromLivingEntity(player);
            return op == null || op.needCheckAmmo();
        } catch (Throwable t) {
            return true; // 出错时视为需要检查弹药
        }
    }

    // 背包内该枪可用弹药的总和（50ms 缓存）；含创造弹药箱 → 9999。
    private static int invTotalCache; private static ItemStack invTotalGun;
    private static long invTotalMs = -1000;
    /**
     * Scans every inventory slot. Matching ammo boxes add their stored count and matching loose
     * ammo adds its stack size, so a box of 60 plus two stacks of 30 gives 120. The first creative
     * box found ends the scan and caches 9999.
     */
    private static int inventoryAmmoTotal(Player player, ItemStack gun) {
        long now = Util.m_137550_();
        if (invTotalGun == gun && now - invTotalMs < 50) return invTotalCache;
        int total = 0;
        Inventory inv = player.m_150109_();
        for (int i = 0, n = inv.m_6643_(); i < n; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            Item item = s.m_41720_();
            if (item instanceof IAmmoBox box && box.isAmmoBoxOfGun(gun, s)) {
                if (box.isAllTypeCreative(s) || box.isCreative(s)) {
                    invTotalCache = 9999; invTotalGun = gun; invTotalMs = now;
                    return 9999;
                }
                total += box.getAmmoCount(s);
            } else if (item instanceof IAmmo iAmmo && iAmmo.isAmmoOfGun(gun, s)) {
                total += s.m_41613_();
            }
        }
        invTotalCache = total; invTotalGun = gun; invTotalMs = now;
        return total;
    }

    /**
     * Returns an empty string when the stack is not a gun or has no fire mode.
     */
    public static String fireMode(ItemStack gun) {
        IGun iGun = iGun(gun);
        if (iGun == null) return "";
        FireMode mode = iGun.getFireMode(gun);
        return mode == null ? "" : mode.name();
    }

    /**
     * Skips null modes and removes duplicates while keeping first-seen order, so AUTO, SEMI, AUTO
     * becomes {AUTO, SEMI}. Missing data gives an empty array.
     */
    public static String[] supportedFireModes(ItemStack gun) {
        ClientGunIndex idx = clientIndex(gun);
        if (idx == null || idx.getGunData() == null) return new String[0];
        List<FireMode> modes = idx.getGunData().getFireModeSet();
        if (modes == null || modes.isEmpty()) return new String[0];
        LinkedHashSet<String> distinct = new LinkedHashSet<>();
        for (FireMode mode : modes) {
            if (mode != null) distinct.add(mode.name());
        }
        return distinct.toArray(new String[0]);
    }

    /**
     * Makes the same three checks as renderHudTexture, so true means that method will actually
     * draw.
     */
    public static boolean hasHudTexture(ItemStack gun) {
        ClientGunIndex idx = clientIndex(gun);
        if (idx == null) return false;
        GunDisplayInstance display = idx.getDefaultDisplay();
        return display != null && display.getHUDTexture() != null;
    }

    /** TACZ HUD 纹理画布尺寸（{w,h} = 39×13 ×缩放） */
    public static int[] iconSize(float scale) {
        // Each side is rounded separately: scale 1.5 gives 58.5 → 59 and 19.5 → 20, so {59, 20}.
        return new int[]{Math.round(CANVAS_W * scale), Math.round(CANVAS_H * scale)};
    }

    /**
     * Draws nothing if the index, the default display or the texture is missing. Blending and the
     * pose push are undone in finally blocks, so a throwing draw does not leave state behind for
     * later HUD drawing.
     */
    public static void renderHudTexture(GuiGraphics graphics, ItemStack gun, int x, int y, float scale) {
        ClientGunIndex idx = clientIndex(gun);
        if (idx == null) return;
        GunDisplayInstance display = idx.getDefaultDisplay();
        if (display == null) return;
        ResourceLocation texture = display.getHUDTexture();
        if (texture == null) return;

        RenderSystem.enableBlend();
        try {
            // Resetting the shader's RGB keeps a tint left by earlier drawing off the icon; the
            // alpha is kept, so the caller's fade (secondaryAlpha on a carried gun) still applies.
            RenderSystem.setShaderColor(1, 1, 1, RenderSystem.getShaderColor()[3]);
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            try {
                // Translating before scaling keeps the icon's top-left at (x, y) while its size
                // grows by scale, matching iconSize.
                pose.m_252880_(x, y, 0);
                pose.m_85841_(scale, scale, 1f);
                // CANVAS_W and CANVAS_H are passed for both the drawn area and the texture size,
                // so the whole texture fills the canvas.
                graphics.m_280163_(texture, 0, 0, 0, 0, CANVAS_W, CANVAS_H, CANVAS_W, CANVAS_H);
            } finally {
                pose.m_85849_();
            }
        } finally {
            RenderSystem.disableBlend();
        }
    }
}
