package unnamed;

import java.util.Vector;

/**
 * The physics world: each tick its bodies fall, meet the Landscape's segments and move. Both worlds
 * are drawn on one screen, so gravity pulls alike in both, in pixels a tick squared; the rate says
 * how much time a tick covers, and so how far a body's velocity carries it.
 */
public final class World
{
	/**
	 * The ticking world's time step and its inverse, with 12 fraction bits. Both worlds read the
	 * same statics, so tick sets them for its own world first.
	 */
	public static int step=4096;
	public static int stepRate=4096;
	/**
	 * Ticks of the ticking world; Contact runs its friction pass one tick in four.
	 */
	public static int frameCount;
	/**
	 * Spent contacts, handed back by Body.releaseHits and taken again for new ones.
	 */
	public static Contact[] pool=new Contact[16];
	public static int poolCount;
	/**
	 * Milliseconds since the ticking world's first tick, and since its previous one.
	 */
	public static long elapsed;
	public static int delta;

	/**
	 * Gravity, downward: 2.5 pixels a tick squared.
	 */
	private static final int GRAVITY=10240;
	/**
	 * Air drag: each tick a body keeps 1 - 1.5 * step of its velocity and spin, 0.85 at rate 25
	 * and 0.53 at rate 80. With GRAVITY, it lets BallLauncher's pushes reach every cell of the
	 * board within 17 ticks, and brings Goalkeeper's jumps down within 10.
	 */
	private static final int DAMPING=6144;
	/**
	 * Passes of the velocity solver, and of the position solver.
	 */
	private static final int PASSES=4;

	private Landscape landscape;
	private final Vector bodies=new Vector();
	private Contact[] contacts=new Contact[8];
	private int contactCount;
	private int ownStep=4096;
	private int ownStepRate=4096;
	private int ticks;
	private long firstTime;
	private long lastTime;
	private final Vec2 gravity=new Vec2();

	public static long now()
	{
		return System.currentTimeMillis();
	}

	public final void setLandscape(Landscape landscape)
	{
		this.landscape=landscape;
	}

	public final Landscape getLandscape()
	{
		return landscape;
	}

	/**
	 * A tick covers rate / 256 of a time unit: 25 gives 0.098, 80 gives 0.3125.
	 */
	public final void setRate(int rate)
	{
		ownStep=rate<<4;
		ownStepRate=(1<<24)/ownStep;
	}

	public final void addBody(Body body)
	{
		bodies.addElement(body);
	}

	/**
	 * One step of every body that is active and not locked: gravity, contacts with the segments,
	 * the velocity passes, motion, the position passes and drag.
	 */
	public final void tick()
	{
		long time=now();
		if(ticks==0)
			firstTime=lastTime=time;
		delta=(int) (time-lastTime);
		elapsed=time-firstTime;
		lastTime=time;
		step=ownStep;
		stepRate=ownStepRate;
		frameCount=++ticks;
		// GRAVITY a tick squared is GRAVITY * stepRate * stepRate a time unit squared.
		gravity.y=(int) (((long) GRAVITY*stepRate>>12)*stepRate>>12);
		int drag=4096-(DAMPING*step>>12);

		contactCount=0;
		for(int i=0;i<bodies.size();i++)
		{
			Body body=(Body) bodies.elementAt(i);
			if(!moves(body))
			{
				body.releaseHits();
				continue;
			}
			body.applyForce(gravity);
			// The bounds cover where the body is and where this tick takes it.
			body.reset();
			findContacts(body);
		}

		for(int i=0;i<contactCount;i++)
			contacts[i].computeForces();
		Contact.checkCollisions(contacts,contactCount,landscape);
		Contact.stepAll(contacts,contactCount);
		for(int pass=0;pass<PASSES;pass++)
			for(int i=0;i<contactCount;i++)
				contacts[i].solveContact();

		for(int i=0;i<bodies.size();i++)
			if(moves((Body) bodies.elementAt(i)))
				((Body) bodies.elementAt(i)).move(step);

		for(int i=0;i<contactCount;i++)
			contacts[i].applyWheelForce(step);
		for(int pass=0;pass<PASSES;pass++)
			for(int i=0;i<contactCount;i++)
				contacts[i].computeImpulse();

		for(int i=0;i<bodies.size();i++)
		{
			Body body=(Body) bodies.elementAt(i);
			if(moves(body))
			{
				body.releaseDrift(step);
				body.applyFriction(drag,drag);
			}
		}

		// Spent: the next tick keeps those it meets again and hands the rest to the pool.
		for(int i=0;i<contactCount;i++)
			contacts[i].active=false;
	}

	private static boolean moves(Body body)
	{
		return body.active&&!body.locked;
	}

	/**
	 * A contact with every segment whose box meets the body's bounds. One found again from the
	 * last tick keeps its impulses for stepAll.
	 */
	private void findContacts(Body body)
	{
		Body ground=landscape.getGround();
		Contact[] kept=new Contact[landscape.segments.size()];
		for(int i=0;i<kept.length;i++)
		{
			if(meets(body,i))
			{
				kept[i]=body.findHitWith(0,ground,i);
				if(kept[i]!=null)
					kept[i].resetFlags();
			}
		}
		body.releaseHits();
		for(int i=0;i<kept.length;i++)
			if(meets(body,i))
				addContact(body,i,kept[i]);
	}

	private boolean meets(Body body,int index)
	{
		Vec2[] segment=(Vec2[]) landscape.segments.elementAt(index);
		return body.boundsMaxX>=Math.min(segment[0].x,segment[1].x)&&body.boundsMinX<=Math.max(segment[0].x,segment[1].x)
				&&body.boundsMaxY>=Math.min(segment[0].y,segment[1].y)&&body.boundsMinY<=Math.max(segment[0].y,segment[1].y);
	}

	/**
	 * A circle meets the segment's nearest point, along the line from it to the centre. A polygon
	 * meets the segment's line, turned to the body's side, with its two deepest corners. Depth is
	 * positive for overlap and negative for a gap.
	 */
	private void addContact(Body body,int index,Contact contact)
	{
		Vec2[] segment=(Vec2[]) landscape.segments.elementAt(index);
		Vec2 a=segment[0];
		Vec2 b=segment[1];
		ConvexPolygon shape=body.getShape();
		Vec2 position=body.getPosition();
		Vec2 normal=new Vec2();
		Vec2 point=new Vec2();
		Vec2 side=null;
		int depth;
		int sideDepth=0;

		if(shape.vertices.length==1)
		{
			normal.setDifference(b,a);
			long length=(long) normal.x*normal.x+(long) normal.y*normal.y;
			long along=(long) (position.x-a.x)*normal.x+(long) (position.y-a.y)*normal.y;
			along=Math.max(0,Math.min(length,along));
			point.set(a.x+(int) (normal.x*along/length),a.y+(int) (normal.y*along/length));
			normal.setDifference(position,point);
			int distance=normal.approxLength();
			if(distance==0)
				return;
			normal.normalize();
			depth=shape.radius-distance;
			point.set(position);
			point.addScaled(normal,-shape.radius);
		}
		else
		{
			normal.setDifference(b,a);
			normal.rotate90();
			normal.normalize();
			if((long) (position.x-a.x)*normal.x+(long) (position.y-a.y)*normal.y<0)
				normal.multiply(-1);
			Vec2[] corners=body.getCorners();
			depth=sideDepth=Integer.MIN_VALUE;
			for(int k=0;k<corners.length;k++)
			{
				int cornerDepth=(int) -((long) (corners[k].x-a.x)*normal.x+(long) (corners[k].y-a.y)*normal.y>>12);
				if(cornerDepth>depth)
				{
					side=new Vec2(point);
					sideDepth=depth;
					point.set(corners[k]);
					depth=cornerDepth;
				}
				else if(cornerDepth>sideDepth)
				{
					side=new Vec2(corners[k]);
					sideDepth=cornerDepth;
				}
			}
		}

		if(contact==null&&poolCount>0)
		{
			contact=pool[--poolCount];
			contact.resetAll();
		}
		if(contact==null)
			contact=new Contact(normal,body,0,landscape.getGround(),index);
		else
			contact.reset(normal,body,0,landscape.getGround(),index);
		contact.updateFirst(point,depth,false);
		if(side!=null)
			contact.updateSecond(side,sideDepth,false);
		body.addHit(contact);

		if(contactCount==contacts.length)
		{
			Contact[] grown=new Contact[contactCount*2];
			System.arraycopy(contacts,0,grown,0,contactCount);
			contacts=grown;
		}
		contacts[contactCount++]=contact;
	}
}
