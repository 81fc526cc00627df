/*
 * Static helpers that place popup menus on screen, plus small input and animation helpers.
 * positionHorizontally fits a popup rectangle into the screen and puts it beside, over, below or
 * above an anchor rectangle. It hands vertical placement to positionVertically or positionBelow,
 * each of which sets popup.top and returns the height to use. getViewBounds supplies on-screen
 * rectangles for views, forceShowIcons uses reflection on PopupMenu, and animateNudge starts a
 * chain of animator listeners that shakes a view sideways.
 */
package de.selvira.cubetto;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PopupUtils {

	/**
	 * Sets popup.top and returns the height to use. If a popup of menuHeight, centered on the
	 * anchor's vertical center, fits strictly inside the screen, it is centered. Otherwise the
	 * height is capped at the screen height and the popup is placed by the anchor's bottom or near
	 * the screen top. Example: screen 0..1000, anchor centerY 500, height 400 gives top 300.
	 */
	private static int positionVertically(Rect screen, Rect anchor, Rect popup, int menuHeight, int nudge) {

		int height = menuHeight;

		if ((anchor.centerY() - height/2 > screen.top) && (anchor.centerY() + height/2 < screen
				.bottom)) {
			popup.top = anchor.centerY() - height/2;
		} else {
			if (screen.bottom - screen.top < height) {
				height = screen.bottom - screen.top;
			}

			// The bottom-aligned placement is used only when anchor.bottom minus height stays
			// below screen.top, so the popup can't start above the screen; nudge is added only if
			// the anchor's bottom plus nudge is still on screen.
			if (anchor.bottom > screen.top + height) {
				if (anchor.bottom + nudge < screen.bottom) {
					popup.top = anchor.bottom - height + nudge;
				} else {
					popup.top = anchor.bottom - height;
				}
			} else {
				if (screen.top + nudge < screen.bottom) {
					popup.top = screen.top + nudge;
				} else {
					popup.top = screen.top;
				}
			}
		}
		return height;
	}

	/**
	 * Builds the view's on-screen rectangle from getLocationOnScreen plus its width and height.
	 * Example: a view at (10,20) sized 100x50 gives right 110, bottom 70. It returns null for a
	 * null view or when getLocationOnScreen throws NullPointerException, which is logged.
	 */
	public static Rect getViewBounds(View view) {
		int [] position = new int [2];
		if (null == view) {
			return null;
		}

		try {
			view.getLocationOnScreen(position);
		} catch (NullPointerException e) {
			Logger.logDetailedError("view has no parent anymore", e);
			return null;
		}

		Rect rect = new Rect();
		rect.left = position[0];
		rect.top = position[1];
		rect.right = rect.left + view.getWidth();
		rect.bottom = rect.top + view.getHeight();
		return rect;
	}

	/**
	 * Changes popup in place, on both axes. Its incoming width and height set mw and mh, which
	 * drive every placement, so callers must size it first. nudge acts as the margin kept from the
	 * screen edges.
	 */
	public static void positionHorizontally(
			Rect screen, Rect anchor, Rect popup, int nudge) {

		int height;

		// Besides the full width, the popup keeps its current top and gets two thirds of the
		// screen height, e.g. 600 for a screen 900 high; no anchor logic runs.
		if (screen.width() < 500) { // narrow screen: use the full width
			popup.set(screen.left, popup.top, screen.right, popup.top + 2*screen
					.height()/3);
			return;
		}

		// An oversized popup shrinks to the screen size less one nudge margin on each side, first
		// in width and then in height.
		if (popup.width() > screen.width() - nudge*2) {
			// menu width is too wide
			popup.left = screen.left + nudge;
			popup.right = screen.right - nudge;
		}

		if (popup.height() > screen.height() - nudge*2) {
			// menu height is too large
			popup.top = screen.top + nudge;
			popup.bottom = screen.bottom - nudge;
		}
		// mw and mh are captured after shrinking, so the edge clamps below only shift the popup
		// and keep its size.
		int mw = popup.width();
		int mh = popup.height();


		// do not move left beyond limit
		if (popup.left - nudge < screen.left) {
			popup.left = screen.left + nudge;
			popup.right = popup.left + mw;
		}
		// do not move right beyond limit
		if (popup.right + nudge > screen.right) {
			popup.right = screen.right - nudge;
			popup.left = popup.right - mw;
		}
		// The top and bottom clamps mirror the left and right ones, keeping a nudge gap from the
		// screen edges at height mh.
		if (popup.top - nudge < screen.top) {
			popup.top = screen.top + nudge;
			popup.bottom = popup.top + mh;
		}
		if (popup.bottom + nudge > screen.bottom) {
			popup.bottom = screen.bottom - nudge;
			popup.top = popup.bottom - mh;
		}

		// When the anchor leaves less than the popup's size free on every side, the popup is laid
		// over the anchor, top-aligned and centered on it. Example: anchor left 400, width 200, mw
		// 300 gives left 350.
		if (anchor.left - screen.left < mw && anchor.top - screen.top < mh && screen
				.right - anchor.right < mw && screen.bottom - anchor.bottom < mh) {
			popup.top = anchor.top;
			popup.left = anchor.left + anchor.width() /2 - popup.width()/2;
			popup.bottom = anchor.top + mh;
			popup.right = popup.left + mw;
			return;
		}

		// Otherwise the left side of the anchor is preferred when more than mw is free there, with
		// the vertical position set by positionVertically.
		if (anchor.left - screen.left > mw) {
			popup.left = anchor.left - mw;
			height = positionVertically(screen, anchor, popup, mh, nudge);

		} else if (anchor.right + mw >= screen.right) {
			if (anchor.left + mw < screen.right) {
				popup.left = anchor.left;
			} else {
				if (mw > screen.right - screen.left) {
					mw = screen.right - screen.left;
				}
				popup.left = anchor.centerX() - mw/2;
			}
			height = positionBelow(screen, anchor, popup, mh);

		} else {
			// Room on the right: the popup starts at the anchor's right edge.
			popup.left = anchor.right;
			height = positionVertically(screen, anchor, popup, mh, nudge);
		}
		// The final size comes from the height the vertical helper returned and from mw, which the
		// branch above may have capped.
		popup.bottom = popup.top + height;
		popup.right = popup.left + mw;
	}

	/**
	 * Sets popup.top and returns the height. The popup goes below the anchor if it fits, else
	 * above it; if neither fits, it fills the larger gap, or the one below on a tie. Example:
	 * screen 0..1000, anchor 100..900, menuHeight 300 gives height 100 at top 900.
	 */
	private static int positionBelow(Rect screen, Rect anchor,
	                                 Rect popup, int menuHeight) {
		int height;
		if (anchor.bottom + menuHeight < screen.bottom) {
			popup.top = anchor.bottom;
			height = menuHeight;
		}else {
			if (anchor.top - menuHeight > screen.top) {
				height = menuHeight;
				popup.top = anchor.top - height;
			} else if (anchor.top - screen.top > screen.bottom - anchor.bottom) {
				height = anchor.top - screen.top;
				popup.top = anchor.top - height;
			} else {
				height = screen.bottom - anchor.bottom;
				popup.top = anchor.bottom;
			}
		}
		return height;
	}

	/**
	 * Reads PopupMenu's private field named mPopup by reflection and calls setForceShowIcon(true)
	 * on its value. If no field has that name nothing happens; any exception is logged and
	 * swallowed.
	 */
	public static void forceShowIcons(PopupMenu popupMenu) {
		try {
			Field[] fields = popupMenu.getClass().getDeclaredFields();
			for (Field field : fields) {
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popupMenu);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass()
							.getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean
							.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		} catch (Exception e) {
			Logger.logDetailedError("error forcing icon display", e);
		}
	}

	/**
	 * Accepts a search key under exactly the same rule as isDoneKey.
	 */
	public static boolean isSearchKey(int actionId, KeyEvent keyEvent) {
		return isDoneKey(actionId, keyEvent);
	}

	/**
	 * True for the IME done action, or for an Enter key-down event. A null keyEvent can match only
	 * through the action id, and the key-up of the same press does not match again.
	 */
	public static boolean isDoneKey(int actionId, KeyEvent keyEvent) {
		return actionId == EditorInfo.IME_ACTION_DONE || (
				keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
						keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * After a 300 ms delay it moves the view 5 right over 300 ms. The listener chain then moves it
	 * 10 left, 10 right and 5 left, so the net offset is zero. A null view is ignored.
	 */
	public static void animateNudge(View view) {
		if (null == view) {
			return;
		}
		view.animate().setStartDelay(300L).setDuration(300L).translationXBy(5.f).setListener(new
				SlideLeftListener(view)).
				start();
	}
}
