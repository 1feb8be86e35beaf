/*
 * Judges a quiz answer when one of the radio options becomes checked. It locks all options and
 * marks the current question's number view with the right or wrong drawable. A correct pick adds
 * one to the activity's quizSelection. It then gives the correct option's row a fade, and
 * QuizAnimationListener handles what happens after the fade.
 */
package com.dalvatra.dicio;

import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class QuizOptionListener implements CompoundButton.OnCheckedChangeListener {

	final SearchActivity activity;
	final RadioButton[] buttons;
	final TextView[] views;
	final LinearLayout[] layouts;
	final TextView wordView;
	/**
	 * The current question, from 0 to 4; QuizAnimationListener advances and resets it through this
	 * shared field.
	 */
	Integer questionIndex;

	QuizOptionListener(SearchActivity activity, RadioButton[] buttons, TextView[] views, LinearLayout[] layouts,
		TextView wordView) {
		this.activity = activity;
		this.buttons = buttons;
		this.views = views;
		this.layouts = layouts;
		this.wordView = wordView;
		questionIndex = 0;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events, such as those caused by clearing the options, are ignored.
		if (isChecked) {
			for (RadioButton button : buttons) {
				button.setClickable(false);
			}
			// Compares by identity: the answer is correct only when the checked button is the one
			// at index quizAnswer.
			boolean answer = buttons[activity.quizAnswer] == buttonView;
			TextView chosenView = views[questionIndex];
			if (answer) {
				chosenView.setBackgroundResource(R.drawable.bg_number_right);
				activity.quizSelection++;
			}
			else {
				chosenView.setBackgroundResource(R.drawable.bg_number_wrong);
			}

			Animation fadeOut = new AlphaAnimation(0.3F, 0.9F);
			fadeOut.setDuration(1000);

			layouts[activity.quizAnswer].setBackgroundColor(Color.parseColor("#7D9F35"));
			layouts[activity.quizAnswer].setAlpha(1F);
			// The correct row is highlighted whichever option was chosen, so a wrong pick still
			// reveals the right answer.
			layouts[activity.quizAnswer].startAnimation(fadeOut);
			fadeOut.setAnimationListener(new QuizAnimationListener(this, chosenView));
		}
	}
}
