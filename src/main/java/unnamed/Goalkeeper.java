/*
 * Animates a keeper that paces while standing (state 0) and leaps at a shot while jumping (state
 * 1). In state 0, update moves the standing sprite by speed pixels each call. It either tracks
 * targetX, when autoMove is set, or patrols between leftLimit and rightLimit, re-rolling the far
 * limit at each turn. shoot positions and unlocks the physics body, picks a jump sprite for slot 1
 * and switches to state 1. After that, update places that sprite from the body position each call.
 * moveKeeper moves the current sprite and the shadow together. reset returns to state 0 and
 * relocks the body.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeper with a standing sprite (keeperSprites[0]) and a jump sprite (keeperSprites[1]); state
 * picks which one is drawn and moved. The physics body drives the keeper while a jump
 * plays.
 */
public final class Goalkeeper {
    // Last shadow scale, in percent
    private int shadowScale;

    /**
     * Index matches state. Slot 1 starts as jumpUp and is reassigned to whichever jump sprite
     * shoot or update selects.
     */
    private AnimatedSprite[] keeperSprites = new AnimatedSprite[2];
    private AnimatedSprite jumpLeft;
    private AnimatedSprite jumpRight;
    private AnimatedSprite jumpUp;
    private AnimatedSprite jumpDown;
    private AnimatedSprite jumpUpHappy;
    private AnimatedSprite jumpDownHappy;
    private Sprite shadow;
    private Image shadowImage;

    /**
     * Must stay 0 or 1, because it indexes keeperSprites in centerX, centerY, paint and
     * moveKeeper.
     */
    private int state = 0;
    private int speed = 1;
    private boolean movingLeft;
    /**
     * Bounds on the standing sprite's left x for patrol mode. setLevel restores 110 and 154, and
     * each turn in update re-rolls one of them.
     */
    private int leftLimit = 110;
    private int rightLimit = 154;

    private Body body;
    /**
     * Offset in pixels from the keeper's centre to the shot target, recomputed by shoot. For lobs
     * it is remapped before it drives the sprite choice and the impulse.
     */
    public int shotDx;
    public int shotDy;

    /**
     * Set by shoot. It picks the end frame of a side jump and blocks the switch to the happy
     * sprites.
     */
    private boolean lob;
    private boolean frozen;
    private Sprite keeperFrozen;

    /**
     * True only when shoot chose the up or down jump; side jumps and frozen keepers leave it
     * false.
     */
    private boolean dived;
    private Sprite keeperCatch;

    private Random random = new Random();

    private boolean happy;

    public Goalkeeper(BaseScene baseScene) throws IOException {
        this.keeperSprites[0] = baseScene.loadSprite("/game/keeper_standby.png");
        this.keeperSprites[0].setPosition(130, 38);
        this.jumpRight = baseScene.loadSprite("/game/keeper_jump_right.png");
        this.jumpRight.setFrameSequence(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
        this.jumpLeft = baseScene.loadSprite("/game/keeper_jump_left.png");
        this.jumpLeft.setFrameSequence(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
        this.jumpUp = baseScene.loadSprite("/game/keeper_jump_up.png");
        this.jumpDown = baseScene.loadSprite("/game/keeper_jump_down.png");
        this.jumpUpHappy = baseScene.loadSprite("/game/keeper_jump_up_happy.png");
        this.jumpDownHappy = baseScene.loadSprite("/game/keeper_jump_down_happy.png");
        this.keeperSprites[1] = this.jumpUp;
        this.keeperSprites[1].setPosition(130, 38);
        this.shadowImage = Image.createImage("/game/shadow.png");
        this.shadow = new Sprite(this.shadowImage);
        this.shadow.setPosition(130, 80);
        this.keeperFrozen = baseScene.loadSprite("/game/keeper_frozen.png");
        this.keeperCatch = baseScene.loadSprite("/game/keeper_catch.png");

        // Collision box corners in 12-bit fixed point
        Vec2[] corners = new Vec2[4];
        // 94208 and 131072 are 23 and 32 pixels after a 12-bit shift, so the box spans 46 by 64
        // before setScale.
        corners[0] = new Vec2(-94208, -131072);
        corners[1] = new Vec2(-94208, 131072);
        corners[2] = new Vec2(94208, 131072);
        corners[3] = new Vec2(94208, -131072);

        ConvexPolygon polygon = new ConvexPolygon(corners);
        polygon.setScale(8);
        polygon.setRestitution(5);

        // shoot sets the body position again before unlocking it, so this start position only
        // holds while the body is locked.
        this.body = new Body(this.keeperSprites[1].getX(), this.keeperSprites[1].getY(), polygon, true);
        this.body.disableRotation(false);
        this.body.enable(true);
        this.body.disableSteering(false);
        // Held still until shoot or launchBall unlocks it; reset locks it again.
        this.body.setLocked(true);
    }

    /**
     * Centres the frozen sprite on the current sprite. Setting frozen stops the patrol in update,
     * makes shoot return before any jump starts, and switches collidesAt on. reset clears it.
     */
    public final void showFrozen() {
        this.keeperFrozen.setPosition(
                this.centerX() - this.keeperFrozen.getWidth() / 2,
                this.centerY() - this.keeperFrozen.getHeight() / 2);
        this.keeperFrozen.setVisible(true);
        this.keeperSprites[0].setVisible(false);
        this.frozen = true;
    }

    /**
     * Both centre methods measure the sprite of the current state, so they follow the jump sprite
     * once state is 1.
     */
    public final int centerX() {
        return this.keeperSprites[this.state].getX() + this.keeperSprites[this.state].getWidth() / 2;
    }

    public final int centerY() {
        return this.keeperSprites[this.state].getY() + this.keeperSprites[this.state].getHeight() / 2;
    }

    public final void update(long timeMillis, int targetX, int targetY) {
        int newX;

        switch (this.state) {
            case 0:
                if (this.frozen) {
                    break;
                }

                // The keeper moves right until its centre reaches targetX + 10, then left until it
                // reaches targetX − 10. It keeps swinging inside a 20-pixel band around the
                // target.
                if (this.autoMove) {
                    if (!this.movingLeft) {
                        if (this.centerX() < targetX + 10) {
                            this.moveKeeper(this.keeperSprites[0].getX() + this.speed, this.keeperSprites[0].getY());
                        } else {
                            this.movingLeft = true;
                        }
                    } else if (this.centerX() > targetX - 10) {
                        this.moveKeeper(this.keeperSprites[0].getX() - this.speed, this.keeperSprites[0].getY());
                    } else {
                        this.movingLeft = false;
                    }
                } else if (!this.movingLeft) {
                    if (this.keeperSprites[0].getX() < this.rightLimit) {
                        this.moveKeeper(this.keeperSprites[0].getX() + this.speed, this.keeperSprites[0].getY());
                    } else {
                        this.movingLeft = true;
                        // multiplier is |nextInt| / 268435455, which is 0 to 8. Turning at x 154
                        // gives step (154 − 60) / 10 = 9. With multiplier 3, leftLimit becomes 154
                        // − 5 × 9 = 109.
                        int step = ((this.keeperSprites[0].getX() - 60) / 10);
                        int r = this.random.nextInt();
                        if (r < 0) {
                            r = -r;
                        }
                        int multiplier = r / 268435455;
                        this.leftLimit = this.keeperSprites[0].getX() - (multiplier + 2) * step;
                    }
                } else if (this.keeperSprites[0].getX() > this.leftLimit) {
                    this.moveKeeper(this.keeperSprites[0].getX() - this.speed, this.keeperSprites[0].getY());
                } else {
                    this.movingLeft = false;
                    // Mirror of the right turn, measured from 220. At x 110, step is 11, so
                    // multiplier 0 gives rightLimit 132 and multiplier 3 gives 165.
                    int step = ((220 - this.keeperSprites[0].getX()) / 10);
                    int r = this.random.nextInt();
                    if (r < 0) {
                        r = -r;
                    }
                    int multiplier = r / 268435455;
                    this.rightLimit = this.keeperSprites[0].getX() + (multiplier + 2) * step;
                }
                // Runs every standing frame but costs little, because resizeShadow returns early
                // when the scale is already 50.
                this.resizeShadow(50);
                this.keeperSprites[0].update(timeMillis);
                break;

            case 1:
                this.keeperSprites[1].update(timeMillis);
                // The body position is the keeper's centre in 12-bit fixed point. Shifting by 12
                // gives pixels, and subtracting half the sprite size turns it into the top-left
                // corner that moveKeeper expects.
                int centerX = (body.getPosition().x >> 12) - this.keeperSprites[1].getWidth() / 2;
                int centerY = (body.getPosition().y >> 12) - this.keeperSprites[1].getHeight() / 2;
                this.moveKeeper(centerX, centerY);

                if (this.keeperSprites[1].equals(this.jumpUp)) {
                    // The shadow shrinks as the keeper rises: y 35 gives 46 percent, and y 5 gives
                    // 46 − 10 = 36.
                    this.resizeShadow(46 - (35 - this.jumpUp.getY()) / 3);
                    // Moves the sprite left by 0 pixels when the scale is under 50 and by 1 when
                    // it is 50 to 99. The shadow stays where moveKeeper put it.
                    this.keeperSprites[1].setPosition(this.keeperSprites[1].getX() - this.shadowScale / 50, this.keeperSprites[1].getY());

                    // The happy swap waits for the up animation to finish. Because slot 1 changes
                    // here, the jumpUpHappy check below already runs in this same update.
                    if (!this.jumpUp.isPlaying() && !this.lob && this.happy) {
                        this.jumpUpHappy.setVisible(true);
                        this.jumpUpHappy.setPosition(this.keeperSprites[1].getX(), this.keeperSprites[1].getY());
                        this.keeperSprites[1] = this.jumpUpHappy;
                    }
                }

                if (this.keeperSprites[1].equals(this.jumpUpHappy)) {
                    this.resizeShadow(46 - (35 - this.jumpUpHappy.getY()) / 3);
                    this.keeperSprites[1].setPosition(this.keeperSprites[1].getX() - this.shadowScale / 50, this.keeperSprites[1].getY());
                }

                if (this.keeperSprites[1].equals(this.jumpDown)) {
                    this.resizeShadow(46 - (35 - this.jumpDown.getY()) / 3);

                    // Same swap as for the up jump. This branch does not shift the sprite left.
                    if (!this.jumpDown.isPlaying() && !this.lob && this.happy) {
                        this.jumpDownHappy.setPosition(this.keeperSprites[1].getX(), this.keeperSprites[1].getY());
                        this.jumpDownHappy.setVisible(true);
                        this.keeperSprites[1] = this.jumpDownHappy;
                    }
                }

                if (this.keeperSprites[1].equals(this.jumpDownHappy)) {
                    this.resizeShadow(50);
                }

                if (this.keeperSprites[1].equals(this.jumpRight)) {
                    // Side-jump shadows grow by 3 percent per frame, from 55 at frame 0 to 91 at
                    // frame 12.
                    this.resizeShadow(55 + this.jumpRight.getFrame() * 3);

                    // Once the 13-frame sequence stops, the sprite holds frame 14 after a lob or
                    // frame 13 otherwise, and this check runs on every later update.
                    if (!this.jumpRight.isPlaying()) {
                        if (this.lob) {
                            this.jumpRight.setFrame(14);
                        } else {
                            this.jumpRight.setFrame(13);
                        }
                    }
                }

                if (this.keeperSprites[1].equals(this.jumpLeft)) {
                    this.resizeShadow(55 + this.jumpLeft.getFrame() * 3);

                    if (!this.jumpLeft.isPlaying()) {
                        if (this.lob) {
                            this.jumpLeft.setFrame(14);
                        } else {
                            this.jumpLeft.setFrame(13);
                        }
                    }
                }

                // The catch sprite follows the jump sprite one pixel lower. The shadow is
                // recentred under it at y 114, replacing the position moveKeeper set.
                if (this.keeperCatch.isVisible()) {
                    this.keeperCatch.setPosition(this.keeperSprites[1].getX(), this.keeperSprites[1].getY() + 1);
                    newX = this.keeperCatch.getX() + this.keeperCatch.getWidth() / 2 - this.shadow.getWidth() / 2;
                    this.shadow.setPosition(newX, 114);
                }

            // Case 1 falls through into default, which only breaks.
            default:
                break;
        }
    }

    public final Body getBody() {
        return this.body;
    }

    /**
     * Draws the shadow first, then only the sprite of the current state. The frozen and catch
     * sprites go on top and show only when their visibility is set.
     */
    public final void paint(Graphics graphics) {
        this.shadow.paint(graphics);
        this.keeperSprites[this.state].paint(graphics);
        this.keeperFrozen.paint(graphics);
        this.keeperCatch.paint(graphics);
    }

    /**
     * The body, shotDx, shotDy, lob, happy and dived are all set before the frozen check. A frozen
     * keeper therefore records the shot but never unlocks the body or changes state.
     */
    private void shoot(int targetX, int targetY, boolean lob, boolean happy) {
        this.body.setPosition(new Vec2(
                (this.keeperSprites[0].getX() + this.keeperSprites[0].getWidth() / 2) << 12,
                (this.keeperSprites[0].getY() + this.keeperSprites[0].getHeight() / 2) << 12));

        int keeperX = this.keeperSprites[0].getX() + this.keeperSprites[0].getWidth() / 2;
        int keeperY = this.keeperSprites[0].getY() + this.keeperSprites[0].getHeight() / 2;

        this.shotDx = targetX - keeperX;
        this.shotDy = targetY - keeperY;
        this.lob = lob;
        this.happy = happy;
        this.dived = false;

        // A lob mirrors the horizontal offset and caps it at 60 from 80 pixels up: −100 becomes
        // 60, and −40 becomes 40. Offsets under 30 get ±70 at random, whatever shotDy is. So after
        // a lob |shotDx| is always at least 30 and the keeper always takes a side jump.
        if (lob) {
            if (this.shotDx <= -10 * 3) {
                if (this.shotDx <= -10 * 8) {
                    this.shotDx = -60;
                }
                this.shotDx = -this.shotDx;
            } else if (this.shotDx >= 10 * 3) {
                if (this.shotDx >= 10 * 8) {
                    this.shotDx = 60;
                }
                this.shotDx = -this.shotDx;
            } else if (this.shotDy <= 0) {
                if (this.random.nextInt() % 2 == 0) {
                    this.shotDx = 70;
                } else {
                    this.shotDx = -70;
                }
            } else if (this.random.nextInt() % 2 == 0) {
                this.shotDx = 70;
            } else {
                this.shotDx = -70;
            }
        }

        if (this.frozen) {
            return;
        }

        // Offsets of 30 or more pick a side jump. Otherwise shotDy ≤ 0 picks the up jump and a
        // positive shotDy the down jump.
        if (this.shotDx <= -10 * 3) {
            this.keeperSprites[1] = this.jumpLeft;
        } else if (this.shotDx >= 10 * 3) {
            this.keeperSprites[1] = this.jumpRight;
        } else if (this.shotDy <= 0) {
            this.keeperSprites[1] = this.jumpUp;
            this.dived = true;
        } else {
            this.keeperSprites[1] = this.jumpDown;
            this.dived = true;
        }

        Log.debug("SelisihY: " + shotDy);
        if (shotDy == -11 || shotDy == 14) {
            shotDy = -20;
        }

        // Happy forces shotDy to −20, as do the values −11 and 14 above. The sprite was already
        // chosen from the earlier shotDy, so this only changes the vertical impulse.
        if (happy) {
            shotDy = -20;
        }

        // Cancel the current motion, then push towards the shot
        this.body.setLocked(false);
        Vec2 vec2 = this.body.getVelocityAt(new Vec2(0, 0));
        vec2.multiply(-1);
        vec2.multiply(this.body.getShape().getScale());
        this.body.applyImpulse(vec2);
        // Horizontal push is shotDx × 8 and vertical push is shotDy × 15, both shifted into 12-bit
        // fixed point. shotDx 40 gives 320 << 12.
        this.body.applyImpulse(new Vec2(this.shotDx << 3 << 12, this.shotDy * 15 << 12));

        // The sprite is made visible and started before state changes, so the next update and
        // paint already use slot 1.
        this.keeperSprites[1].playOnce(1);
        this.keeperSprites[1].setVisible(true);
        this.keeperSprites[1].play();

        this.state = 1;
    }

    /**
     * Only this method moves the current sprite. It also centres the shadow under the sprite, with
     * a y offset that depends on which sprite is shown.
     */
    private void moveKeeper(int x, int y) {
        int newX;
        AnimatedSprite sprite = this.keeperSprites[this.state];
        sprite.setPosition(x, y);
        newX = sprite.getX() + sprite.getWidth() / 2 - this.shadow.getWidth() / 2;

        if (this.state == 0) {
            this.shadow.setPosition(newX, 115);
            return;
        }

        // This check comes before the catch check, so during an up or down jump the shadow stays
        // at y 113 even while the catch sprite is visible.
        if (sprite.equals(this.jumpUp) || sprite.equals(this.jumpDown)) {
            this.shadow.setPosition(newX, 113);
            return;
        }

        if (this.state != 1) {
            return;
        }

        if (this.keeperCatch.isVisible()) {
            this.shadow.setPosition(newX - 5, 114);
            return;
        }

        if (sprite.equals(this.jumpLeft)) {
            this.shadow.setPosition(newX + 6, 112);
            return;
        }

        if (sprite.equals(this.jumpUpHappy)) {
            this.shadow.setPosition(newX, 114);
            return;
        }

        if (sprite.equals(this.jumpDownHappy)) {
            this.shadow.setPosition(newX, 113);
        } else {
            this.shadow.setPosition(newX, 112);
        }
    }

    /**
     * Pauses both slots: the standing sprite and whichever jump sprite slot 1 currently holds.
     */
    public final void updateAnimations() {
        for (int i = 0; i < 2; ++i) {
            this.keeperSprites[i].pause();
        }
    }

    /**
     * Slot 1 keeps its jump sprite, but paint only draws keeperSprites[state], so it is no longer
     * shown. moveKeeper runs after state is 0, so it also puts the shadow back at y 115.
     */
    public final void reset() {
        this.frozen = false;
        this.keeperFrozen.setVisible(false);
        this.keeperCatch.setVisible(false);
        this.body.setLocked(true);
        this.keeperSprites[0].rewind();
        this.keeperSprites[0].setVisible(true);
        this.state = 0;
        this.moveKeeper(115, 58);
    }

    private  boolean autoMove;

    /**
     * Clears autoMove and restores the patrol limits. Level 1 and unlisted levels leave speed as
     * it was, starting from 1.
     */
    public final void setLevel(int level) {
        this.autoMove = false;
        this.rightLimit = 154;
        this.leftLimit = 110;

        switch (level) {
            case 1:
                break;

            case 2:
            case 3:
                this.speed = 2;
                break;

            case 4:
            case 5:
                this.speed = 3;
                break;

            case 6:
            case 7:
                this.speed = 1;
                this.autoMove = true;
                break;

            case 8:
            case 9:
                this.speed = 1;
                break;

            case 10:
                this.speed = 2;
                this.autoMove = true;
                break;

            default:
                break;
        }
    }

    /**
     * Cancels the body's motion like shoot does, then pushes dx × 40 sideways and dy × 400 upward
     * in fixed point. dx 2 and dy 3 give (80 << 12, −1200 << 12). Unlike shoot, it changes neither
     * state nor the sprite.
     */
    public final void launchBall(int dx, int dy) {
        this.body.setLocked(false);

        if (dy == 10) {
            dy = 0;
        } else if (dy == 0) {
            dy = 0;
        }

        Vec2 vec2 = this.body.getVelocityAt(new Vec2(0, 0));
        vec2.multiply(-1);
        vec2.multiply(this.body.getShape().getScale());
        this.body.applyImpulse(vec2);
        this.body.applyImpulse(new Vec2(dx * 40 << 12, -(dy * 400) << 12));
    }

    public final boolean isDiving() {
        return this.dived;
    }

    /**
     * Hides the jump sprite and shows the catch sprite. While state is 1, update keeps the catch
     * sprite aligned with the jump sprite.
     */
    public final void showCatch() {
        this.keeperSprites[1].setVisible(false);
        this.keeperCatch.setVisible(true);
    }

    /**
     * Scales the shadow to a percent of its original image. It skips the work when the percent is
     * unchanged or a side would round to 0, and in that case shadowScale keeps its old value. A 40×12 image
     * at 55 percent gives 22×6.
     */
    private void resizeShadow(int percent) {
        int width = percent * this.shadowImage.getWidth() / 100;
        int height = percent * this.shadowImage.getHeight() / 100;

        if (percent != this.shadowScale && width > 0 && height > 0) {
            Image scaled = FieldBackground.scaleImage(this.shadowImage, width, height);
            this.shadow.setImage(scaled, width, height);
            this.shadowScale = percent;
        }
    }

    /**
     * With ignoreLob set, a lob is played as a normal shot, so the offset is not remapped and the
     * end frame is 13.
     */
    public final void shoot(int targetX, int targetY, boolean lob, boolean happy, boolean ignoreLob) {
        if (lob && ignoreLob) {
            this.shoot(targetX, targetY, false, happy);
        } else {
            this.shoot(targetX, targetY, lob, happy);
        }
    }

    /**
     * Pixel-level test of the frozen sprite against a 14-by-14 opaque mutable image centred on (x,
     * y). It returns false whenever the keeper is not frozen.
     */
    public final boolean collidesAt(int x, int y) {
        if (this.frozen) {
            return this.keeperFrozen.collidesWith(Image.createImage(14, 14), x - 7, y - 7, true);
        }
        return false;
    }

    /**
     * Only levels 8 and 9 turn autoMove on here. setLevel clears the flag, so this must be called
     * after setLevel.
     */
    public final void enableAutoMove(int level) {
        switch (level) {
            case 8:
            case 9:
                this.autoMove = true;
                break;
        }
    }
}
