import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/* Starts the game as the phone does (MicroEmulator's Headless host, once a test VM) and reads what it shows and prints. */
public final class Phone {

	public static final String JAD = "src/main/resources/META-INF/MANIFEST.MF";
	public static final StringBuffer printed = new StringBuffer();

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Every test calls this, but only the first launches the emulator; later calls just wait for
	 * the canvas already shown.
	 */
	public static final synchronized SlapAttackCanvas start() throws Exception {
		if (MIDletBridge.getMicroEmulator() == null) {
			final PrintStream console = System.out;
			// Output is copied into printed so tests can search it. Each byte becomes one char, so
			// only ASCII text matches.
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					printed.append((char) b);
					console.write(b);
				}
			}, true));
			// WrongWidthTest's VM sets deviceWidth to 176; otherwise the screen is 240 wide.
			final String width = System.getProperty("deviceWidth", "240");
			// The host runs on its own thread so this one can poll for the canvas.
			new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", width, "480",
					"--propertiesjad", JAD, "Burp"})).start();
		}
		waitFor(() -> SlapAttackCanvas.instance != null && SlapAttackCanvas.instance.isShown());
		return SlapAttackCanvas.instance;
	}

	/* Starts the game again, as a user does after leaving it; a phone's new VM has no render loop left over. */
	public static final SlapAttackCanvas restart() throws Exception {
		SlapAttackCanvas old = SlapAttackCanvas.instance;
		// running is static and shared with the next canvas. It is set to 1 to end the old loop,
		// then put back to 0 before the new MIDlet starts.
		SlapAttackCanvas.running = 1;
		old.gameThread.join(1000);
		SlapAttackCanvas.running = 0;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// The new canvas is told apart from the old one by identity.
		waitFor(() -> SlapAttackCanvas.instance != old && SlapAttackCanvas.instance.isShown());
		return SlapAttackCanvas.instance;
	}

	public static final void waitFor(Condition condition) throws Exception {
		// Conditions get 10 seconds, checked every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/* The host's side of the screen: keys and taps go through its event thread, as the phone's do. */
	public static final DisplayAccess host() {
		return MIDletBridge.getMIDletAccess(SlapAttackCanvas.midlet).getDisplayAccess();
	}

	/* Waits until the host has handled the keys and taps sent, then lets the render loop paint what they changed. */
	public static final void settle() throws Exception {
		CountDownLatch handled = new CountDownLatch(1);
		// callSerially runs after the events queued before it, so the countdown means the keys and
		// taps were handled.
		Display.getDisplay(SlapAttackCanvas.midlet).callSerially(handled::countDown);
		handled.await(10, TimeUnit.SECONDS);
		Thread.sleep(150);
	}

	/* Whether the screen shows this colour at x, y within half a second: the render loop keeps clearing and redrawing it. */
	public static final boolean seen(int x, int y, int colour) {
		int[] rgb = new int[1];
		long end = System.currentTimeMillis() + 500;
		// The screen is read in a tight loop; a missing display image is skipped until one
		// appears.
		while (System.currentTimeMillis() < end) {
			Image screen = (Image) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
			if (screen == null) {
				continue;
			}
			screen.getRGB(rgb, 0, 1, x, y, 1, 1);
			// The alpha byte is masked off, so colours are given as 0xRRGGBB.
			if ((rgb[0] & 0xffffff) == colour) {
				return true;
			}
		}
		return false;
	}

	public static final int field(SlapAttackCanvas game, String name) throws Exception {
		// The field must be an int declared on SlapAttackCanvas itself, private or not.
		Field f = SlapAttackCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(game);
	}
}
