/*
 * Shows a focusable popup window whose content is a PopupFrame holding a NavigationBar above a
 * PageSwitcher. Pages are pushed and popped on the switcher, and after each change the bar takes
 * its buttons and title from the page now on top when that page is a PopupPage. When hosted by
 * MainActivity, the popup registers for keyboard visibility changes, passes them to the frame, and
 * unregisters on dismiss. Back presses pop a page, or dismiss the popup at the root page.
 */
package de.selvira.cubetto.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import de.selvira.cubetto.KeyboardVisibilityDetector.KeyboardVisibilityCallback;
import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.R;

public class NavigationPopup extends PopupWindow implements KeyboardVisibilityCallback
{
  private NavigationBar titleBar;

  private PageSwitcher pageSwitcher;

  public NavigationPopup(Context context)
  {
    super(context);
    // ADJUST_RESIZE lets the window shrink when the soft keyboard opens instead of being covered.
    setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    setFocusable(true);
    setOutsideTouchable(true);

    // The frame is vertical, so the title bar sits on top and the page switcher fills the
    // remaining height below it.
    LinearLayout content = new PopupFrame(this, context);
    setContentView(content);

    titleBar = new NavigationBar(context);
    titleBar.setFocusable(false);
    content.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    pageSwitcher = new PageSwitcher(context);
    content.addView(pageSwitcher, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // With no window background, the frame's own background and outline are what show.
    setBackgroundDrawable(null);
    setAnimationStyle(R.style.AnimationPopup);
    if (context instanceof MainActivity) {
      ((MainActivity) context).setKeyboardListener(this);
    }
  }

  public void setTouchPoint(int x, int y)
  {
    PopupFrame view = (PopupFrame)getContentView();
    view.setAnchor(x, y);
  }

  public void pushPage(View popupPage, boolean animated)
  {
    // The title always fades here whatever the animated flag says; the flag controls only the page
    // slide.
    getPageSwitcher().pushView(popupPage, animated);
    View cur = getPageSwitcher().getCurrentView();
    if (cur instanceof PopupPage) {
      getTitleBar().setRightButtons(((PopupPage) cur).getRightButtons());
      getTitleBar().setLeftButtons(((PopupPage) cur).getLeftButtons());
      getTitleBar().setTitle(((PopupPage) cur).getTitle(), true);
    }
  }

  public boolean canPop()
  {
    return getPageSwitcher().canGoBack();
  }

  public NavigationBar getTitleBar()
  {
    return titleBar;
  }

  public void popPage(boolean animated)
  {
    // Dirty state must be read from the leaving page before popView takes it off the stack.
    View current = getPageSwitcher().getCurrentView();
    boolean dirty = false;
    if (current instanceof PopupPage) {
      PopupPage popupPage = (PopupPage)current;
      if (popupPage.isDirty()) {
        dirty = true;
      }
    }
    getPageSwitcher().popView(animated);
    View cur = getPageSwitcher().getCurrentView();
    if (cur instanceof PopupPage) {
      PopupPage popupPage = (PopupPage)cur;
      if (dirty) {
        // onLeave goes to the page returned to. With pages A then B and B dirty, popping calls
        // A.onLeave(). With only one page, popView does nothing, so a dirty root page gets its own
        // onLeave and the bar is reloaded from it.
        popupPage.onLeave();
      }
      getTitleBar().setRightButtons(popupPage.getRightButtons());
      getTitleBar().setLeftButtons(popupPage.getLeftButtons());
      getTitleBar().setTitle(popupPage.getTitle(), true);
    }
  }

  public PageSwitcher getPageSwitcher()
  {
    return pageSwitcher;
  }

  @Override
  public void onVisibilityChanged(boolean visible)
  {
    PopupFrame view = (PopupFrame)getContentView();
    view.setKeyboardVisible(visible);
    if (!visible) {
      // When the keyboard hides, the parent is told the whole content needs redrawing, using the
      // widest possible rect, so the frame's software-drawn outline is repainted.
      ViewParent p = getContentView().getParent();
      if (p != null) {
        p.invalidateChild(getContentView(),
            new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE));
      }
    }
  }

  public void setAnchorVisible(boolean visible)
  {
    PopupFrame view = (PopupFrame)getContentView();
    view.setAnchorVisible(visible);
  }

  public boolean handleBack()
  {
    // Always reports the back press as consumed, whether it pops or dismisses.
    if (!getPageSwitcher().canGoBack()) {
      dismiss();
    } else {
      popPage(true);
    }
    return true;
  }

  @Override
  public void dismiss()
  {
    super.dismiss();
    // Unregisters after the window closes, so MainActivity stops forwarding keyboard changes.
    detachHost();
  }

  public void detachHost() {
    Context context = getContentView().getContext();
    if (context instanceof MainActivity) {
      ((MainActivity) context).setKeyboardListener(null);
    }
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y)
  {
    // A parent with no parent of its own is not attached, so the show is skipped; it is also
    // skipped while the activity is finishing.
    if (parent != null && parent.getParent() == null) {
      parent = null;
    }
    if (parent == null) {
      return;
    }
    Context context = parent.getContext();
    if (context instanceof Activity) {
      if (((Activity) context).isFinishing()) {
        return;
      }
    }
    super.showAtLocation(parent, gravity, x, y);
    // hack to enforce popup size
    update(x, y, (int)(parent.getResources().getDisplayMetrics().density * 400), 700);
  }
}
