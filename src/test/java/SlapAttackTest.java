/*
 * Drives the real game through the emulator host the way a user would, by sending key codes, taps
 * and drags and then checking the canvas fields, the printed output and screen pixels. Every test
 * shares one canvas in one VM, so the setup closes every overlay and clears the printed text
 * first. Key -2 and '8' move forward through the list, info text and bomb time, while -1 and '2'
 * move back. The exit tests end the MIDlet and call Phone.restart, so the tests that follow still
 * find a running game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/* One test a job of the game as the phone runs it, then the rules those jobs rest on. */
public final class SlapAttackTest {

	SlapAttackCanvas game;

	@Before
	public void toTheMainScreen() throws Exception {
		game = Phone.start();
		// Earlier tests can leave an overlay open on the shared canvas, so each one is closed
		// here.
		game.showBomb = game.showTimer = game.showAlert = game.soundPending = false;
		game.showExitPrompt = game.showInfo = game.showBuyFullPrompt = false;
		Phone.printed.setLength(0);
	}

	private void press(int... keys) throws Exception {
		for (int key : keys) {
			Phone.host().keyPressed(key);
		}
		// One settle after the whole batch: every key is handled in order before the test checks
		// anything.
		Phone.settle();
	}

	private void pressTimes(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			Phone.host().keyPressed(key);
		}
		Phone.settle();
	}

	private void tap(int x, int y) throws Exception {
		Phone.host().pointerPressed(x, y);
		Phone.host().pointerReleased(x, y);
		Phone.settle();
	}

	/**
	 * x is fixed at 100, so only the vertical move counts: 300 to 290 moves the list forward one
	 * step, and 300 to 310 moves it back one step.
	 */
	private void drag(int fromY, int toY) throws Exception {
		Phone.host().pointerPressed(100, fromY);
		Phone.host().pointerDragged(100, toY);
		Phone.host().pointerReleased(100, toY);
		Phone.settle();
	}

	/* Lets a progress report that an earlier test set off land, then forgets what was printed. */
	private void quiet() throws Exception {
		Thread.sleep(700);
		Phone.printed.setLength(0);
	}

	private boolean printed(String text) {
		return Phone.printed.indexOf(text) >= 0;
	}

	private String attribute(String name) throws Exception {
		// JAD names the manifest, so attributes are read from the same file the emulator was
		// started with.
		return new Manifest(new FileInputStream(Phone.JAD)).getMainAttributes().getValue(name);
	}

	@Test
	public void startShowsTheMainScreen() throws Exception {
		assertSame(game, Display.getDisplay(SlapAttackCanvas.midlet).getCurrent());
		assertEquals(59, SlapAttackCanvas.charMap.length);
		// Writes 512 zero bytes onto the test classpath so that readResource can load the block;
		// only its length is checked.
		Files.write(Paths.get("target/test-classes/block.txt"), new byte[512]);
		assertEquals(512, ((byte[]) SlapAttackCanvas.readResource("/block.txt", 2)).length);
		assertTrue(game.overlayImage != null && game.slapImages[7] != null && game.timerFont != null);
		assertEquals(attribute("MIDlet-Version"), SlapAttackCanvas.midlet.getAppProperty("MIDlet-Version"));
		assertTrue(Phone.seen(5, 470, 0x203060) && Phone.seen(15, 10, 0x20c040) && Phone.seen(160, 10, 0x20c040));
	}

	@Test
	public void browsingTheListStopsAtBothEnds() throws Exception {
		pressTimes(-2, 20);
		// Twenty presses go past the end, so the offset stops at attackCount - 5.
		assertEquals(game.attackCount - 5, game.menuOffset);
		press('2');
		// One step back from the end gives 13, which means attackCount is 19 here.
		assertEquals(13, game.menuOffset);
		pressTimes(-1, 20);
		assertEquals(0, game.menuOffset);
		// The green at (120,155) only appears once the list has moved off its first position.
		assertFalse(Phone.seen(120, 155, 0x20c040));
		press('8');
		assertEquals(1, game.menuOffset);
		assertTrue(Phone.seen(120, 155, 0x20c040));
		drag(300, 290);
		assertEquals(2, game.menuOffset);
		drag(300, 310);
		assertEquals(1, game.menuOffset);
	}

	@Test
	public void slapNowAnimatesAndPlays() throws Exception {
		press(-5);
		// "inside this" shows the sound started, and the missing exception text shows it did not
		// fail.
		assertTrue(printed("inside this") && !printed("Exception at Play Sound"));
		assertEquals("audio/mpeg", game.player.getContentType());
		Phone.waitFor(() -> !game.showSlapAnimation);
		// The animation stops with slapFrame at 19.
		assertEquals(19, game.slapFrame);
		tap(150, 430);
		assertTrue(printed("FART NOW BUTTON PRESSED"));
	}

	@Test
	public void shakeAlertWaitsForTheVictimThenPlays() throws Exception {
		press(-6);
		assertTrue(game.showAlert);
		// After a delay the alert closes and the sound is only marked pending, so nothing plays
		// until '5' is pressed.
		Phone.waitFor(() -> game.soundPending);
		assertFalse(game.showAlert);
		assertFalse(printed("inside this"));
		press('5');
		assertTrue(printed("FART SHAKE SOUND PLAYING") && printed("inside this"));
		assertFalse(game.soundPending);
	}

	@Test
	public void shakeAlertIsCancelledByFireOrTheCancelTap() throws Exception {
		press(-6, -5);
		assertFalse(game.showAlert);
		press(-6);
		tap(120, 235);
		assertFalse(game.showAlert);
	}

	@Test
	public void timedBombCountsDownAndPlays() throws Exception {
		press(-7);
		assertTrue(game.showBomb);
		// Thirty presses back leave one second on the clock, so the countdown ends well within
		// waitFor's ten seconds.
		pressTimes(-2, 30);
		assertEquals(1, Phone.field(game, "seconds"));
		press(-7);
		assertTrue(game.showTimer && !game.showBomb);
		Phone.waitFor(() -> printed("FART ON TIME SOUND PLAYING"));
		assertTrue(printed("inside this"));
		assertFalse(game.showTimer);
	}

	@Test
	public void bombTimeStaysWithinFiveMinutesAndSecondsRollOver() throws Exception {
		press(-7);
		pressTimes(-1, 29);
		assertEquals(59, Phone.field(game, "seconds"));
		// Seconds roll over: 0:59 plus one step is 1:00, and one step back is 0:59 again.
		press('2');
		assertEquals(1, Phone.field(game, "minutes"));
		assertEquals(0, Phone.field(game, "seconds"));
		press(-2);
		assertEquals(0, Phone.field(game, "minutes"));
		assertEquals(59, Phone.field(game, "seconds"));
		press('4', -1, -1, -1, -1, -1, -1);
		assertEquals(5, Phone.field(game, "minutes"));
		press('8', '6', -1);
		assertEquals(5, Phone.field(game, "minutes"));
		assertEquals(0, Phone.field(game, "seconds"));
		// This tap borrows from the minutes: 5:00 becomes 4:59.
		tap(160, 220);
		assertEquals(4, Phone.field(game, "minutes"));
		assertEquals(59, Phone.field(game, "seconds"));
		tap(80, 140);
		tap(160, 140);
		assertEquals(5, Phone.field(game, "minutes"));
		assertEquals(59, Phone.field(game, "seconds"));
		press(-6);
		assertFalse(game.showBomb || game.showTimer);
		// -7 twice starts the countdown, and fire cancels it.
		press(-7, -7, -5);
		assertFalse(game.showTimer);
		press(-7);
		tap(40, 240);
		assertFalse(game.showBomb || game.showTimer);
		press(-7);
		tap(200, 240);
		assertTrue(game.showTimer && !game.showBomb);
		tap(120, 235);
		assertFalse(game.showTimer);
	}

	@Test
	public void theFourthShakeOrBombTapAsksToBuy() throws Exception {
		// The shake alert is opened and dismissed until the third use; the fourth tap shows the
		// buy prompt instead.
		while (game.shakeCount < 3) {
			tap(40, 430);
			assertTrue(game.showAlert);
			press(-5);
		}
		tap(40, 430);
		assertTrue(game.showBuyFullPrompt && !game.showAlert);
		game.showBuyFullPrompt = false;
		while (game.bombCount < 3) {
			tap(270, 430);
			assertTrue(game.showBomb);
			press(-6);
		}
		tap(270, 430);
		assertTrue(game.showBuyFullPrompt && !game.showBomb);
		// Refused taps still count, so both counters end at four or more.
		assertTrue(game.shakeCount >= 4 && game.bombCount >= 4);
	}

	@Test
	public void buyPromptCancelsOrRequestsTheFullGamePage() throws Exception {
		// At three uses, the next shake tap goes straight to the buy prompt.
		game.shakeCount = 3;
		tap(40, 430);
		tap(40, 370);
		assertFalse(game.showBuyFullPrompt);
		tap(40, 430);
		tap(270, 370);
		assertFalse(game.showBuyFullPrompt);
		// The host prints the address it was asked to open, which must be the manifest's
		// FullGame_URL.
		Phone.waitFor(() -> printed("the following URL: " + attribute("FullGame_URL")));
	}

	@Test
	public void infoScrollsWithinTheTextAndCloses() throws Exception {
		press('*');
		assertTrue(game.showInfo);
		// A hundred presses reach the end of the text, and one more press leaves the scroll where
		// it is.
		pressTimes(-2, 100);
		// infoScroll is static, so it belongs to the class and not to this canvas.
		int last = SlapAttackCanvas.infoScroll;
		assertTrue(last > 0);
		press(-2);
		assertEquals(last, SlapAttackCanvas.infoScroll);
		drag(300, 310);
		assertEquals(last - 1, SlapAttackCanvas.infoScroll);
		pressTimes(-1, 100);
		assertEquals(0, SlapAttackCanvas.infoScroll);
		press(-5);
		assertFalse(game.showInfo);
		tap(10, 10);
		tap(118, 217);
		assertFalse(game.showInfo);
	}

	@Test
	public void exitPromptCancelsOrEndsTheGame() throws Exception {
		// Clears any report still pending from an earlier test, so the wait below only matches one
		// set off by this cancel.
		quiet();
		press('#');
		assertTrue(game.showExitPrompt);
		press(-6);
		assertFalse(game.showExitPrompt);
		Phone.waitFor(() -> printed("ProgressReporter.report 0 0 1"));
		tap(300, 10);
		tap(40, 237);
		assertFalse(game.showExitPrompt);
		press('#');
		// -7 confirms the exit and reaches Burp.destroyApp.
		press(-7);
		assertTrue(printed("EXIT: destroyApp"));
		assertEquals(1, SlapAttackCanvas.running);
		assertNotSame(SlapAttackCanvas.midlet, MIDletBridge.getCurrentMIDlet());
		// Later tests need a running game in this VM.
		Phone.restart();
	}

	@Test
	public void trialCountersAreKeptAcrossARestart() throws Exception {
		tap(40, 430);
		press(-5);
		int shakes = game.shakeCount, bombs = game.bombCount;
		press('#');
		tap(200, 237);
		assertNotSame(SlapAttackCanvas.midlet, MIDletBridge.getCurrentMIDlet());
		// A new canvas comes up, but the use counters carry over from the old one.
		SlapAttackCanvas again = Phone.restart();
		assertEquals(shakes, again.shakeCount);
		assertEquals(bombs, again.bombCount);
	}

	@Test
	public void everyThirdSoundReportsProgressAfterAWhile() throws Exception {
		quiet();
		do {
			press(-5);
		} while (game.soundCounter % 3 != 0);
		// The report is not printed at once; it only appears after a delay.
		assertFalse(printed("ProgressReporter.report"));
		Phone.waitFor(() -> printed("ProgressReporter.report 0 0 1"));
	}

	@Test
	public void hidingStopsAndMutesShowingUnmutes() throws Exception {
		Display display = Display.getDisplay(SlapAttackCanvas.midlet);
		// Showing another screen hides the canvas, which turns the sound off, so fire then adds no
		// sound.
		display.setCurrent(new Form("call"));
		Phone.waitFor(() -> !game.soundEnabled);
		int sounds = game.soundCounter;
		press(-5);
		assertEquals(sounds, game.soundCounter);
		display.setCurrent(game);
		Phone.waitFor(() -> game.soundEnabled);
		press(-5);
		assertEquals(sounds + 1, game.soundCounter);
	}
}
