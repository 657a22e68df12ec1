/*
 * Draws a loading message with a cycling dot suffix each frame. On exit it registers the in-game
 * and menu controllers in slots 10 and 7, then sends event 7.
 */
package unnamed;

public final class LoadingScreen extends Screen {

	public GameCanvas2 game;
	public int tick;

	public LoadingScreen() {

		input.wasDown = false;
		input.clearKeysOnEnter = true;
		input.delay = 0L;
		input.isDown = true;
		game = (GameCanvas2) getContext();
		tick = 0;
	}

	public final void onVisible(boolean resume) {

		game.sound.stopTrack();
	}

	public final void update() {

		game.renderer.fill(0);
		String loadingText = "";

		// Ticks 0-2, 3-5, 6-8 and 9-11 pick the suffix. At 12 the tick wraps to 0 and is then
		// incremented to 1, so that frame shows no dots.
		if (tick < 3) {
			loadingText = "..";
		} else if (tick >= 3 && tick < 6) {
			loadingText = "....";
		} else if (tick >= 6 && tick < 9) {
			loadingText = "......";
		} else if (tick >= 9 && tick < 12) {
			loadingText = "....";
		} else {
			tick = 0;
		}
		tick++;
		game.textRenderer.drawString(game.lines[24] + loadingText, 0, 0, 1, 12, game.textRenderer.fullScreen, game.renderer);

	}

	public final void onExit() {

		try {

			game.screens.setSlot(10, new InGameController(), null);
			game.screens.setSlot(7, new MenuController(), null);
			sendEvent(7, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
