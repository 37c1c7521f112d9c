/*
 * Solves a one- or two-point contact between two bodies in 12-bit fixed point, with friction along
 * the tangent. updateFirst places the anchors, and updateSecond optionally adds a second pair.
 * computeForces then writes the effective-mass matrix, tangent masses and bias values that
 * solveContact reads while it adds clamped normal and friction impulses to the running totals
 * targetPos and targetVel; stepAll reapplies those totals. applyWheelForce and computeImpulse run
 * a second pass, driven only by correction, with its own total impulseAcc. checkCollisions marks
 * contacts that solveContact then skips, and every method uses the same static scratch vectors, so
 * calls on different contacts must not overlap.
 */
package unnamed;

/**
 * Contact between firstBody and secondBody along the unit normal. It can use a
 * second contact point, the side anchors, while lateralActive is false. Products are shifted right
 * by 12, or by 24 for three factors, to keep the 12-bit fixed-point scale.
 */
public final class Contact
{
    Body firstBody;
    int firstOffset;
    Body secondBody;
    int secondOffset;
    /**
     * Unit normal: the first anchor minus the second anchor equals the signed separation times
     * this vector. Every normal impulse is pushed along it.
     */
    private Vec2 normal = new Vec2();
    private Vec2 tangent = new Vec2();
    Vec2 firstTemp;
    Vec2 secondTemp;
    /**
     * Signed separation of the main anchors along the normal. A negative value means overlap: it
     * turns on the correction bias in computeForces, holds back the restitution force, and is the
     * only case checkCollisions tests.
     */
    private int forwardSpeed;
    /**
     * Signed separation of the side anchors, set by updateSecond, with the same meaning as
     * forwardSpeed.
     */
    private int sideSpeed;
    /**
     * Accumulated normal impulse, x for the main point and y for the side point. solveContact
     * keeps each component at zero or above, and the friction bound is scaled from it.
     */
    private Vec2 targetPos;
    /**
     * Accumulated tangent impulse per point, held within plus or minus targetPos scaled by
     * gearRatio.
     */
    private Vec2 targetVel;
    /**
     * Restitution bias per point, added to the right-hand side in solveContact.
     */
    private Vec2 force;
    /**
     * Restitution bias saved while a point overlaps. The next computeForces uses it instead of a
     * fresh value and clears it, so it carries forward until a call where the point no longer
     * overlaps.
     */
    private Vec2 impulse;
    /**
     * Overlap bias per point, written by computeForces or applyWheelForce, whichever ran last.
     */
    private Vec2 correction;
    /**
     * Running total for computeImpulse, kept apart from targetPos and cleared by applyWheelForce.
     */
    private Vec2 impulseAcc;
    private static Vec2 scratch;
    private static Vec2 scratchOffset;
    boolean active;
    /**
     * True means single-point mode, in which side anchors, m01, m10, m11 and every y component are
     * ignored. updateSecond clears it, and computeForces sets it again when the 2x2 block is
     * ill-conditioned.
     */
    private boolean lateralActive;
    /**
     * Set by checkCollisions; solveContact returns at once while it holds, and resetFlags clears
     * it.
     */
    private boolean collided;
    /**
     * Main anchor offsets from firstBody.position and secondBody.position, as placed by
     * updateFirst.
     */
    private Vec2 firstWheel;
    private Vec2 secondWheel;
    /**
     * Side anchor offsets, placed by updateSecond and read only in two-point mode.
     */
    private Vec2 firstWheelSide;
    private Vec2 secondWheelSide;
    /**
     * Normal effective-mass matrix: m00 for the main point, m11 for the side point, and m01 = m10
     * for their coupling.
     */
    private Matrix2 firstMatrix;
    /**
     * Inverse of firstMatrix, refreshed only when two-point mode passes the conditioning test in
     * computeForces.
     */
    private Matrix2 secondMatrix;
    /**
     * Tangent effective mass, x for the main point and y for the side point; solveContact divides
     * the friction step by it.
     */
    private Vec2 gapEstimate;
    /**
     * Friction coefficient, the 12-bit product of both shapes' damping; zero turns friction off.
     */
    private int gearRatio;
    /**
     * Static temporaries shared by all contacts. tmpF and tmpG hold the transformInto results in
     * every method that reads anchors, and tmpA holds the push vector.
     */
    private static Vec2 tmpA = new Vec2();
    private static Vec2 tmpB = new Vec2();
    private static Vec2 tmpC = new Vec2();
    private static Vec2 tmpD = new Vec2();
    private static Vec2 tmpE = new Vec2();
    private static Vec2 tmpF = new Vec2();
    private static Vec2 tmpG = new Vec2();
    private static Vec2 tmpH = new Vec2();
    private static Vec2 tmpI = new Vec2();
    private static Vec2 tmpJ = new Vec2();
    private static Vec2 tmpK = new Vec2();
    private static Vec2 tmpL = new Vec2();
    private static Vec2 tmpM = new Vec2();
    private static Vec2 tmpN = new Vec2();
    /**
     * Two-entry buffer that landscape.fillContactSegment fills in place of the ground's corners.
     */
    private static Vec2[] slotCache = new Vec2[2];
    
    /**
     * Only the normal, bodies and offsets are set here; the anchor offsets come from updateFirst.
     */
    protected Contact(Vec2 pos, Body first, int firstOffset, Body second, int secondOffset) {
        super();
        this.firstTemp = new Vec2();
        this.secondTemp = new Vec2();
        this.forwardSpeed = 0;
        this.sideSpeed = 0;
        this.targetPos = new Vec2();
        this.targetVel = new Vec2();
        this.force = new Vec2();
        this.impulse = new Vec2();
        this.correction = new Vec2();
        this.impulseAcc = new Vec2();
        this.active = true;
        this.lateralActive = true;
        this.collided = false;
        this.firstWheel = new Vec2();
        this.secondWheel = new Vec2();
        this.firstWheelSide = new Vec2();
        this.secondWheelSide = new Vec2();
        this.firstMatrix = new Matrix2(24);
        this.secondMatrix = new Matrix2(24);
        this.gapEstimate = new Vec2();
        this.gearRatio = 0;
        this.firstBody = first;
        this.secondBody = second;
        this.firstOffset = firstOffset;
        this.secondOffset = secondOffset;
        this.normal.set(pos);
        // tangent is the normal turned 90 degrees and serves as the friction direction in
        // solveContact and stepAll. It must be rederived whenever the normal changes, as reset also
        // does.
        this.tangent.set(this.normal);
        this.tangent.rotate90();
        // For example, damping 2048 on both shapes gives 2048*2048>>12 = 1024, a quarter in 12-bit
        // terms.
        this.gearRatio = first.shape.damping * second.shape.damping >> 12;
    }
    
    protected Contact(Vec2 from, Vec2 to, Body first, Body second) {
        super();
        this.firstTemp = new Vec2();
        this.secondTemp = new Vec2();
        this.forwardSpeed = 0;
        this.sideSpeed = 0;
        this.targetPos = new Vec2();
        this.targetVel = new Vec2();
        this.force = new Vec2();
        this.impulse = new Vec2();
        this.correction = new Vec2();
        this.impulseAcc = new Vec2();
        this.active = true;
        this.lateralActive = true;
        this.collided = false;
        this.firstWheel = new Vec2();
        this.secondWheel = new Vec2();
        this.firstWheelSide = new Vec2();
        this.secondWheelSide = new Vec2();
        this.firstMatrix = new Matrix2(24);
        this.secondMatrix = new Matrix2(24);
        this.gapEstimate = new Vec2();
        this.gearRatio = 0;
        this.firstBody = first;
        this.secondBody = second;
        this.normal.set(from);
        // normal becomes from minus to, and forwardSpeed is its approximate length. After the
        // division, it is the unit normal and forwardSpeed the starting separation.
        this.normal.subtract(to);
        this.forwardSpeed = this.normal.approxLength();
        this.normal.divide(this.forwardSpeed);
        // With vel true, from is the second anchor and the first anchor is placed forwardSpeed
        // along the normal from it.
        this.updateFirst(from, this.forwardSpeed, true);
        this.tangent.set(this.normal);
        this.tangent.rotate90();
        this.gearRatio = first.shape.damping * second.shape.damping >> 12;
    }
    
    /**
     * Reuses the object for a new pair. Only normal, tangent, bodies, offsets and gearRatio
     * change; flags, anchors and accumulators are left as they were for resetFlags, resetAll and
     * updateFirst to handle.
     */
    public final void reset(final Vec2 normal, final Body thisBody, final int thisOffset, final Body otherBody, final int otherOffset) {
        this.normal.set(normal);
        this.tangent.set(this.normal);
        this.tangent.rotate90();
        this.firstBody = thisBody;
        this.secondBody = otherBody;
        this.firstOffset = thisOffset;
        this.secondOffset = otherOffset;
        this.gearRatio = this.firstBody.shape.damping * this.secondBody.shape.damping >> 12;
    }
    
    /**
     * Returns to single-point mode and clears collided, while the accumulated impulses stay for
     * stepAll to reapply.
     */
    public final void resetFlags() {
        this.active = true;
        this.lateralActive = true;
        this.collided = false;
    }
    
    /**
     * Also zeroes the two totals that stepAll reapplies; impulse and impulseAcc are not touched
     * here.
     */
    public final void resetAll() {
        this.resetFlags();
        this.targetPos.set(0, 0);
        this.targetVel.set(0, 0);
    }
    
    /**
     * Stores both main anchors relative to their bodies. With vel false, pos is the first anchor
     * and the second sits at -forwardSpeed along the normal. With vel true, pos is the second anchor
     * and the first sits at +forwardSpeed. Either way the anchors differ by forwardSpeed along the
     * normal.
     */
    public final void updateFirst(final Vec2 pos, final int speed, final boolean vel) {
        this.forwardSpeed = speed;
        if (!vel) {
            this.firstTemp.x = pos.x;
            this.firstTemp.y = pos.y;
            this.firstWheel.setDifference(this.firstTemp, this.firstBody.position);
            scratchOffset.set(this.firstTemp);
            scratchOffset.addScaled(this.normal, -this.forwardSpeed);
            this.secondWheel.setDifference(scratchOffset, this.secondBody.position);
        }
        else {
            scratchOffset.set(pos);
            scratchOffset.addScaled(this.normal, this.forwardSpeed);
            this.firstTemp.x = scratchOffset.x;
            this.firstTemp.y = scratchOffset.y;
            this.firstWheel.setDifference(scratchOffset, this.firstBody.position);
            this.secondWheel.setDifference(pos, this.secondBody.position);
        }
    }
    
    /**
     * Places the side pair the same way updateFirst places the main pair, using sideSpeed. It then
     * switches to two-point mode, which computeForces reads, so it must run before computeForces
     * for the side point to count.
     */
    public final void updateSecond(final Vec2 pos, final int speed, final boolean vel) {
        this.sideSpeed = speed;
        if (!vel) {
            this.secondTemp.x = pos.x;
            this.secondTemp.y = pos.y;
            this.firstWheelSide.setDifference(this.secondTemp, this.firstBody.position);
            scratchOffset.set(this.secondTemp);
            scratchOffset.addScaled(this.normal, -this.sideSpeed);
            this.secondWheelSide.setDifference(scratchOffset, this.secondBody.position);
        }
        else {
            scratchOffset.set(pos);
            scratchOffset.addScaled(this.normal, this.sideSpeed);
            this.secondTemp.x = scratchOffset.x;
            this.secondTemp.y = scratchOffset.y;
            this.firstWheelSide.setDifference(scratchOffset, this.firstBody.position);
            this.secondWheelSide.setDifference(pos, this.secondBody.position);
        }
        this.lateralActive = false;
    }
    
    /**
     * With r an anchor offset and c = r.x*n.y - r.y*n.x, each normal entry is the inverse-mass sum
     * plus c1*c1 times invInertia1 plus c2*c2 times invInertia2. gapEstimate uses |r|^2 - c^2
     * instead, which is the squared component of r along the normal.
     */
    protected final void computeForces() {
        final long e = this.firstBody.getInvMass();
        final long e2 = this.secondBody.getInvMass();
        final long e3 = this.firstBody.getInvInertia();
        final long e4 = this.secondBody.getInvInertia();
        final int m00 = (int)(e + e2);
        final long v = (long)this.firstWheel.x * this.normal.y - (long)this.firstWheel.y * this.normal.x >> 12;
        final long v2 = (long)this.secondWheel.x * this.normal.y - (long)this.secondWheel.y * this.normal.x >> 12;
        this.firstMatrix.m00 = m00 + ((v * v >> 12) * e3 + (v2 * v2 >> 12) * e4 >> 12);
        this.gapEstimate.x = m00;
        this.gapEstimate.x += (int)((e3 * (((long)this.firstWheel.x * this.firstWheel.x + (long)this.firstWheel.y * this.firstWheel.y >> 12) - (v * v >> 12)) >> 12) + (e4 * (((long)this.secondWheel.x * this.secondWheel.x + (long)this.secondWheel.y * this.secondWheel.y >> 12) - (v2 * v2 >> 12)) >> 12));
        if (!this.lateralActive) {
            final long v3 = (long)this.firstWheelSide.x * this.normal.y - (long)this.firstWheelSide.y * this.normal.x >> 12;
            final long v4 = (long)this.secondWheelSide.x * this.normal.y - (long)this.secondWheelSide.y * this.normal.x >> 12;
            this.firstMatrix.m01 = m00 + ((v * v3 >> 12) * e3 + (v2 * v4 >> 12) * e4 >> 12);
            this.firstMatrix.m10 = this.firstMatrix.m01;
            this.firstMatrix.m11 = m00 + ((v3 * v3 >> 12) * e3 + (v4 * v4 >> 12) * e4 >> 12);
            // an ill-conditioned matrix falls back to a single constraint
            if (this.firstMatrix.m00 * this.firstMatrix.m00 >> 24 > 30L * ((this.firstMatrix.m00 * this.firstMatrix.m11 >> 24) - (this.firstMatrix.m10 * this.firstMatrix.m10 >> 24))) {
                // For example, with m00 = m11 = 1 and m01 = 0.99 the determinant is 0.0199, and 30
                // times that is below m00 squared, so the side point is dropped. With m01 = 0.9 it
                // is 5.7, and the block is kept and inverted.
                this.lateralActive = true;
            }
            else {
                this.secondMatrix.set(this.firstMatrix);
                this.secondMatrix.invert();
            }
            this.gapEstimate.y = m00;
            this.gapEstimate.y += (int)((e3 * (((long)this.firstWheelSide.x * this.firstWheelSide.x + (long)this.firstWheelSide.y * this.firstWheelSide.y >> 12) - (v3 * v3 >> 12)) >> 12) + (e4 * (((long)this.secondWheelSide.x * this.secondWheelSide.x + (long)this.secondWheelSide.y * this.secondWheelSide.y >> 12) - (v4 * v4 >> 12)) >> 12));
        }
        // Combined restitution of the two shapes at 12-bit scale.
        final int v5 = this.firstBody.shape.restitution * this.secondBody.shape.restitution >> 12;
        this.firstBody.transformInto(this.firstWheel, tmpF);
        this.secondBody.transformInto(this.secondWheel, tmpG);
        tmpB.setDifference(tmpF, tmpG);
        // Negated normal component of the relative value transformInto gives at the main anchors.
        final long v6 = -((long)tmpB.x * this.normal.x + (long)tmpB.y * this.normal.y >> 12);
        // A value saved while the point overlapped takes precedence over a fresh one.
        if (this.impulse.x != 0) {
            this.force.x = this.impulse.x;
        }
        else {
            this.force.x = (int)(v5 * v6 >> 12);
        }
        this.impulse.x = 0;
        // While the point overlaps, the value goes to impulse for a later call instead of being
        // used now.
        if (this.forwardSpeed < 0) {
            this.impulse.x = this.force.x;
        }
        // Values below stepRate*256>>12 are dropped, and so is any value for an overlapping point,
        // so the bias only appears for a separated point above that threshold.
        if (this.force.x < World.stepRate * 256L >> 12 || this.forwardSpeed < 0) {
            this.force.x = 0;
        }
        if (!this.lateralActive) {
            this.firstBody.transformInto(this.firstWheelSide, tmpF);
            this.secondBody.transformInto(this.secondWheelSide, tmpG);
            tmpC.setDifference(tmpF, tmpG);
            final long v7 = -((long)tmpC.x * this.normal.x + (long)tmpC.y * this.normal.y >> 12);
            if (this.impulse.y != 0) {
                this.force.y = this.impulse.y;
            }
            else {
                this.force.y = (int)(v5 * v7 >> 12);
            }
            this.impulse.y = 0;
            if (this.sideSpeed < 0) {
                this.impulse.y = this.force.y;
            }
            if (this.force.y < World.stepRate * 256L >> 12 || this.sideSpeed < 0) {
                this.force.y = 0;
            }
        }
        // The bias grows with overlap beyond a slop of 256. For example, forwardSpeed -1024 gives
        // (-1280*stepRate)>>12, and a separated point gets zero.
        if (this.forwardSpeed < 0) {
            this.correction.x = (int)((this.forwardSpeed - 256L) * World.stepRate >> 12);
        }
        else {
            this.correction.x = 0;
        }
        if (!this.lateralActive) {
            if (this.sideSpeed < 0) {
                this.correction.y = (int)((this.sideSpeed - 256L) * World.stepRate >> 12);
            }
            else {
                this.correction.y = 0;
            }
        }
    }
    
    /**
     * Replaces the correction that computeForces stored with one taken from forwardSpeed minus the
     * normal component of the relative anchor value scaled by factor. It also clears impulseAcc,
     * so computeImpulse starts from zero.
     */
    protected final void applyWheelForce(final int factor) {
        final Vec2 firstPoint = tmpF;
        final Vec2 secondPoint = tmpG;
        final Vec2 delta = tmpH;
        this.firstBody.transformInto(this.firstWheel, firstPoint);
        this.secondBody.transformInto(this.secondWheel, secondPoint);
        delta.setDifference(firstPoint, secondPoint);
        delta.scale(factor);
        int excess;
        // Only excess above 256 counts, and half of it is used. For example, an excess of 1280
        // gives (1024<<11>>12) = 512, then 512*stepRate>>12.
        if ((excess = this.forwardSpeed - (int)((long)delta.x * this.normal.x + (long)delta.y * this.normal.y >> 12)) > 256) {
            this.correction.x = (int)(((long)(excess - 256) << 11 >> 12) * World.stepRate >> 12);
        }
        else {
            this.correction.x = 0;
        }
        if (!this.lateralActive) {
            this.firstBody.transformInto(this.firstWheelSide, firstPoint);
            this.secondBody.transformInto(this.secondWheelSide, secondPoint);
            delta.setDifference(firstPoint, secondPoint);
            delta.scale(factor);
            int excessSide;
            if ((excessSide = this.sideSpeed - (int)((long)delta.x * this.normal.x + (long)delta.y * this.normal.y >> 12)) > 256) {
                this.correction.y = (int)(((long)(excessSide - 256) << 11 >> 12) * World.stepRate >> 12);
            }
            else {
                this.correction.y = 0;
            }
        }
        this.impulseAcc.set(0, 0);
    }
    
    /**
     * One solver iteration. It updates the accumulated normal impulse and, one frame in four, the
     * friction impulse. Only the change in each total is applied, so clamping works on the total
     * and not on a single step.
     */
    protected final void solveContact() {
        if (this.collided) {
            return;
        }
        final Vec2 relFirst = tmpB;
        final Vec2 relSecond = tmpC;
        final Body first = this.firstBody;
        final Body second = this.secondBody;
        final Vec2 target = this.targetPos;
        final Vec2 previous = tmpI;
        final Vec2 delta = tmpJ;
        final Vec2 change = tmpK;
        final Vec2 firstPoint = tmpF;
        final Vec2 secondPoint = tmpG;
        first.transformInto(this.firstWheel, firstPoint);
        second.transformInto(this.secondWheel, secondPoint);
        relFirst.setDifference(firstPoint, secondPoint);
        if (!this.lateralActive) {
            first.transformInto(this.firstWheelSide, firstPoint);
            second.transformInto(this.secondWheelSide, secondPoint);
            relSecond.setDifference(firstPoint, secondPoint);
        }
        if (this.lateralActive) {
            previous.x = target.x;
            // New total = old total + (bias minus the relative normal component) shifted up by 24
            // and divided by m00, clamped at zero. For example, a total of 100 and a step of -300
            // becomes 0 and applies -100.
            target.x += (int)((((long)-relFirst.x * normal.x + (long)-relFirst.y * normal.y >> 12) + this.force.x + this.correction.x << 24) / this.firstMatrix.m00);
            target.x = Math.max(target.x, 0);
            delta.x = target.x - previous.x;
            this.applyImpulse(delta, normal);
        }
        else {
            Vec2 rhs;
            (rhs = scratch).x = -(int)((long)relFirst.x * normal.x + (long)relFirst.y * normal.y >> 12);
            rhs.y = -(int)((long)relSecond.x * normal.x + (long)relSecond.y * normal.y >> 12);
            rhs.x += this.force.x;
            rhs.y += this.force.y;
            rhs.x += this.correction.x;
            rhs.y += this.correction.y;
            this.firstMatrix.transformInto(target, firstPoint);
            rhs.x += firstPoint.x;
            rhs.y += firstPoint.y;
            this.secondMatrix.transformInto(rhs, delta);
            // a negative result falls back to solving each constraint alone
            if (delta.x < 0 || delta.y < 0) {
                // The first alternative lets only the main point push. It is kept if its total is
                // not negative and the side point's leftover, delta.x*m01 - rhs.y, is not
                // negative. Otherwise the side point alone is tried the same way, and if that
                // fails too, both totals become zero.
                delta.x = (int)(rhs.x * 16777216L / this.firstMatrix.m00);
                delta.y = 0;
                final int slackSecond = (int)(delta.x * this.firstMatrix.m01 >> 24) - rhs.y;
                if (delta.x < 0 || slackSecond < 0) {
                    delta.x = 0;
                    delta.y = (int)(rhs.y * 16777216L / this.firstMatrix.m11);
                    final int slackFirst = (int)(delta.y * this.firstMatrix.m10 >> 24) - rhs.x;
                    if (delta.y < 0 || slackFirst < 0) {
                        delta.x = 0;
                        delta.y = 0;
                    }
                }
            }
            // Only the difference from the previous totals is applied before target takes the new
            // values.
            change.setDifference(delta, target);
            this.applyImpulse(change, normal);
            target.x = delta.x;
            target.y = delta.y;
        }
        // Friction runs only when frameCount & 3 equals 2, that is on frames 2, 6, 10 and so on. A
        // zero gearRatio or a zero main tangent mass also skips it, the latter before the division
        // by gapEstimate.x.
        if ((World.frameCount & 0x3) != 0x2) {
            return;
        }
        if (this.gearRatio == 0) {
            return;
        }
        if (this.gapEstimate.x == 0) {
            return;
        }
        final Vec2 tangentDelta = tmpN;
        tangentDelta.set(0, 0);
        final Vec2 limit;
        (limit = tmpH).setScaled(target, this.gearRatio);
        previous.x = this.targetVel.x;
        previous.y = this.targetVel.y;
        // An overlapping point gets no friction update, so its entry in tangentDelta stays zero.
        if (this.forwardSpeed >= 0) {
            first.transformInto(this.firstWheel, firstPoint);
            second.transformInto(this.secondWheel, secondPoint);
            relFirst.setDifference(firstPoint, secondPoint);
            final Vec2 velocity = this.targetVel;
            // The step is the relative value crossed with the normal, shifted up by 24 and divided
            // by the tangent mass. The new total is then clamped to plus or minus the limit; for
            // example, 50 with a limit of 40 becomes 40.
            velocity.x -= (int)(((long)relFirst.x * normal.y - (long)relFirst.y * normal.x >> 12 << 24) / this.gapEstimate.x);
            if (this.targetVel.x < -limit.x) {
                this.targetVel.x = -limit.x;
            }
            if (this.targetVel.x > limit.x) {
                this.targetVel.x = limit.x;
            }
            tangentDelta.x = this.targetVel.x - previous.x;
        }
        if (!this.lateralActive && this.sideSpeed >= 0) {
            first.transformInto(this.firstWheelSide, firstPoint);
            second.transformInto(this.secondWheelSide, secondPoint);
            relSecond.setDifference(firstPoint, secondPoint);
            final Vec2 velocitySide = this.targetVel;
            velocitySide.y -= (int)(((long)relSecond.x * normal.y - (long)relSecond.y * normal.x >> 12 << 24) / this.gapEstimate.y);
            if (this.targetVel.y < -limit.y) {
                this.targetVel.y = -limit.y;
            }
            if (this.targetVel.y > limit.y) {
                this.targetVel.y = limit.y;
            }
            tangentDelta.y = this.targetVel.y - previous.y;
        }
        // Only the change in the friction totals is pushed, along the tangent.
        this.applyImpulse(tangentDelta, this.tangent);
    }
    
    /**
     * Second pass driven only by correction, with no restitution. It builds impulseAcc from the
     * values transformIntoShifted gives and pushes the change through applyLateralBrake and
     * applyLateralAccel, leaving targetPos untouched. The two rows are solved one after the other
     * with m00 and m11, not with the inverse.
     */
    protected final int computeImpulse() {
        // The y row counts only in two-point mode; with no correction in any used row there is
        // nothing to do.
        if (this.correction.x == 0 && (this.lateralActive || this.correction.y == 0)) {
            return 0;
        }
        final Vec2 previous = tmpL;
        final Vec2 delta = tmpM;
        final Vec2 relFirst = tmpD;
        final Vec2 relSecond = tmpE;
        final Vec2 accumulated = this.impulseAcc;
        this.firstBody.transformIntoShifted(this.firstWheel, tmpF);
        this.secondBody.transformIntoShifted(this.secondWheel, tmpG);
        relFirst.setDifference(tmpF, tmpG);
        if (!this.lateralActive) {
            this.firstBody.transformIntoShifted(this.firstWheelSide, tmpF);
            this.secondBody.transformIntoShifted(this.secondWheelSide, tmpG);
            relSecond.setDifference(tmpF, tmpG);
        }
        previous.x = accumulated.x;
        accumulated.x += (int)((((long)-relFirst.x * this.normal.x + (long)-relFirst.y * this.normal.y >> 12) + this.correction.x << 24) / this.firstMatrix.m00);
        // As in solveContact, the total stays at zero or above and only its change is applied.
        accumulated.x = Math.max(accumulated.x, 0);
        delta.x = accumulated.x - previous.x;
        if (!this.lateralActive) {
            previous.y = accumulated.y;
            accumulated.y += (int)((((long)-relSecond.x * this.normal.x + (long)-relSecond.y * this.normal.y >> 12) + this.correction.y << 24) / this.firstMatrix.m11);
            accumulated.y = Math.max(accumulated.y, 0);
            delta.y = accumulated.y - previous.y;
        }
        final Vec2 push;
        (push = tmpA).setScaled(this.normal, delta.x);
        if (this.firstBody.active) {
            this.firstBody.applyLateralBrake(push, this.firstWheel);
        }
        if (this.secondBody.active) {
            this.secondBody.applyLateralAccel(push, this.secondWheel);
        }
        if (!this.lateralActive) {
            push.setScaled(this.normal, delta.y);
            if (this.firstBody.active) {
                this.firstBody.applyLateralBrake(push, this.firstWheelSide);
            }
            if (this.secondBody.active) {
                this.secondBody.applyLateralAccel(push, this.secondWheelSide);
            }
        }
        return delta.approxLengthFast();
    }
    
    /**
     * Pushes amounts.x along direction at the main anchors and, in two-point mode, amounts.y at
     * the side anchors. The same vector goes to applyBrake on firstBody and applyAccel on
     * secondBody, and an inactive body is skipped.
     */
    private void applyImpulse(final Vec2 amounts, final Vec2 direction) {
        final Vec2 push;
        (push = tmpA).setScaled(direction, amounts.x);
        if (this.firstBody.active) {
            this.firstBody.applyBrake(push, this.firstWheel);
        }
        if (this.secondBody.active) {
            this.secondBody.applyAccel(push, this.secondWheel);
        }
        if (!this.lateralActive) {
            push.setScaled(direction, amounts.y);
            if (this.firstBody.active) {
                this.firstBody.applyBrake(push, this.firstWheelSide);
            }
            if (this.secondBody.active) {
                this.secondBody.applyAccel(push, this.secondWheelSide);
            }
        }
    }
    
    /**
     * Reapplies each contact's accumulated normal impulse along the normal and tangential impulse
     * along the tangent, for the first n entries only.
     */
    static void stepAll(final Contact[] array, final int n) {
        // Entries from n to the end of the array are not read.
        for (int i = 0; i < n; ++i) {
            array[i].applyImpulse(array[i].targetPos, array[i].normal);
            array[i].applyImpulse(array[i].targetVel, array[i].tangent);
        }
    }
    
    // marks penetrating contacts whose shapes overlap by less than 512 as collided
    static void checkCollisions(final Contact[] array, final int length, final Landscape landscape) {
        final Body ground = landscape.getGround();
        for (int i = 0; i < length; ++i) {
            Contact contact;
            // Only overlapping contacts are tested; the others keep their collided flag as it was.
            if ((contact = array[i]).forwardSpeed < 0) {
                final Body firstBody = contact.firstBody;
                final Body secondBody = contact.secondBody;
                // A body whose shape has one vertex is treated as a circle of shape.radius. Its
                // reference point is read from velocity rather than from a transformed anchor.
                if (firstBody.shape.vertices.length == 1) {
                    tmpF.x = firstBody.velocity.x;
                    tmpF.y = firstBody.velocity.y;
                }
                else {
                    firstBody.transformInto(contact.firstWheel, tmpF);
                }
                if (secondBody.shape.vertices.length == 1) {
                    tmpG.x = secondBody.velocity.x;
                    tmpG.y = secondBody.velocity.y;
                }
                else {
                    secondBody.transformInto(contact.secondWheel, tmpG);
                }
                // tmpH is the unit direction between the two reference points. Every projection
                // below is on that direction turned 90 degrees: p.x*a.y - p.y*a.x.
                tmpH.setDifference(tmpF, tmpG);
                tmpH.normalize();
                long gap = 0L;
                if (firstBody.shape.vertices.length == 1) {
                    if (secondBody.shape.vertices.length == 1) {
                        // This method does not mark a contact between two one-vertex bodies.
                        continue;
                    }
                    final Vec2[] corners = secondBody.getCorners();
                    Vec2[] points;
                    // The ground contributes the segment landscape.fillContactSegment writes into
                    // slotCache, not its corners.
                    if (secondBody == ground) {
                        points = slotCache;
                        landscape.fillContactSegment(points, contact);
                    }
                    else {
                        points = corners;
                    }
                    gap = computeGap(points, points.length, firstBody.position, firstBody.shape.radius, tmpH);
                }
                else if (secondBody.shape.vertices.length == 1) {
                    final Vec2[] corners2 = firstBody.getCorners();
                    final Vec2[] points = (firstBody == ground) ? slotCache : corners2;
                    if (firstBody == ground) {
                        landscape.fillContactSegment(points, contact);
                    }
                    gap = computeGap(points, points.length, secondBody.position, secondBody.shape.radius, tmpH);
                }
                else {
                    Vec2[] firstPoints = firstBody.getCorners();
                    Vec2[] secondPoints = secondBody.getCorners();
                    // Only one side can be swapped for the ground segment, and it is the first
                    // side when both are ground.
                    if (firstBody == ground) {
                        firstPoints = slotCache;
                        landscape.fillContactSegment(firstPoints, contact);
                    }
                    else if (secondBody == ground) {
                        secondPoints = slotCache;
                        landscape.fillContactSegment(secondPoints, contact);
                    }
                    final Vec2 axis = tmpH;
                    // An empty point list counts as apart (-1).
                    if (firstPoints.length == 0 || secondPoints.length == 0) {
                        gap = -1L;
                    }
                    else {
                        long firstMin = (long)firstPoints[0].x * axis.y - (long)firstPoints[0].y * axis.x >> 12;
                        long firstMax = firstMin;
                        for (int j = 1; j < firstPoints.length; ++j) {
                            final long projection;
                            if ((projection = (long)firstPoints[j].x * axis.y - (long)firstPoints[j].y * axis.x >> 12) < firstMin) {
                                firstMin = projection;
                            }
                            else if (projection > firstMax) {
                                firstMax = projection;
                            }
                        }
                        long secondMin = (long)secondPoints[0].x * axis.y - (long)secondPoints[0].y * axis.x >> 12;
                        long secondMax = secondMin;
                        for (int k = 1; k < secondPoints.length; ++k) {
                            final long projection;
                            if ((projection = (long)secondPoints[k].x * axis.y - (long)secondPoints[k].y * axis.x >> 12) < secondMin) {
                                secondMin = projection;
                            }
                            else if (projection > secondMax) {
                                secondMax = projection;
                            }
                        }
                        // The overlap is the smaller of the two interval overlaps. For example,
                        // first 0..1000 and second 800..2000 give firstGap -2000 and secondGap
                        // -200, so gap is 200.
                        final long firstGap = firstMin - secondMax;
                        final long secondGap = secondMin - firstMax;
                        if (firstGap > 0L || secondGap > 0L) {
                            gap = -1L;
                        }
                        else {
                            gap = ((firstGap > secondGap) ? (-firstGap) : (-secondGap));
                        }
                    }
                }
                // Any gap below 512 marks the contact, including -1 for apart or empty lists.
                // collided stays set until resetFlags.
                if (gap < 512L) {
                    contact.collided = true;
                }
            }
        }
    }
    
    // overlap of the points and a circle projected across the axis, or -1 when they are apart
    private static long computeGap(final Vec2[] points, final int count, final Vec2 center, final int radius, final Vec2 axis) {
        if (count == 0) {
            return -1L;
        }
        long min = (long)points[0].x * axis.y - (long)points[0].y * axis.x >> 12;
        long max = min;
        for (int i = 1; i < count; ++i) {
            final long projection;
            if ((projection = (long)points[i].x * axis.y - (long)points[i].y * axis.x >> 12) < min) {
                min = projection;
            }
            else if (projection > max) {
                max = projection;
            }
        }
        final long centerProjection = (long)center.x * axis.y - (long)center.y * axis.x >> 12;
        final long low = centerProjection - radius;
        // The circle spans centerProjection plus or minus radius. For example, points spanning
        // 0..1000 and a center at 1200 with radius 300 give firstGap -1500 and secondGap -100, so
        // the result is 100.
        final long firstGap = min - (centerProjection + radius);
        final long secondGap = low - max;
        if (firstGap > 0L || secondGap > 0L) {
            return -1L;
        }
        return (firstGap > secondGap) ? (-firstGap) : (-secondGap);
    }
    
    static {
        scratch = new Vec2();
        scratchOffset = new Vec2();
    }
}
