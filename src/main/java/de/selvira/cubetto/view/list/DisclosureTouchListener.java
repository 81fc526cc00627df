/*
 * Turns a tap on an item's disclosure image into onItemSelected(position) on the adapter's item
 * listener, and refuses touches on any other view.
 */
package de.selvira.cubetto.view.list;

import android.view.MotionEvent;
import android.view.View;

class DisclosureTouchListener implements View.OnTouchListener {
	final SectionedAdapter adapter;
	final ListItemView item;
	final int position;

	DisclosureTouchListener(SectionedAdapter adapter, ListItemView item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public boolean onTouch(View touched, MotionEvent event) {
		if (item.getDisclosureImageView() != touched) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming ACTION_DOWN is what makes the platform deliver the later ACTION_UP to this
			// listener.
			return true;
		}
		// Moves are not consumed, and cancel or any other action also returns false without
		// selecting.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			adapter.getItemListener().onItemSelected(position);
			return true;
		}
		return false;
	}
}
