// Stand-in for Minecraft's net.minecraft.world.phys.Vec3: an immutable double 3-vector (positions, directions).
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0); // ZERO

    public final double f_82479_; // x
    public final double f_82480_; // y
    public final double f_82481_; // z

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    // add
    public Vec3 m_82549_(Vec3 o) {
        return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_);
    }

    // subtract
    public Vec3 m_82546_(Vec3 o) {
        return new Vec3(f_82479_ - o.f_82479_, f_82480_ - o.f_82480_, f_82481_ - o.f_82481_);
    }

    // distanceToSqr
    public double m_82557_(Vec3 o) {
        double dx = f_82479_ - o.f_82479_, dy = f_82480_ - o.f_82480_, dz = f_82481_ - o.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    // distanceTo
    public double m_82554_(Vec3 o) {
        return Math.sqrt(m_82557_(o));
    }

    @Override
    public boolean equals(Object o) {
        // Compares coordinates with ==, so -0.0 equals 0.0 and NaN never equals itself, unlike
        // Minecraft's Vec3, which compares them with Double.compare.
        return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")";
    }
}
