/*
 * Holds a convex shape's vertices in fixed point, where 0x1000 is one unit, and derives from them
 * the edge axes, bounding radius, widths, area, centroid and mass terms. The constructor runs
 * updateExtents, which calls computeEdges and then updateMass. It then calls setScale, which
 * recomputes mass for the chosen scale. A single vertex is treated as a circle of that radius.
 * Subclasses may override computeEdges and updateMass, and applyTransform writes rotated and
 * translated vertices into an array the caller supplies.
 */
package unnamed;

import java.util.Vector;

/**
 * A convex polygon.
 */
public class ConvexPolygon
{
	protected Vec2[] vertices;
	int[] edgeIndices;
	int edgeCount=0;
	private int maxRadius;
	int radius;
	private int minExtent;
	int extent;
	long area=0;

	protected int damping=0;
	protected int restitution=0x400;
	private int scale=0x1000;
	long invMass=0x1000000;
	long inertia=0x1000;
	long invInertia=0x1000000;

	int lastIndex=-1;
	protected Vec2 centroid=new Vec2();

	public ConvexPolygon(Vec2[] vertices)
	{
		// Arrays of more than 12 vertices return here, so every derived field keeps its default.
		if(vertices.length>12)
			return;
		this.vertices=vertices;
		updateExtents();
		setScale(1);
	}

	protected ConvexPolygon()
	{
	}

	private void updateExtents()
	{
		computeEdges();

		// Find maximum radius.
		maxRadius=0;
		for(int i=0;i<vertices.length;i++)
			if(vertices[i].lengthSquaredScaled()>maxRadius*maxRadius)
				maxRadius=(vertices[i]).approxLength()>>12;
		// maxRadius is in whole units, so radius is its fixed-point form; a farthest vertex of
		// length 5.0 gives 20480 >> 12 = 5 and then radius 20480.
		radius=maxRadius<<12;
		updateMass();
		// Both widths start at the diameter, so extent only grows past it and minExtent shrinks to
		// the narrowest projection found.
		minExtent=extent=radius<<1;

		// edgeIndices holds pairs (vertex, previous vertex), and the first -1 marks the end of the
		// kept pairs.
		for(int j=0;j<edgeIndices.length;)
		{
			if(edgeIndices[j]<0)
				break;
			int i;
			// Project onto edge's separating axis.
			Vec2 v=new Vec2(vertices[edgeIndices[j]]);
			v.subtract(vertices[edgeIndices[j+1]]);
			v.normalize();
			// Crossing a vertex with the unit edge direction projects it onto the edge normal, and
			// the shift by 12 keeps the product in fixed point.
			long vmax=(long) vertices[0].x*v.y-(long) vertices[0].y*v.x>>12, vmin=vmax;
			for(i=1;i<vertices.length;i++)
			{
				long dp=(long) vertices[i].x*v.y-(long) vertices[i].y*v.x>>12;
				if(dp<vmin)
					vmin=dp;
				else if(dp>vmax)
					vmax=dp;
			}
			if(extent<vmax-vmin)
				extent=(int) (vmax-vmin);
			if(minExtent>vmax-vmin)
				minExtent=(int) (vmax-vmin);
			j+=2;
		}
	}

	public final int getRadius()
	{
		return radius;
	}

	/**
	 * Each vertex is paired with the one before it, wrapping from the last vertex. An edge whose
	 * direction is almost parallel to one already kept is dropped, because it gives the same
	 * separating axis.
	 */
	void computeEdges()
	{
		if(vertices.length==1) //Shape is circle
		{
			edgeIndices=new int[]{};
			edgeCount=0;
			return;
		}

		edgeIndices=new int[vertices.length<<1];

		Vector twoArray=new Vector();
		Vec2 ver2, v;
		int start;
		boolean ok;

		start=vertices.length-1;
		for(int i=0;i<vertices.length;i++)
		{
			ok=true;
			v=new Vec2(vertices[i]);
			v.subtract(vertices[start]);
			v.normalize();

			for(int j=0;j<twoArray.size();j++)
			{
				ver2=(Vec2) (twoArray.elementAt(j));
				// This is the dot product of two unit vectors; 4088/4096 is about 0.998, so
				// directions within about 3.6 degrees of a kept one, in either sense, are skipped.
				if(Math.abs(((v.x*(long) ver2.x)+(v.y*(long) ver2.y))>>12)>4088)
				{
					ok=false;
					break;
				}
			}
			if(ok) //Add new
			{
				edgeIndices[twoArray.size()<<1]=i;
				edgeIndices[(twoArray.size()<<1)+1]=start;
				twoArray.addElement(v);
			}
			start=i;
		}

		// edgeCount counts indices, two per kept edge, not edges.
		edgeCount=twoArray.size()<<1;

		for(int i=twoArray.size()<<1;i<edgeIndices.length;i++)
			edgeIndices[i]=-1;
	}
	public final void setRestitution(int r)
	{
		// Converts a percentage to fixed point: 50 gives (50 << 12) / 100 = 2048, which is 0.5.
		restitution=(r<<12)/100;
	}
	public final void setDamping(int d)
	{
		damping=(d<<12)/100;
	}
	public final void setScale(int scl)
	{
		scl<<=12;
		// Zero area, as with exactly two vertices, makes the shape immovable: both inverse terms
		// become 0.
		if(area==0)
		{
			// Special case: infinity.
			inertia=(1<<24)+1;
			invMass=0;
			invInertia=0;
		}
		else
		{
			scale=scl;
			// Gives 1/scale with 24 fractional bits; scale 1 becomes 4096, so invMass = 2^36 /
			// 4096 = 0x1000000, the field's default.
			invMass=(1L<<36)/scale;
			updateMass();
		}
	}
	public final int getScale()
	{
		return scale>>12;
	}
	void updateMass()
	{
		area=0;
		inertia=0;
		if(vertices.length==1)
		{
			// radius squared >> 24 gives whole square units, and the constant is pi scaled by
			// 2^24, so the final >> 12 leaves the area with 12 fractional bits.
			area=(52707178L*(int) ((long) radius*radius>>24))>>12; //pi*r*r
			inertia=(int) ((long) (scale/2)*radius*radius>>24);
		}
		else if(vertices.length>2)
		{
			int i;
			long axisArea; // Area of this triangular fan.
			Vec2 v1, v2; // Current pair of vertices.
			// Sum fan areas and moment of inertia.
			for(i=0;i<vertices.length;i++)
			{
				v1=vertices[i];
				v2=vertices[i+1>=vertices.length?0:i+1];
				// The cross product of consecutive vertices is twice the signed area of their
				// triangle with the origin, so half is added; counter-clockwise vertices give a
				// positive area.
				axisArea=((long) v2.x*v1.y-(long) v2.y*v1.x)>>12;
				area+=axisArea/2;
				long x1=v1.x;
				long y1=v1.y;
				long x2=v2.x;
				long y2=v2.y;
				long dox=(int) ((((x1*x1)+(x2*x1)+(x2*x2))/12)>>12);
				long doy=(int) ((((y1*y1)+(y2*y1)+(y2*y2))/12)>>12);
				inertia+=(axisArea*(dox+doy))>>12;
			}
			// Divides the summed second moment by area and multiplies by scale, giving inertia for
			// the current scale.
			inertia=(((inertia<<12)/area)*scale)>>12;
		}
		if(area>0)
		{
			// Calculate center of mass.
			long cx=0, cy=0;
			long dap;
			int start=vertices.length-1;
			for(int i=0;i<vertices.length;i++)
			{
				dap=((long) vertices[i].x*vertices[start].y-(long) vertices[i].y*vertices[start].x)>>12;
				cx+=(dap*(vertices[i].x+vertices[start].x)>>12);
				cy+=(dap*(vertices[i].y+vertices[start].y)>>12);
				start=i;
			}
			// This is the polygon centroid formula: sum of cross × (xi + xj) over 6 × area, kept
			// in fixed point by the shift by 12.
			cx=(cx<<12)/(area*6);
			cy=(cy<<12)/(area*6);

			centroid.set((int) cx,(int) cy);
		}
		else
			centroid.set(0,0);

		// Offset moment of inertia by square of distance to center of mass.
		inertia+=((long) scale*centroid.lengthSquared())>>12;

		// Zero inertia maps to the largest int in place of an infinite inverse.
		if(inertia==0)
			invInertia=0x7fffffff;
		else
			invInertia=(1L<<36)/inertia;
	}

	/**
	 * Nothing is written unless array has at least one slot per vertex; each vertex is rotated by
	 * m and then shifted by p.
	 */
	protected final void applyTransform(Vec2 p,Matrix2 m,Vec2[] array)
	{
		if(array.length<vertices.length)
			return;

		for(int i=0;i<vertices.length;i++)
		{
			m.transformInto(vertices[i],array[i]);
			array[i].x+=p.x;
			array[i].y+=p.y;
		}
	}
}
