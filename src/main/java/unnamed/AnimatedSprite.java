package unnamed;

import javax.microedition.lcdui.Image;

// Sprite whose frames are advanced by an interval timer.
public final class AnimatedSprite extends HitSprite
{	
	/**
	 * Number of loops to play before stopping an animation
	 */
	private long loopCount=-1;  // -1 for loop forever
	/**
	 * Number of loops left before the animation stops
	 */
	private long remainingLoops=-1;

	/**
	 * Timer that advances the animation by one frame per interval.
	 */
	IntervalTimer timer;
	
	private boolean playing;
	private boolean usesSequence;
	
	private int frameIndex;
	private int[] frameSequence;
	
	/**
	 * 
	 * @param sprite Image to copy.
	 * @param width Frame width.
	 * @param height Frame height.
	 * @param interval Time per frame.
	 * @param loops not used.
	 */
	private AnimatedSprite(Image sprite, int width, int height, long interval, long loops){
		
		// The loops argument is never stored, so loopCount keeps its default of -1 and the
		// animation repeats until stopped.
		super(sprite,width,height);
		
		timer = new IntervalTimer(interval);
		playing=true;
	}
	
	/**
	 * 
	 * @param sprite Image to copy.
	 * @param width Frame width.
	 * @param height Frame height.
	 * @param interval Time per frame.
	 */
	public AnimatedSprite(Image sprite, int width, int height, long interval){

		this(sprite,width,height,interval,-1);
	}
	
	/**
	 * Update this sprite's current frame according to the amount of time passed 
	 * and the interval of this animation. 
	 * @param elapsedTime Amount of time passed since the last update.
	 */
	public final void update(long elapsedTime){
		
		if(!playing){
			return;
		}
		
		// At most one frame advances per update call, however much time has elapsed.
		if(timer.tick(elapsedTime)){
			// increase frame by 1
			if(usesSequence){
				// 1. If the current frame isn't the last in the sequence,
				// move to the next one.
				if(frameIndex+1!=frameSequence.length){
					frameIndex++;
					setFrame(frameSequence[frameIndex]);
					return;
				}
				
				// 2. animation has reached the end
				
				// 2a. And, it is set to eventually stop
				if(remainingLoops!=-1){
					// With loopCount 1, the first time the end is reached this reaches 0 and
					// playback stops on the last frame, because setFrame is skipped.
					remainingLoops--;
					
					// stop once the remaining loops reach zero.
					if(remainingLoops==0){
						playing=false;
						timer.reset();
						return;
					}					
				}
				
				// 3. animation loops back to the first frame.
				frameIndex=0;
				setFrame(frameSequence[frameIndex]);
				return;
			}
				
			// Without a sequence, frames run from 0 to getFrameSequenceLength()-1 and then wrap to
			// 0.
			if(getFrame()+1==getFrameSequenceLength()){
				if(remainingLoops!=-1){
					remainingLoops--;
					
					if(remainingLoops==0){
						playing=false;
						timer.reset();
						return;
					}
				}
				
				setFrame(0);
				return;
			}
			
			nextFrame();
		}
	}
	
	/**
	 * Start the animation from the first frame.
	 */
	public final void play(){
		playing=true;
		
		if(usesSequence){
			// Reset before rewind, because rewind shows frameSequence[frameIndex] and would
			// otherwise restart mid-sequence.
			frameIndex=0;
		}
		
		rewind();
	}
	
	/**
	 * Set position to the first frame.
	 */
	public final void rewind(){
		
		// Restores the loop budget; -1 keeps it unlimited.
		remainingLoops=loopCount;
		
		if(usesSequence){
			setFrame(frameSequence[frameIndex]);
		}else{
			setFrame(0);
		}

		timer.reset();	
	}
		
	/**
	 * Set the speed interval of this animation.
	 * @param interval Interval of this animation in milliseconds.
	 */
	public final void setSpeed(int interval){
		timer.setInterval(interval);
	}	
	
	/**
	 * Set position to the first frame and stop animation immediately.
	 */
	public final void stop(){
		playing=false;
		rewind();
	}
	
	/**
	 * Pause the animation without set position to the first frame.
	 */
	public final void pause(){
		// playing stays true here.
		timer.clearLastTime();
	}

	/**
	 * The interval argument is not used. loopCount becomes 1, so the animation stops after one
	 * pass.
	 */
	public final void playOnce(int interval){
		
		loopCount=1;
		// rewind runs after loopCount is set, so remainingLoops picks up the new count of 1.
		rewind();
		playing=true;
	}
	
	public final boolean isPlaying(){
		return playing;
	}	
	
	/**
	 * The array is kept as given. It must hold at least one frame, since update reads index 0 on
	 * wrap. frameIndex is not reset here; play() resets it.
	 */
	public final void setFrameSequence(int[] frames){
		usesSequence=true;
		frameSequence=frames;
	}
	
	public final void resume(){
		
		timer.reset();
	}
}
