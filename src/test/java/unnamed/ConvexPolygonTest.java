package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConvexPolygonTest
{
	private static final int ONE=4096;

	@Test
	public void keeperBoxMassAndAxes()
	{
		// Goalkeeper's box: 46 by 64 around the origin, scale 8.
		ConvexPolygon box=new ConvexPolygon(new Vec2[] {new Vec2(-23*ONE,-32*ONE),new Vec2(-23*ONE,32*ONE),
				new Vec2(23*ONE,32*ONE),new Vec2(23*ONE,-32*ONE)});
		box.setScale(8);
		assertEquals(46*64*ONE,box.area);
		assertEquals(1L<<36>>15,box.invMass);
		assertEquals(0,box.centroid.x|box.centroid.y);
		// Inertia of a box: mass * (w*w + h*h) / 12.
		assertEquals(8*(46*46+64*64)*ONE/12,box.inertia,8*ONE/100);
		// Opposite sides share an axis, so two (i, previous) pairs are kept.
		assertEquals(4,box.edgeCount);
		assertArrayEquals(new int[] {0,3,1,0,-1,-1,-1,-1},box.edgeIndices);
	}

	@Test
	public void triangleCentroidAndAxes()
	{
		ConvexPolygon tri=new ConvexPolygon(new Vec2[] {new Vec2(0,0),new Vec2(0,3*ONE),new Vec2(3*ONE,0)});
		assertEquals(9*ONE/2,tri.area);
		assertEquals(ONE,tri.centroid.x);
		assertEquals(ONE,tri.centroid.y);
		assertEquals(6,tri.edgeCount);
	}

	@Test
	public void ballIsCircle()
	{
		// BallLauncher's ball: one vertex 10 from the centre, scale 6.
		ConvexPolygon ball=new ConvexPolygon(new Vec2[] {new Vec2(0,10<<12)});
		ball.setScale(6);
		assertEquals(10<<12,ball.getRadius());
		assertEquals((long) (Math.PI*100*ONE),ball.area,2);
		assertEquals(6*100*ONE/2,ball.inertia);
		assertEquals(0,ball.edgeCount);
		// Past a radius of 11 the squared radius no longer fits an int.
		ConvexPolygon big=new ConvexPolygon(new Vec2[] {new Vec2(0,20<<12)});
		assertEquals((long) (Math.PI*400*ONE),big.area,2);
	}

	@Test
	public void layoutJoinsItsParts()
	{
		ConvexPolygon tri=new ConvexPolygon(new Vec2[] {new Vec2(0,0),new Vec2(0,3*ONE),new Vec2(3*ONE,0)});
		PolygonLayout layout=new PolygonLayout(new ConvexPolygon[] {tri,tri});
		assertEquals(12,layout.edgeCount);
		// The second part's pairs start past the first part's three edges.
		assertEquals(tri.edgeIndices[0]+3,layout.edgeIndices[6]);
		assertEquals(9*ONE,layout.area);
	}

	@Test
	public void zeroAreaIsImmovable()
	{
		ConvexPolygon line=new ConvexPolygon(new Vec2[] {new Vec2(0,0),new Vec2(5*ONE,0)});
		line.setScale(3);
		assertEquals(1,line.getScale());
		assertEquals(0,line.invMass);
		assertEquals(0,line.invInertia);
	}

	@Test
	public void transformTurnsThenMoves()
	{
		ConvexPolygon tri=new ConvexPolygon(new Vec2[] {new Vec2(0,0),new Vec2(0,3*ONE),new Vec2(3*ONE,0)});
		Matrix2 m=new Matrix2();
		m.setAngle(SineTable.TWO_PI/4);
		Vec2[] out={new Vec2(),new Vec2(),new Vec2()};
		tri.applyTransform(new Vec2(10*ONE,ONE),m,out);
		assertEquals(10*ONE,out[0].x);
		assertEquals(ONE,out[0].y);
		assertEquals(7*ONE,out[1].x,24);
		assertEquals(ONE,out[1].y,24);
		assertEquals(10*ONE,out[2].x,24);
		assertEquals(4*ONE,out[2].y,24);
		Vec2[] shortArray={new Vec2()};
		tri.applyTransform(new Vec2(ONE,ONE),m,shortArray);
		assertEquals(0,shortArray[0].x);
	}
}
