/*
 * An EditText that shows a clear icon at its right edge while it has focus and contains text, and
 * empties itself when that icon is tapped. It registers itself as its own touch and focus listener
 * through the superclass setters. It overrides those setters so that listeners set by callers are
 * stored and called after its own handling. Text changes reach it through an EditTextWatcher that
 * calls onTextEdited.
 */
package de.selvira.cubetto.view.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearableEditText extends EditText
		implements View.OnTouchListener, View.OnFocusChangeListener, EditTextWatcher.TextChangeCallback {

	public interface ClearListener {
		void onClear();
	}

	private Drawable clearIcon;
	private ClearListener clearListener;
	private OnFocusChangeListener focusListener;
	private OnTouchListener touchListener;

	public ClearableEditText(Context context) {
		super(context);

		initClearIcon();
	}

	private void initClearIcon() {
		// Index 2 of getCompoundDrawables is the right-hand drawable; one already set there is
		// reused as the icon, and otherwise a platform drawable is used.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.presence_offline);
		}

		// Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, uses a drawable's bounds as given.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// super is called because the overrides below only store a delegate; passing this to them
		// would make onTouch call itself and register nothing with the platform.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		setCompoundDrawablePadding(5);
		addTextChangedListener(new EditTextWatcher(this, this));
	}

	private boolean hasText(Editable text) {
		return text != null && text.length() > 0;
	}

	private boolean hasText(String text) {
		return text != null && text.length() > 0;
	}

	@Override
	public void onTextEdited(EditText editText, String text) {
		// The update runs only while focused; without focus the icon stays hidden, as
		// onFocusChange leaves it.
		if (isFocused()) {
			setClearIconVisible(hasText(text));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus ? hasText(getText()) : false);
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only while the icon is showing. The tap zone lies right of width minus right
		// padding minus icon width; for example, width 400, padding 10 and icon 40 give x above
		// 350.
		if (getCompoundDrawables()[2] != null) {

			boolean tappedX = event.getX() > this.getWidth()
					- this.getPaddingRight() - clearIcon
							.getIntrinsicWidth();
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					if (clearListener != null) {
						clearListener.onClear();
					}
				}
				// Every event in the zone is consumed, ACTION_DOWN included, so the ACTION_UP
				// arrives here and the caller's listener never sees these events.
				return true;
			}
		}
		if (touchListener != null) {
			return touchListener.onTouch(v, event);
		} else {
			return false;
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable x = null;
		if (visible) {
			x = clearIcon;
		}
		// Drawables are compared by reference and reset only when the right one changes, keeping
		// the left, top and bottom drawables.
		if (getCompoundDrawables()[2] != x) {
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], x,
					getCompoundDrawables()[3]);
		}
	}

	public void setListener(ClearListener clearListener) {
		this.clearListener = clearListener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		// Stores the caller's listener instead of registering it, so onFocusChange updates the
		// icon first and then forwards the event.
		this.focusListener = onFocusChangeListener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		// Stores the caller's listener, which onTouch calls only for touches outside the
		// clear-icon zone.
		this.touchListener = onTouchListener;
	}

}
