import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Runs in its own VM with a 176-wide screen (see pom.xml). */
public final class WrongWidthTest {

	@Test
	public void aScreenNot240WideShowsTheMessageInsteadOfTheGame() throws Exception {
		SlapAttackCanvas game = Phone.start();
		assertEquals(176, game.getWidth());
		// White and orange at these points mean the message is shown, not the main screen.
		assertTrue(Phone.seen(5, 470, 0xffffff) && Phone.seen(88, 85, 0xff8000));
		assertFalse(Phone.seen(5, 470, 0x203060));
	}
}
