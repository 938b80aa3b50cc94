/*
 * Entry point for the platform: startApp builds the canvas only on the first start, so a later
 * start shows the same game, and exitMIDlet stops the canvas thread before ending.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class BombABubbles extends MIDlet {

	private BubbleCanvas canvas;

	protected void startApp() {
		// A null canvas means this is the first start.
		if (canvas == null)
			canvas = new BubbleCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Ends the canvas's repaint loop, which stops on an interrupt.
		if (canvas != null)
			canvas.gameThread.interrupt();
	}

	public void exitMIDlet() {
		destroyApp(true);
		notifyDestroyed();
	}
}
