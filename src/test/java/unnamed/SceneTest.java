/*
 * Base for scene tests: each test gets a new game, and every key or tap is followed by exactly one
 * 40 ms frame. The shared time field only grows, so frames never go backward across helpers.
 */
package unnamed;

import com.chocoarts.ChocoGame;
import com.chocoarts.Host;

import java.lang.reflect.Field;

import org.junit.Before;

/**
 * Scenes driven as a player drives them: on a first start, one 40 ms frame a key or tap.
 */
public abstract class SceneTest
{
	static final int UP=-1, DOWN=-2, LEFT=-3, RIGHT=-4, FIRE=-5, BACK=-7;

	ChocoGame game;
	long time;

	@Before
	public void firstStart() throws Exception
	{
		game=Host.newGame();
	}

	/**
	 * Runs one frame per started 40 ms: 400 gives ten frames, 1 gives one, 0 none.
	 */
	void frames(int ms)
	{
		for(int t=0;t<ms;t+=40)
			Host.frame(game,time+=40);
	}

	void press(int... keys)
	{
		for(int i=0;i<keys.length;i++)
		{
			Host.key(game,keys[i]);
			Host.frame(game,time+=40);
		}
	}

	void tap(int x,int y)
	{
		Host.tap(game,x,y);
		Host.frame(game,time+=40);
	}

	/**
	 * Looks only at fields declared on the owner's own class, so an inherited field is not found.
	 */
	static Object get(Object owner,String name) throws Exception
	{
		return field(owner.getClass(),name).get(owner);
	}

	static void set(Class type,Object owner,String name,Object value) throws Exception
	{
		field(type,name).set(owner,value);
	}

	private static Field field(Class type,String name) throws Exception
	{
		Field field=type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
