/*
 * Reports a completed tap on one specific view as onSectionSelected(position) to the adapter's
 * section listener, refusing touches on other views. Returning true for ACTION_DOWN lets the
 * ACTION_UP arrive here, while moves and other actions are left unconsumed.
 */
package de.selvira.cubetto.view.list;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
	final SectionedAdapter adapter;
	final View view;
	final int position;

	ItemTouchListener(SectionedAdapter adapter, View view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public boolean onTouch(View touched, MotionEvent event) {
		if (view != touched) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.getSectionListener().onSectionSelected(position);
			return true;
		}
		return false;
	}
}
