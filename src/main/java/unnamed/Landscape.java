package unnamed;

import java.util.Vector;

/**
 * The static segments of a physics world. Contacts with them have the ground body as their other
 * side and the segment's index as its offset.
 */
public final class Landscape
{
	/**
	 * Each entry holds a segment's two end points.
	 */
	final Vector segments=new Vector();

	/**
	 * A line of zero area, so it has no mass and impulses never move it. Its damping and
	 * restitution are those of every segment.
	 */
	private final ConvexPolygon surface=new ConvexPolygon(new Vec2[] {new Vec2(),new Vec2(4096,0)});
	private final Body ground=new Body(0,0,surface,false);
	private final Settings settings=new Settings();

	/**
	 * Segments are solid on both sides; face is not read (every caller passes 0).
	 */
	public final void addSegment(Vec2 start,Vec2 end,short face)
	{
		segments.addElement(new Vec2[] {start,end});
	}

	/**
	 * Removes the segment at index, and the later ones move down by one. An index past the end
	 * removes nothing.
	 */
	public final void removeSegment(int index)
	{
		if(index<segments.size())
			segments.removeElementAt(index);
	}

	public final Settings getSettings()
	{
		return settings;
	}

	public final Body getGround()
	{
		return ground;
	}

	public final void fillContactSegment(Vec2[] points,Contact contact)
	{
		Vec2[] segment=(Vec2[]) segments.elementAt(contact.secondBody==ground?contact.secondOffset:contact.firstOffset);
		points[0]=segment[0];
		points[1]=segment[1];
	}

	/**
	 * The material of the segments, in percent as ConvexPolygon takes it. Contact multiplies each
	 * by the body's own value.
	 */
	public final class Settings
	{
		/**
		 * Friction: a contact's sideways impulse is limited to this share of its normal impulse.
		 */
		public final void setFriction(int friction)
		{
			surface.setDamping(friction);
		}

		/**
		 * Restitution: the share of the approach speed a contact sends back.
		 */
		public final void setRestitution(int restitution)
		{
			surface.setRestitution(restitution);
		}
	}
}
