/*
 * Launches MainActivity to capture the intent it fires at start, then builds MenuActivity from
 * that intent. The test checks that the rules button opens a showing dialog containing two rule
 * phrases, and that play finishes the menu.
 */
package dice.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	@Test
	public void rulesShowTheRulesAndPlayClosesTheMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Building the menu from the captured intent opens it the way the game's start launches
		// it.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		menu.findViewById(R.id.rules).performClick();
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rules.isShowing());
		String text = shadowOf(rules).getMessage().toString();
		assertTrue(text.contains("1000 to get on the scoreboard"));
		assertTrue(text.contains("Exactly 10000 wins"));
		menu.findViewById(R.id.play).performClick();
		// isFinishing becomes true as soon as finish() is called, before any lifecycle steps run.
		assertTrue(menu.isFinishing());
	}
}
