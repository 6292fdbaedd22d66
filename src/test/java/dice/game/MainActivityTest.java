/*
 * Robolectric tests drive MainActivity only through its views: clicks on die images and buttons,
 * text typed into the name field, then checks of visibility, text, images, toasts, sounds and
 * started intents. Rolls are random, so helpers read the activity's private fields by reflection,
 * overwrite hand with fixed faces after a real roll, and preset playerscores near the goal.
 * Delayed game steps run on a real Timer thread, so waitPastDelay sleeps real time and then idles
 * the main looper. The shared game and main fields hold the latest launch, and each launch cancels
 * the previous activity's timer before replacing it.
 */
package dice.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game screen as a player does: taps on dice and buttons, typed names. The dice are
 * random, so after a real roll the tests put known faces into the activity's hand.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Die number n maps to DICE[n - 1], so tap(1) clicks d1 and start with two names clicks d2.
	 */
	private static final int[] DICE = {R.id.d1, R.id.d2, R.id.d3, R.id.d4, R.id.d5, R.id.d6};
	private ActivityController<MainActivity> game;
	private MainActivity main;
	
	/** Drops the game's delayed steps, so that none reaches a later screen or test. */
	@After
	public void stopTimer() throws Exception {
		if (main != null) {
			// _timer is private, so it is read by reflection; cancel drops any task still
			// scheduled, such as a pending turn hand-on.
			this.<Timer>field("_timer").cancel();
		}
	}
	
	private void launch() throws Exception {
		// One test launches several times, so the previous activity's timer is stopped before main
		// is replaced.
		stopTimer();
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and clickable.
		game = Robolectric.buildActivity(MainActivity.class).setup();
		main = game.get();
	}
	
	/** Launches the game and names the players, choosing their count with the die of that number. */
	private void start(String... names) throws Exception {
		launch();
		click(DICE[names.length - 1]);
		for (String n : names) {
			((EditText) view(R.id.namestype)).setText(n);
			click(R.id.confirm);
		}
	}
	
	private View view(int id) {
		return main.findViewById(id);
	}
	
	private void click(int id) {
		view(id).performClick();
	}
	
	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
	
	private int visibility(int id) {
		return view(id).getVisibility();
	}
	
	private int image(int id) {
		// getCreatedFromResId returns the resource the drawable was loaded from, so images can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}
	
	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(main);
	}
	
	private List<Double> hand() throws Exception {
		// hand holds one Double face per die; writing into it makes later taps score these faces
		// instead of the random ones.
		return field("hand");
	}
	
	private ShadowSoundPool sounds() throws Exception {
		// The shadow records each sound resource played, so tests can check that a tap gave the
		// error sound rather than the click.
		return shadowOf(this.<SoundPool>field("soundEffects"));
	}
	
	/** Waits past the game's 2.5 s delay, until what its Timer thread posts to the main looper has hidden crap. */
	private void waitPastDelay() throws InterruptedException {
		Thread.sleep(2500);
		// The loop stops as soon as crap is hidden, or after at most 200 rounds of 50 ms (10 s
		// beyond the delay).
		for (int i = 0; i < 200 && visibility(R.id.crap) == View.VISIBLE; i++) {
			Thread.sleep(50);
			// Idling the main looper runs whatever the Timer thread has posted so far.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	/** Rolls until the roll can score; a roll with nothing hands the turn on first. */
	private void rollDice() throws Exception {
		click(R.id.roll);
		// Each roll with nothing shows crap and hands the turn on after the delay; with one
		// player, the turn comes back to the same player.
		while (visibility(R.id.crap) == View.VISIBLE) {
			waitPastDelay();
			click(R.id.roll);
		}
	}
	
	/** Puts known faces on the dice of the last roll. */
	private void setHand(double... faces) throws Exception {
		for (int i = 0; i < 6; i++) {
			// faces needs at least six values; a shorter array throws
			// ArrayIndexOutOfBoundsException.
			hand().set(i, faces[i]);
		}
	}
	
	/** Whether the dice show rolled faces; unlike hand, a roll with nothing leaves them until the turn passes. */
	private boolean rolled(int... dice) {
		// Only the plain face images count; the ready image and darkened images such as darkone do
		// not.
		List<Integer> faces = Arrays.asList(R.drawable.one1, R.drawable.two2, R.drawable.three3, R.drawable.four4, R.drawable.five5, R.drawable.six6);
		return Arrays.stream(dice).allMatch(d -> faces.contains(image(DICE[d - 1])));
	}
	
	private void tap(int... dice) {
		for (int d : dice) {
			click(DICE[d - 1]);
		}
	}
	
	@Test
	public void launcherShowsWaitingGameWithMenuOnTop() throws Exception {
		launch();
		assertEquals(View.GONE, visibility(R.id.roll));
		assertEquals(View.GONE, visibility(R.id.namestype));
		assertEquals(View.GONE, visibility(R.id.turnscores));
		assertEquals(View.INVISIBLE, visibility(R.id.p1));
		assertEquals(R.drawable.howmany, image(R.id.lowerbanner));
		// getNextStartedActivity pops the oldest recorded intent, so a second call would not
		// return this one again.
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}
	
	@Test
	public void tappingADieStartsNamingForThatManyPlayers() throws Exception {
		launch();
		click(R.id.d3);
		// pnum counts which player is being named, starting at 1.
		assertEquals("1", text(R.id.pnum));
		assertEquals(View.VISIBLE, visibility(R.id.namestype));
		assertEquals(View.VISIBLE, visibility(R.id.confirm));
		assertEquals(R.drawable.ready, image(R.id.d1));
	}
	
	@Test
	public void namingEveryPlayerFillsScoreboardAndShowsRoll() throws Exception {
		launch();
		click(R.id.d3);
		((EditText) view(R.id.namestype)).setText("Ann");
		click(R.id.confirm);
		assertEquals("2", text(R.id.pnum));
		assertEquals(View.GONE, visibility(R.id.roll));
		((EditText) view(R.id.namestype)).setText("Bob");
		click(R.id.confirm);
		((EditText) view(R.id.namestype)).setText("Cy");
		click(R.id.confirm);
		assertEquals(Arrays.asList("Ann", "Bob", "Cy"), Arrays.asList(text(R.id.p1), text(R.id.p2), text(R.id.p3)));
		assertEquals("0", text(R.id.p3s));
		assertEquals(View.INVISIBLE, visibility(R.id.p4));
		assertEquals("Ann", text(R.id.name));
		assertEquals(View.VISIBLE, visibility(R.id.roll));
		assertEquals(View.GONE, visibility(R.id.playerid));
	}
	
	@Test
	public void rollShowsTakeAndPassOrLosesTheTurn() throws Exception {
		start("Ann");
		rollDice();
		assertTrue(hand().stream().allMatch(face -> face >= 1 && face <= 6));
		assertEquals(View.VISIBLE, visibility(R.id.playorpass));
		assertEquals(View.GONE, visibility(R.id.rollerspace));
		assertTrue(Arrays.asList(R.drawable.niceone, R.drawable.great, R.drawable.superb, R.drawable.rollin).contains(image(R.id.topbanner)));
		// Keeping five dice leaves one to roll, which scores nothing on 2, 3, 4 or 6.
		for (int i = 0; i < 20 && visibility(R.id.crap) != View.VISIBLE; i++) {
			// Dice 1 to 5 show 5, 5, 2, 2, 2 and are worth 300; only die 6 is left to roll.
			setHand(5, 5, 2, 2, 2, 1);
			tap(1, 2, 3, 4, 5);
			click(R.id.take);
			click(R.id.roll);
			if (visibility(R.id.crap) != View.VISIBLE) {
				// If die 6 scored, taking it uses up all six dice, which frees them, so rollDice
				// rolls a fresh six before the next round.
				tap(6);
				click(R.id.take);
				rollDice();
			}
		}
		// The loop runs at most 20 rounds, so this fails rather than hangs if no roll with nothing
		// ever comes.
		assertEquals(R.drawable.crapol, image(R.id.topbanner));
		assertEquals(View.GONE, visibility(R.id.roll));
		assertEquals("0", text(R.id.turnpts));
		waitPastDelay();
		assertEquals("Ann's turn!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.roll));
		assertEquals(View.GONE, visibility(R.id.crap));
		sounds().clearPlayed();
		// Between turns, with no roll made, a die tap plays the error sound and leaves the die on
		// ready.
		tap(6);
		assertTrue(sounds().wasResourcePlayed(R.raw.error));
		assertFalse(sounds().wasResourcePlayed(R.raw.click));
		assertEquals(R.drawable.ready, image(R.id.d6));
	}
	
	@Test
	public void tappingDiceSelectsAndReleasesThem() throws Exception {
		start("Ann");
		sounds().clearPlayed();
		click(R.id.d1);
		assertTrue(sounds().wasResourcePlayed(R.raw.error));
		assertFalse(sounds().wasResourcePlayed(R.raw.click));
		assertEquals(R.drawable.ready, image(R.id.d1));
		rollDice();
		// Only die 1 scores: 1 is worth 100, and 4, 2, 3, 6, 6 are worth nothing.
		setHand(1, 4, 2, 3, 6, 6);
		tap(1);
		assertEquals(R.drawable.darkone, image(R.id.d1));
		assertEquals("100", text(R.id.rollpts));
		assertEquals("100", text(R.id.turnpts));
		tap(2);
		// Adding the 4 makes the whole selection Invalid, not just 100 with one die ignored.
		assertEquals("Invalid", text(R.id.rollpts));
		tap(2);
		assertEquals(R.drawable.four4, image(R.id.d2));
		assertEquals("100", text(R.id.rollpts));
		// Releasing the last scoring die leaves nothing selected, which also reads Invalid.
		tap(1);
		assertEquals(R.drawable.one1, image(R.id.d1));
		assertEquals("Invalid", text(R.id.rollpts));
	}
	
	@Test
	public void takeRefusesInvalidDiceAndKeepsTakenOnesOutOfNextRoll() throws Exception {
		start("Ann");
		rollDice();
		setHand(1, 4, 2, 3, 6, 6);
		tap(2);
		click(R.id.take);
		assertEquals("Invalid dice selection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.playorpass));
		// Die 2 is released and die 1 selected, leaving a valid selection worth 100.
		tap(2, 1);
		click(R.id.take);
		assertEquals("100", text(R.id.turnpts));
		assertEquals("----", text(R.id.rollpts));
		assertEquals(View.VISIBLE, visibility(R.id.rollerspace));
		assertEquals(View.GONE, visibility(R.id.playorpass));
		click(R.id.roll);
		// After the next roll, the taken die's slot in hand reads 0, with an exact comparison
		// (delta 0).
		assertEquals(0, hand().get(0), 0);
		assertTrue(rolled(2, 3, 4, 5, 6));
		assertEquals(R.drawable.darkone, image(R.id.d1));
	}
	
	@Test
	public void takingAllSixDiceFreesThemAll() throws Exception {
		start("Ann");
		rollDice();
		// Six 1s: 1000 for three, doubled for each extra die, 1000 to 2000 to 4000 to 8000.
		setHand(1, 1, 1, 1, 1, 1);
		tap(1, 2, 3, 4, 5, 6);
		click(R.id.take);
		assertEquals("8000", text(R.id.turnpts));
		assertEquals(R.drawable.ready, image(R.id.d4));
		click(R.id.roll);
		assertTrue(rolled(1, 2, 3, 4, 5, 6));
	}
	
	@Test
	public void passIsRefusedUntilTheRulesAllowIt() throws Exception {
		start("Ann");
		rollDice();
		// Trace: die 5 alone (a 4) is invalid; die 1 gives 100, under 1000; dice 1 to 3 give 1000,
		// but die 4 still shows a 5; adding it gives 1050, which ends in 50.
		setHand(1, 1, 1, 5, 4, 3);
		tap(5);
		click(R.id.pass);
		assertTrue(ShadowToast.showedToast("Invalid dice selection"));
		tap(5, 1);
		click(R.id.pass);
		assertEquals("Must score over 1000 to get on scoreboard", ShadowToast.getTextOfLatestToast());
		tap(2, 3);
		click(R.id.pass);
		assertEquals("Cant pass with a 5 in play!", ShadowToast.getTextOfLatestToast());
		tap(4);
		click(R.id.pass);
		assertEquals("Cant pass with 50 points", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(R.id.p1s));
		assertEquals(View.VISIBLE, visibility(R.id.playorpass));
	}
	
	/** The player on turn (a roll with nothing may have handed it on) banks 1000 and hands the turn on. */
	private void bankThousand() throws Exception {
		start("Ann", "Bob");
		rollDice();
		// rollDice may already have handed the turn to Bob, so the checks below follow whoever is
		// on turn.
		boolean ann = text(R.id.name).equals("Ann");
		// Three 1s score exactly 1000, which is enough to pass and get on the scoreboard.
		setHand(1, 1, 1, 2, 3, 4);
		tap(1, 2, 3);
		click(R.id.pass);
		assertEquals("1000", text(ann ? R.id.p1s : R.id.p2s));
		assertEquals("0", text(ann ? R.id.p2s : R.id.p1s));
		String other = ann ? "Bob" : "Ann";
		assertEquals(other + "'s turn!", ShadowToast.getTextOfLatestToast());
		assertEquals(other, text(R.id.name));
		assertEquals(View.VISIBLE, visibility(R.id.keeptoss));
		assertEquals(View.GONE, visibility(R.id.rollerspace));
	}
	
	@Test
	public void passBanksAndNextPlayerKeepsThePointsAndDice() throws Exception {
		bankThousand();
		// Keep carries the 1000 turn points and the three taken dice over to the next player.
		click(R.id.keep);
		assertEquals(View.GONE, visibility(R.id.keeptoss));
		assertEquals(View.VISIBLE, visibility(R.id.roll));
		assertEquals("1000", text(R.id.turnpts));
		click(R.id.roll);
		// The three inherited dice stay out of the roll, so their slots read 0.
		assertEquals(Arrays.asList(0.0, 0.0, 0.0), hand().subList(0, 3));
	}
	
	@Test
	public void passBanksAndNextPlayerTossesForAFreshTurn() throws Exception {
		bankThousand();
		// Toss starts the next player fresh: turn points show "----" and all six dice are free.
		click(R.id.toss);
		assertEquals(View.VISIBLE, visibility(R.id.roll));
		assertEquals("----", text(R.id.turnpts));
		assertEquals(R.drawable.ready, image(R.id.d1));
		click(R.id.roll);
		assertTrue(rolled(1, 2, 3, 4, 5, 6));
	}
	
	@Test
	public void goingOver10000LosesTheTurnsPoints() throws Exception {
		start("Ann");
		// 9500 plus the 1000 below makes 10500, past 10000, so the turn's points are lost and the
		// score stays 9500.
		this.<List<Double>>field("playerscores").set(0, 9500.0);
		rollDice();
		setHand(1, 1, 1, 2, 3, 4);
		tap(1, 2, 3);
		click(R.id.take);
		assertEquals(R.drawable.overshot, image(R.id.lowerbanner));
		assertEquals("----", text(R.id.turnpts));
		assertEquals(View.GONE, visibility(R.id.roll));
		waitPastDelay();
		assertEquals("Ann's turn!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.wood, image(R.id.lowerbanner));
		assertEquals(View.VISIBLE, visibility(R.id.roll));
		assertEquals(9500, this.<List<Double>>field("playerscores").get(0), 0);
	}
	
	@Test
	public void exactly10000WinsOnlyWithNoOneOrFiveLeft() throws Exception {
		start("Ann");
		// 9000 plus 1000 is exactly 10000, but die 4 shows an unselected 5, so this take ends the
		// turn without a win and opens the menu.
		this.<List<Double>>field("playerscores").set(0, 9000.0);
		rollDice();
		setHand(1, 1, 1, 5, 3, 4);
		tap(1, 2, 3);
		click(R.id.take);
		assertEquals("Must roll exactly 10000", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(R.id.turnpts));
		assertEquals(View.GONE, visibility(R.id.roll));
		assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Once the screen is destroyed, its pending hand-on no longer runs.
		game.pause().stop().destroy();
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, visibility(R.id.roll));
		
		// A three of a kind left on the table blocks the win too.
		start("Ann");
		this.<List<Double>>field("playerscores").set(0, 9000.0);
		rollDice();
		setHand(1, 1, 1, 2, 2, 2);
		tap(1, 2, 3);
		click(R.id.pass);
		assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, visibility(R.id.roll));
		
		// Both players start at 9000, so whoever is on turn after rollDice wins with three 1s.
		start("Ann", "Bob");
		this.<List<Double>>field("playerscores").set(0, 9000.0);
		this.<List<Double>>field("playerscores").set(1, 9000.0);
		rollDice();
		String winner = text(R.id.name);
		setHand(1, 1, 1, 2, 3, 4);
		tap(1, 2, 3);
		click(R.id.pass);
		Intent win = shadowOf(main).getNextStartedActivity();
		assertEquals(WinActivity.class.getName(), win.getComponent().getClassName());
		assertEquals(winner, win.getStringExtra("winnerplayer"));
		// After the win, the board resets to the player-count prompt: d1 shows the count image,
		// the banner asks how many, and the scoreboard is hidden.
		assertEquals(R.drawable.one, image(R.id.d1));
		assertEquals(R.drawable.howmany, image(R.id.lowerbanner));
		assertEquals(View.INVISIBLE, visibility(R.id.p1));
		assertEquals(View.GONE, visibility(R.id.roll));
		// d2 picks a two-player game, and naming restarts at player 1.
		click(R.id.d2);
		assertEquals(View.VISIBLE, visibility(R.id.namestype));
		assertEquals("1", text(R.id.pnum));
	}
	
	/** Selects dice showing these faces (the rest show 2 and stay free) and reads the roll points. */
	private String score(double... faces) throws Exception {
		// Unselected dice show 2 and stay free, so they add nothing to the roll points.
		double[] all = {2, 2, 2, 2, 2, 2};
		System.arraycopy(faces, 0, all, 0, faces.length);
		setHand(all);
		for (int d = 1; d <= faces.length; d++) {
			tap(d);
		}
		String points = text(R.id.rollpts);
		// A second pass of taps releases the same dice, so the next call starts with nothing
		// selected.
		for (int d = 1; d <= faces.length; d++) {
			tap(d);
		}
		return points;
	}
	
	@Test
	public void scoresSinglesAndKinds() throws Exception {
		start("Ann");
		rollDice();
		// Worked values: 100+50+100 = 250; four 4s are 400 doubled to 800; five 5s are 500 doubled
		// twice to 2000; 6, 6, 6, 5 are 600+50.
		assertEquals("250", score(1, 5, 1));
		assertEquals("300", score(3, 3, 3));
		assertEquals("1000", score(1, 1, 1));
		assertEquals("800", score(4, 4, 4, 4));
		assertEquals("2000", score(5, 5, 5, 5, 5));
		assertEquals("8000", score(1, 1, 1, 1, 1, 1));
		assertEquals("650", score(6, 6, 6, 5));
	}
	
	@Test
	public void scoresFifteenHundredAndRefusesDiceThatScoreNothing() throws Exception {
		start("Ann");
		rollDice();
		// Three pairs, a run of one of each face, and two triples each give 1500; two triples of 4
		// and 2 would otherwise add up to only 600.
		assertEquals("1500", score(1, 1, 3, 3, 5, 5));
		assertEquals("1500", score(6, 2, 4, 1, 3, 5));
		assertEquals("1500", score(4, 2, 4, 2, 4, 2));
		assertEquals("Invalid", score(1, 4));
		// A lone pair of 6s, like a 4 beside a 1, makes the selection Invalid.
		assertEquals("Invalid", score(6, 6));
	}
}
