/*
 * Two-component vector in fixed point with 12 fractional bits, so 4096 means 1.0. Most methods
 * change the vector in place. The scaled operations multiply by a fixed-point factor in long and
 * shift back down. isLeftOf and intersect share two static scratch vectors, so calls to them must
 * not overlap.
 */
package unnamed;

public final class Vec2
{
    public int x = 0;  // Fixed-point, 12 fractional bits
    public int y = 0;  // Fixed-point, 12 fractional bits

    /**
     * Scratch vectors used by isLeftOf and intersect instead of allocating new ones; their
     * contents mean nothing between calls.
     */
    private static Vec2 tempA = new Vec2();
    private static Vec2 tempB = new Vec2();
    public static final Vec2 UNIT_X = new Vec2(1 << 12, 0);

    public Vec2() { }

    public Vec2(int nx, int ny)
    {
        x = nx;
        y = ny;
    }

    public Vec2(Vec2 other)
    {
        x = other.x;
        y = other.y;
    }

    public final void set(Vec2 v)
    {
        x = v.x;
        y = v.y;
    }

    public final void set(int nx, int ny)
    {
        x = nx;
        y = ny;
    }

    public final void setDifference(Vec2 a, Vec2 b)
    {
        x = a.x - b.x;
        y = a.y - b.y;
    }

    /**
     * scale is also 12-bit fixed point: a scale of 2048 (0.5) turns x = 4096 into 2048.
     */
    public final void setScaled(Vec2 v, long scale)
    {
        x = (int)((scale * v.x) >> 12);
        y = (int)((scale * v.y) >> 12);
    }

    public final boolean equals(Object o)
    {
        if (o instanceof Vec2)
        {
            Vec2 v = (Vec2) o;
            return (x == v.x && y == v.y);
        }
        return false;
    }

    public final void addScaled(Vec2 v, long scale)
    {
        x += (int)((scale * v.x) >> 12);
        y += (int)((scale * v.y) >> 12);
    }

    public final void subtract(Vec2 v)
    {
        x -= v.x;
        y -= v.y;
    }

    public final void scale(long s)
    {
        x = (int)((s * x) >> 12);
        y = (int)((s * y) >> 12);
    }

    public final void multiply(int v)
    {
        x *= v;
        y *= v;
    }

    /**
     * Divides by a fixed-point v while keeping 12 fractional bits: x = 4096 divided by v = 8192
     * (2.0) gives 2048. A zero v throws ArithmeticException.
     */
    public final void divide(int v)
    {
        x = (int)((((long) x) << 12) / v);
        y = (int)((((long) y) << 12) / v);
    }

    public final void halve(int sp)
    {
        x /= 2;
        y /= 2;
    }

    public final void rotate90()
    {
        int t = x;
        x = y;
        y = -t;
    }

    /**
     * Squared length with 24 bits dropped, which leaves its integer part. For (2.0, 0), stored as
     * x = 8192, this gives 4, while lengthSquared keeps 12 fractional bits and gives 16384.
     */
    public final int lengthSquaredScaled()
    {
        return (int)((((long) x) * x + ((long) y) * y) >> 24);
    }

    public final int lengthSquared()
    {
        return (int)((((long) x) * x + ((long) y) * y) >> 12);
    }

    // Refines the fast estimate with one Newton step on the squared length.
    public final int approxLength()
    {
        int a = (x < 0 ? -x : x);
        int b = (y < 0 ? -y : y);
        if (a < b)
        {
            int t;
            t = a;
            a = b;
            b = t;
        }
        b = b + (b >> 1);
        // Fast estimate built from the larger component a and 1.5 times the smaller b. For (3, 4),
        // stored as 12288 and 16384, this gives 20640. The step below then gives (419430400 /
        // 20640 + 20640) >> 1 = 20480, exactly 5.0.
        a = a - (a >> 5) - (a >> 7) + (b >> 2) + (b >> 6);
        // A zero estimate means the zero vector; returning early avoids dividing by it.
        if (a == 0)
        {
            return 0;
        }
        return ((int)((((long) x) * x + ((long) y) * y) / a + a)) >> 1;
    }

    public final int approxLengthFast()
    {
        int a = (x < 0 ? -x : x);
        int b = (y < 0 ? -y : y);
        if (a < b)
        {
            int t;
            t = a;
            a = b;
            b = t;
        }
        b = b + (b >> 1);
        a = a - (a >> 5) - (a >> 7) + (b >> 2) + (b >> 6);
        return a;
    }

    /**
     * Scales the vector to a length of about 4096 using the refined estimate; the zero vector is
     * left unchanged.
     */
    public final void normalize()
    {
        int al = approxLength();
        if (al == 0)
        {
            return;
        }
        x = (int)((((long) x) << 12) / al);
        y = (int)((((long) y) << 12) / al);
    }

    private long cross(Vec2 v)
    {
        return ((((long) x) * v.y - ((long) y) * v.x) >> 12);
    }


    public final void rotateScaled(long a)
    {
        // Turns a quarter turn and scales by a, shifting out 24 bits
        long rx = (int)(((long) y) * a >> 24);
        long ry = -(int)(((long) x) * a >> 24);
        x = (int) rx;
        y = (int) ry;
    }


    /**
     * True when the cross product of b - a and this - a is positive; points exactly on the line
     * through a and b give false.
     */
    public final boolean isLeftOf(Vec2 a, Vec2 b)
    {
        tempA.setDifference(b, a);
        tempB.setDifference(this, a);

        if (((((long) tempA.x) * tempB.y - ((long) tempA.y) * tempB.x) >> 12) > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Solves a1 + t·ad = b1 + s·bd with t = r / tc and s = q / tc. tc is zero for parallel
     * segments, which return false. Both parameters must lie between 0 and 1, endpoints included.
     * Example: a runs from (0,0) to (2,2) and b from (0,2) to (2,0), with coordinates times 4096.
     * Then tc is 32768, q and r are 16384, t and s are 0.5, and ret becomes (4096, 4096).
     */
    public static boolean intersect(Vec2 a1, Vec2 a2, Vec2 b1, Vec2 b2, Vec2 ret)
    {
        Vec2 ad = tempA;
        Vec2 bd = tempB;

        ad.setDifference(a2, a1);
        bd.setDifference(b2, b1);

        long tc = (((((long) bd.x) * ad.y - ((long) bd.y) * ad.x) >> 12));
        if (tc == 0L)
        {
            return false;
        }

        long q = (((((long) a1.x) * ad.y - ((long) a1.y) * ad.x) >> 12)
            - b1.cross(ad));
        long r = (((((long) a1.x) * bd.y - ((long) a1.y) * bd.x) >> 12)
            - b1.cross(bd));

        // Rejects the segments when q or r lies outside the range between 0 and tc.
        if (tc > 0L &&
            (q < 0L || q > tc || r < 0L || r > tc)
            || tc < 0L &&
            (q > 0L || q < tc || r > 0L || r < tc))
        {
            return false;
        }

        // Average of the intersection point as computed along each segment
        ret.x = (a1.x + (int)((r * ad.x) / tc)
            + b1.x + (int)((q * bd.x) / tc)) / 2;

        ret.y = (a1.y + (int)((r * ad.y) / tc)
            + b1.y + (int)((q * bd.y) / tc)) / 2;

        return true;
    }

}
