/*
 * Holds a two-state button image, index 0 for default and 1 for selected, and draws, positions and
 * hit-tests whichever state activeIndex picks. One constructor loads two images, the other reuses
 * one AnimatedSprite for both states; the hasAnimations and animated flags set there decide which
 * array each method reads. select and deselect move activeIndex and run optional callbacks, so
 * callers pair one with the other to keep a single button highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SelectableSprite
{
	private Sprite sprites[];
	private AnimatedSprite animations[];
	
	private int activeIndex;
	
	/**
	 * animated[i] true means state i is read from animations, false means it is read from sprites.
	 */
	private boolean animated[];
	/**
	 * When false, paint, setPosition and currentSprite look only at entry 0, whatever activeIndex
	 * holds.
	 */
	private boolean hasAnimations;
	
	private Runnable selectAction;
	private Runnable deselectAction;
	
	public final void setSelectAction(Runnable selectAction)
	{
		this.selectAction = selectAction;
	}
	
	public final void setDeselectAction(Runnable deselectAction)
	{
		this.deselectAction = deselectAction;
	}
	
	public SelectableSprite(BaseScene parentScene, String spriteDef, String spriteDef2)
	{
		activeIndex=0;
		
		sprites=new Sprite[2];
		
		sprites[0] = parentScene.loadSprite(spriteDef);
		sprites[1] = parentScene.loadSprite(spriteDef2);
		
		hasAnimations=true;
		animated=new boolean[2];
		animated[0]=false;
		animated[1]=false;
	}

	public SelectableSprite(AnimatedSprite singleAnimation)
	{
		activeIndex=0;
		
		animations=new AnimatedSprite[2];
		animations[0] = singleAnimation;
		// Both states share the one animation, so switching state does not change what is drawn.
		animations[1] = singleAnimation;
		
		hasAnimations=false;
		animated=new boolean[2];
		animated[0]=true;
		animated[1]=true;
	}

	public final int getX()
	{
		return currentSprite().getX();
	}
	
	public final void select()
	{
		// make this as the selected sprite. 
		if(hasAnimations&&animated[1]){	
			animations[1].play();
		}
		
		// The callback runs before activeIndex changes, so isSelected still reports the old state
		// inside it.
		if(selectAction!=null){
			selectAction.run();
		}
		
		activeIndex=1;
	}
	
	public final void deselect()
	{
		// restore the default sprite. 
		if(hasAnimations&&animated[0]){
			animations[0].play();	
		}
		
		// run special action if deselected
		if(deselectAction!=null){
			deselectAction.run();
		}
		
		activeIndex=0;
	}
	
	public final void paint(Graphics ga)
	{
		if(hasAnimations){
			if(animated[activeIndex]){
				animations[activeIndex].paint(ga);
				return;
			}
			
			sprites[activeIndex].paint(ga);
			
			return;
		}
		
		if(animated[0]){
			animations[0].paint(ga);
			return;
		}

		sprites[0].paint(ga);
	}
	
	public final void setPosition(int x, int y)
	{
		
		if(hasAnimations){
			for(int v=0;v<2;v++){
				if(animated[v]){
					animations[v].setPosition(x,y);
					continue;
				}
	
				sprites[v].setPosition(x,y);
			}
			
			return;
		}
		
		if(animated[0]){
			animations[0].setPosition(x,y);
			return;
		}

		sprites[0].setPosition(x,y);
	}
	
	public final boolean isSelected()
	{
		if(activeIndex==1){
			return true;
		}
		
		return false;
	}

	public final void update(long elapsedTime)
	{
		for(int t=0;t<2;t++){
			if(animated[t]){
				animations[t].update(elapsedTime);
			}
		}
	}
	
	/**
	 * Only clears each animated entry's timer last time, the same call AnimatedSprite.pause makes;
	 * the frame position is left as it is.
	 */
	public final void rewind()
	{
		for(int t=0;t<2;t++){
			if(animated[t]){
				animations[t].timer.clearLastTime();
			}
		}
	}

	public final int getWidth()
	{
		return currentSprite().getWidth();
	}

	private Sprite currentSprite()
	{
		if(hasAnimations){
			if(animated[activeIndex]){
				return animations[activeIndex];
			}
			return sprites[activeIndex];
		}
		
		if(animated[0]){
			return animations[0];
		}
		
		return sprites[0];
	}
	
	public final boolean contains(int x, int y)
	{
		Sprite s=currentSprite();
		
		// Bounds are inclusive on both edges: a sprite at x 10 with width 20 accepts x from 10 to
		// 30, one pixel wider than the sprite.
		if((x>=s.getX()) && (x<=s.getX()+s.getWidth())&&(y>=s.getY()) && (y<=s.getY()+s.getHeight())){
			return true;
		}
		
		return false;
	}

	public final int getY()
	{
		return currentSprite().getY();
	}
}
