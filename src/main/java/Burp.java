/*
 * MIDlet entry point: startApp creates the canvas once and reuses it on later starts, and
 * destroyApp sets the shared SlapAttackCanvas.running flag to 1 before notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Burp extends MIDlet {

	public SlapAttackCanvas canvas = null;

	public final void startApp() {
		if (canvas == null) {
			canvas = new SlapAttackCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
		System.out.println("EXIT: destroyApp");
		SlapAttackCanvas.running = 1;
		notifyDestroyed();
	}
}
