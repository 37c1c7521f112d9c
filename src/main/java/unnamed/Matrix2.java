/*
 * 2x2 matrix of long entries whose products are shifted right by shift bits: 15 by default, or 24
 * when built with the int constructor. setAngle fills it from SineTable. transform, transformInto
 * and transformScaled apply it to Vec2 values, and invert replaces it with its own inverse in
 * place.
 */
package unnamed;

public final class Matrix2
{
    public long m00 = 0;
    public long m01 = 0;
    public long m10 = 0;
    public long m11 = 0;
    private int shift = 15;

    public Matrix2() { }   

    public Matrix2(int s)
    {
        shift = 24;
    }

    public final void set(Matrix2 matrix)
    {
        m00 = matrix.m00;
        m01 = matrix.m01;
        m10 = matrix.m10;
        m11 = matrix.m11;
        shift = matrix.shift;
    }

    public static Matrix2 fromAngle(int angle)
    {
        Matrix2 m = new Matrix2();
        m.setAngle(angle);
        return m;
    }

    /**
     * Reads two table entries. One is at theta with its low 16 bits dropped; the other is at the
     * offset index, which is moved back by 1608 when it passes 1608.
     */
    public final void setAngle(int theta)
    {
        int i = (theta + 26353589) >> 16; // Add PI/2
        if (i > 1608)
        {
            i -= 1608;
        }
        short s = SineTable.sineTable[i];
        short c = SineTable.sineTable[theta >> 16];
        m00 = s;
        m01 = c;
        m10 = -c;
        m11 = s;
    }

    /**
     * Column layout: m00 and m10 produce the x result and m01 and m11 the y result, with each
     * product shifted on its own before the sum.
     */
    public final Vec2 transform(Vec2 v)
    {
        Vec2 u = new Vec2();
        u.x = (int)(((m00 * v.x) >> shift) +
            ((m10 * v.y) >> shift));
        u.y = (int)(((m01 * v.x) >> shift) +
            ((m11 * v.y) >> shift));
        return u;
    }

    // Transforms the vector (v, 0); the second coordinate is not used
    public final void transformScaled(int v, int sp, Vec2 r)
    {
        r.x = (int)((m00 * v) >> shift);
        r.y = (int)((m01 * v) >> shift);
    }

    public final void transformInto(Vec2 v, Vec2 u)
    {
        u.x = (int)(((m00 * v.x) >> shift) + ((m10 * v.y) >> shift));
        u.y = (int)(((m01 * v.x) >> shift) + ((m11 * v.y) >> shift));
    }

    /**
     * Uses the adjugate divided by the determinant, both kept in fixed point. With shift 15, the
     * identity (32768 on the diagonal) gives d = 32768 and stays unchanged. A zero determinant
     * turns the matrix into all zeros.
     */
    public final void invert()
    {
        long d = ((m00 * m11) - (m01 * m10)) >> shift;
        if (d == 0)
        {
            m00 = 0;
            m01 = 0;
            m10 = 0;
            m11 = 0;
            return;
        }
        // Swap first and last
        m00 ^= m11;
        m11 ^= m00;
        m00 ^= m11;
        // Flip the other signs
        m01 = -m01;
        m10 = -m10;
        // Finally, divide everything by the determinant
        m00 = (m00 << shift) / d;
        m01 = (m01 << shift) / d;
        m10 = (m10 << shift) / d;
        m11 = (m11 << shift) / d;
    }

}
