package unnamed;

import static org.junit.Assert.*;

import com.chocoarts.ChocoGame;
import com.chocoarts.Host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The two physics worlds as GameScene builds them and ticks them, once a 40 ms frame; then the
 * rules of World and Landscape they rest on.
 */
public class PhysicsTest
{
	private static final int PX=4096;
	private static final int[] CELL_X={70,112,160,207,246}, CELL_Y={52,77,102};

	private ChocoGame game;
	private GameScene scene;
	private BallLauncher launcher;
	private Goalkeeper keeper;
	private long time;

	private void play() throws Exception
	{
		game=Host.newGame();
		scene=new GameScene(game);
		Host.show(game,scene);
		launcher=(BallLauncher) part("launcher");
		keeper=(Goalkeeper) part("keeper");
	}

	private Object part(String name) throws Exception
	{
		Field field=GameScene.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(scene);
	}

	private void frames(int count)
	{
		for(int i=0;i<count;i++)
			Host.frame(game,time+=40);
	}

	private static int x(Body body)
	{
		return body.getPosition().x>>12;
	}

	private static int y(Body body)
	{
		return body.getPosition().y>>12;
	}

	/**
	 * Shoots at the cell and returns the frames until the ball has landed (99 if it never does).
	 */
	private int shoot(int cellX,int cellY)
	{
		launcher.reset();
		launcher.launch(cellX,cellY,1);
		for(int frame=1;frame<=40;frame++)
		{
			frames(1);
			if(launcher.isLanded())
				return frame;
		}
		return 99;
	}

	@Test
	public void shotLandsOnEveryCell() throws Exception
	{
		play();
		Body ball=launcher.getBody();
		for(int row=0;row<3;row++)
			for(int col=0;col<5;col++)
			{
				// Well inside GameScene's 2000 ms fallback, which starts a second before the kick.
				assertTrue(CELL_X[col]+","+CELL_Y[row],shoot(CELL_X[col],CELL_Y[row])<=20);
				assertEquals(CELL_X[col],x(ball),15);
				assertEquals(CELL_Y[row],y(ball),15);
			}
	}

	@Test
	public void shotOverTheBarFliesAway() throws Exception
	{
		play();
		Body ball=launcher.getBody();
		launcher.reset();
		launcher.launchRandomly(160,52,5);
		int top=y(ball);
		for(int i=0;i<12;i++)
		{
			frames(1);
			top=Math.min(top,y(ball));
		}
		assertTrue("above the bar",top<45);
		assertTrue("past a post",x(ball)<63||x(ball)>255);
		assertFalse(launcher.isLanded());
	}

	@Test
	public void bounceThrowsBallBackFromKeeper() throws Exception
	{
		play();
		Body ball=launcher.getBody();
		shoot(160,77);
		int landedY=y(ball);
		launcher.applyBounce(20,10);
		frames(3);
		assertTrue("pops up",y(ball)<landedY);
		frames(30);
		// Back down on the ball world's ground (y 223), on the side it was thrown to.
		assertEquals(223-10,y(ball));
		assertTrue(x(ball)>170);
	}

	@Test
	public void netKeepsBallInside() throws Exception
	{
		play();
		Body ball=launcher.getBody();
		shoot(160,77);
		Method buildNet=GameScene.class.getDeclaredMethod("buildNet");
		buildNet.setAccessible(true);
		buildNet.invoke(scene);
		// About 50 pixels a tick toward the top right corner.
		ball.applyImpulse(new Vec2(3000*PX,-3000*PX));
		for(int i=0;i<40;i++)
		{
			frames(1);
			assertTrue(x(ball)+","+y(ball),x(ball)>=63+9&&x(ball)<=255-9&&y(ball)>=45+9&&y(ball)<=116-9);
		}
		assertEquals(116-10,y(ball));
	}

	@Test
	public void keeperJumpsTowardAimAndLands() throws Exception
	{
		play();
		Body body=keeper.getBody();
		for(int lob=0;lob<2;lob++)
		{
			keeper.reset();
			frames(1);
			keeper.shoot(246,77,lob==1,false,false);
			int startX=x(body), top=y(body);
			for(int i=0;i<10;i++)
			{
				frames(1);
				top=Math.min(top,y(body));
			}
			assertTrue(top<80);
			// Toward the aim on the right, or away from it on a lob.
			assertTrue(lob==0?x(body)>startX+30:x(body)<startX-30);
			int restX=x(body);
			frames(10);
			assertEquals(restX,x(body),1);
			// The box's bottom, 32 below its centre, stands on the ground at y 118.
			assertEquals(118,body.getPosition().y+32*PX>>12);
		}
	}

	@Test
	public void launchBallThrowsKeeper() throws Exception
	{
		play();
		Body body=keeper.getBody();
		int startX=x(body);
		keeper.launchBall(40,20);
		frames(5);
		assertTrue(y(body)<0);
		assertTrue(x(body)>startX+100);
	}

	@Test
	public void lockedBodiesStay() throws Exception
	{
		play();
		Body ball=launcher.getBody();
		Body body=keeper.getBody();
		ball.applyImpulse(new Vec2(0,-600*PX));
		frames(10);
		// Both start locked: the ball on its spot, the keeper's body in the air above its ground.
		assertEquals(161,x(ball));
		assertEquals(212,y(ball));
		assertEquals(38,y(body));
	}

	private static World world(int[][] segments)
	{
		World world=new World();
		Landscape landscape=new Landscape();
		for(int i=0;i<segments.length;i++)
			landscape.addSegment(new Vec2(segments[i][0]*PX,segments[i][1]*PX),new Vec2(segments[i][2]*PX,segments[i][3]*PX),(short) 0);
		landscape.getSettings().setFriction(50);
		landscape.getSettings().setRestitution(1);
		world.setLandscape(landscape);
		world.setRate(25);
		return world;
	}

	private static Body add(World world,Vec2[] shape,int x,int y)
	{
		Body body=new Body(x,y,new ConvexPolygon(shape),true);
		body.setLocked(false);
		world.addBody(body);
		return body;
	}

	private static Body ball(World world,int x,int y)
	{
		return add(world,new Vec2[] {new Vec2(0,10*PX)},x,y);
	}

	private static void ticks(World world,int count)
	{
		for(int i=0;i<count;i++)
			world.tick();
	}

	@Test
	public void resetRemovesSegmentAtIndex()
	{
		World world=world(new int[][] {{0,100,50,100},{100,100,150,100},{200,100,250,100}});
		Landscape landscape=world.getLandscape();
		landscape.removeSegment(1);
		landscape.removeSegment(5);
		Body first=ball(world,25,80), second=ball(world,125,80), third=ball(world,225,80);
		ticks(world,30);
		assertEquals(90,y(first));
		assertTrue(y(second)>200);
		assertEquals(90,y(third));
		// Index 1 is now the third segment.
		Vec2[] ends=new Vec2[2];
		landscape.fillContactSegment(ends,new Contact(new Vec2(0,-PX),third,0,landscape.getGround(),1));
		assertEquals(200*PX,ends[0].x);
		assertEquals(250*PX,ends[1].x);
		for(int i=0;i<4;i++)
			landscape.removeSegment(0);
		ticks(world,10);
		assertTrue(y(first)>100);
	}

	@Test
	public void circleAndPolygonMeetSegments()
	{
		// A floor given right to left, and a wall on its right from y 0 to 100.
		World world=world(new int[][] {{300,100,0,100},{200,0,200,100}});
		Body circle=ball(world,100,20);
		Body sunk=ball(world,40,95);
		Body box=add(world,new Vec2[] {new Vec2(-10*PX,-5*PX),new Vec2(-10*PX,5*PX),new Vec2(10*PX,5*PX),new Vec2(10*PX,-5*PX)},160,20);
		Body thrown=ball(world,100,60);
		// Fast: about 40 pixels a tick down, and 50 to the right.
		circle.applyImpulse(new Vec2(0,400*PX));
		box.applyImpulse(new Vec2(0,400*PX));
		thrown.applyImpulse(new Vec2(500*PX,0));
		ticks(world,40);
		assertEquals(90,y(circle));
		assertEquals(90,y(sunk));
		assertEquals(100,x(circle));
		assertEquals(95,y(box));
		assertEquals(160,x(box));
		assertEquals(90,y(thrown));
		assertEquals(190,x(thrown),1);
	}
}
