/*
 * Lets a completed tap, rather than a touch that becomes a scroll, put focus into a row's edit
 * field. On UP it makes the still unfocusable field focusable and requests focus, and
 * FocusKeyboardListener then shows the keyboard.
 */
package de.selvira.cubetto.view.list;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
	final ListItemView item;

	TouchFocusListener(ListItemView item) {
		this.item = item;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (item.editText != v) {
            return false;
        }
        
        // Consuming DOWN is what makes the later UP arrive at this listener.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;            
        }
        
        if (event.getAction() == MotionEvent.ACTION_UP && !item.editText.hasFocus())
        {
	        item.editText.setFocusable(true);
	        item.editText.setFocusableInTouchMode(true);
	        item.editText.requestFocus();        
	        return true;        	
        }

        // Once the field is focused, UP and other events go to the EditText's own handling.
        return false;
	}
}
