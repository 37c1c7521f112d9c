/*
 * Shows a centered logo on white for a fixed time and then switches to the sound menu. update
 * feeds elapsed time to the timer created in the constructor, and loadResources must run before
 * render so logoSprite exists.
 */
package unnamed;

import com.chocoarts.ChocoGame;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashScreen extends BaseScene
{
	private IntervalTimer timer;
	private Sprite logoSprite;
	private Image logoImage;
	private int logoX;
	private int logoY;
	
	public SplashScreen(ChocoGame game){
		super(game);
		
		timer=new IntervalTimer(3000);
	}
	
	public final void loadResources() throws IOException{
		
		logoImage = Image.createImage("/logo chocoarts 260p.png");
		logoSprite = new Sprite(logoImage);
		// Centers the logo: with WIDTH 240 and a logo 200 pixels wide, logoX is 120 - 100 = 20.
		logoX = (ChocoGame.WIDTH/2) - (logoSprite.getWidth() / 2);
		logoY = (ChocoGame.HEIGHT/2) - (logoSprite.getHeight() / 2);
		logoSprite.setPosition(logoX, logoY);
	}
	
	public final void unload(){
		
	}
	
	public final void update(long timeElapsed){
		
		if(timer.tick(timeElapsed)){
			timer.stop();
			changeScene(new SoundMenuScreen(game));
		}
	}
	
	public final void render(Graphics ga){
		
		// draw white background
		ga.setColor(0xffffff);
		ga.fillRect(0, 0, ChocoGame.WIDTH, ChocoGame.HEIGHT);
		
		// draw logo
		logoSprite.paint(ga);
	}
	
	public final void onKeyPressed(int gameAction,int keyCode){
		
	}
	
	public final void hide(){
		
	}
	
	public final void onPointerReleased(int x,int y){
		
	}
}
