/*
 * Shows the winner screen: it puts the winner's name from the launching Intent into a text view,
 * colors eight stripes, and plays a cheer. The eight stripes are animated by seven one-shot
 * TimerTasks spaced 100 ms apart, and each task rotates the palette one stripe further. The timer
 * runs tasks on a background thread, so each task hands its view changes to runOnUiThread. Tapping
 * imageview8 replays the cheer and the animation, and tapping imageview9 plays a click and closes
 * the screen. onDestroy cancels the timer and releases the SoundPool that both handlers share.
 */
package dice.game;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WinActivity extends Activity {
	
	/**
	 * linear1 through linear8 form a ring of stripes. Each animation step moves every color from
	 * stripe n to stripe n+1, and linear8's color wraps round to linear1.
	 */
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	private LinearLayout linear5;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private LinearLayout linear8;
	private ImageView imageview1;
	private LinearLayout linear10;
	private LinearLayout linear11;
	private LinearLayout linear13;
	private ImageView imageview8;
	private TextView winnername;
	private ImageView imageview9;
	
	/**
	 * A holder that is reassigned before every schedule call, so it only refers to the most
	 * recently scheduled task. Earlier tasks are still held by _timer and still run.
	 */
	private TimerTask delay;
	
	private SoundPool sounds;
	/**
	 * click and cheer hold the sound IDs returned by SoundPool.load. They are stored as doubles
	 * and cast back to int for every play call.
	 */
	private double click = 0;
	/**
	 * clicksound and cheersound receive the stream IDs returned by play, which are 0 when playback
	 * could not start.
	 */
	private double clicksound = 0;
	private double win = 0;
	private double winsound = 0;
	private double cheer = 0;
	private double cheersound = 0;
	/**
	 * A single background thread runs every delayed task in this screen. Its tasks must not touch
	 * views directly, which is why each one goes through runOnUiThread.
	 */
	private Timer _timer = new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initialize, because findViewById only finds views once
		// the layout is set. initialize must come before initializeLogic, which colors the stripes
		// through the fields initialize fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win);
		initialize();
		initializeLogic();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the pool is released so that the pending cheer task and
		// color tasks are discarded rather than run against a finished screen.
		_timer.cancel();
		sounds.release();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		linear3 = findViewById(R.id.linear3);
		linear4 = findViewById(R.id.linear4);
		linear5 = findViewById(R.id.linear5);
		linear6 = findViewById(R.id.linear6);
		linear7 = findViewById(R.id.linear7);
		linear8 = findViewById(R.id.linear8);
		imageview1 = findViewById(R.id.imageview1);
		linear10 = findViewById(R.id.linear10);
		linear11 = findViewById(R.id.linear11);
		linear13 = findViewById(R.id.linear13);
		imageview8 = findViewById(R.id.imageview8);
		winnername = findViewById(R.id.winnername);
		imageview9 = findViewById(R.id.imageview9);
		
		// The handler uses sounds, which initializeLogic assigns. This is in place because clicks
		// cannot arrive before onCreate has returned.
		imageview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				// Arguments are left and right volume 1, priority 1, loop 0 (play once), and rate
				// 1 (normal speed).
				cheersound = sounds.play((int)cheer, 1, 1, 1, 0, 1);
				// Resets the stripes to the starting palette first, so a replay always begins from
				// the same arrangement. A finished run leaves them rotated by seven steps.
				linear1.setBackgroundColor(0xFF0D47A1);
				linear2.setBackgroundColor(0xFF01579B);
				linear3.setBackgroundColor(0xFF006064);
				linear4.setBackgroundColor(0xFF004D40);
				linear5.setBackgroundColor(0xFF1B5E20);
				linear6.setBackgroundColor(0xFF33691E);
				linear7.setBackgroundColor(0xFF827717);
				linear8.setBackgroundColor(0xFFF57F17);
				// The seven tasks below are all scheduled at the moment of the tap, at 100, 200 up
				// to 700 ms. A second tap within 700 ms adds another set alongside the first, and
				// since every task writes all eight stripes, whichever runs last sets the colors.
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear2.setBackgroundColor(0xFF0D47A1);
								linear3.setBackgroundColor(0xFF01579B);
								linear4.setBackgroundColor(0xFF006064);
								linear5.setBackgroundColor(0xFF004D40);
								linear6.setBackgroundColor(0xFF1B5E20);
								linear7.setBackgroundColor(0xFF33691E);
								linear8.setBackgroundColor(0xFF827717);
								linear1.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				_timer.schedule(delay, 100);
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear3.setBackgroundColor(0xFF0D47A1);
								linear4.setBackgroundColor(0xFF01579B);
								linear5.setBackgroundColor(0xFF006064);
								linear6.setBackgroundColor(0xFF004D40);
								linear7.setBackgroundColor(0xFF1B5E20);
								linear8.setBackgroundColor(0xFF33691E);
								linear1.setBackgroundColor(0xFF827717);
								linear2.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				_timer.schedule(delay, 200);
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear4.setBackgroundColor(0xFF0D47A1);
								linear5.setBackgroundColor(0xFF01579B);
								linear6.setBackgroundColor(0xFF006064);
								linear7.setBackgroundColor(0xFF004D40);
								linear8.setBackgroundColor(0xFF1B5E20);
								linear1.setBackgroundColor(0xFF33691E);
								linear2.setBackgroundColor(0xFF827717);
								linear3.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				_timer.schedule(delay, 300);
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear5.setBackgroundColor(0xFF0D47A1);
								linear6.setBackgroundColor(0xFF01579B);
								linear7.setBackgroundColor(0xFF006064);
								linear8.setBackgroundColor(0xFF004D40);
								linear1.setBackgroundColor(0xFF1B5E20);
								linear2.setBackgroundColor(0xFF33691E);
								linear3.setBackgroundColor(0xFF827717);
								linear4.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				_timer.schedule(delay, 400);
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear6.setBackgroundColor(0xFF0D47A1);
								linear7.setBackgroundColor(0xFF01579B);
								linear8.setBackgroundColor(0xFF006064);
								linear1.setBackgroundColor(0xFF004D40);
								linear2.setBackgroundColor(0xFF1B5E20);
								linear3.setBackgroundColor(0xFF33691E);
								linear4.setBackgroundColor(0xFF827717);
								linear5.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				_timer.schedule(delay, 500);
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear7.setBackgroundColor(0xFF0D47A1);
								linear8.setBackgroundColor(0xFF01579B);
								linear1.setBackgroundColor(0xFF006064);
								linear2.setBackgroundColor(0xFF004D40);
								linear3.setBackgroundColor(0xFF1B5E20);
								linear4.setBackgroundColor(0xFF33691E);
								linear5.setBackgroundColor(0xFF827717);
								linear6.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				_timer.schedule(delay, 600);
				delay = new TimerTask() {
					@Override
					public void run(){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								linear8.setBackgroundColor(0xFF0D47A1);
								linear1.setBackgroundColor(0xFF01579B);
								linear2.setBackgroundColor(0xFF006064);
								linear3.setBackgroundColor(0xFF004D40);
								linear4.setBackgroundColor(0xFF1B5E20);
								linear5.setBackgroundColor(0xFF33691E);
								linear6.setBackgroundColor(0xFF827717);
								linear7.setBackgroundColor(0xFFF57F17);
							}
						});
					}
				};
				// After this last step the palette has shifted seven times and stops there:
				// linear8 holds 0xFF0D47A1 and linear1 holds 0xFF01579B, one step short of the
				// start.
				_timer.schedule(delay, 700);
			}
		});
		
		imageview9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				// The click is started on the shared pool just before finish, which leads on to
				// onDestroy and the release of that pool.
				clicksound = sounds.play((int)click, 1, 1, 1, 0, 1);
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		// The pool allows at most three sounds playing at once on the music stream, with
		// sample-rate quality 0.
		sounds = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// load decodes asynchronously. A play call on a sound that has not finished loading
		// produces no sound and returns 0.
		cheer = sounds.load(getApplicationContext(), R.raw.yay, 1);
		click = sounds.load(getApplicationContext(), R.raw.click, 1);
		// The cheer plays 300 ms after startup rather than immediately, on the UI thread like the
		// color steps.
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cheersound = sounds.play((int)cheer, 1, 1, 1, 0, 1);
					}
				});
			}
		};
		_timer.schedule(delay, 300);
		// The name comes from the launching Intent's "winnerplayer" string extra.
		winnername.setText(getIntent().getStringExtra("winnerplayer"));
		// These are the same starting colors the imageview8 handler uses. For example, 0xFF0D47A1
		// starts on linear1, is on linear2 at 100 ms, and ends on linear8 at 700 ms.
		linear1.setBackgroundColor(0xFF0D47A1);
		linear2.setBackgroundColor(0xFF01579B);
		linear3.setBackgroundColor(0xFF006064);
		linear4.setBackgroundColor(0xFF004D40);
		linear5.setBackgroundColor(0xFF1B5E20);
		linear6.setBackgroundColor(0xFF33691E);
		linear7.setBackgroundColor(0xFF827717);
		linear8.setBackgroundColor(0xFFF57F17);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear2.setBackgroundColor(0xFF0D47A1);
						linear3.setBackgroundColor(0xFF01579B);
						linear4.setBackgroundColor(0xFF006064);
						linear5.setBackgroundColor(0xFF004D40);
						linear6.setBackgroundColor(0xFF1B5E20);
						linear7.setBackgroundColor(0xFF33691E);
						linear8.setBackgroundColor(0xFF827717);
						linear1.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		// These tasks repeat the tap animation at startup. The third step shares the 300 ms mark
		// with the cheer task, and the single timer thread runs the two one after the other.
		_timer.schedule(delay, 100);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear3.setBackgroundColor(0xFF0D47A1);
						linear4.setBackgroundColor(0xFF01579B);
						linear5.setBackgroundColor(0xFF006064);
						linear6.setBackgroundColor(0xFF004D40);
						linear7.setBackgroundColor(0xFF1B5E20);
						linear8.setBackgroundColor(0xFF33691E);
						linear1.setBackgroundColor(0xFF827717);
						linear2.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		_timer.schedule(delay, 200);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear4.setBackgroundColor(0xFF0D47A1);
						linear5.setBackgroundColor(0xFF01579B);
						linear6.setBackgroundColor(0xFF006064);
						linear7.setBackgroundColor(0xFF004D40);
						linear8.setBackgroundColor(0xFF1B5E20);
						linear1.setBackgroundColor(0xFF33691E);
						linear2.setBackgroundColor(0xFF827717);
						linear3.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		_timer.schedule(delay, 300);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear5.setBackgroundColor(0xFF0D47A1);
						linear6.setBackgroundColor(0xFF01579B);
						linear7.setBackgroundColor(0xFF006064);
						linear8.setBackgroundColor(0xFF004D40);
						linear1.setBackgroundColor(0xFF1B5E20);
						linear2.setBackgroundColor(0xFF33691E);
						linear3.setBackgroundColor(0xFF827717);
						linear4.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		_timer.schedule(delay, 400);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear6.setBackgroundColor(0xFF0D47A1);
						linear7.setBackgroundColor(0xFF01579B);
						linear8.setBackgroundColor(0xFF006064);
						linear1.setBackgroundColor(0xFF004D40);
						linear2.setBackgroundColor(0xFF1B5E20);
						linear3.setBackgroundColor(0xFF33691E);
						linear4.setBackgroundColor(0xFF827717);
						linear5.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		_timer.schedule(delay, 500);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear7.setBackgroundColor(0xFF0D47A1);
						linear8.setBackgroundColor(0xFF01579B);
						linear1.setBackgroundColor(0xFF006064);
						linear2.setBackgroundColor(0xFF004D40);
						linear3.setBackgroundColor(0xFF1B5E20);
						linear4.setBackgroundColor(0xFF33691E);
						linear5.setBackgroundColor(0xFF827717);
						linear6.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		_timer.schedule(delay, 600);
		delay = new TimerTask() {
			@Override
			public void run(){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linear8.setBackgroundColor(0xFF0D47A1);
						linear1.setBackgroundColor(0xFF01579B);
						linear2.setBackgroundColor(0xFF006064);
						linear3.setBackgroundColor(0xFF004D40);
						linear4.setBackgroundColor(0xFF1B5E20);
						linear5.setBackgroundColor(0xFF33691E);
						linear6.setBackgroundColor(0xFF827717);
						linear7.setBackgroundColor(0xFFF57F17);
					}
				});
			}
		};
		// Once this final task runs the timer has no pending work, and the stripes keep this
		// arrangement until imageview8 is tapped.
		_timer.schedule(delay, 700);
	}
	
	/**
	 * Shows _s as a short toast, using the application context rather than the activity.
	 */
	private void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns a value between the two bounds, with both ends included. For example, with 1 and 6,
	 * nextInt(6) yields 0 to 5 and adding 1 gives 1 to 6. If _maxValue is less than _minValue the
	 * bound is not positive and nextInt throws IllegalArgumentException.
	 */
	private int getRandom(int _minValue, int _maxValue) {
		Random random = new Random();
		return random.nextInt(_maxValue - _minValue + 1) + _minValue;
	}
	
	/**
	 * Collects the checked row positions of _list as doubles. This expects the list to have a
	 * choice mode set, because getCheckedItemPositions returns null otherwise.
	 */
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can keep entries whose value is false for rows that were unchecked, so
		// only entries with a true value are copied. Keys come out in ascending order, so the
		// result is sorted by position.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
}
