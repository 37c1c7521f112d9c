/*
 * Menu that lets the player pick sound on or off with up/down keys or taps, then stores the choice
 * and moves on. Both buttons are SelectableSprites kept so one is selected at a time: each handler
 * selects one and deselects the other in the same step, and applySoundSetting reads which one is
 * selected to decide the setting.
 */
package unnamed;

import com.chocoarts.ChocoGame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SoundMenuScreen extends BaseScene
{	
	private Sprite background;
	private SelectableSprite soundOnButton;
	private SelectableSprite soundOffButton;
		
	public SoundMenuScreen(ChocoGame game){
		super(game);
	}
	
	public final void loadResources(){
		
		background = loadSprite("/mainmenu/pilihan suara.png");
		soundOnButton = new SelectableSprite(
				this,"/mainmenu/hidupkan default.png","/mainmenu/hidupkan selected.png");
		soundOffButton = new SelectableSprite(
				this,"/mainmenu/matikan default.png","/mainmenu/matikan selected.png");
		
		// default selection
		soundOnButton.select();
	}
	
	public final void unload(){
		
	}

	public final void update(long elapsedTime){
	
	}
	
	public final void render(Graphics ga){
		
		// background
		ga.fillRect(0, 0, ChocoGame.WIDTH, ChocoGame.HEIGHT);
		background.paint(ga);
		
		// buttons
		soundOnButton.paint(ga);
		soundOffButton.paint(ga);
	}
	
	public final void onKeyPressed(int gameAction,int keyCode){
		
		// up
		if(gameAction==Canvas.UP){
			// select top
			if(soundOffButton.isSelected()){
				soundOnButton.select();
				soundOffButton.deselect();
			}
		}
		// down
		else if(gameAction==Canvas.DOWN){
			// select bottom
			if(soundOnButton.isSelected()){
				soundOffButton.select();
				soundOnButton.deselect();
			}
		}
		// fire
		else if(gameAction==Canvas.FIRE){
			
			applySoundSetting();
		}
	}
		
	private synchronized void applySoundSetting(){
		
		// turn on the sound
		if(soundOnButton.isSelected()){
			// 0 records sound on and 1 records sound off.
			game.soundSetting=0;
		}else{
			game.soundSetting=1;
		}
		
		// switch to and load next screen
		if(!isTransitioning()){
			game.setScreen(new LoadingScreen(game));
			game.saveSettings();
			changeScene(new MainMenu(game));
		}
	}
	
	public final void hide(){
		
	}
	
	public final void onPointerReleased(int x,int y){
		
		// a tap selects a button, a tap on the selected button applies the setting
		
		if(soundOffButton.contains(x,y)){
			if(!soundOffButton.isSelected()){
				soundOffButton.select();
				soundOnButton.deselect();
				return;
			}
			
			applySoundSetting();
			return;
		}
		
		else if(soundOnButton.contains(x,y)){
			if(!soundOnButton.isSelected()){
				soundOnButton.select();
				soundOffButton.deselect();
				return;
			}
			
			applySoundSetting();
		}
	}
}
