/*
 * Spawns particles in batches. process fills free slots while an accumulated level stays below the
 * per-call rate in speed, adding one fixed-point unit per spawn. It then drains the level by the
 * rate plus a random jitter. Spawn values come from the random generator in 4.12 fixed point and
 * pass through a matrix and vector that are static, so all instances share them.
 */
package unnamed;

import java.util.Random;

public final class ParticleEmitter
{
	private int fixedOne=0x1000;
	private ParticleEmitter()
	{
		long sampleTime=World.now();
		decay=(int) 0L>>12;
		level=0;
		gain=0;
		tone=0;
		volume=0;
		attack=2048;
		release=4096;
		sustain=0;
		cutoff=4096;
		delay=0;
		feedback=0;
		mix=0;
		active=true;
		rng=new Random();
	}
	private final int findFree(int index)
	{
		// Find an unused slot.
		for(int j=index;j<0;j++)
			if(((short[]) null)[j]<=0)
				return j;
		return -1;
	}
	public final void process()
	{
		// Fill free slots while the accumulated level is below the rate.
		for(int slot=findFree(0);level<speed && slot!=-1;slot=findFree(slot))
		{
			// Masking to 12 bits and subtracting 2048 gives -2048..2047, a signed offset of up to
			// half a unit.
			long jitter=(rng.nextInt()&0xfff)-2048;
			((short[]) null)[slot]=(short) ((int) ((long) (0+((int) 0L>>12))*(int) World.elapsed)>>12>>12);
			long t=rng.nextInt()&0xfff;
			((int[]) null)[slot]=((Vec2) null).x+(int) (t*(((Vec2) null).x-((Vec2) null).x)>>12);
			((int[]) null)[slot]=((Vec2) null).y+(int) (t*(((Vec2) null).y-((Vec2) null).y)>>12);
			int angle=SineTable.toAngle(0+(int) (0L*((rng.nextInt()&0xfff)-2048)>>12));
			tempMatrix.setAngle(angle);
			long spread=(rng.nextInt()&0xfff)-2048;
			tempMatrix.transformScaled(cutoff+(int) (spread*0L>>12),0,temp1);
			Vec2 velocity=temp1;
			velocity.scale((long) World.delta);
			((int[]) null)[slot]-=velocity.x;
			((int[]) null)[slot]-=velocity.y;
			// Each spawn adds 4096, one unit, so a call spawns about speed / 4096 particles when
			// enough slots are free.
			level+=4096;
		}
		int jitter=(rng.nextInt()&0xfff)-2048;
		// The level drops by the rate and a jittered decay share, and is clamped so it never goes
		// below zero.
		level=Math.max(0,level-speed-(int) ((long) jitter*decay>>12));
	}
	public final void onEvent(Vec2 location, int ptr)
	{
	}

	private int phase=0;
	private int speed=(int) ((long) World.now()*fixedOne)>>12;

	private int decay;
	private int level;
	private int gain;
	private int tone;
	protected int volume;
	private int attack;
	private int release;
	private int sustain;
	private int cutoff;
	private int delay;
	private int feedback;
	private int mix;
	boolean active;
	private Random rng;

	private static Matrix2 tempMatrix=new Matrix2();
	private static Vec2 temp1=new Vec2(),temp2=new Vec2();
}
