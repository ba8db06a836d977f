// Stand-in for Minecraft's net.minecraft.world.entity.Entity: id, UUID, level, position and rotation (with the
// previous tick's values for partial-tick lerp), type, name, team, vehicle/passengers, removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo: last tick's position
    private float yRot, xRot;
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO
    private boolean removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    public int f_19797_; // tickCount

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() { return id; }              // getId
    public void m_20234_(int id) { this.id = id; }    // setId
    public UUID m_20148_() { return uuid; }           // getUUID
    public void m_20084_(UUID uuid) { this.uuid = uuid; } // setUUID
    public String m_20149_() { return uuid.toString(); }  // getStringUUID
    public Level m_9236_() { return level; }          // level
    public void setLevel(Level level) { this.level = level; } // host
    public EntityType<?> m_6095_() { return type; }   // getType

    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ

    // position
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    // getPosition(partialTick): lerp from last tick's position
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick,
                f_19856_ + (z - f_19856_) * partialTick);
    }

    // blockPosition
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    // setPos
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // moveTo: sets position and rotation, and the previous values too (no lerp)
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() { return yRot; }         // getYRot
    public void m_146922_(float yRot) { this.yRot = yRot; } // setYRot
    public float m_146909_() { return xRot; }         // getXRot
    public void m_146926_(float xRot) { this.xRot = xRot; } // setXRot

    // getViewYRot
    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
    }

    // distanceToSqr(Entity)
    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // Host: start of a tick, keeps the previous position and rotation for lerp.
    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    // hurt: plain entities take no damage
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_213877_() { return removed; }    // isRemoved
    public void m_146870_() { removed = true; }       // discard
    public boolean m_6084_() { return !removed; }     // isAlive
    public boolean m_5833_() { return false; }        // isSpectator

    // getName: custom name, else the type's name
    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    // getDisplayName
    public Component m_5446_() {
        return m_7755_();
    }

    public Component m_7770_() { return customName; }          // getCustomName
    public void m_6593_(Component name) { customName = name; } // setCustomName

    // getScoreboardName: players use their name, other entities their UUID
    public String m_6302_() {
        return m_20149_();
    }

    // getTeam
    public Team m_5647_() {
        return level == null ? null : level.m_6188_().m_83500_(m_6302_());
    }

    // isAlliedTo(Entity)
    public boolean m_7307_(Entity other) {
        return m_7307_(other.m_5647_());
    }

    // isAlliedTo(Team)
    public boolean m_7307_(Team team) {
        Team mine = m_5647_();
        return mine != null && mine.m_83536_(team);
    }

    public Entity m_20202_() { return vehicle; }         // getVehicle
    public List<Entity> m_20197_() { return passengers; } // getPassengers

    // startRiding
    public boolean m_20329_(Entity vehicle) {
        if (this.vehicle != null) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    // stopRiding
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
