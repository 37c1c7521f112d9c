/*
 * Tests the fixed-point maths with 12 fraction bits, where ONE is 1.0. Matrix2 turns vectors by
 * SineTable angles, Vec2.intersect finds where two segments cross, and Vec2 gets length,
 * normalizing and quarter turns. Most results are allowed a few units of slack, because the table
 * lookups round.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FixedMathTest
{
	private static final int ONE=4096;
	/**
	 * A quarter turn, pi/2, in SineTable's angle units with 24 fraction bits.
	 */
	private static final int QUARTER=SineTable.TWO_PI/4;

	private static void assertNear(int x,int y,Vec2 v,int tolerance)
	{
		assertEquals(x,v.x,tolerance);
		assertEquals(y,v.y,tolerance);
	}

	private static Vec2 turn(int angle,Vec2 v)
	{
		Matrix2 m=new Matrix2();
		m.setAngle(angle);
		return m.transform(v);
	}

	@Test
	public void matrixTurnsByAngle()
	{
		Vec2 unit=new Vec2(ONE,0);
		assertNear(ONE,0,turn(0,unit),2);
		// Eight units of slack, about 0.002, cover the rounding in the sine table at a quarter
		// turn.
		assertNear(0,ONE,turn(QUARTER,unit),8);
		assertNear(-ONE,0,turn(QUARTER,new Vec2(0,ONE)),8);
		assertNear(-ONE,0,turn(2*QUARTER,unit),8);
		// Body wraps a negative angle first; past 3/4 turn the cosine index wraps round the table.
		assertNear(0,-ONE,turn(SineTable.wrapAngle(-QUARTER),unit),8);
		// 2896 is 4096 times cos(pi/4), 0.7071, rounded down.
		assertNear(2896,-2896,turn(SineTable.wrapAngle(-QUARTER/2),unit),8);
		// toAngle takes 12-bit radians: -pi/2 is -6434.
		assertEquals(SineTable.wrapAngle(-QUARTER),SineTable.toAngle(-6434),1<<12);
		assertNear(0,-ONE,turn(SineTable.toAngle(-6434),unit),8);
		assertNear(0,ONE,Matrix2.fromAngle(QUARTER).transform(unit),8);
	}

	@Test
	public void segmentsMeetOnlyWithinBoth()
	{
		Vec2 at=new Vec2();
		Vec2 a1=new Vec2(0,0), a2=new Vec2(4*ONE,0);
		assertTrue(Vec2.intersect(a1,a2,new Vec2(2*ONE,-2*ONE),new Vec2(2*ONE,2*ONE),at));
		assertNear(2*ONE,0,at,1);
		// The lines cross at (2, 0), just behind the start of the segment that does not reach it.
		assertFalse(Vec2.intersect(new Vec2(2*ONE,ONE),new Vec2(2*ONE,4*ONE),a1,a2,at));
		// The lines cross at (2, 0), which lies before the horizontal segment's start at x = 3.
		assertFalse(Vec2.intersect(new Vec2(3*ONE,0),new Vec2(5*ONE,0),new Vec2(2*ONE,-2*ONE),new Vec2(2*ONE,2*ONE),at));
	}

	@Test
	public void inverseUndoesTurn()
	{
		Matrix2 m=new Matrix2();
		m.setAngle(QUARTER/3);
		Vec2 v=new Vec2(3*ONE,-2*ONE);
		Vec2 u=m.transform(v);
		m.invert();
		assertNear(v.x,v.y,m.transform(u),8);
		m=new Matrix2();
		m.m00=ONE;
		m.m01=2*ONE;
		m.m10=2*ONE;
		m.m11=4*ONE;
		m.invert();
		// This matrix has determinant 1*4 - 2*2 = 0, and the test expects invert to give all
		// zeros.
		assertEquals(0,m.m00|m.m01|m.m10|m.m11);
	}

	@Test
	public void lengthAndNormalize()
	{
		// The worked example: (3, 4) comes to exactly 5 after the Newton step.
		Vec2 v=new Vec2(3*ONE,4*ONE);
		assertEquals(5*ONE,v.approxLength());
		v.normalize();
		// 0.6 and 0.8 of 4096 are 2457.6 and 3276.8, and both are cut down.
		assertNear(2457,3276,v,0);
		v=new Vec2();
		v.normalize();
		assertNear(0,0,v,0);
		// 2048 is one half, so (2, -2) halves to (1, -1).
		v.setScaled(new Vec2(2*ONE,-2*ONE),2048);
		assertNear(ONE,-ONE,v,0);
	}

	@Test
	public void quarterTurns()
	{
		Vec2 v=new Vec2(ONE,2*ONE);
		// (1, 2) becomes (2, -1), that is, (x, y) goes to (y, -x).
		v.rotate90();
		assertNear(2*ONE,-ONE,v,0);
		v.rotateScaled(1L<<23);
		// The asserts expect a second quarter turn at half length: (2, -1) goes to (-1, -2),
		// halved.
		assertNear(-ONE/2,-ONE,v,0);
	}
}
