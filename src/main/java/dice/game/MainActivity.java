/*
 * Runs a turn-based dice game for one to six players on a single screen. A die tap picks the
 * player count, names are entered one by one, and then each turn rolls the free dice and lets the
 * player select scoring dice. The player then takes the points and rolls on, or passes them to the
 * bank. All state lives in this activity's fields: hand holds the rolled faces, hold and memory
 * the current selection, ones to sixes the face counts, and turnPoints and playerscores the
 * running totals. After a roll the handlers call _roller and _potentialChecker, after each
 * selection change _scorechecker, and on take or pass _fiftycheck, _remainingcheck, _overshoot or
 * _winner. Failed turns are shown for 2500 ms, then a Timer task posted back to the UI thread
 * moves play on, and landing on exactly 10000 with no scoring die left unselected opens
 * WinActivity.
 */
package dice.game;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game state is kept in instance fields and changed on the UI thread; the timer tasks only post
 * their work back to it with runOnUiThread.
 */
public class MainActivity extends Activity {
	
	/**
	 * One timer is shared by every delayed turn change. Its tasks run on a background thread,
	 * which is why each one wraps its view work in runOnUiThread; onDestroy cancels it.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Created in initializeLogic with room for six overlapping streams and released in onDestroy.
	 */
	private SoundPool soundEffects;
	/**
	 * Opens MenuActivity over this screen at startup.
	 */
	private Intent players = new Intent();
	/**
	 * Carries the winner's name to WinActivity under the key winnerplayer.
	 */
	private Intent winning = new Intent();
	
	/**
	 * View references bound in initialize; the dice d1 to d6, the two banners, the button images
	 * and the p score labels are the ones the game logic changes.
	 */
	private LinearLayout linear10;
	private LinearLayout linear28;
	private LinearLayout linear29;
	private ImageView topbanner;
	private LinearLayout linear1;
	private LinearLayout linear5;
	private ImageView d1;
	private ImageView d2;
	private ImageView d3;
	private ImageView d4;
	private ImageView d5;
	private ImageView d6;
	private ImageView lowerbanner;
	private LinearLayout keeptoss;
	private LinearLayout playorpass;
	private LinearLayout rollerspace;
	private LinearLayout turnscores;
	private LinearLayout playerid;
	private LinearLayout linear12;
	private ImageView keep;
	private ImageView toss;
	private ImageView take;
	private ImageView pass;
	private ImageView crap;
	private ImageView roll;
	private TextView name;
	private LinearLayout linear26;
	private LinearLayout linear27;
	private TextView textview3;
	private TextView rollpts;
	private TextView textview4;
	private TextView turnpts;
	private TextView playerr;
	private TextView pnum;
	private EditText namestype;
	private ImageView confirm;
	private ImageView imageview3;
	private LinearLayout linear13;
	private ImageView imageview4;
	private ImageView imageview5;
	private LinearLayout linear14;
	private LinearLayout linear16;
	private ImageView imageview6;
	private ImageView imageview7;
	private LinearLayout linear15;
	private LinearLayout linear17;
	private LinearLayout linear20;
	private LinearLayout linear18;
	private TextView p11;
	private TextView p22;
	private TextView p33;
	private TextView p44;
	private TextView p55;
	private TextView p66;
	private TextView p1;
	private TextView p2;
	private TextView p3;
	private TextView p4;
	private TextView p5;
	private TextView p6;
	private ImageView imageview8;
	private TextView p1s;
	private TextView p2s;
	private TextView p3s;
	private TextView p4s;
	private TextView p5s;
	private TextView p6s;
	
	//Score tracking in rounds
	private double dice_2 = 0;
	/**
	 * Shared cursor. The roll handler, _scorechecker, _dupeClear, _fiftycheck and _remainingcheck
	 * each reset it to 0 and use it as a loop index, while during name entry it counts the names
	 * confirm has stored, starting from the 0 set in initializeLogic or _winner.
	 */
	private double next = 0;
	private double counter = 0;
	/**
	 * Face counts filled by _numCount. After a roll they count only the freshly rolled dice for
	 * _potentialChecker; inside _scorechecker they count the selected dice and are zeroed as each
	 * combination is scored.
	 */
	private double ones = 0;
	private double twos = 0;
	private double threes = 0;
	private double fours = 0;
	private double fives = 0;
	private double sixes = 0;
	/**
	 * How many faces appear exactly twice; a value of 3 means three pairs.
	 */
	private double doubles = 0;
	/**
	 * Points of the current selection as computed by _scorechecker; they join turnPoints only when
	 * take or pass accepts the selection.
	 */
	private double rollScore = 0;
	/**
	 * How many faces appear exactly three times among the selected dice; two of them make a
	 * 1500-point roll.
	 */
	private double triples = 0;
	/**
	 * Non-zero when a selected die was used by no combination or the selection scores nothing;
	 * take and pass both refuse the selection then.
	 */
	private double invalid = 0;
	/**
	 * Points gathered in the turn but not yet banked. After a pass they are left in place for the
	 * next player, who keeps them or tosses them.
	 */
	private double turnPoints = 0;
	
	//Sound ids, sound streams and player tracking
	private double rollsound = 0;
	/**
	 * SoundPool.play returns a stream id, which these fields receive; play itself is called with
	 * the load ids such as rollsound, click and error, cast back to int.
	 */
	private double rollstream = 0;
	private double click = 0;
	private double error = 0;
	private double clickstream = 0;
	private double errorstream = 0;
	/**
	 * Index of the player whose turn it is, from 0 to numPlayers - 1, advanced by _playercycle.
	 */
	private double player = 0;
	/**
	 * Zero until a die tap sets the player count; while it is zero, dice taps choose the count
	 * instead of selecting dice.
	 */
	private double numPlayers = 0;
	private double random = 0; //Used for randomising the banner
	private double fail = 0;
	private double failsound = 0;
	private double bank = 0;
	private double banksound = 0;
	private double clap = 0;
	private double clapsound = 0;
	
	/**
	 * Face on each of the six dice after the latest roll, 0 where the die was not rolled. Updates
	 * insert and then remove, so it keeps six entries.
	 */
	private ArrayList<Double> hand = new ArrayList<>();
	/**
	 * Face of each selected die at its position, 0 where the die is not selected; kept at six
	 * entries during play by replacing positions in place.
	 */
	private ArrayList<Double> hold = new ArrayList<>();
	/**
	 * Snapshot of hold taken by _scorechecker before scoring zeroes entries. It restores hold
	 * afterwards and lets _fiftycheck and _remainingcheck tell selected dice from rolled ones.
	 */
	private ArrayList<Double> memory = new ArrayList<>();
	/**
	 * Player names, seeded with six "None" entries; a slot whose name equals "None" is treated as
	 * an empty scoreboard row.
	 */
	private ArrayList<String> names = new ArrayList<>();
	/**
	 * Banked score per player; _playersCreate adds one 0.0 for each player.
	 */
	private ArrayList<Double> playerscores = new ArrayList<>();
	/**
	 * Scratch list of the rolled but unselected faces built by _remainingcheck.
	 */
	private ArrayList<Double> leftover = new ArrayList<>();
	
	/**
	 * Set by _potentialChecker when the fresh roll contains at least one scoring combination;
	 * false ends the turn.
	 */
	private boolean potential;
	/**
	 * True when a rolled 5 is left unselected, which blocks passing.
	 */
	private boolean tablefifty;
	/**
	 * True when the turn total would end in 50, such as 350, which blocks passing.
	 */
	private boolean bankfifty;
	/**
	 * True means the die is free and will be rerolled; false means it is selected and shows its
	 * dark image. Dice taps flip one flag, and _ready sets all six back to true.
	 */
	private boolean di1, di2, di3, di4, di5, di6;
	/**
	 * The roll handler rolls only while this is true; it is set true in initializeLogic, in the
	 * roll handler and in _winner.
	 */
	private boolean rollSwitch;
	/**
	 * Result of _remainingcheck: true when a scoring die was left unselected.
	 */
	private boolean remainder;
	/**
	 * The most recently scheduled delayed turn change.
	 */
	private TimerTask timelapse;
	
	/**
	 * initialize must bind the views before initializeLogic, which changes their visibility and
	 * creates the SoundPool that every click handler plays through.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		initialize();
		initializeLogic();
	}
	
	/**
	 * Cancelling the timer discards any turn change not yet started, so none of them touches views
	 * after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
		soundEffects.release();
	}
	
	/**
	 * Binds the view fields and then attaches the click handlers. The handlers read fields only
	 * when clicked, so the order in which they are registered does not matter.
	 */
	private void initialize() {
		linear10 = findViewById(R.id.linear10);
		linear28 = findViewById(R.id.linear28);
		linear29 = findViewById(R.id.linear29);
		topbanner = findViewById(R.id.topbanner);
		linear1 = findViewById(R.id.linear1);
		linear5 = findViewById(R.id.linear5);
		d1 = findViewById(R.id.d1);
		d2 = findViewById(R.id.d2);
		d3 = findViewById(R.id.d3);
		d4 = findViewById(R.id.d4);
		d5 = findViewById(R.id.d5);
		d6 = findViewById(R.id.d6);
		lowerbanner = findViewById(R.id.lowerbanner);
		keeptoss = findViewById(R.id.keeptoss);
		playorpass = findViewById(R.id.playorpass);
		rollerspace = findViewById(R.id.rollerspace);
		turnscores = findViewById(R.id.turnscores);
		playerid = findViewById(R.id.playerid);
		linear12 = findViewById(R.id.linear12);
		keep = findViewById(R.id.keep);
		toss = findViewById(R.id.toss);
		take = findViewById(R.id.take);
		pass = findViewById(R.id.pass);
		crap = findViewById(R.id.crap);
		roll = findViewById(R.id.roll);
		name = findViewById(R.id.name);
		linear26 = findViewById(R.id.linear26);
		linear27 = findViewById(R.id.linear27);
		textview3 = findViewById(R.id.textview3);
		rollpts = findViewById(R.id.rollpts);
		textview4 = findViewById(R.id.textview4);
		turnpts = findViewById(R.id.turnpts);
		playerr = findViewById(R.id.playerr);
		pnum = findViewById(R.id.pnum);
		namestype = findViewById(R.id.namestype);
		confirm = findViewById(R.id.confirm);
		imageview3 = findViewById(R.id.imageview3);
		linear13 = findViewById(R.id.linear13);
		imageview4 = findViewById(R.id.imageview4);
		imageview5 = findViewById(R.id.imageview5);
		linear14 = findViewById(R.id.linear14);
		linear16 = findViewById(R.id.linear16);
		imageview6 = findViewById(R.id.imageview6);
		imageview7 = findViewById(R.id.imageview7);
		linear15 = findViewById(R.id.linear15);
		linear17 = findViewById(R.id.linear17);
		linear20 = findViewById(R.id.linear20);
		linear18 = findViewById(R.id.linear18);
		p11 = findViewById(R.id.p11);
		p22 = findViewById(R.id.p22);
		p33 = findViewById(R.id.p33);
		p44 = findViewById(R.id.p44);
		p55 = findViewById(R.id.p55);
		p66 = findViewById(R.id.p66);
		p1 = findViewById(R.id.p1);
		p2 = findViewById(R.id.p2);
		p3 = findViewById(R.id.p3);
		p4 = findViewById(R.id.p4);
		p5 = findViewById(R.id.p5);
		p6 = findViewById(R.id.p6);
		imageview8 = findViewById(R.id.imageview8);
		p1s = findViewById(R.id.p1s);
		p2s = findViewById(R.id.p2s);
		p3s = findViewById(R.id.p3s);
		p4s = findViewById(R.id.p4s);
		p5s = findViewById(R.id.p5s);
		p6s = findViewById(R.id.p6s);
		
		//Dice taps: pick the player count, or hold / release a rolled die
		d2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Before a player count exists, die N acts as the button for N players; this die
				// resets the dice and starts name entry for two players.
				if (numPlayers == 0) {
					_ready();
					_playersCreate(2);
					clickstream = soundEffects.play((int)click,1,1,1,0,1);
				} else {
					// Index 1 is this die's slot in hand and hold. A die reading 0 was not rolled
					// this time, so a tap on it only plays the error sound.
					if (hand.get(1) > 0) {
						clickstream = soundEffects.play((int)click,1,1,1,0,1);
					} else {
						errorstream = soundEffects.play((int)error,1,1,1,0,1);
					}
					
					// Selecting: a free die with a face becomes selected, turns dark and writes
					// its face into hold, so a rolled 4 puts 4.0 at hold index 1.
					if (di2 && hand.get(1) > 0) {
						di2 = false;
						if (hand.get(1) == 1) {
							d2.setImageResource(R.drawable.darkone);
							// Adding at 1 and then removing index 2, the old entry that was pushed
							// right, replaces the value in place and keeps six entries.
							hold.add((int)(1), (double)(1));
							hold.remove((int)(2));
						}
						if (hand.get(1) == 2) {
							d2.setImageResource(R.drawable.darktwo);
							hold.add((int)(1), (double)(2));
							hold.remove((int)(2));
						}
						if (hand.get(1) == 3) {
							d2.setImageResource(R.drawable.darkthree);
							hold.add((int)(1), (double)(3));
							hold.remove((int)(2));
						}
						if (hand.get(1) == 4) {
							d2.setImageResource(R.drawable.darkfour);
							hold.add((int)(1), (double)(4));
							hold.remove((int)(2));
						}
						if (hand.get(1) == 5) {
							d2.setImageResource(R.drawable.darkfive);
							hold.add((int)(1), (double)(5));
							hold.remove((int)(2));
						}
						if (hand.get(1) == 6) {
							d2.setImageResource(R.drawable.darksix);
							hold.add((int)(1), (double)(6));
							hold.remove((int)(2));
						}
						// Rescores the whole selection so the roll and turn labels follow each
						// tap.
						_scorechecker();
					}
					else {
						// Deselecting: a selected die goes back to free, shows its normal image
						// and its hold entry returns to 0.
						if (hand.get(1) > 0) {
							di2 = true;
							if (hand.get(1) == 1) {
								d2.setImageResource(R.drawable.one1);
								hold.add((int)(1), (double)(0));
								hold.remove((int)(2));
							}
							if (hand.get(1) == 2) {
								d2.setImageResource(R.drawable.two2);
								hold.add((int)(1), (double)(0));
								hold.remove((int)(2));
							}
							if (hand.get(1) == 3) {
								d2.setImageResource(R.drawable.three3);
								hold.add((int)(1), (double)(0));
								hold.remove((int)(2));
							}
							if (hand.get(1) == 4) {
								d2.setImageResource(R.drawable.four4);
								hold.add((int)(1), (double)(0));
								hold.remove((int)(2));
							}
							if (hand.get(1) == 5) {
								d2.setImageResource(R.drawable.five5);
								hold.add((int)(1), (double)(0));
								hold.remove((int)(2));
							}
							if (hand.get(1) == 6) {
								d2.setImageResource(R.drawable.six6);
								hold.add((int)(1), (double)(0));
								hold.remove((int)(2));
							}
							_scorechecker();
						}
					}
				}
			}
		});
		
		// Die 1: slot 0 in hand and hold, flag di1, and the one-player choice; otherwise it works
		// like d2.
		d1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (numPlayers == 0) {
					_ready();
					_playersCreate(1);
					clickstream = soundEffects.play((int)click,1,1,1,0,1);
				} else {
					if (hand.get(0) > 0) {
						clickstream = soundEffects.play((int)click,1,1,1,0,1);
					} else {
						errorstream = soundEffects.play((int)error,1,1,1,0,1);
					}
					
					if (di1 && hand.get(0) > 0) {
						di1 = false;
						if (hand.get(0) == 1) {
							d1.setImageResource(R.drawable.darkone);
							hold.add((int)(0), (double)(1));
							hold.remove((int)(1));
						}
						if (hand.get(0) == 2) {
							d1.setImageResource(R.drawable.darktwo);
							hold.add((int)(0), (double)(2));
							hold.remove((int)(1));
						}
						if (hand.get(0) == 3) {
							d1.setImageResource(R.drawable.darkthree);
							hold.add((int)(0), (double)(3));
							hold.remove((int)(1));
						}
						if (hand.get(0) == 4) {
							d1.setImageResource(R.drawable.darkfour);
							hold.add((int)(0), (double)(4));
							hold.remove((int)(1));
						}
						if (hand.get(0) == 5) {
							d1.setImageResource(R.drawable.darkfive);
							hold.add((int)(0), (double)(5));
							hold.remove((int)(1));
						}
						if (hand.get(0) == 6) {
							d1.setImageResource(R.drawable.darksix);
							hold.add((int)(0), (double)(6));
							hold.remove((int)(1));
						}
						_scorechecker();
					}
					else {
						if (hand.get(0) > 0) {
							di1 = true;
							if (hand.get(0) == 1) {
								d1.setImageResource(R.drawable.one1);
								hold.add((int)(0), (double)(0));
								hold.remove((int)(1));
							}
							if (hand.get(0) == 2) {
								d1.setImageResource(R.drawable.two2);
								hold.add((int)(0), (double)(0));
								hold.remove((int)(1));
							}
							if (hand.get(0) == 3) {
								d1.setImageResource(R.drawable.three3);
								hold.add((int)(0), (double)(0));
								hold.remove((int)(1));
							}
							if (hand.get(0) == 4) {
								d1.setImageResource(R.drawable.four4);
								hold.add((int)(0), (double)(0));
								hold.remove((int)(1));
							}
							if (hand.get(0) == 5) {
								d1.setImageResource(R.drawable.five5);
								hold.add((int)(0), (double)(0));
								hold.remove((int)(1));
							}
							if (hand.get(0) == 6) {
								d1.setImageResource(R.drawable.six6);
								hold.add((int)(0), (double)(0));
								hold.remove((int)(1));
							}
							_scorechecker();
						}
					}
				}
			}
		});
		
		// Die 3: slot 2, flag di3, and the three-player choice; otherwise it works like d2.
		d3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (numPlayers == 0) {
					_ready();
					_playersCreate(3);
					clickstream = soundEffects.play((int)click,1,1,1,0,1);
				} else {
					if (hand.get(2) > 0) {
						clickstream = soundEffects.play((int)click,1,1,1,0,1);
					} else {
						errorstream = soundEffects.play((int)error,1,1,1,0,1);
					}
					
					if (di3 && hand.get(2) > 0) {
						di3 = false;
						if (hand.get(2) == 1) {
							d3.setImageResource(R.drawable.darkone);
							hold.add((int)(2), (double)(1));
							hold.remove((int)(3));
						}
						if (hand.get(2) == 2) {
							d3.setImageResource(R.drawable.darktwo);
							hold.add((int)(2), (double)(2));
							hold.remove((int)(3));
						}
						if (hand.get(2) == 3) {
							d3.setImageResource(R.drawable.darkthree);
							hold.add((int)(2), (double)(3));
							hold.remove((int)(3));
						}
						if (hand.get(2) == 4) {
							d3.setImageResource(R.drawable.darkfour);
							hold.add((int)(2), (double)(4));
							hold.remove((int)(3));
						}
						if (hand.get(2) == 5) {
							d3.setImageResource(R.drawable.darkfive);
							hold.add((int)(2), (double)(5));
							hold.remove((int)(3));
						}
						if (hand.get(2) == 6) {
							d3.setImageResource(R.drawable.darksix);
							hold.add((int)(2), (double)(6));
							hold.remove((int)(3));
						}
						_scorechecker();
					}
					else {
						if (hand.get(2) > 0) {
							di3 = true;
							if (hand.get(2) == 1) {
								d3.setImageResource(R.drawable.one1);
								hold.add((int)(2), (double)(0));
								hold.remove((int)(3));
							}
							if (hand.get(2) == 2) {
								d3.setImageResource(R.drawable.two2);
								hold.add((int)(2), (double)(0));
								hold.remove((int)(3));
							}
							if (hand.get(2) == 3) {
								d3.setImageResource(R.drawable.three3);
								hold.add((int)(2), (double)(0));
								hold.remove((int)(3));
							}
							if (hand.get(2) == 4) {
								d3.setImageResource(R.drawable.four4);
								hold.add((int)(2), (double)(0));
								hold.remove((int)(3));
							}
							if (hand.get(2) == 5) {
								d3.setImageResource(R.drawable.five5);
								hold.add((int)(2), (double)(0));
								hold.remove((int)(3));
							}
							if (hand.get(2) == 6) {
								d3.setImageResource(R.drawable.six6);
								hold.add((int)(2), (double)(0));
								hold.remove((int)(3));
							}
							_scorechecker();
						}
					}
				}
			}
		});
		
		// Die 4: slot 3, flag di4, and the four-player choice; otherwise it works like d2.
		d4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (numPlayers == 0) {
					_ready();
					_playersCreate(4);
					clickstream = soundEffects.play((int)click,1,1,1,0,1);
				} else {
					if (hand.get(3) > 0) {
						clickstream = soundEffects.play((int)click,1,1,1,0,1);
					} else {
						errorstream = soundEffects.play((int)error,1,1,1,0,1);
					}
					
					if (di4 && hand.get(3) > 0) {
						di4 = false;
						if (hand.get(3) == 1) {
							d4.setImageResource(R.drawable.darkone);
							hold.add((int)(3), (double)(1));
							hold.remove((int)(4));
						}
						if (hand.get(3) == 2) {
							d4.setImageResource(R.drawable.darktwo);
							hold.add((int)(3), (double)(2));
							hold.remove((int)(4));
						}
						if (hand.get(3) == 3) {
							d4.setImageResource(R.drawable.darkthree);
							hold.add((int)(3), (double)(3));
							hold.remove((int)(4));
						}
						if (hand.get(3) == 4) {
							d4.setImageResource(R.drawable.darkfour);
							hold.add((int)(3), (double)(4));
							hold.remove((int)(4));
						}
						if (hand.get(3) == 5) {
							d4.setImageResource(R.drawable.darkfive);
							hold.add((int)(3), (double)(5));
							hold.remove((int)(4));
						}
						if (hand.get(3) == 6) {
							d4.setImageResource(R.drawable.darksix);
							hold.add((int)(3), (double)(6));
							hold.remove((int)(4));
						}
						_scorechecker();
					}
					else {
						if (hand.get(3) > 0) {
							di4 = true;
							if (hand.get(3) == 1) {
								d4.setImageResource(R.drawable.one1);
								hold.add((int)(3), (double)(0));
								hold.remove((int)(4));
							}
							if (hand.get(3) == 2) {
								d4.setImageResource(R.drawable.two2);
								hold.add((int)(3), (double)(0));
								hold.remove((int)(4));
							}
							if (hand.get(3) == 3) {
								d4.setImageResource(R.drawable.three3);
								hold.add((int)(3), (double)(0));
								hold.remove((int)(4));
							}
							if (hand.get(3) == 4) {
								d4.setImageResource(R.drawable.four4);
								hold.add((int)(3), (double)(0));
								hold.remove((int)(4));
							}
							if (hand.get(3) == 5) {
								d4.setImageResource(R.drawable.five5);
								hold.add((int)(3), (double)(0));
								hold.remove((int)(4));
							}
							if (hand.get(3) == 6) {
								d4.setImageResource(R.drawable.six6);
								hold.add((int)(3), (double)(0));
								hold.remove((int)(4));
							}
							_scorechecker();
						}
					}
				}
			}
		});
		
		// Die 5: slot 4, flag di5, and the five-player choice; otherwise it works like d2.
		d5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (numPlayers == 0) {
					_ready();
					_playersCreate(5);
					clickstream = soundEffects.play((int)click,1,1,1,0,1);
				} else {
					if (hand.get(4) > 0) {
						clickstream = soundEffects.play((int)click,1,1,1,0,1);
					} else {
						errorstream = soundEffects.play((int)error,1,1,1,0,1);
					}
					
					if (di5 && hand.get(4) > 0) {
						di5 = false;
						if (hand.get(4) == 1) {
							d5.setImageResource(R.drawable.darkone);
							hold.add((int)(4), (double)(1));
							hold.remove((int)(5));
						}
						if (hand.get(4) == 2) {
							d5.setImageResource(R.drawable.darktwo);
							hold.add((int)(4), (double)(2));
							hold.remove((int)(5));
						}
						if (hand.get(4) == 3) {
							d5.setImageResource(R.drawable.darkthree);
							hold.add((int)(4), (double)(3));
							hold.remove((int)(5));
						}
						if (hand.get(4) == 4) {
							d5.setImageResource(R.drawable.darkfour);
							hold.add((int)(4), (double)(4));
							hold.remove((int)(5));
						}
						if (hand.get(4) == 5) {
							d5.setImageResource(R.drawable.darkfive);
							hold.add((int)(4), (double)(5));
							hold.remove((int)(5));
						}
						if (hand.get(4) == 6) {
							d5.setImageResource(R.drawable.darksix);
							hold.add((int)(4), (double)(6));
							hold.remove((int)(5));
						}
						_scorechecker();
					}
					else {
						if (hand.get(4) > 0) {
							di5 = true;
							if (hand.get(4) == 1) {
								d5.setImageResource(R.drawable.one1);
								hold.add((int)(4), (double)(0));
								hold.remove((int)(5));
							}
							if (hand.get(4) == 2) {
								d5.setImageResource(R.drawable.two2);
								hold.add((int)(4), (double)(0));
								hold.remove((int)(5));
							}
							if (hand.get(4) == 3) {
								d5.setImageResource(R.drawable.three3);
								hold.add((int)(4), (double)(0));
								hold.remove((int)(5));
							}
							if (hand.get(4) == 4) {
								d5.setImageResource(R.drawable.four4);
								hold.add((int)(4), (double)(0));
								hold.remove((int)(5));
							}
							if (hand.get(4) == 5) {
								d5.setImageResource(R.drawable.five5);
								hold.add((int)(4), (double)(0));
								hold.remove((int)(5));
							}
							if (hand.get(4) == 6) {
								d5.setImageResource(R.drawable.six6);
								hold.add((int)(4), (double)(0));
								hold.remove((int)(5));
							}
							_scorechecker();
						}
					}
				}
			}
		});
		
		// Die 6: slot 5, flag di6, and the six-player choice; otherwise it works like d2.
		d6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (numPlayers == 0) {
					_ready();
					_playersCreate(6);
					clickstream = soundEffects.play((int)click,1,1,1,0,1);
				} else {
					if (hand.get(5) > 0) {
						clickstream = soundEffects.play((int)click,1,1,1,0,1);
					} else {
						errorstream = soundEffects.play((int)error,1,1,1,0,1);
					}
					
					if (di6 && hand.get(5) > 0) {
						di6 = false;
						if (hand.get(5) == 1) {
							d6.setImageResource(R.drawable.darkone);
							hold.add((int)(5), (double)(1));
							hold.remove((int)(6));
						}
						if (hand.get(5) == 2) {
							d6.setImageResource(R.drawable.darktwo);
							hold.add((int)(5), (double)(2));
							hold.remove((int)(6));
						}
						if (hand.get(5) == 3) {
							d6.setImageResource(R.drawable.darkthree);
							hold.add((int)(5), (double)(3));
							hold.remove((int)(6));
						}
						if (hand.get(5) == 4) {
							d6.setImageResource(R.drawable.darkfour);
							hold.add((int)(5), (double)(4));
							hold.remove((int)(6));
						}
						if (hand.get(5) == 5) {
							d6.setImageResource(R.drawable.darkfive);
							hold.add((int)(5), (double)(5));
							hold.remove((int)(6));
						}
						if (hand.get(5) == 6) {
							d6.setImageResource(R.drawable.darksix);
							hold.add((int)(5), (double)(6));
							hold.remove((int)(6));
						}
						_scorechecker();
					}
					else {
						if (hand.get(5) > 0) {
							di6 = true;
							if (hand.get(5) == 1) {
								d6.setImageResource(R.drawable.one1);
								hold.add((int)(5), (double)(0));
								hold.remove((int)(6));
							}
							if (hand.get(5) == 2) {
								d6.setImageResource(R.drawable.two2);
								hold.add((int)(5), (double)(0));
								hold.remove((int)(6));
							}
							if (hand.get(5) == 3) {
								d6.setImageResource(R.drawable.three3);
								hold.add((int)(5), (double)(0));
								hold.remove((int)(6));
							}
							if (hand.get(5) == 4) {
								d6.setImageResource(R.drawable.four4);
								hold.add((int)(5), (double)(0));
								hold.remove((int)(6));
							}
							if (hand.get(5) == 5) {
								d6.setImageResource(R.drawable.five5);
								hold.add((int)(5), (double)(0));
								hold.remove((int)(6));
							}
							if (hand.get(5) == 6) {
								d6.setImageResource(R.drawable.six6);
								hold.add((int)(5), (double)(0));
								hold.remove((int)(6));
							}
							_scorechecker();
						}
					}
				}
			}
		});
		
		//Rolls dice
		//displays banner showing they rolled well
		//banner timed -> moves to next player, turns dice back for new roll, changes to show the new player's name
		roll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (rollSwitch) {
					rollstream = soundEffects.play((int)rollsound,1,1,1,0,1);
					// hand and hold restart as six zeros, so dice kept earlier read 0 in hand
					// after this roll. The counts restart so _potentialChecker sees only the new
					// faces.
					next = 0;
					hand.clear();
					hold.clear();
					for (int i = 0; i < 6; i++) {
						hand.add(0.0);
						hold.add(0.0);
					}
					ones = 0;
					twos = 0;
					threes = 0;
					fours = 0;
					fives = 0;
					sixes = 0;
					
					//only dice that are not held get a new value
					for (int i = 0; i < 6; i++) {
						// A face is drawn for all six slots, but _roller writes it only where the
						// di flag is true, so selected dice keep 0 and their dark image.
						_roller(next, getRandom(1, 6));
						next++;
					}
					rollSwitch = true;
					
					
				} else {
					showMessage("test");
				}
				// Uses the counts that _numCount left during the roll to decide whether anything
				// in the roll can score.
				_potentialChecker();
				if (potential) {
					rollerspace.setVisibility(View.GONE);
					playorpass.setVisibility(View.VISIBLE);
					// getRandom(1, 4) is inclusive, so each value from 1 to 4 has a matching
					// banner.
					random = getRandom(1, 4);
					if (random == 1) {
						topbanner.setImageResource(R.drawable.niceone);
					}
					if (random == 2) {
						topbanner.setImageResource(R.drawable.great);
					}
					if (random == 3) {
						topbanner.setImageResource(R.drawable.superb);
					}
					if (random == 4) {
						topbanner.setImageResource(R.drawable.rollin);
					}
				} else {
					// No scoring die: the turn's points are lost, and the roll button stays hidden
					// until the delayed task shows it again 2500 ms later for the next player.
					topbanner.setImageResource(R.drawable.crapol);
					crap.setVisibility(View.VISIBLE);
					roll.setVisibility(View.GONE);
					rollpts.setText("0");
					turnpts.setText("0");
					rollScore = 0;
					failsound = soundEffects.play((int)fail,1,1,1,0,1);
					turnPoints = 0;
					hand.clear();
					for (int i = 0; i < 6; i++) {
						hand.add(0.0);
					}
					// TimerTask.run executes on the timer thread, so the view changes are posted
					// back with runOnUiThread.
					timelapse = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//Move on to the next player
									_playercycle();
									_ready();
									crap.setVisibility(View.GONE);
									roll.setVisibility(View.VISIBLE);
								}
							});
						}
					};
					_timer.schedule(timelapse, 2500);
				}
			}
		});
		
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				//check validity, points aren't 0
				
				invalid = 0;
				// Recomputes rollScore and invalid from the current selection instead of relying
				// on the labels.
				_scorechecker();
				if (invalid > 0) {
					errorstream = soundEffects.play((int)error,1,1,1,0,1);
					showMessage("Invalid dice selection");
				} else {
					// Example: 450 in the turn plus a selected 1 and 5 (150) gives 600; with 8000
					// banked the sum is 8600, below 10000, so play continues.
					turnPoints = turnPoints+rollScore;
					// Below 10000 the points stay in the turn and are not banked. Above 10000 is a
					// bust. Exactly 10000 wins only when no 1, 5 or three of a kind is left unselected.
					if (turnPoints + playerscores.get((int)player) < 10000) {
						banksound = soundEffects.play((int)bank,1,1,1,0,1);
						// Clearing hand, hold and memory leaves the di flags alone, so the
						// selected dice stay out of the next roll.
						hand.clear();
						hold.clear();
						memory.clear();
						for (int i = 0; i < 6; i++) {
							hand.add(0.0);
							hold.add(0.0);
						}
						turnpts.setText(String.valueOf((long)(turnPoints)));
						rollpts.setText("----");
						rollerspace.setVisibility(View.VISIBLE);
						playorpass.setVisibility(View.GONE);
						// All six dice selected: every die is freed and reset, so the next roll
						// uses all six again.
						if (!di1 && !di2 && !di3 && !di4 && !di5 && !di6) {
							_ready();
						}
						
					} else {
						//new total over 10000 is a bust
						if (turnPoints + playerscores.get((int)player) > 10000) {
							// _overshoot drops turnPoints, leaves the banked score unchanged and
							// hands play on after its own 2500 ms delay.
							_overshoot();
						
						} else {
							// hand still holds the rolled faces and memory the selection from the
							// _scorechecker call above, which is what _remainingcheck compares.
							_remainingcheck();
							if (!remainder) {
								_winner();
							} else {
								//crap
								topbanner.setImageResource(R.drawable.crapol);
								crap.setVisibility(View.VISIBLE);
								roll.setVisibility(View.GONE);
								playorpass.setVisibility(View.GONE);
								rollerspace.setVisibility(View.VISIBLE);
								rollpts.setText("0");
								turnpts.setText("0");
								rollScore = 0;
								failsound = soundEffects.play((int)fail,1,1,1,0,1);
								turnPoints = 0;
								_clearCounts();
								hand.clear();
								for (int i = 0; i < 6; i++) {
									hand.add(0.0);
								}
								// Landing on exactly 10000 with a 1, a 5 or three of a kind still
								// unselected costs the turn's points, and play moves on after 2500 ms.
								showMessage("Must roll exactly 10000");
								timelapse = new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//Move on to the next player
												_playercycle();
												_ready();
												crap.setVisibility(View.GONE);
												roll.setVisibility(View.VISIBLE);
											}
										});
									}
								};
								_timer.schedule(timelapse, 2500);
							}
						}
					}
				}
			}
		});
		
		pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				invalid = 0;
				_scorechecker();
				// Must follow _scorechecker, since it reads the rollScore and memory that call has
				// just produced.
				_fiftycheck();
				//checks for invalid selection, fifties and the 1000 point entry minimum
				if (invalid > 0 || bankfifty || tablefifty || turnPoints + rollScore + playerscores.get((int)player) < 1000) {
					errorstream = soundEffects.play((int)error,1,1,1,0,1);
					if (bankfifty) {
						showMessage("Cant pass with 50 points");
					}
					if (tablefifty) {
						showMessage("Cant pass with a 5 in play!");
					}
					if (invalid > 0) {
						showMessage("Invalid dice selection");
					}
					if (turnPoints + rollScore + playerscores.get((int)player) < 1000) {
						showMessage("Must score over 1000 to get on scoreboard");
					}
					
				} else {
					// The selection joins the turn before the 10000 limit is checked, just as in
					// take.
					turnPoints = turnPoints+rollScore;
					if (turnPoints + playerscores.get((int)player) < 10000) {
						clapsound = soundEffects.play((int)clap,1,1,1,0,1);
						// Adds the turn to the banked score in place; 2300 banked plus a 650 turn
						// stores 2950 at this player's index.
						playerscores.add((int)player, turnPoints+playerscores.get((int)player));
						playerscores.remove((int)(player+1));
						// Updates the label for the current index; any index outside 0 to 4 falls
						// through to p6s.
						if (player==0) {
							p1s.setText(String.valueOf((long)(playerscores.get((int)player).doubleValue())));
						} else {
							if (player==1) {
								p2s.setText(String.valueOf((long)(playerscores.get((int)player).doubleValue())));
							} else {
								if (player==2) {
									p3s.setText(String.valueOf((long)(playerscores.get((int)player).doubleValue())));
								} else {
									if (player==3) {
										p4s.setText(String.valueOf((long)(playerscores.get((int)player).doubleValue())));
									} else {
										if (player==4) {
											p5s.setText(String.valueOf((long)(playerscores.get((int)player).doubleValue())));
										} else {
											p6s.setText(String.valueOf((long)(playerscores.get((int)player).doubleValue())));
										}
									}
								}
							}
						}
						hand.clear();
						hold.clear();
						memory.clear();
						for (int i = 0; i < 6; i++) {
							hand.add(0.0);
							hold.add(0.0);
						}
						// As in take, a turn that ends with all six dice selected frees every die
						// for the next player.
						if (!di1 && !di2 && !di3 && !di4 && !di5 && !di6) {
							_ready();
						}
						// Play moves on first, so the turn total shown next is the amount offered
						// to the new player through the keep and toss choice.
						_playercycle();
						turnpts.setText(String.valueOf((long)(turnPoints)));
						rollpts.setText("----");
						playorpass.setVisibility(View.GONE);
						// The keep and toss pair replaces the pass buttons, and the roll area
						// stays hidden until one of them is chosen.
						keeptoss.setVisibility(View.VISIBLE);
					} else {
						// A pass that goes past 10000 busts the same way as a take does.
						if (turnPoints + playerscores.get((int)player) > 10000) {
							_overshoot();
						} else {
							// Exactly 10000 on a pass follows the take rule: a win only when no
							// scoring die is left unselected.
							_remainingcheck();
							if (!remainder) {
								_winner();
							} else {
								//crap
								topbanner.setImageResource(R.drawable.crapol);
								crap.setVisibility(View.VISIBLE);
								roll.setVisibility(View.GONE);
								playorpass.setVisibility(View.GONE);
								rollerspace.setVisibility(View.VISIBLE);
								rollpts.setText("0");
								turnpts.setText("0");
								rollScore = 0;
								failsound = soundEffects.play((int)fail,1,1,1,0,1);
								// turnPoints was raised above and is zeroed here, so none of the
								// turn reaches playerscores.
								turnPoints = 0;
								_clearCounts();
								hand.clear();
								for (int i = 0; i < 6; i++) {
									hand.add(0.0);
								}
								showMessage("Must roll exactly 10000");
								timelapse = new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//Move on to the next player
												_playercycle();
												_ready();
												crap.setVisibility(View.GONE);
												roll.setVisibility(View.VISIBLE);
											}
										});
									}
								};
								_timer.schedule(timelapse, 2500);
							}
						}
					}
				}
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		imageview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				clickstream = soundEffects.play((int)click,1,1,1,0,1);
				// next counts the names already stored. With three players, the first two taps
				// store names at 0 and 1 while the prompt shows 2 and then 3, and the third tap
				// stores index 2 and starts the game.
				if (next < numPlayers - 1) {
					// add inserts ahead of the "None" seeds, so names grows past six, but indexes
					// 0 to numPlayers - 1 hold the typed names and the rest still read "None".
					names.add((int)(next), namestype.getText().toString());
					// The prompt is 1-based, so after storing index next it shows next + 2.
					pnum.setText(String.valueOf((long)(next + 2)));
					next++;
				} else {
					names.add((int)(next), namestype.getText().toString());
					rollerspace.setVisibility(View.VISIBLE);
					roll.setVisibility(View.VISIBLE);
					playerid.setVisibility(View.GONE);
					turnscores.setVisibility(View.VISIBLE);
					lowerbanner.setImageResource(R.drawable.wood);
					name.setText(names.get(0));
				}
				// After each confirm, every row with a set name becomes visible with its banked
				// score. Rows still reading "None" stay hidden, so playerscores is read only for
				// indexes below numPlayers.
				if (!names.get(0).equals("None")) {
					p1.setVisibility(View.VISIBLE);
					p11.setVisibility(View.VISIBLE);
					p1s.setVisibility(View.VISIBLE);
					p1.setText(names.get(0));
					p1s.setText(String.valueOf((long)(playerscores.get(0).doubleValue())));
				}
				if (!names.get(1).equals("None")) {
					p2.setVisibility(View.VISIBLE);
					p2.setText(names.get(1));
					p22.setVisibility(View.VISIBLE);
					p2s.setVisibility(View.VISIBLE);
					p2s.setText(String.valueOf((long)(playerscores.get(1).doubleValue())));
				}
				if (!names.get(2).equals("None")) {
					p3.setVisibility(View.VISIBLE);
					p3.setText(names.get(2));
					p33.setVisibility(View.VISIBLE);
					p3s.setVisibility(View.VISIBLE);
					p3s.setText(String.valueOf((long)(playerscores.get(2).doubleValue())));
				}
				if (!names.get(3).equals("None")) {
					p4.setVisibility(View.VISIBLE);
					p4.setText(names.get(3));
					p44.setVisibility(View.VISIBLE);
					p4s.setVisibility(View.VISIBLE);
					p4s.setText(String.valueOf((long)(playerscores.get(3).doubleValue())));
				}
				if (!names.get(4).equals("None")) {
					p5.setVisibility(View.VISIBLE);
					p5.setText(names.get(4));
					p55.setVisibility(View.VISIBLE);
					p5s.setVisibility(View.VISIBLE);
					p5s.setText(String.valueOf((long)(playerscores.get(4).doubleValue())));
				}
				if (!names.get(5).equals("None")) {
					p6.setVisibility(View.VISIBLE);
					p6.setText(names.get(5));
					p66.setVisibility(View.VISIBLE);
					p6s.setVisibility(View.VISIBLE);
					p6s.setText(String.valueOf((long)(playerscores.get(5).doubleValue())));
				}
			}
		});
		
		topbanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		lowerbanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		// Continues with the turn points left by the previous player's pass. The dice flags are
		// untouched, so only the dice still free get rolled.
		keep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				rollerspace.setVisibility(View.VISIBLE);
				keeptoss.setVisibility(View.GONE);
			}
		});
		
		// Drops the carried turn points and frees all six dice, so the new player starts a fresh
		// turn.
		toss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				turnPoints = 0;
				turnpts.setText("----");
				_ready();
				keeptoss.setVisibility(View.GONE);
				rollerspace.setVisibility(View.VISIBLE);
			}
		});
		
		crap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
	}
	
	/**
	 * Sets the starting state and hides everything except the player-count choice, then opens
	 * MenuActivity.
	 */
	private void initializeLogic() {
		// Each load returns a sound id, stored as a double and cast back to int whenever a sound
		// is played.
		soundEffects = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		rollsound = soundEffects.load(getApplicationContext(), R.raw.roll, 1);
		click = soundEffects.load(getApplicationContext(), R.raw.click, 1);
		error = soundEffects.load(getApplicationContext(), R.raw.error, 1);
		fail = soundEffects.load(getApplicationContext(), R.raw.fail, 1);
		bank = soundEffects.load(getApplicationContext(), R.raw.chaching, 1);
		clap = soundEffects.load(getApplicationContext(), R.raw.clap, 1);
		
		next = 0;
		
		// All dice start free, so the first roll uses all six.
		di1 = true; 
		di2 = true; 
		di3 = true; 
		di4 = true; 
		di5 = true; 
		di6 = true; 
		rollSwitch = true;
		player = 0;
		numPlayers = 0;
		
		bankfifty = false;
		tablefifty = false;
		
		// Seeds hand with six zeros so dice taps can index it before any roll, and names with six
		// "None" slots that mark unused scoreboard rows.
		for (int i = 0; i < 6; i++) {
			hand.add(0.0);
			names.add("None");
		}
		p1.setVisibility(View.INVISIBLE);
		p2.setVisibility(View.INVISIBLE);
		p3.setVisibility(View.INVISIBLE);
		p4.setVisibility(View.INVISIBLE);
		p5.setVisibility(View.INVISIBLE);
		p6.setVisibility(View.INVISIBLE);
		p1s.setVisibility(View.INVISIBLE);
		p2s.setVisibility(View.INVISIBLE);
		p3s.setVisibility(View.INVISIBLE);
		p4s.setVisibility(View.INVISIBLE);
		p5s.setVisibility(View.INVISIBLE);
		p6s.setVisibility(View.INVISIBLE);
		p11.setVisibility(View.INVISIBLE);
		p22.setVisibility(View.INVISIBLE);
		p33.setVisibility(View.INVISIBLE);
		p44.setVisibility(View.INVISIBLE);
		p55.setVisibility(View.INVISIBLE);
		p66.setVisibility(View.INVISIBLE);
		crap.setVisibility(View.GONE);
		playerr.setVisibility(View.GONE);
		pnum.setVisibility(View.GONE);
		playorpass.setVisibility(View.GONE);
		roll.setVisibility(View.GONE);
		namestype.setVisibility(View.GONE);
		confirm.setVisibility(View.GONE);
		turnscores.setVisibility(View.GONE);
		keeptoss.setVisibility(View.GONE);
		// MenuActivity is opened last, once the state and views above are in place.
		players.setClass(getApplicationContext(), MenuActivity.class);
		startActivity(players);
	}
	
	/**
	 * Writes one rolled face into one die slot when that die is free: _dicenum 0 to 5 picks the
	 * die and its di flag, and _randomiser is the face. The face is counted by _numCount, stored
	 * in hand and shown with the matching image. A selected die is left untouched and keeps 0 in
	 * hand.
	 */
	private void _roller (final double _dicenum, final double _randomiser) {
		if ((_dicenum==0 && di1)) {
			_numCount(_randomiser);
			// Inserting at the slot and removing index 6, the entry pushed past the end, keeps
			// hand at six entries.
			hand.add((int)(0), (double)(_randomiser));
			hand.remove((int)(6));
			if (_randomiser == 1) {
				d1.setImageResource(R.drawable.one1);
			}
			if (_randomiser == 2) {
				d1.setImageResource(R.drawable.two2);
			}
			if (_randomiser == 3) {
				d1.setImageResource(R.drawable.three3);
			}
			if (_randomiser == 4) {
				d1.setImageResource(R.drawable.four4);
			}
			if (_randomiser == 5) {
				d1.setImageResource(R.drawable.five5);
			}
			if (_randomiser == 6) {
				d1.setImageResource(R.drawable.six6);
			}
		}
		if (_dicenum==1 && di2) {
			_numCount(_randomiser);
			hand.add((int)(1), (double)(_randomiser));
			hand.remove((int)(6));
			if (_randomiser == 1) {
				d2.setImageResource(R.drawable.one1);
			}
			if (_randomiser == 2) {
				d2.setImageResource(R.drawable.two2);
			}
			if (_randomiser == 3) {
				d2.setImageResource(R.drawable.three3);
			}
			if (_randomiser == 4) {
				d2.setImageResource(R.drawable.four4);
			}
			if (_randomiser == 5) {
				d2.setImageResource(R.drawable.five5);
			}
			if (_randomiser == 6) {
				d2.setImageResource(R.drawable.six6);
			}
		}
		if (_dicenum==2 && di3) {
			_numCount(_randomiser);
			hand.add((int)(2), (double)(_randomiser));
			hand.remove((int)(6));
			if (_randomiser == 1) {
				d3.setImageResource(R.drawable.one1);
			}
			if (_randomiser == 2) {
				d3.setImageResource(R.drawable.two2);
			}
			if (_randomiser == 3) {
				d3.setImageResource(R.drawable.three3);
			}
			if (_randomiser == 4) {
				d3.setImageResource(R.drawable.four4);
			}
			if (_randomiser == 5) {
				d3.setImageResource(R.drawable.five5);
			}
			if (_randomiser == 6) {
				d3.setImageResource(R.drawable.six6);
			}
		}
		if (_dicenum==3 && di4) {
			_numCount(_randomiser);
			hand.add((int)(3), (double)(_randomiser));
			hand.remove((int)(6));
			if (_randomiser == 1) {
				d4.setImageResource(R.drawable.one1);
			}
			if (_randomiser == 2) {
				d4.setImageResource(R.drawable.two2);
			}
			if (_randomiser == 3) {
				d4.setImageResource(R.drawable.three3);
			}
			if (_randomiser == 4) {
				d4.setImageResource(R.drawable.four4);
			}
			if (_randomiser == 5) {
				d4.setImageResource(R.drawable.five5);
			}
			if (_randomiser == 6) {
				d4.setImageResource(R.drawable.six6);
			}
		}
		if (_dicenum==4 && di5) {
			_numCount(_randomiser);
			hand.add((int)(4), (double)(_randomiser));
			hand.remove((int)(6));
			if (_randomiser == 1) {
				d5.setImageResource(R.drawable.one1);
			}
			if (_randomiser == 2) {
				d5.setImageResource(R.drawable.two2);
			}
			if (_randomiser == 3) {
				d5.setImageResource(R.drawable.three3);
			}
			if (_randomiser == 4) {
				d5.setImageResource(R.drawable.four4);
			}
			if (_randomiser == 5) {
				d5.setImageResource(R.drawable.five5);
			}
			if (_randomiser == 6) {
				d5.setImageResource(R.drawable.six6);
			}
		}
		if (_dicenum==5 && di6) {
			_numCount(_randomiser);
			hand.add((int)(5), (double)(_randomiser));
			hand.remove((int)(6));
			if (_randomiser == 1) {
				d6.setImageResource(R.drawable.one1);
			}
			if (_randomiser == 2) {
				d6.setImageResource(R.drawable.two2);
			}
			if (_randomiser == 3) {
				d6.setImageResource(R.drawable.three3);
			}
			if (_randomiser == 4) {
				d6.setImageResource(R.drawable.four4);
			}
			if (_randomiser == 5) {
				d6.setImageResource(R.drawable.five5);
			}
			if (_randomiser == 6) {
				d6.setImageResource(R.drawable.six6);
			}
		}
	}
	
	/**
	 * Adds one to the count for the given face; 0 or any other value changes nothing, which lets
	 * callers pass unselected hold entries.
	 */
	private void _numCount (final double _rollNum) {
		if (_rollNum == 1) {
			ones = ones+1;
		}
		if (_rollNum == 2) {
			twos = twos+1;
		}
		if (_rollNum == 3) {
			threes = threes+1;
		}
		if (_rollNum == 4) {
			fours = fours+1;
		}
		if (_rollNum == 5) {
			fives = fives+1;
		}
		if (_rollNum == 6) {
			sixes = sixes+1;
		}
	}
	
	/**
	 * Scores the selected dice in hold. It snapshots hold into memory and counts its faces, then
	 * lets _fifteenHundred and _dupesCheck score the large combinations before adding 100 per
	 * remaining 1 and 50 per remaining 5. Every scored die is zeroed in hold, so any entry still
	 * non-zero was selected but unused and makes the selection invalid. Finally hold is restored
	 * from memory, so the selection survives scoring.
	 */
	private void _scorechecker() {
		rollScore = 0;
		_clearCounts();
		memory.clear();
		next = 0;
		// Counts only the selection; unselected entries are 0 and _numCount ignores them.
		for (int i = 0; i < 6; i++) {
			memory.add(hold.get((int)(next)));
			_numCount(hold.get((int)(next)));
			next++;
		}
		// The 1500 combinations run first because a match clears the counts and hold, leaving
		// nothing for the later steps. For 2,2,4,4,6,6 the score is 1500 and hold ends all zero.
		_fifteenHundred();
		_dupesCheck();
		// Singles are the ones and fives not used by a triple. For a selection of 1,1,1,5 the
		// triple gives 1000 and zeroes ones, then the 5 adds 50, for 1050.
		if (ones>0) {
			rollScore = rollScore + (100*ones);
			ones = 0;
			_dupeClear(1);
		}
		if (fives>0) {
			rollScore = rollScore + (50*fives);
			fives = 0;
			_dupeClear(5);
		}
		next = 0;
		invalid = 0;
		// Any hold entry still non-zero is a selected die that no rule used; a lone 3 selected
		// beside a 1 makes invalid 1.
		for (int i = 0; i < 6; i++) {
			if (hold.get((int)(next)) > 0) {
				invalid = invalid+1;
			}
			next++;
		}
		// A selection that scores nothing is also invalid, so take and pass cannot accept 0
		// points.
		if (rollScore == 0) {
			invalid = invalid+1;
		}
		if (invalid == 0) {
			rollpts.setText(String.valueOf((long)(rollScore)));
			turnpts.setText(String.valueOf((long)(turnPoints+rollScore)));
		} else {
			rollpts.setText("Invalid");
			turnpts.setText(String.valueOf((long)(turnPoints)));
		}
		next = 0;
		// Puts back the player's selection, which the scoring steps zeroed.
		hold.clear();
		for (int i = 0; i < 6; i++) {
			hold.add(memory.get((int)(next)));
			next++;
		}
	}
	
	/**
	 * Checks the fresh roll's counts for any scoring combination: a 1 or 5, three of a kind, three
	 * pairs, or one of each face. For the roll 2,3,3,4,6,6 none of these hold, so potential stays
	 * false and the turn fails.
	 */
	private void _potentialChecker() {
		// doubles must be reset here because the roll path clears only the six face counts.
		doubles = 0;
		potential=false;
		//this checks for any of the ones and fives
		if (ones>0 || fives>0) {
			potential=true;
		}
		//if any individual numbers are there 3 times
		if (ones>2 || twos>2 || threes>2 || fours>2 || fives>2 || sixes>2) {
			potential=true;
		}
		//checks for three doubles
		if (ones==2) {
			doubles = doubles + 1;
		}
		if (twos==2) {
			doubles = doubles + 1;
		}
		if (threes==2) {
			doubles = doubles + 1;
		}
		if (fours==2) {
			doubles = doubles + 1;
		}
		if (fives==2) {
			doubles = doubles + 1;
		}
		if (sixes==2) {
			doubles = doubles + 1;
		}
		if (doubles==3) {
			potential=true;
		}
		if (ones==1 && twos==1 && threes==1 && fours==1 && fives==1 && sixes==1) {
			potential=true;
		}
	}
	
	/**
	 * Zeroes the face counts and the pair and triple tallies, so counts from one set of dice do
	 * not leak into the next scoring pass.
	 */
	private void _clearCounts() {
		ones = 0;
		twos = 0;
		threes = 0;
		fours = 0;
		fives = 0;
		sixes = 0;
		doubles = 0;
		triples = 0;
	}
	
	/**
	 * Awards 1500 for three pairs, a straight of one of each face, or two triples, using the
	 * counts _scorechecker has just taken. A match zeroes hold and the counts, so no die is scored
	 * twice or left behind to make the selection invalid.
	 */
	private void _fifteenHundred() {
		//checks for 1500
		if (ones==2) {
			doubles = doubles + 1;
		}
		if (twos==2) {
			doubles = doubles + 1;
		}
		if (threes==2) {
			doubles = doubles + 1;
		}
		if (fours==2) {
			doubles = doubles + 1;
		}
		if (fives==2) {
			doubles = doubles + 1;
		}
		if (sixes==2) {
			doubles = doubles + 1;
		}
		// Counts of 2 for ones, threes and fives give doubles 3 and 1500.
		if (doubles==3) {
			rollScore = rollScore+1500;
			hold.clear();
			for (int i = 0; i < 6; i++) {
				hold.add(0.0);
			}
			_clearCounts();
		}
		// One of each face uses all six dice.
		if (ones==1 && twos==1 && threes==1 && fours==1 && fives==1 && sixes==1) {
			rollScore = rollScore+1500;
			hold.clear();
			_clearCounts();
			for (int i = 0; i < 6; i++) {
				hold.add(0.0);
			}
		}
		//checks for two triples
		if (ones==3) {
			triples = triples + 1;
		}
		if (twos==3) {
			triples = triples + 1;
		}
		if (threes==3) {
			triples = triples + 1;
		}
		if (fours==3) {
			triples = triples + 1;
		}
		if (fives==3) {
			triples = triples + 1;
		}
		if (sixes==3) {
			triples = triples + 1;
		}
		// For 3,3,3,5,5,5, triples reaches 2 and the roll scores 1500. Because the counts are
		// cleared, _dupesCheck then adds nothing for the 3s and 5s.
		if (triples==2) {
			rollScore = rollScore+1500;
			hold.clear();
			_clearCounts();
			for (int i = 0; i < 6; i++) {
				hold.add(0.0);
			}
		}
	}
	
	/**
	 * Four 4s score 400 * 2^(4-3) = 800, five 1s score 1000 * 2^2 = 4000, and six 6s score 600 *
	 * 2^3 = 4800.
	 */
	private void _dupesCheck() {
		//scores three or more of a kind, doubling for each extra die
		if (ones>2 || twos>2 || threes>2 || fours>2 || fives>2 || sixes>2) {
			
			if (ones>2) {
				// Ones use a base of 1000 instead of face * 100. Zeroing their count afterwards
				// stops the singles step in _scorechecker from adding 100 for each again.
				rollScore = rollScore+(1000*Math.pow(2, ones-3));
				ones = 0;
				_dupeClear(1);
			}
			
			if (twos>2) {
				rollScore = rollScore+(200*Math.pow(2, twos-3));
				twos = 0;
				// _dupeClear zeroes these dice in hold so they are not counted as unused.
				_dupeClear(2);
			}
			
			if (threes>2) {
				rollScore = rollScore+(300*Math.pow(2, threes-3));
				threes = 0;
				_dupeClear(3);
			}
			
			if (fours>2) {
				rollScore = rollScore+(400*Math.pow(2, fours-3));
				fours = 0;
				_dupeClear(4);
			}
			
			if (fives>2) {
				rollScore = rollScore+(500*Math.pow(2, fives-3));
				fives = 0;
				_dupeClear(5);
			}
			
			if (sixes>2) {
				rollScore = rollScore+(600*Math.pow(2, sixes-3));
				sixes = 0;
				_dupeClear(6);
			}
		}
	}
	
	/**
	 * Sets every hold entry equal to _targetNum to 0 in place, keeping six entries, and uses next
	 * as its index after resetting it.
	 */
	private void _dupeClear (final double _targetNum) {
		//used to clear hold for duplicates to free up dupes for other uses (ie. counting to 1500)
		next = 0;
		for (int i = 0; i < 6; i++) {
			if (hold.get((int)(next))==_targetNum) {
				hold.add((int)(next), (double)(0));
				hold.remove((int)(next+1));
			}
			next++;
		}
	}
	
	/**
	 * Shows the ready image on all six dice and frees them, so the next roll rolls every die; used
	 * when a turn starts and when all six dice have been selected.
	 */
	private void _ready() {
		d1.setImageResource(R.drawable.ready);
		d2.setImageResource(R.drawable.ready);
		d3.setImageResource(R.drawable.ready);
		d4.setImageResource(R.drawable.ready);
		d5.setImageResource(R.drawable.ready);
		d6.setImageResource(R.drawable.ready);
		di1 = true; 
		di2 = true; 
		di3 = true; 
		di4 = true; 
		di5 = true; 
		di6 = true;
	}
	
	/**
	 * Stores the player count and opens name entry at player 1. One zero score is appended per
	 * player, and playerscores is empty at this point, fresh or cleared by _winner, so index i
	 * belongs to player i.
	 */
	private void _playersCreate( final double _num) {
		numPlayers = _num;
		
		playerr.setVisibility(View.VISIBLE);
		pnum.setVisibility(View.VISIBLE);
		namestype.setVisibility(View.VISIBLE);
		confirm.setVisibility(View.VISIBLE);
		pnum.setText("1");
		// The count comes in as a double and is cast to int for the loop bound.
		for (int i = 0; i < (int)_num; i++) {
			playerscores.add(0.0);
		}
	}
	
	/**
	 * Moves to the next player and wraps to 0 after the last, so with three players the order is
	 * 0, 1, 2, 0; it then shows the name and a toast announcing the turn.
	 */
	private void _playercycle() {
		if (player<numPlayers-1) {
			player = player + 1;
		} else {
			player = 0;
		}
		name.setText(names.get((int)(player)));
		showMessage(names.get((int)(player)).concat("'s turn!"));
	}
	
	/**
	 * Handles a total over 10000: the turn's points are dropped, the overshot banner and fail
	 * sound play, and rolling is blocked. After 2500 ms the next player is set up and the lower
	 * banner returns to wood; the banked score is not changed.
	 */
	private void _overshoot() {
		playorpass.setVisibility(View.GONE);
		rollerspace.setVisibility(View.VISIBLE);
		topbanner.setImageResource(R.drawable.crapol);
		lowerbanner.setImageResource(R.drawable.overshot);
		failsound = soundEffects.play((int)fail,1,1,1,0,1);
		rollScore = 0;
		turnPoints = 0;
		turnpts.setText("----");
		rollpts.setText("----");
		crap.setVisibility(View.VISIBLE);
		roll.setVisibility(View.GONE);
		hand.clear();
		hold.clear();
		memory.clear();
		for (int i = 0; i < 6; i++) {
			hand.add(0.0);
			hold.add(0.0);
		}
		//immediately crap the player
		timelapse = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//Move on to the next player
						_playercycle();
						_ready();
						crap.setVisibility(View.GONE);
						roll.setVisibility(View.VISIBLE);
						lowerbanner.setImageResource(R.drawable.wood);
					}
				});
			}
		};
		// Uses the shared timer, like the other delayed turn changes.
		_timer.schedule(timelapse, 2500);
	}
	
	/**
	 * Sends the winner's name to WinActivity and returns this activity to the player-count stage,
	 * resetting lists, totals, flags and views before the new activity starts.
	 */
	private void _winner() {
		winning.setClass(getApplicationContext(), WinActivity.class);
		// The name must be read here, before names is cleared below.
		winning.putExtra("winnerplayer", names.get((int)(player)));
		names.clear();
		hand.clear();
		playerscores.clear();
		hold.clear();
		memory.clear();
		rollScore = 0;
		turnPoints = 0;
		next = 0;
		di1 = true; 
		di2 = true; 
		di3 = true; 
		di4 = true; 
		di5 = true; 
		di6 = true; 
		rollSwitch = true;
		player = 0;
		numPlayers = 0;
		// Reseeds hand and names as initializeLogic does; hold and playerscores stay empty until
		// the next roll and the next player count.
		for (int i = 0; i < 6; i++) {
			hand.add(0.0);
			names.add("None");
		}
		p1.setVisibility(View.INVISIBLE);
		p2.setVisibility(View.INVISIBLE);
		p3.setVisibility(View.INVISIBLE);
		p4.setVisibility(View.INVISIBLE);
		p5.setVisibility(View.INVISIBLE);
		p6.setVisibility(View.INVISIBLE);
		p1s.setVisibility(View.INVISIBLE);
		p2s.setVisibility(View.INVISIBLE);
		p3s.setVisibility(View.INVISIBLE);
		p4s.setVisibility(View.INVISIBLE);
		p5s.setVisibility(View.INVISIBLE);
		p6s.setVisibility(View.INVISIBLE);
		p11.setVisibility(View.INVISIBLE);
		p22.setVisibility(View.INVISIBLE);
		p33.setVisibility(View.INVISIBLE);
		p44.setVisibility(View.INVISIBLE);
		p55.setVisibility(View.INVISIBLE);
		p66.setVisibility(View.INVISIBLE);
		crap.setVisibility(View.GONE);
		playerr.setVisibility(View.GONE);
		pnum.setVisibility(View.GONE);
		playorpass.setVisibility(View.GONE);
		roll.setVisibility(View.GONE);
		namestype.setVisibility(View.GONE);
		confirm.setVisibility(View.GONE);
		playerid.setVisibility(View.VISIBLE);
		turnscores.setVisibility(View.GONE);
		keeptoss.setVisibility(View.GONE);
		// The dice show plain faces again, and since numPlayers is now 0 the next die tap picks a
		// player count.
		d1.setImageResource(R.drawable.one);
		d2.setImageResource(R.drawable.two);
		d3.setImageResource(R.drawable.three);
		d4.setImageResource(R.drawable.four);
		d5.setImageResource(R.drawable.five);
		d6.setImageResource(R.drawable.six);
		topbanner.setImageResource(R.drawable.crapol);
		lowerbanner.setImageResource(R.drawable.howmany);
		rollpts.setText("----");
		turnpts.setText("----");
		startActivity(winning);
	}
	
	/**
	 * Sets the two flags that forbid passing, from the current turn total and from the dice left
	 * on the table.
	 */
	private void _fiftycheck() {
		//checks for any crossover with pass rule
		//check centre 50 and new 5s
		next = 0;
		//RESET ALL
		bankfifty = false;
		tablefifty = false;
		// 300 in the turn plus a selected 5 gives 350, and 350 % 100 is 50, so bankfifty is set.
		if ((turnPoints+rollScore)%100==50) {
			bankfifty = true;
		}
		for (int i = 0; i < 6; i++) {
			// A slot where memory differs from hand is a rolled die left unselected; when its face
			// is 5, tablefifty is set.
			if (memory.get((int)(next)).doubleValue() != hand.get((int)(next)).doubleValue() && hand.get((int)(next)) == 5) {
				tablefifty = true;
			}
			next++;
		}
	}
	
	/**
	 * Collects the dice left unselected, found where memory differs from hand. Dice kept in
	 * earlier rolls read 0 in both and are skipped. A 1, a 5 or three of a kind among them sets
	 * remainder, which stops a win at exactly 10000. Needs memory from a fresh _scorechecker call.
	 */
	private void _remainingcheck() {
		remainder = false;
		leftover.clear();
		next = 0;
		for (int i = 0; i < 6; i++) {
			if (memory.get((int)(next)).doubleValue() != hand.get((int)(next)).doubleValue()) {
				leftover.add(hand.get((int)(next)));
			}
			next++;
		}
		next = 0;
		for (int i = 0; i < leftover.size(); i++) {
			if (leftover.get((int)(next)) == 1 || leftover.get((int)(next)) == 5) {
				remainder = true;
			}
			next++;
		}
		next = 0;
		for (int i = 0; i < leftover.size(); i++) {
			_numCount(leftover.get((int)(next)));
			next++;
		}
		// Ones and fives were already caught by the single-die check, so only the other faces need
		// three of a kind here. Leftover 2,2,2 sets remainder, while leftover 3,4 does not.
		if (twos>2 || threes>2 || fours>2 || sixes>2) {
			remainder = true;
		}
		
		// Clears the counts so the leftover tally does not carry into later scoring.
		_clearCounts();
	}
	
	/**
	 * Shows a short toast through the application context.
	 */
	private void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Inclusive range: getRandom(1, 6) returns nextInt(6) + 1, which is 1 to 6.
	 */
	private int getRandom(int _minValue, int _maxValue){
		Random random = new Random();
		return random.nextInt(_maxValue - _minValue + 1) + _minValue;
	}
	
	/**
	 * Returns the positions of the list's checked items as doubles; getCheckedItemPositions can
	 * hold entries whose value is false, and those are skipped.
	 */
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
}
