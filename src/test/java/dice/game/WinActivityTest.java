/*
 * Robolectric test for the win screen. It starts WinActivity with a winnerplayer extra and checks
 * that the name is shown and that the cheer sound plays once. It then follows the colour strips as
 * the timer shifts them: a trophy tap plays the cheer again and restarts the shifting. Last, a tap
 * on imageview9 plays a click and finishes the screen, and once the screen is destroyed, the strip
 * steps still pending no longer run.
 */
package dice.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WinActivityTest {
	private WinActivity win;
	
	private int colour(int strip) {
		// Each strip's background is a ColorDrawable, and getColor returns its ARGB value for
		// exact comparison.
		return ((ColorDrawable) win.findViewById(strip).getBackground()).getColor();
	}
	
	/** Waits until the timer's last step, at 700 ms, has put the first colour on linear8. */
	private void waitPastStrips() throws InterruptedException {
		Thread.sleep(700);
		// The loop stops when linear8 shows 0xFF0D47A1, or after at most 200 rounds of 50 ms.
		for (int i = 0; i < 200 && colour(R.id.linear8) != 0xFF0D47A1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	@Test
	public void showsWinnerCheersShiftsStripsAndGoesBack() throws Exception {
		ActivityController<WinActivity> screen = Robolectric.buildActivity(WinActivity.class, new Intent().putExtra("winnerplayer", "Ann")).setup();
		win = screen.get();
		assertEquals("Ann", ((TextView) win.findViewById(R.id.winnername)).getText().toString());
		waitPastStrips();
		Field sounds = WinActivity.class.getDeclaredField("sounds");
		sounds.setAccessible(true);
		SoundPool pool = (SoundPool) sounds.get(win);
		// The cheer plays once when the screen opens; the reflected sounds field gives the
		// SoundPool whose playbacks the shadow counts.
		assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.yay).size());
		assertEquals(0xFF0D47A1, colour(R.id.linear8));
		assertEquals(0xFF01579B, colour(R.id.linear1));
		
		// The trophy tap plays the cheer a second time and sets linear1 at once, before any timer
		// step runs.
		win.findViewById(R.id.imageview8).performClick();
		assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.yay).size());
		assertEquals(0xFF0D47A1, colour(R.id.linear1));
		waitPastStrips();
		assertEquals(0xFF0D47A1, colour(R.id.linear8));
		assertEquals(0xFFF57F17, colour(R.id.linear7));
		
		// Back right after a trophy tap: the destroyed screen's pending steps no longer run.
		win.findViewById(R.id.imageview8).performClick();
		// imageview9 acts as the back control: it plays the click sound and finishes the activity.
		win.findViewById(R.id.imageview9).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
		assertTrue(win.isFinishing());
		screen.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// linear8 keeps 0xFFF57F17, not the 0xFF0D47A1 that the tap's last step would put there,
		// so that step never ran.
		assertEquals(0xFFF57F17, colour(R.id.linear8));
	}
}
