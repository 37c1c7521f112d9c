/*
 * Simulates one rigid body in 2D: forces and impulses change its velocity and angular velocity,
 * and move turns those into a new position and angle. A separate drift pair collects lateral
 * impulses, which releaseDrift applies once and then zeroes. World corners and edge normals come
 * from the shape and the rotation matrix and stay cached until setAngle or reset clears them.
 * computeBounds builds a box swept over the coming step and stores each corner's predicted
 * displacement in cornerOffsets. Every apply method except applyFriction, along with move and
 * releaseDrift, does nothing unless the body is active and not disabled.
 */
package unnamed;

/**
 * Positions, velocities and angles in this class are fixed-point numbers with 12 fraction bits, so
 * 4096 stands for 1.0. Corner and edge data are cached, and any change to the angle must clear
 * the ready flags.
 */
public final class Body {

    protected Vec2 position = new Vec2();
    protected Vec2 velocity = new Vec2();
    /**
     * drift and angularDrift are filled by the lateral methods, and releaseDrift applies them to
     * position and angle and then zeroes them.
     */
    private Vec2 drift = new Vec2();
    protected int angle = 0;
    protected int angularVelocity = 0;
    private int angularDrift = 0;
    /**
     * Rotation for the current angle. setAngle keeps it in step, and getCorners and transformPoint
     * read it.
     */
    private Matrix2 transform = Matrix2.fromAngle(0);
    private boolean rotates = true;
    boolean active = true;
    boolean steerable = true;
    boolean locked = true;
    protected ConvexPolygon shape;
    private Vec2[] corners;
    /**
     * For each vertex, this holds the move from its current corner to where the corner is
     * predicted to be after the duration given to computeBounds. For a single-vertex shape it
     * holds the velocity scaled by that duration.
     */
    Vec2[] cornerOffsets;
    private boolean cornersReady = false;
    private Vec2[] edges;
    private boolean edgesReady = false;
    /**
     * Box around the shape at both its current and its predicted pose, rebuilt by computeBounds.
     */
    int boundsMinX = 0;
    int boundsMaxX = 0;
    int boundsMinY = 0;
    int boundsMaxY = 0;
    int frame = 0;
    private int hitCount = 0;
    /**
     * addHit fills this from index 0 and releaseHits nulls it, so the used slots stay together and
     * the find methods can stop at the first null.
     */
    private Contact[] hits = new Contact[8];
    private boolean disabled = false;

    public Body(int x, int y, ConvexPolygon shape, boolean active) {
        // Whole units are shifted into fixed point, so x = 3 becomes 12288.
        position = new Vec2( x << 12, y << 12);

        this.shape = shape;
        // This must come after shape is set, because the arrays are sized from the shape's
        // vertices and edge count.
        this.allocateArrays();

        this.active  = active;
        // Forces only take effect while the body is active and not disabled. An inactive
        // body starts out disabled, and setAngle clears that flag again.
        disabled = !active;


    }

    private Body() {
    }

    /**
     * There is one corner and one offset per shape vertex. edgeIndices holds index pairs, so an
     * edgeCount of 8 yields 4 edge slots.
     */
    private void allocateArrays() {
        corners = new Vec2[shape.vertices.length];
        cornerOffsets = new Vec2[shape.vertices.length];

        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Vec2();
            cornerOffsets[i] = new Vec2();
        }

        edges = new Vec2[shape.edgeCount / 2];

        for (int i = 0; i < edges.length; i++) {
            edges[i] = new Vec2();
        }

        cornersReady = false;
        edgesReady = false;
    }

    public final void disableRotation(boolean enabled) {
        rotates = false;
    }

    public final void disableSteering(boolean flag) {
        steerable = false;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * An inactive body reports zero, which is the usual way to encode an immovable body of
     * infinite mass. getInvInertia does the same for rotation.
     */
    public final long getInvMass() {
        if (active) {
            return this.shape.invMass;
        }
        return 0;
    }

    public final long getInvInertia() {
        if (active) {
            return this.shape.invInertia;
        }
        return 0;
    }

    public final void reset() {
        cornersReady = false;
        edgesReady = false;

        // Both flags are cleared first so that computeBounds rebuilds the corners from the current
        // position. This matters after setPosition or a direct change to position, because those
        // leave the cache in place.
        this.computeBounds(World.step);
    }

    /**
     * Rotates local by the current transform and then adds position, which gives a world point for
     * the body's present pose.
     */
    public final Vec2 transformPoint(Vec2 local) {
        Vec2 world = transform.transform(local);

        world.x += position.x;
        world.y += position.y;

        return world;
    }

    /**
     * This uses the angular velocity and velocity rather than the angle and position that
     * transformPoint uses.
     */
    public final Vec2 getVelocityAt(Vec2 local) {
        Vec2 world = new Vec2(local);

        world.rotateScaled(angularVelocity);
        world.x += velocity.x;
        world.y += velocity.y;

        return world;
    }

    /**
     * Writes the same result as getVelocityAt into world. local is copied into world before
     * anything changes, so the same Vec2 may be passed as both.
     */
    public final void transformInto(Vec2 local, Vec2 world) {
        world.x = local.x;
        world.y = local.y;

        world.rotateScaled(angularVelocity);
        world.x += velocity.x;
        world.y += velocity.y;
    }

    /**
     * This is the same as transformInto, but it uses the accumulated drift state instead of the
     * angular velocity and velocity.
     */
    protected final void transformIntoShifted(Vec2 local, Vec2 world) {
        world.x = local.x;
        world.y = local.y;

        world.rotateScaled(angularDrift);
        world.x += drift.x;
        world.y += drift.y;
    }

    public final ConvexPolygon getShape() {
        return shape;
    }

    /**
     * Corners are cached until setAngle or reset clears cornersReady. Replacing the position
     * alone does not invalidate them.
     */
    public final Vec2[] getCorners() {
        if (!cornersReady) {
            shape.applyTransform(position, transform, corners);
            cornersReady = true;
        }

        return corners;
    }

    public final Vec2[] getEdges() {
        if (!edgesReady) {
            // Edges are built from the corners array, so a stale corner cache is refreshed first.
            if (!cornersReady) {
                getCorners();
            }

            // The loop stops at the first pair whose first index is negative, and later slots keep
            // their old values. With edgeIndices 0,1,1,2,2,0,-1,-1, only three of the four slots
            // are computed.
            for (int j = 0;
                    j < edges.length && shape.edgeIndices[j << 1] >= 0; j++) {
                // Each edge vector is taken from its two corners, normalized and turned by
                // rotate90, which gives one perpendicular per edge.
                edges[j].setDifference(corners[shape.edgeIndices[j << 1]],
                        corners[shape.edgeIndices[(j << 1) + 1]]);
                edges[j].normalize();
                edges[j].rotate90();
            }

            edgesReady = true;
        }

        return edges;
    }

    public final Vec2 getPosition() {
        return position;
    }

    public final void setAngle(int angle) {
        this.angle  = SineTable.wrapAngle(angle);
        transform.setAngle(this.angle);

        cornersReady = false;
        edgesReady = false;
        // Any angle change re-enables force handling.
        disabled = false;
    }

    public final void setPosition(Vec2 position) {
        // The vector is kept by reference, so changing the passed Vec2 later moves the body
        // too.
        this.position = position;
    }

    public final void applyForce(Vec2 accel) {
        if (active && !disabled) {
            // Velocity grows by accel scaled by World.step, via addScaled.
            this.velocity.addScaled(accel, World.step);
        }
    }

    public final void applyBrake(Vec2 impulse, Vec2 hitPoint) {
        if (active && !disabled) {
            if (rotates) {
                // The torque is hitPoint.x * impulse.y - hitPoint.y * impulse.x, computed as a
                // long. The >> 12 applies to the whole difference, because a shift binds more
                // loosely than a minus. For hitPoint (4096, 0), impulse (0, 4096) and invInertia
                // 4096, the result is 4096, which is subtracted.
                angularVelocity -= ((((long) hitPoint.x * impulse.y)
                        - ((long) hitPoint.y * impulse.x) >> 12)
                        * shape.invInertia) >> 12;
            }
            
            // The product is shifted down by 24 bits. With invMass 16777216, an impulse component
            // of 4096 adds 4096.
            velocity.x += (shape.invMass * impulse.x) >> 24;
            velocity.y += (shape.invMass * impulse.y) >> 24;
        }
    }

    /**
     * Mirror of applyBrake: the torque term is added, and the linear term uses the negated inverse
     * mass. Because >> rounds toward negative infinity, the two linear terms need not cancel
     * exactly. A product of 16777217 adds 1 in applyBrake but -2 here.
     */
    final void applyAccel(Vec2 impulse, Vec2 hitPoint) {
        if (active && !disabled) {
            if (rotates) {
                angularVelocity += ((((long) hitPoint.x * impulse.y)
                        - ((long) hitPoint.y * impulse.x) >> 12)
                        * shape.invInertia) >> 12;
            }

            velocity.x += (-shape.invMass * impulse.x) >> 24;
            velocity.y += (-shape.invMass * impulse.y) >> 24;
        }
    }

    /**
     * Same arithmetic as applyBrake, but it changes the drift state, so the effect reaches
     * position and angle only when releaseDrift runs.
     */
    public final void applyLateralBrake(Vec2 impulse, Vec2 hitPoint) {
        if (active && !disabled) {
            if (rotates) {
                angularDrift -= ((((long) hitPoint.x * impulse.y)
                        - ((long) hitPoint.y * impulse.x) >> 12)
                        * shape.invInertia) >> 12;
            }

            drift.x += (shape.invMass * impulse.x) >> 24;
            drift.y += (shape.invMass * impulse.y) >> 24;
        }
    }

    /**
     * Same arithmetic as applyAccel on the drift state, with normal as the lever arm and desired
     * as the impulse.
     */
    final void applyLateralAccel(Vec2 desired, Vec2 normal) {
        if (active && !disabled) {
            if (rotates) {
                angularDrift += ((((long) normal.x * desired.y)
                        - ((long) normal.y * desired.x) >> 12)
                        * shape.invInertia) >> 12;
            }

            drift.x += (-shape.invMass * desired.x) >> 24;
            drift.y += (-shape.invMass * desired.y) >> 24;
        }
    }

    /**
     * Linear-only counterpart of applyBrake, which leaves angular velocity unchanged.
     */
    public final void applyImpulse(Vec2 impulse) {
        if (active && !disabled) {
            velocity.x += (shape.invMass * impulse.x) >> 24;
            velocity.y += (shape.invMass * impulse.y) >> 24;
        }
    }

    public final void move(int duration) {
        if (active && !disabled) {
            // position is changed in place, and then setAngle clears the corner and edge caches.
            // So even with zero angular velocity, the next getCorners sees the new position. A
            // positive angularVelocity decreases the angle.
            position.addScaled(velocity, duration);
            // The angle moves by angularVelocity * duration >> 12. For example, angularVelocity
            // 8192 with duration 2048 turns the angle by 4096.
            setAngle(angle - (int) (((long) angularVelocity * duration) >> 12));
        }
    }

    public final void releaseDrift(int duration) {
        if (active && !disabled) {
            // tempPoint is static and shared by every body, so its contents only last until the
            // next method that uses it.
            tempPoint.x = drift.x;
            tempPoint.y = drift.y;
            tempPoint.scale(duration);
            position.x += tempPoint.x;
            position.y += tempPoint.y;

            setAngle(angle - (int) (((long) angularDrift * duration) >> 12));

            // Because drift is zeroed after use, each batch of lateral impulses moves the body
            // once. A second call with no new impulses changes neither position nor angle.
            angularDrift = 0;
            drift.set(0, 0);
        }
    }

    protected final void computeBounds(int duration) {
        Vec2[] corners_ = getCorners();

        // Starting from the first corner avoids sentinel values, and expandBounds then only widens
        // the box.
        boundsMinX = boundsMaxX = corners_[0].x;
        boundsMinY = boundsMaxY = corners_[0].y;

        // Each sub-shape is expanded from its subStarts offset into the body's shared corners and
        // cornerOffsets arrays.
        if (shape instanceof PolygonLayout) {
            for (int l = 0; l < ((PolygonLayout) shape).subShapes.length; l++) {
                expandBounds(((PolygonLayout) shape).subShapes[l], ((PolygonLayout) shape).subStarts[l], duration);
            }

        } else {
            expandBounds(shape, 0, duration);
        }
    }
    private static Vec2 tempPoint = new Vec2();
    /**
     * Scratch rotation for the predicted angle, shared by every body like tempPoint.
     */
    private static Matrix2 tempTransform = new Matrix2();

    private final void expandBounds(ConvexPolygon polygon, int start, int duration) {
        Vec2[] corners_ = getCorners();

        // A shape with more than one vertex is swept corner by corner. A single vertex is treated
        // as a disc of polygon.radius around position.
        if (polygon.vertices.length > 1) {
            // The predicted angle uses the same formula as move, so the swept box matches
            // the next step.
            int nextAngle = SineTable.wrapAngle(angle - (int) (((long) angularVelocity * duration) >> 12));
            tempTransform.setAngle(nextAngle);

            Vec2[] vertices_ = polygon.vertices;
            int numVertices = polygon.vertices.length;
            Vec2 pos;
            (pos = tempPoint).x = this.position.x;
            pos.y = this.position.y;
            // pos is the predicted position: the current position plus velocity scaled by
            // duration.
            pos.addScaled(this.velocity, duration);

            for (int l = 0; l < numVertices; l++) {
                // Each offset is the predicted corner minus the current corner. A corner now at
                // (100, 0) and predicted at (130, 10) gets the offset (30, 10).
                tempTransform.transformInto(vertices_[l], this.cornerOffsets[start + l]);

                this.cornerOffsets[start + l].x += pos.x;
                this.cornerOffsets[start + l].y += pos.y;
                this.cornerOffsets[start + l].subtract(corners_[start + l]);
            }

            int last = start + numVertices;

            // l already includes start here, so cornerOffsets[l] pairs with corners_[l]. Both the
            // current corner and its predicted position widen the box.
            for (int l = start; l < last; l++) {
                if (this.boundsMinX > corners_[l].x) {
                    this.boundsMinX = corners_[l].x;
                }

                if (this.boundsMaxX < corners_[l].x) {
                    this.boundsMaxX = corners_[l].x;
                }

                if (this.boundsMinY > corners_[l].y) {
                    this.boundsMinY = corners_[l].y;
                }

                if (this.boundsMaxY < corners_[l].y) {
                    this.boundsMaxY = corners_[l].y;
                }

                if (this.boundsMinX > corners_[l].x + this.cornerOffsets[l].x) {
                    this.boundsMinX = corners_[l].x + this.cornerOffsets[l].x;
                }

                if (this.boundsMaxX < corners_[l].x + this.cornerOffsets[l].x) {
                    this.boundsMaxX = corners_[l].x + this.cornerOffsets[l].x;
                }

                if (this.boundsMinY > corners_[l].y + this.cornerOffsets[l].y) {
                    this.boundsMinY = corners_[l].y + this.cornerOffsets[l].y;
                }

                if (this.boundsMaxY < corners_[l].y + this.cornerOffsets[l].y) {
                    this.boundsMaxY = corners_[l].y + this.cornerOffsets[l].y;
                }
            }
        } else {
            // Movement over duration. For example, velocity.x 8192 with duration 2048 gives 4096.
            int translationX = (int) ((long) this.velocity.x * duration >> 12);
            int translationY = (int) ((long) this.velocity.y * duration >> 12);

            // The box covers the disc at both its current and its predicted position. With
            // position.x 0, radius 4096 and translationX 4096, x spans -4096 to 8192.
            if (this.boundsMinX > this.position.x - polygon.radius) {
                this.boundsMinX = this.position.x - polygon.radius;
            }

            if (this.boundsMaxX < this.position.x + polygon.radius) {
                this.boundsMaxX = this.position.x + polygon.radius;
            }

            if (this.boundsMinY > this.position.y - polygon.radius) {
                this.boundsMinY = this.position.y - polygon.radius;
            }

            if (this.boundsMaxY < this.position.y + polygon.radius) {
                this.boundsMaxY = this.position.y + polygon.radius;
            }

            if (this.boundsMinX > this.position.x - polygon.radius + translationX) {
                this.boundsMinX = this.position.x - polygon.radius + translationX;
            }

            if (this.boundsMaxX < this.position.x + polygon.radius + translationX) {
                this.boundsMaxX = this.position.x + polygon.radius + translationX;
            }

            if (this.boundsMinY > this.position.y - polygon.radius + translationY) {
                this.boundsMinY = this.position.y - polygon.radius + translationY;
            }

            if (this.boundsMaxY < this.position.y + polygon.radius + translationY) {
                this.boundsMaxY = this.position.y + polygon.radius + translationY;
            }

            this.cornerOffsets[start].x = velocity.x;
            this.cornerOffsets[start].y = velocity.y;
            this.cornerOffsets[start].scale(duration);

        }
    }

    /**
     * Factors of 4096 (1.0) or more are ignored, so friction never speeds anything up. For
     * example, turn 2048 halves an angular velocity of 1000 to 500.
     */
    protected final void applyFriction(int drag, int turn) {
        if (drag < 4096) {
            velocity.scale(drag);
        }

        if (turn < 4096) {
            angularVelocity = (int) ((long) this.angularVelocity * turn) >> 12;
        }
    }

    /**
     * A contact whose active flag is false goes back to World.pool while the pool has room, with
     * the flag set to true. Every slot below hitCount is nulled either way, so a contact that does
     * not fit in the pool is simply dropped from this body.
     */
    protected final void releaseHits() {
        for (int l = 0; l < this.hitCount; l++) {
            if (!hits[l].active && World.poolCount < World.pool.length) {
                World.pool[World.poolCount++] = hits[l];
                hits[l].active = true;
            }

            hits[l] = null;
        }

        this.hitCount = 0;
    }

    /**
     * Holds at most eight contacts. Further ones are ignored until releaseHits empties the list.
     */
    protected final void addHit(Contact ti) {
        if (this.hitCount < 8) {
            this.hits[this.hitCount] = ti;
            this.hitCount++;
        }
    }

    /**
     * Returns the first contact that has other on either side, or null if there is none. The scan
     * stops at the first empty slot.
     */
    protected final Contact findHit(Body other) {
        Contact ti = null;

        for (int l = 0; l < this.hits.length && this.hits[l] != null; l++) {
            if (this.hits[l].secondBody == other || this.hits[l].firstBody == other) {
                ti = this.hits[l];
                break;
            }
        }

        return ti;
    }

    /**
     * Like findHit, but the polygon indices must match as well. Returns null when no contact
     * matches.
     */
    protected final Contact findHitWith(int polygon1, Body other, int polygon2) {
        Contact ti = null;

        for (int l = 0; l < this.hits.length && this.hits[l] != null; l++) {
            // A pair matches in either orientation, with the polygon indices swapped when this
            // body is recorded as the second body.
            if ((this.hits[l].secondBody == other && this.hits[l].secondOffset == polygon2
                    && this.hits[l].firstOffset == polygon1)
                    || (this.hits[l].firstBody == other && this.hits[l].firstOffset == polygon2
                    && this.hits[l].secondOffset == polygon1)) {
                ti = this.hits[l];
                break;
            }
        }

        return ti;
    }

    public final void enable(boolean immediate) {
        active = true;
    }
}
