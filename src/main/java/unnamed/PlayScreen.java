/*
 * Shows one text line with a choice prompt and reacts to two kinds of key. Both reset the text
 * renderer and queue event 5. Keys -7 and 65536 set the volume to 0, while -6 sets it to 99 and
 * starts track 0.
 */
package unnamed;

public final class PlayScreen extends Screen 
{
	public PlayScreen() 
	{
		input.wasDown = false;
		input.clearKeysOnEnter = true;
		input.isDown = true;
	}
			
	public final void handleKey(int key) 
	{
		GameCanvas2 game = (GameCanvas2)Screen.getContext();
		switch(key) 
		{
			case -7:
			case 65536:
			
				SoundManager.setVolume(0);
			
				game.textRenderer.reset();
			
				// Here the volume is set before the event is queued; in the -6 case the track
				// starts only after it.
				sendEvent(5, true);
				
				break;
			case -6:
			
				game.textRenderer.reset();
			
				sendEvent(5, true);
			
				SoundManager.setVolume(99);
				game.sound.playTrack(0);
				return;
			default:
				
				break;
		}
	}
	
	public final void update() 
	{
		GameCanvas2 game = (GameCanvas2)Screen.getContext();
		
		game.renderer.fill(0);
		
		game.textRenderer.drawString(game.lines[51],0,0,1,12,game.textRenderer.fullScreen,game.renderer);
		
		game.drawChoices(11,12,game.renderer);
	}
}
