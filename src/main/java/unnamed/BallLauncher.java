package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Throws one ball along a physics-driven path to a target point, keeps its shadow in place, and
 * plays an explosion when ball type 2 lands.
 */
public final class BallLauncher
{
	private AnimatedSprite[] balls;
	
	private Sprite stoppedSprite;
	
	// simulation-based physics
	private Body body;
	private Random randomizer;
	
	public final Body getBody()
	{
		return body;
	}
    
    private int currentBall=0;
    
    // initial position
    private static int[] launchPosition={161,212};
    
    // destination when threw
    private int targetX;
    private int targetY;
    
    private Sprite shadowSprite;
    private Image shadowImage;
    
    private AnimatedSprite explosion;
    
    private boolean underArc;
	private boolean landed;
	private boolean exploded;
	private int ballRadius;
	
	public BallLauncher(BaseScene parentScene) throws IOException
	{
		randomizer = new Random();
		
		// Index 0 is the ball waiting at the launch point; indexes 1 to 4 are the flight variants
		// chosen by newBallType.
		balls=new AnimatedSprite[5];
		
		balls[0] = parentScene.loadSprite("/game/ball.png");
		balls[1] = parentScene.loadSprite("/game/ball_default.png");
		balls[2] = parentScene.loadSprite("/game/ball_fire.png");
		balls[3] = parentScene.loadSprite("/game/ball_ice.png");
		balls[4] = parentScene.loadSprite("/game/ball_coin.png");
		
		// stopped sprite
		stoppedSprite=new Sprite(Image.createImage("/game/ball_stopped.png"));
		
		shadowImage = Image.createImage("/game/shadow.png");
		
		shadowSprite = new Sprite(shadowImage);
		
		updateShadow(35);
		
		explosion = parentScene.loadSprite("/game/explosion.png");
		// Set to one pass and hidden until a type-2 ball lands.
		explosion.playOnce(1);
		explosion.setVisible(false);
		
		int radius=10;
		Vec2[] corners = new Vec2[1];
		
		// A radius of 10 pixels in fixed point is 10<<12 = 40960; ballRadius converts it back to
		// pixels.
		corners[0]=new Vec2(0,radius<<12);
		ConvexPolygon shape = new ConvexPolygon(corners);
		
		shape.setDamping(100);
		shape.setRestitution(1);
		shape.setScale(6);
		
		body=new Body(launchPosition[0],launchPosition[1],shape,true);
		// Stays locked at the launch point until launch() or launchRandomly() unlocks it.
		body.setLocked(true);
		
		body.getCorners();
		
		ballRadius=body.getShape().getRadius()>>12;
		underArc=false;
	}
	
	private int ballCenterX()
	{
		return balls[currentBall].getX()+balls[currentBall].getWidth()/2;
	}
	
	private int ballCenterY()
	{
		return balls[currentBall].getY()+balls[currentBall].getHeight()/2;
	}
	
	public final void update(long elapsedTime){
		
		// check if the ball has reached its target
		if(underArc&&
				Math.abs(ballCenterX()-targetX)<=15&&
				Math.abs(ballCenterY()-targetY)<=15){
			
			// cancel the current motion
			Vec2 d = body.getVelocityAt(new Vec2(0,0));
			d.multiply(-1);
			d.multiply(body.getShape().getScale());
			body.applyImpulse(d);
			
			// ball has landed on the target
			landed=true;
			
			// stop pulling the ball to the target position
			underArc=false;
		}
			
		if(landed){
			// update the position of the stopped sprite
			stoppedSprite.setPosition((body.getPosition().x>>12)-ballRadius,(body.getPosition().y>>12)-ballRadius);
		}else{
			balls[currentBall].setPosition(
							(body.getPosition().x>>12)-balls[currentBall].getWidth()/2,
							(body.getPosition().y>>12)-balls[currentBall].getHeight()/2);
			
			balls[currentBall].update(elapsedTime);
		}
	
		// if explosion sprite isn't playing,
		// hide it so it won't be drawn.
		if(exploded&&!explosion.isPlaying()){
			explosion.setVisible(false);
		}
		
		if(currentBall==0){
			// reset the ball 

			Vec2 here = body.getPosition();
			
			// The waiting ball keeps x pinned to the launch x, while y still follows the physics.
			body.setPosition(new Vec2(launchPosition[0]<<12,here.y));
			
			updateShadow(35);
			shadowSprite.setPosition(balls[currentBall].getX()+2,216);
		}else{
			
			// if it's already landed, place the shadow under the stopped ball,
			// otherwise, move it below the ball in flight
						
			if(landed){
				
				// explode ball in certain way
				if(!exploded&&currentBall==2){
					
					explosion.setPosition(ballCenterX()-42,ballCenterY()-47);
					explosion.setVisible(true);
					explosion.play();
					exploded=true;
				}
				
				// scale the shadow by the landing position of the ball
				int shadowSize=25-(100-stoppedSprite.getY());
				
				if(shadowSize<=0){
					shadowSize=0; // the bottom most
				}else if(shadowSize>100){
					shadowSize=0;
				}
				
				// update shadow image to fit the size
				updateShadow(shadowSize);
				
				shadowSprite.setPosition(stoppedSprite.getX()+2,110);
			}else{
				
				updateShadow(20);
				
				// The shadow moves from y 110 by half the ball's distance to the target: a centre
				// 40 above the target gives 90. It never sits less than 20 below the ball's top.
				int distanceY=(balls[currentBall].getY()+(balls[currentBall].getHeight()/2))-targetY;
				// Shifts the shadow right for balls wider than ball 1, keeping it centred.
				int widthOffset=(balls[currentBall].getWidth()-balls[1].getWidth())/2;
				
				int shadowY=110+distanceY/2;
				
				if(shadowY<balls[currentBall].getY()+20){
					shadowY=balls[currentBall].getY()+20;
				}
				
				shadowSprite.setPosition(balls[currentBall].getX()+4+widthOffset,shadowY);
			}
		}
		
		explosion.update(elapsedTime);
	}
	
	public final void launch(int targetx, int targety, int newBallType) {
		
		body.setLocked(false);
		// Same motion-cancel step as in update, so the new push is not added to leftover motion.
		Vec2 d = body.getVelocityAt(new Vec2(0,0));
		d.multiply(-1);
		d.multiply(body.getShape().getScale());
		body.applyImpulse(d);
		
		int difx = targetx - ballCenterX();
		
		int dify = targety - ballCenterY();		
		
		// Multiplication binds tighter than <<, so difx 30 gives (300)<<12. Screen y grows
		// downward, so a target above the ball (dify < 0) pushes upward.
		Vec2 wind=new Vec2(10*difx<<12,21*dify<<12);
		
		body.applyImpulse(wind);
		
		// switch to different kind of ball
		currentBall=newBallType;
		
		// make sure the position synchronized
		balls[currentBall].setPosition(
				(body.getPosition().x>>12)-balls[currentBall].getWidth()/2,
				(body.getPosition().y>>12)-balls[currentBall].getHeight()/2);
		
		// Only launch restarts the ball animation; launchRandomly leaves it as it is.
		balls[currentBall].play();
		
		// thrown ball is not landed.
		landed=false;
		
		underArc=true;
		this.targetX=targetx;
		this.targetY=targety;
	}

	public final boolean isLanded(){
		return landed;
	}
	
	public final void paint(Graphics ga)
	{
		shadowSprite.paint(ga);
		
		// Draw as landed ball here. keep the state
		if(landed){
			stoppedSprite.paint(ga);
		}else{
			balls[currentBall].paint(ga);
		}
		
		explosion.paint(ga);
	}
	
	public final void pauseCurrentBall()
	{
		balls[currentBall].pause();
	}

	public final void reset()
	{
		Vec2 d = body.getVelocityAt(new Vec2(0,0));
		d.multiply(-1);
		d.multiply(body.getShape().getScale());
		body.applyImpulse(d);
		
		body.setPosition(new Vec2(launchPosition[0]<<12,launchPosition[1]<<12));
		
		balls[0].setPosition(
				(body.getPosition().x>>12)-ballRadius,
				(body.getPosition().y>>12)-ballRadius);
		
		body.setLocked(true);
		
		setVisible(true);
		explosion.setVisible(false);
		exploded=false;
		underArc=false;
		landed=false;
		currentBall=0;
	}
	
	public final void launchRandomly(int targx, int targy, int newBallType)
	{
		body.setLocked(false);
		Vec2 d = body.getVelocityAt(new Vec2(0,0));
		d.multiply(-1);
		d.multiply(body.getShape().getScale());
		body.applyImpulse(d);
		
		ballCenterX();
		
		int dify = targy - ballCenterY();
		
		int xComp=100;
		
		// nextInt()%2 is 0 for even values and -1 or 1 for odd ones, so only even values give
		// -100.
		if(randomizer.nextInt()%2==0){
			xComp=-100;
		}
		
		Vec2 wind=new Vec2(xComp*20<<12,20*dify<<12);
		
		body.applyImpulse(wind);
		
		// Type 5 has no sprite of its own and uses ball 1.
		if(newBallType==5){
			currentBall=1;
		}else{
			currentBall=newBallType;
		}
		
		// make sure the position synchronized
		balls[currentBall].setPosition(
				(body.getPosition().x>>12)+ballRadius-balls[currentBall].getWidth()/2,
				(body.getPosition().y>>12)+ballRadius-balls[currentBall].getHeight()/2);
		
		landed=false;
		
		underArc=true;
		this.targetX=targx;
		this.targetY=targy;
	}
	
	public final void applyBounce(int xReach, int yDep){
		
		Log.debug("Selisih Y: "+yDep);
		
		// Remaps yDep 10 to 5 and -6 to 10; other values pass through unchanged.
		if(yDep==10){
			yDep=5;
		}else if(yDep==-6){
			yDep=10;
		}
		
		Vec2 d = body.getVelocityAt(new Vec2(0,0));
		d.multiply(-1);
		d.multiply(body.getShape().getScale());
		body.applyImpulse(d);
		
		// The y force is -200*yDep pixels; yDep 5 gives -1000<<12.
		Vec2 wind=new Vec2(20*xReach<<12,-10*20*yDep<<12);
		body.applyImpulse(wind);
	}
	
	public final int getCurrentBallIndex(){
		return currentBall;
	}

	public final void setVisible(boolean v)
	{
		for(int t=0;t<balls.length;t++){
			balls[t].setVisible(v);
		}
		
		stoppedSprite.setVisible(v);
	}
	
	private void updateShadow(int scale){
		// Scale is a percentage: 35 on a 40-pixel-wide image gives 14.
		int newWidth = (scale*shadowImage.getWidth())/100;
		int newHeight = (scale*shadowImage.getHeight())/100;
		
		shadowSprite.setVisible(true);
		
		// shadowScale holds the last scale that produced an image. Scales that give zero width or
		// height never update it.
		if(scale==shadowScale){
			// no need to update image
			// if already set to this scale
			return;
		}
		
		// resize and set to the new shadow image,
		// keeping the applied scale.
		if(newWidth>0&&newHeight>0){
			Image newShadowImage = FieldBackground.scaleImage(shadowImage,newWidth,newHeight);
			shadowSprite.setImage(newShadowImage,newWidth,newHeight);
			shadowScale = scale;
			return;
		}
			
		// if it's zero value, hide it.
		shadowSprite.setVisible(false);
	}
	
	private int shadowScale;
}
