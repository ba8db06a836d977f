package cc.meltavik.modernhud.compass;

import cc.meltavik.modernhud.client.PixelDraw;
import cc.meltavik.modernhud.config.CompassConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renders Modern Ping's markers on the compass strip.
 *
 * <p>Each ping is classified into a category with its own shape and colour, and each category is
 * gated by its own toggle — nothing is drawn when its toggle is off:
 *
 * <ul>
 *   <li>an <b>enemy player</b> — diamond ({@code PING_ENEMY_PLAYERS} / {@code PING_ENEMY_COLOR});</li>
 *   <li>a <b>hostile mob</b> — small square ({@code PING_HOSTILE_MOBS} / {@code PING_HOSTILE_COLOR});</li>
 *   <li>a <b>vehicle</b> — inverted triangle ({@code PING_VEHICLES} / {@code PING_VEHICLE_COLOR});</li>
 *   <li>a <b>location</b> — diamond with a centre dot, in the ping's team colour when
 *       {@code PING_LOCATION_TEAM_COLOR} is on and a team colour is set, otherwise the flat
 *       {@code PING_LOCATION_COLOR} ({@code PING_LOCATIONS});</li>
 *   <li>any <b>other entity ping</b> — small square in the other style
 *       ({@code PING_OTHER_ENTITIES} / {@code PING_OTHER_COLOR}).</li>
 * </ul>
 *
 * <p>A marker outside the {@linkplain #HALF_SPAN visible span} collapses to an arrow at the
 * matching edge, stacked outward — unless {@code PING_EDGE_HINTS} is off.
 *
 * <p>The mod is accessed through reflection throughout.
 */
public final class ModernPingCompassRenderer implements CompassPingRenderer {

    /** Feeds the {@code PING_DEBUG} diagnostic; one line per ping. */
    private static final Logger LOGGER = LogManager.getLogger("ModernHud/Ping");
    /**
     * Pings already classified ({@code PING_DEBUG} only) — so each ping is explained once, when it
     * first appears, instead of every single frame. Keyed weakly by the ping object, so entries go
     * away with their pings.
     */
    private final Map<Object, Boolean> logged = new WeakHashMap<>();

    /**
     * Half of the compass-bar strip's visible span, in degrees. A marker further off than this is
     * drawn as an edge arrow instead of at its position on the strip.
     */
    private static final float HALF_SPAN = 45.0F;

    /** Marker categories returned by {@link #classify}; -1 hides the ping. */
    private static final int PLAYER = 0;
    private static final int HOSTILE = 1;
    private static final int VEHICLE = 2;
    private static final int LOCATION = 3;
    private static final int OTHER = 4;

    /** Reflective handles, resolved once. */
    private final Object pingRepo;
    private final Method isEnemyMarker;
    private final Field entityId;
    private final Field dimension;
    private final Method getPosition;
    private final Method getIntroProgress;
    private final Method applyMarkerStyle;
    private final Method getTeamColor;
    /** Ticks since the ping was placed — drives the fade-out. May be absent. */
    private final Field age;

    /** {@code GameContext.getDimension()} and {@code GameContext.getEntity(UUID)}. */
    private final Method gcGetDimension;
    private final Method gcGetEntity;
    /** {@code TacticalMarkerManager.isTeammate(Player)}, asked instead of reimplementing team logic. May be absent. */
    private final Method isTeammate;

    /** {@code ClientConfig}'s config object, read for the ping duration. May be absent. */
    private final Object clientConfig;
    /** {@code getPingDuration()} (seconds), for the fade-out window. May be absent. */
    private final Method getPingDuration;

    /** "Is this a vehicle?" by class-name prefix. Cached against the config string so it tracks the allowlist live. */
    private final String[] vehiclePrefixCache = new String[1];
    private String[] vehiclePrefixes = new String[0];

    /**
     * Registry namespaces whose entities (other than projectiles, items and players) count as
     * vehicles — the second signal behind {@code PING_VEHICLE_NAMESPACES}. Cached like
     * {@link #vehiclePrefixes}.
     */
    private final String[] vehicleNsCache = new String[1];
    private String[] vehicleNamespaces = new String[0];

    /**
     * Recent {@code ping -> [entity, game time]} resolutions, reused for a few ticks so the
     * {@code GameContext.getEntity} lookup isn't repeated every frame. Keyed by identity.
     */
    private final Map<Object, Object[]> entityCache = new IdentityHashMap<>();

    /**
     * Required handles throw, and then the renderer cannot be built. age, isTeammate and the
     * config pieces are optional and left null when missing.
     */
    public ModernPingCompassRenderer() throws ReflectiveOperationException {
        final String root = "dev.szo9k4.modernping.common.";
        Class<?> manager = Class.forName(root + "core.PingManager");
        this.pingRepo = manager.getField("PING_REPO").get(null);

        Class<?> view = Class.forName(root + "core.PingView");
        this.isEnemyMarker = view.getMethod("isEnemyMarker");
        this.entityId = view.getField("entityId");
        this.dimension = view.getField("dimension");
        this.getPosition = view.getMethod("getPosition");
        this.getIntroProgress = view.getMethod("getIntroProgress", float.class);
        this.applyMarkerStyle = view.getMethod("applyMarkerStyle", int.class, float.class);
        this.getTeamColor = view.getMethod("getTeamColor");
        Field ageField = null;
        try {
            // getDeclaredField sees only fields declared on PingView itself, not inherited ones.
            // setAccessible lets a non-public age be read.
            ageField = view.getDeclaredField("age");
            ageField.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no readable age — the fade-out simply does not apply
        }
        this.age = ageField;

        Class<?> gameContext = Class.forName(root + "core.GameContext");
        this.gcGetDimension = gameContext.getMethod("getDimension");
        this.gcGetEntity = gameContext.getMethod("getEntity", UUID.class);

        Method teammate = null;
        try {
            teammate = Class.forName(root + "core.TacticalMarkerManager").getMethod("isTeammate", Player.class);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no such helper — we fall back to MC's own team check
        }
        this.isTeammate = teammate;

        Object cfg = null;
        Method duration = null;
        try {
            Class<?> clientConfig = Class.forName(root + "config.ClientConfig");
            Object handler = clientConfig.getField("HANDLER").get(null);
            cfg = handler.getClass().getMethod("getConfig").invoke(handler);
            duration = cfg.getClass().getMethod("getPingDuration");
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fade-out simply does not apply — the marker still draws
        }
        this.clientConfig = cfg;
        this.getPingDuration = duration;
    }

    @Override
    public void render(GuiGraphics gui,
                       Minecraft mc,
                       float partialTick,
                       float compassAngle,
                       int centerX,
                       int scissorLeft,
                       int scissorRight,
                       double pixelsPerDegree,
                       float screenScale,
                       CompassPingStyle style) {
        if (mc.f_91074_ == null || mc.f_91073_ == null || !(this.pingRepo instanceof Collection<?> pings) || pings.isEmpty()) {
            // Nothing to draw this frame: drop cached entity resolutions.
            this.entityCache.clear();
            return;
        }

        try {
            // Runs before the loop so that classify sees the current vehicle allowlists.
            this.refreshPrefixes();
            Object dim = this.gcGetDimension.invoke(null);
            Vec3 player = mc.f_91074_.m_20318_(partialTick);
            long gameTime = mc.f_91073_.m_46467_();
            double maxDistance = CompassConfig.PING_MAX_DISTANCE.get();
            float baseScale = CompassConfig.PING_MARKER_SCALE.get().floatValue();
            boolean edgeHints = CompassConfig.PING_EDGE_HINTS.get();
            float y = (float) style.iconY();

            // One counter per edge, index 0 for the left and 1 for the right. It is created fresh
            // each frame.
            int[] edgeCount = new int[2];

            /* Iterate a copy of the repository, so changes to it during the sweep can't disturb us. */
            List<Object> snapshot = new ArrayList<>(pings);
            /* Keep the entity cache bounded to the current ping set. */
            this.entityCache.keySet().retainAll(snapshot);
            for (Object ping : snapshot) {
                if (!dim.equals(this.dimension.get(ping))) {
                    continue;
                }
                Vec3 target = (Vec3) this.getPosition.invoke(ping);
                double dx = target.f_82479_ - player.f_82479_;
                double dz = target.f_82481_ - player.f_82481_;
                /**
                 * The ping's true world-space distance — fed to the distance scaling and the max-distance cutoff,
                 * both of which are defined in blocks, not on screen.
                 */
                double distance = Math.sqrt(dx * dx + dz * dz + (target.f_82480_ - player.f_82480_) * (target.f_82480_ - player.f_82480_));

                /**
                 * directly on top of us: the bearing degenerates, so a marker would jump around from sub-block jitter.
                 */
                if (dx * dx + dz * dz < 1.0E-6D) {
                    // Only the horizontal offset is tested here. A ping straight overhead is
                    // skipped however high it is, e.g. 50 blocks up with dx = dz = 0.
                    continue;
                }

                /** beyond the configured ceiling: not drawn. */
                if (maxDistance > 0.0D && distance > maxDistance) {
                    // A maxDistance of zero or less turns this cutoff off. The compared distance
                    // is the 3D one, vertical offset included.
                    continue;
                }

                int category = this.classify(mc, ping, gameTime);
                if (category < 0) {
                    continue;
                }

                /* Resolve the marker's colour and its alpha; nearly transparent markers are skipped. */
                int shade = this.baseColor(category, ping);
                float alpha = this.fadeAlpha(ping, partialTick);
                // 0.02 is roughly 5 of 255 alpha steps.
                if (alpha <= 0.02F) {
                    continue;
                }
                int color = multiplyAlpha(shade, alpha);

                /**
                 * Bearing from the player to the ping, 0° at north (-Z), then relative to the compass heading.
                 */
                float bearing = (float) Math.toDegrees(Math.atan2(dx, -dz));
                // A ping due east (dx > 0, dz = 0) has bearing 90°, and one due south has 180°.
                float delta = Mth.m_14177_(bearing - compassAngle);

                /**
                 * The fly-in pops the marker briefly larger, which reads as "it was just placed" without a label.
                 */
                float intro = (float) this.getIntroProgress.invoke(ping, partialTick);
                // intro 0 gives 1.5× size, 0.5 gives 1.25×, and 1 gives 1.0×.
                float introPop = 1.0F + 0.5F * (1.0F - smooth(intro));

                /**
                 * Distance scaling shrinks far markers toward {@code FAR_SCALE_PERCENT} so a dense field of them
                 * recedes rather than crowding; near markers stay full size either way.
                 */
                float s = 3.4F * baseScale * distanceScale(distance) * introPop;

                // The span test is inclusive of ±45°. With marker scale 1, full distance scale and
                // the intro done, s is 3.4; a freshly placed ping starts at 5.1.
                if (Math.abs(delta) <= HALF_SPAN) {
                    // Negative delta draws left of centre. Delta -20 at 3 px per degree lands 60
                    // px left of centerX.
                    float x = centerX + (float) (delta * pixelsPerDegree);
                    drawMarker(gui, category, x, y, s, color);
                    continue;
                }
                if (!edgeHints) {
                    continue;
                }
                /**
                 * Off-strip: park it against the matching edge and stack successive ones outward.
                 */
                int side = delta < 0.0F ? 0 : 1;
                float stackOffset = 6.0F * Math.min(edgeCount[side]++, 3);
                // edgeCount[side] is read, then incremented. The first arrow on a side sits 4 px
                // outside the scissor bound, the next ones 6, 12 and 18 px further out, and any
                // beyond that overlap at 18. Counts restart every frame.
                float x = delta < 0.0F ? scissorLeft - 4.0F - stackOffset : scissorRight + 4.0F + stackOffset;
                // Arrow size never drops below 2.2; at s = 3.4 it is 2.38. The already-faded
                // colour is scaled again by intro, so edge arrows fade in while strip markers pop
                // instead.
                PixelDraw.arrowHead(gui, x, y, Math.max(2.2F, s * 0.7F), delta < 0.0F, multiplyAlpha(color, intro));
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The mod changed an internal; drop this frame's markers rather than the whole bar.
        }
    }

    /**
     * Decides which category a ping is drawn as; -1 hides the marker. The first test that matches
     * decides.
     */
    private int classify(Minecraft mc, Object ping, long gameTime) throws ReflectiveOperationException {
        UUID id = (UUID) this.entityId.get(ping);
        boolean flaggedEnemy = (Boolean) this.isEnemyMarker.invoke(ping);

        /*
         * No entity: a point ping, drawn as a location.
         */
        if (id == null) {
            int c = CompassConfig.PING_LOCATIONS.get() ? LOCATION : -1;
            this.debug(ping, null, c, c < 0 ? "location ping, 'locations' is off" : "location ping");
            return c;
        }

        /*
         * Has a target: an enemy when the mod flags it so, or when it is another player who is not a
         * teammate.
         */
        Entity target = this.entity(ping, id, gameTime);
        // Enemy status is settled before the null-target check. A ping the mod flags as an enemy
        // therefore stays an enemy marker even while its entity is not loaded on this client.
        boolean enemy = flaggedEnemy
                || (target instanceof Player p) && p != mc.f_91074_ && !this.teammate(mc, p);

        if (enemy) {
            int c = CompassConfig.PING_ENEMY_PLAYERS.get() ? PLAYER : -1;
            this.debug(ping, target, c, c < 0 ? "enemy player, 'enemyPlayers' is off" : "enemy player");
            return c;
        }
        if (target == null) {
            /* The target isn't resolvable on this client, so nothing more specific can be said about it. */
            int c = CompassConfig.PING_OTHER_ENTITIES.get() ? OTHER : -1;
            this.debug(ping, null, c, "target entity not loaded on this client yet (too far / unloaded)");
            return c;
        }
        // Only our own player or a teammate reach this point, since every other player was counted
        // as an enemy above.
        if (target instanceof Player) {
            /* Ourselves or a teammate. */
            this.debug(ping, target, -1, "yourself or a teammate");
            return -1;
        }
        if (this.isVehicle(target)) {
            if (!CompassConfig.PING_VEHICLES.get()) {
                this.debug(ping, target, -1, "vehicle, 'vehicles' is off");
                return -1;
            }
            /* Our own vehicles are hidden, the other team's shown, and one with no team and no
             * rider only when PING_NEUTRAL_VEHICLES is on. */
            int relation = this.vehicleRelation(mc, target);
            // Friendly vehicles are always hidden. Enemy ones are always shown, and neutral ones
            // only with the toggle on.
            boolean show = relation == ENEMY
                    || (relation == NEUTRAL && CompassConfig.PING_NEUTRAL_VEHICLES.get());
            this.debug(ping, target, show ? VEHICLE : -1,
                    "vehicle, " + (relation == FRIENDLY ? "yours (your team / teammate riding)"
                            : relation == ENEMY ? "other team"
                            : "no team and no rider" + (show ? "" : ", 'emptyVehicles' is off")));
            return show ? VEHICLE : -1;
        }
        /*
         * A hostile mob: an Enemy that is not allied to the player.
         */
        if (target instanceof Enemy && !mc.f_91074_.m_7307_(target)) {
            // Tested after vehicles, so an Enemy that matches the vehicle lists is drawn as a
            // vehicle.
            int c = CompassConfig.PING_HOSTILE_MOBS.get() ? HOSTILE : -1;
            this.debug(ping, target, c, c < 0 ? "hostile mob, 'hostileMobs' is off" : "hostile mob");
            return c;
        }
        /* Anything else: a passive mob, an item, a mod entity. */
        int c = CompassConfig.PING_OTHER_ENTITIES.get() ? OTHER : -1;
        this.debug(ping, target, c,
                c < 0 ? "other entity, 'otherEntities' is off (not hostile, not a vehicle)" : "other entity");
        return c;
    }

    /**
     * Writes one line per ping when {@code PING_DEBUG} is on — each ping at most once, so a standing
     * marker cannot fill the log.
     */
    private void debug(Object ping, Entity target, int category, String why) {
        // The toggle is tested before the put, so pings seen while PING_DEBUG was off are still
        // logged once it is turned on. Only a ping's first classification is logged; if its target
        // loads later and the category changes, nothing new is written.
        if (!CompassConfig.PING_DEBUG.get() || this.logged.put(ping, Boolean.TRUE) != null) {
            return;
        }
        String cls;
        String type;
        if (target == null) {
            cls = "-";
            type = "-";
        } else {
            cls = target.getClass().getName();
            /* The registry key — what players, packs and configs actually name. */
            type = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()));
        }
        LOGGER.info("ModernHud ping: class={} type={} -> {} ({})", cls, type,
                category < 0 ? "HIDDEN" : "shown", why);
    }

    /**
     * Resolves a ping's target entity, cached for up to five game ticks or until the entity is
     * removed. A {@code null} result is cached too.
     */
    private Entity entity(Object ping, UUID id, long gameTime) throws ReflectiveOperationException {
        Object[] cached = this.entityCache.get(ping);
        // A hit needs a resolution younger than five ticks whose entity, if any, is not removed. A
        // null resolution is retried once five ticks pass: cached at tick 100, it is reused
        // through 104 and looked up again at 105.
        if (cached != null && gameTime - (long) cached[1] < 5L && (cached[0] == null || !((Entity) cached[0]).m_213877_())) {
            return (Entity) cached[0];
        }
        Entity resolved = (Entity) this.gcGetEntity.invoke(null, id);
        this.entityCache.put(ping, new Object[]{resolved, gameTime});
        return resolved;
    }

    /** Asks Modern Ping's own teammate helper when it exists, otherwise MC's team check. */
    private boolean teammate(Minecraft mc, Player player) {
        if (this.isTeammate != null) {
            try {
                // A null result fails unboxing with a NullPointerException and falls through to
                // MC's own team check, like any other failure.
                return (Boolean) this.isTeammate.invoke(null, player);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                /* Fall through to MC's own team check. */
            }
        }
        return mc.f_91074_.m_7307_(player);
    }

    /** Re-derives the cached config arrays only when the config string actually changed. */
    private void refreshPrefixes() {
        String prefixes = CompassConfig.PING_VEHICLE_PREFIXES.get();
        // The cache starts as null, so the first call always parses. After that, a parse happens
        // only when the config string changes.
        if (!prefixes.equals(this.vehiclePrefixCache[0])) {
            this.vehiclePrefixCache[0] = prefixes;
            this.vehiclePrefixes = split(prefixes, false);
        }
        String namespaces = CompassConfig.PING_VEHICLE_NAMESPACES.get();
        if (!namespaces.equals(this.vehicleNsCache[0])) {
            this.vehicleNsCache[0] = namespaces;
            this.vehicleNamespaces = split(namespaces, true);
        }
    }

    /**
     * Splits on commas, trims each entry and drops blank ones: "a, ,b" gives [a, b] and an empty
     * string gives an empty array. Only namespaces are lowercased; class-name prefixes keep their
     * case, because class names are case-sensitive.
     */
    private static String[] split(String csv, boolean lowercase) {
        List<String> out = new ArrayList<>();
        for (String part : csv.split(",")) {
            if (!part.isBlank()) {
                out.add(lowercase ? part.trim().toLowerCase() : part.trim());
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * Whether the target is classed as a vehicle: its runtime class matches one of the configured
     * prefixes, or — failing that — its registry namespace is a configured vehicle namespace.
     *
     * <p>The namespace test skips projectiles, item entities and players.
     */
    private boolean isVehicle(Entity target) {
        String name = target.getClass().getName();
        // Prefix matching applies to every entity, projectiles and items included; the exclusions
        // below affect only the namespace test. It is a plain startsWith, so "a.b" also matches
        // "a.bc".
        for (String prefix : this.vehiclePrefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        if (this.vehicleNamespaces.length == 0
                || target instanceof Projectile || target instanceof ItemEntity || target instanceof Player) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // An entity type with no registry key is never a vehicle by namespace.
        if (key == null) {
            return false;
        }
        String namespace = key.m_135827_();
        for (String configured : this.vehicleNamespaces) {
            if (configured.equals(namespace)) {
                return true;
            }
        }
        return false;
    }

    /** Relation of a vehicle to the player. */
    private static final int FRIENDLY = 0;
    private static final int ENEMY = 1;
    /** No team and no player rider — gated by {@code PING_NEUTRAL_VEHICLES}. */
    private static final int NEUTRAL = 2;

    /**
     * How a vehicle relates to the player: by its team when it has one, otherwise by its player
     * riders. A vehicle with neither is {@link #NEUTRAL}.
     */
    private int vehicleRelation(Minecraft mc, Entity vehicle) {
        /*
         * A vehicle on a team is judged by that team alone.
         */
        if (vehicle.m_5647_() != null) {
            // A team is checked first, so the riders of a team vehicle are never consulted.
            return mc.f_91074_.m_7307_(vehicle) ? FRIENDLY : ENEMY;
        }
        /*
         * Otherwise its riders decide: us or a teammate makes it ours, any other player makes it
         * the other team's.
         */
        boolean ally = false;
        boolean enemy = false;
        for (Entity passenger : vehicle.m_20197_()) {
            if (passenger instanceof Player rider) {
                if (rider == mc.f_91074_ || this.teammate(mc, rider)) {
                    ally = true;
                } else {
                    enemy = true;
                }
            }
        }
        // An allied rider wins. A vehicle carrying us or a teammate alongside another player is
        // FRIENDLY.
        return ally ? FRIENDLY : enemy ? ENEMY : NEUTRAL;
    }

    /**
     * The colour a ping is drawn in, keyed by category via the {@code PING_*_COLOR} strings.
     */
    private int baseColor(int category, Object ping) throws ReflectiveOperationException {
        switch (category) {
            case PLAYER:
                return CompassConfig.argb(CompassConfig.PING_ENEMY_COLOR.get(), 1.0D);
            case HOSTILE:
                return CompassConfig.argb(CompassConfig.PING_HOSTILE_COLOR.get(), 1.0D);
            case VEHICLE:
                return CompassConfig.argb(CompassConfig.PING_VEHICLE_COLOR.get(), 1.0D);
            case LOCATION:
                if (CompassConfig.PING_LOCATION_TEAM_COLOR.get()) {
                    int team = (int) this.getTeamColor.invoke(ping);
                    // 0xFFFFFFFF is taken as "no team colour". Any other value is forced opaque
                    // and its own alpha bits are discarded, since alpha comes from fadeAlpha; e.g.
                    // 0x00FF8800 becomes 0xFFFF8800.
                    if (team != 0xFFFFFFFF) {
                        return 0xFF000000 | (team & 0x00FFFFFF);
                    }
                }
                return CompassConfig.argb(CompassConfig.PING_LOCATION_COLOR.get(), 1.0D);
            case OTHER:
            default:
                return CompassConfig.argb(CompassConfig.PING_OTHER_COLOR.get(), 1.0D);
        }
    }

    /**
     * The marker's alpha: Modern Ping's own {@code applyMarkerStyle}, called with a white full-alpha
     * placeholder and read back from the high byte, then — when the {@code age} field and the ping
     * duration are available — faded out over the last second of the ping's duration.
     */
    private float fadeAlpha(Object ping, float partialTick) throws ReflectiveOperationException {
        int placeholder = 0xFFFFFFFF;
        // The unsigned shift makes an alpha byte of 0xFF read as 255, not -1, which gives 1.0.
        float alpha = (((int) this.applyMarkerStyle.invoke(ping, placeholder, partialTick)) >>> 24) / 255.0F;

        if (this.age != null && this.getPingDuration != null && this.clientConfig != null) {
            int seconds = (int) this.getPingDuration.invoke(this.clientConfig);
            // The fade applies only to durations of 1 to 59 seconds; any other value leaves the
            // styled alpha alone.
            if (seconds > 0 && seconds < 60) {
                /** Ticks left until the ping's duration runs out. */
                float remainingTicks = seconds * 20.0F - (this.age.getInt(ping) + partialTick);
                // The multiplier falls from 1 to 0 over the last 20 ticks. With 10 s (200 ticks),
                // age 190 and partialTick 0.5, it is 9.5 / 20 = 0.475.
                alpha *= Mth.m_14036_(remainingTicks / 20.0F, 0.0F, 1.0F);
            }
        }
        return alpha;
    }

    /**
     * Shrinks far markers toward {@code FAR_SCALE_PERCENT}, interpolating out to that floor by
     * {@code FAR_DISTANCE} blocks. Near ones stay full size, far ones recede. The floor is a
     * percentage so the relative sizes of the categories are preserved.
     */
    private static float distanceScale(double blocks) {
        if (!CompassConfig.PING_DISTANCE_SCALING.get()) {
            return 1.0F;
        }
        float far = CompassConfig.PING_FAR_SCALE_PERCENT.get() / 100.0F;
        // With FAR_SCALE_PERCENT 40 and FAR_DISTANCE 100, a ping 50 blocks away gives t = 0.5 and
        // scale 0.7. At 100 blocks and beyond the scale stays at 0.4.
        float t = Mth.m_14036_((float) (blocks / CompassConfig.PING_FAR_DISTANCE.get()), 0.0F, 1.0F);
        return Mth.m_14179_(t, 1.0F, far);
    }

    private static void drawMarker(GuiGraphics gui, int category, float x, float y, float s, int color) {
        switch (category) {
            case PLAYER:
                PixelDraw.diamond(gui, x, y, s, true, color);
                break;
            case HOSTILE:
                PixelDraw.square(gui, x, y, s * 0.8F, true, color);
                break;
            case VEHICLE:
                PixelDraw.triangleDown(gui, x, y, s, color);
                break;
            case LOCATION:
                /* a diamond with a centre dot. */
                PixelDraw.diamond(gui, x, y, s, false, color);
                // The 0.8-unit dot is offset by half its size, so it is centred on (x, y).
                PixelDraw.fillUnits(gui, x - 0.4F, y - 0.4F, 0.8F, 0.8F, color);
                break;
            case OTHER:
            default:
                PixelDraw.square(gui, x, y, s * 0.8F, false, color);
                break;
        }
    }

    /**
     * Smoothstep 3c² − 2c³ on the clamped input: 0 → 0, 0.25 → 0.15625, 0.5 → 0.5, 1 → 1.
     */
    private static float smooth(float v) {
        float c = Mth.m_14036_(v, 0.0F, 1.0F);
        return c * c * (3.0F - 2.0F * c);
    }

    private static int multiplyAlpha(int argb, float alpha) {
        // Only the alpha byte is scaled and clamped to 0–255; the RGB bits pass through. Alpha 255
        // × 0.5 gives 127.
        int a = Mth.m_14045_((int) (FastColor.ARGB32.m_13655_(argb) * alpha), 0, 255);
        return (argb & 0x00FFFFFF) | (a << 24);
    }

}
