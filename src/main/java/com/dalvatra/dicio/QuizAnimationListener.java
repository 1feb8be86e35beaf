/*
 * Runs when the fade on a quiz question's correct row ends: it unchecks the options half a second
 * later and moves to the next question a full second later. Both steps are posted on the chosen
 * number view. All state lives in the QuizOptionListener it receives and in that listener's
 * SearchActivity, whose quizAnswer and quizSelection it reads and resets.
 */
package com.dalvatra.dicio;

import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvatra.dicio.analytics.Analytics;

class QuizAnimationListener implements Animation.AnimationListener {

	final QuizOptionListener outer;

	private final TextView view;

	QuizAnimationListener(QuizOptionListener outer, TextView view) {
		this.outer = outer;
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		// Unchecking fires onCheckedChanged with isChecked false, which QuizOptionListener
		// ignores, so clearing the options never counts as an answer.
		view.postDelayed(() -> clearButtons(outer.buttons), 500);
		view.postDelayed(() -> QuizAnimationListener.this.animateNextQuestion(outer.layouts, outer.views,
				outer.wordView,
			outer.buttons), 1000);
	}

	private static void clearButtons(final RadioButton[] buttons) {
		for (RadioButton button : buttons) {
			button.setChecked(false);
		}
	}

	private void animateNextQuestion(LinearLayout[] layouts, TextView[] views, TextView wordView, RadioButton[]
			buttons) {
		// Uses the old quizAnswer, so this must run before pickQuizAnswer overwrites it below.
		layouts[outer.activity.quizAnswer].setBackgroundColor(outer.activity.getResources().getColor(
				android.R.color.transparent));

		// The index runs from 0 to 4, giving five questions. From 3 it becomes 4 and views[4] is
		// highlighted. At 4 the round ends: every number is reset, views[0] is highlighted again
		// and the score returns to zero.
		if (outer.questionIndex < 4) {
			if (outer.questionIndex == 0) {
				Analytics.logQuizStarted();
			}
			views[++outer.questionIndex].setBackgroundResource(R.drawable.bg_number_selected);
		}
		else {
			Analytics.logQuizFinished(String.valueOf(outer.activity.quizSelection));
			for (TextView numberView : views) {
				numberView.setBackgroundResource(R.drawable.bg_number);
			}
			views[0].setBackgroundResource(R.drawable.bg_number_selected);
			outer.questionIndex = 0;
			outer.activity.quizSelection = 0;
		}

		// Buttons are re-enabled only after the new answer is picked, so no tap is judged against
		// the previous answer.
		outer.activity.quizAnswer = SearchActivity.pickQuizAnswer(outer.activity, wordView, buttons);
		for (RadioButton button : buttons) {
			button.setClickable(true);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
