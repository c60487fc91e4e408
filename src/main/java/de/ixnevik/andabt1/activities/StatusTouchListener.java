/*
 * Touches on the detail screen go to a GestureDetector, whose SwipeListener calls back into this
 * class. A left or right swipe starts StatusActivity again for the neighbouring position and
 * finishes the current one, so only one detail screen stays on the stack. Vertical swipes do
 * nothing.
 */
package de.ixnevik.andabt1.activities;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.ixnevik.andabt1.util.SwipeCallbacks;
import de.ixnevik.andabt1.util.SwipeListener;

/**
 * A horizontal swipe on the detail screen shows the next (left) or previous (right) indicator in
 * place of this one, wrapping over positions 0 to 3.
 */
class StatusTouchListener implements View.OnTouchListener, SwipeCallbacks {

	final StatusActivity activity;
	private final GestureDetector gestureDetector;

	StatusTouchListener(StatusActivity activity) {
		this.activity = activity;
		this.gestureDetector = new GestureDetector(activity, new SwipeListener(this));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private void showPosition(int step) {
		// Adding 4 keeps the sum from going negative before the modulo. Position 0 with step -1
		// gives (0 - 1 + 4) % 4 = 3, and position 3 with step 1 gives 8 % 4 = 0. A missing extra
		// counts as position 0.
		int position = (activity.getIntent().getIntExtra("position", 0) + step + 4) % 4;
		Intent newAct = new Intent(activity.getApplicationContext(), StatusActivity.class);
		newAct.putExtra("position", position);
		activity.startActivity(newAct);
		activity.finish();
	}

	@Override
	public void onSwipeLeft() {
		showPosition(1);
	}

	@Override
	public void onSwipeRight() {
		showPosition(-1);
	}

	@Override
	public void onSwipeDown() {
	}

	@Override
	public void onSwipeUp() {
	}
}
