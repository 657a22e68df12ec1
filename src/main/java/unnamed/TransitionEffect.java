/*
 * Runs an enter or exit transition by choosing, on each update, a Rect for the play area from the
 * current phase and the game's top rectangle. reset picks the direction and zeroes phase and
 * region. update is then called with the HUD loader and frame delta until entering or exiting
 * turns false. reset sets the two flags to opposite values, and update checks entering first.
 */
package unnamed;

public final class TransitionEffect {
   public Rect region;
   public GameCanvas2 game;
   public int phase;
   public boolean entering;
   public boolean exiting;
   public int screenWidth;
   public int screenHeight;

   public TransitionEffect(GameCanvas2 parent) {
      this.game = parent;
      this.region = new Rect();
      this.reset(true);
   }

   /**
    * reset(false) starts an exit; the region stays zero-sized until the first update.
    */
   public final void reset(boolean isEnter) {
      this.phase = 0;
      this.entering = isEnter;
      this.exiting = !isEnter;
      this.region.set(0, 0, 0, 0);
   }

   /**
    * Each phase picks a region for the play area; phase advances by stepRate times the frame delta
    * until the limit is reached, which ends the effect.
    */
   public final void update(ScoreLoader hud, int delta) {
      int offset;
      if(this.entering) 
	  {
         // Entering goes from a band at mid-height, to the top rectangle minus its upper third, to
         // the full top rectangle.
         if(this.phase >= 2) 
		 {
            this.region.set(this.game.top.x, this.game.top.y, this.game.top.width, this.game.top.height);
         } 
		 else if(this.phase == 1) 
		 {
            // With a top height of 90, phase 1 starts 30 pixels lower and is 60 tall.
            offset = this.game.top.height / 3;
            this.region.set(this.game.top.x, this.game.top.y + offset, this.game.top.width, this.game.top.height - offset);
         } 
		 else if(this.phase == 0) 
		 {
            this.region.set(0, this.game.top.y + (this.game.top.height >> 1), this.screenWidth, hud.frameRects[5][3]);
         }

         // phase can skip values when stepRate times delta is above 1. Only exact values 0 and 1
         // pick their own shapes, and anything from 2 up uses the full rectangle.
         if(this.phase < Timing.enterLimit) 
		 {
            this.phase += Timing.stepRate * delta;
         } 
		 else 
		 {
            this.entering = false;
         }
         
      } 
	  else if(this.exiting) 
	  {
         // Exit steps through the top raised by a fifth (phases 0 and 2), the full screen height
         // (1), the top minus its upper third (3), then the mid-height band (4 and up).
         if(this.phase >= 4) 
		 {
            this.region.set(0, this.game.top.y + (this.game.top.height >> 1), this.screenWidth, hud.frameRects[5][3]);
         } 
		 else if(this.phase == 3) 
		 {
            offset = this.game.top.height / 3;
            this.region.set(this.game.top.x, this.game.top.y + offset, this.game.top.width, this.game.top.height - offset);
         } 
		 else if(this.phase == 2 || this.phase == 0) 
		 {
            // With a top height of 100, the region starts 20 pixels higher and is 120 tall.
            offset = this.game.top.height / 5;
            this.region.set(this.game.top.x, this.game.top.y - offset, this.game.top.width, this.game.top.height + offset);
         } 
		 else if(this.phase == 1) 
		 {
            this.region.set(this.game.top.x, 0, this.game.top.width, this.screenHeight);
         }

         if(this.phase < Timing.exitPhases) 
		 {
            this.phase += Timing.stepRate * delta;
         } 
		 else 
		 {
            this.exiting = false;
         }
      }

   }
}
