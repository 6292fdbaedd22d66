/*
 * Loads the menu layout and wires its two image buttons. Tapping play calls finish(), which closes
 * this activity and returns to whichever activity started it. Tapping rules opens a dialog with
 * the scoring rules and a single OK button.
 */
package dice.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The start menu, opened by MainActivity on top of the game screen. play closes it; rules shows
 * the rules of play.
 */
public class MenuActivity extends Activity {
	
	private ImageView play;
	private ImageView rules;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.menu);
		// initialize must run after setContentView, because findViewById only searches the
		// inflated layout; earlier, both lookups would return null.
		initialize();
	}
	
	private void initialize() {
		play = findViewById(R.id.play);
		rules = findViewById(R.id.rules);
		
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The dialog is built on MenuActivity.this because it needs an activity context;
				// the OK button's null listener only dismisses it.
				new AlertDialog.Builder(MenuActivity.this)
				.setTitle("Rules")
				.setMessage("A 1 scores 100 and a 5 scores 50.\n"
				+ "Three of a kind scores the face times 100, three 1s score 1000, doubled for each die beyond three.\n"
				+ "Three pairs, one of each face, or two triples score 1500.\n"
				+ "A roll with nothing to score loses the turn.\n"
				+ "You need 1000 to get on the scoreboard.\n"
				+ "No pass on a total ending in 50 or with a 5 left unselected.\n"
				+ "Exactly 10000 wins; over 10000 loses the turn's points.")
				.setPositiveButton("OK", null)
				.show();
			}
		});
	}
}
