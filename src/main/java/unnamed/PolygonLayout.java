/*
 * Joins several convex shapes into one body by copying their edge index pairs into one list and
 * summing their areas and inertias. The constructor fills subStarts during computeEdges and then
 * runs updateMass.
 */
package unnamed;

/**
 * A composite polygon, made up of multiple ConvexPolygon's.
 */
public final class PolygonLayout extends ConvexPolygon
{
	ConvexPolygon[] subShapes;
	int[] subStarts;

	public PolygonLayout(ConvexPolygon[] subShapes)
	{
		this.subShapes=subShapes;
		// One start per sub-shape and one past the last.
		subStarts=new int[subShapes.length+1];
		computeEdges();
		updateMass();
	}

	final void computeEdges()
	{
		int edges=0;
		for(int i=0;i<subShapes.length;i++)
			edges+=subShapes[i].edgeCount;
		edgeCount=edges;
		edgeIndices=new int[edgeCount];
		edges=0;
		for(int i=0;i<subShapes.length;i++)
		{
			// Each part's vertex indices are shifted by edges / 2, the number of index pairs
			// already copied, and that offset is recorded as the part's start.
			subStarts[i]=edges/2;
			for(int e=0;e<subShapes[i].edgeCount;e++)
				edgeIndices[edges++]=subStarts[i]+subShapes[i].edgeIndices[e];
		}
		// The extra last entry marks where the final part ends.
		subStarts[subShapes.length]=edges/2;
	}
	
	final void updateMass()
	{
		area=0;
		inertia=0;
		for(int i=0;i<subShapes.length;i++)
		{
			area+=subShapes[i].area;
			inertia+=subShapes[i].inertia;
		}
		if(inertia==0)
			invInertia=0x7fffffff;
		else
			invInertia=(1L<<36)/inertia;
	}
}
