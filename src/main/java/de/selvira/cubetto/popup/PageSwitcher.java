/*
 * Keeps a stack of page views on a ViewSwitcher and shows the top one. Each push or pop rebuilds
 * the switcher's children as just the two pages involved, then switches between them with optional
 * slide animations. The stack stays the record of every page.
 */
package de.selvira.cubetto.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import de.selvira.cubetto.drawables.AnimRes;

import java.util.Stack;

public class PageSwitcher extends ViewSwitcher
{

  /**
   * The top of the stack is the visible page; pages below it are held here but detached from the
   * switcher.
   */
  private Stack<View> pageStack = new Stack<View>();

  public PageSwitcher(Context context)
  {
    super(context);
  }

  public void pushView(View view, boolean animated)
  {
    pageStack.push(view);
    ViewGroup.LayoutParams layoutParams =
      new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The first page is simply added and shown, with no animation whatever the flag says.
    if (pageStack.size() == 1) {
      addView(view, layoutParams);
    } else {
      View top = pageStack.peek();
      View bottom = pageStack.get(pageStack.size() - 2);
      // Children are rebuilt with the old page at index 0 and the new one at index 1, and showNext
      // then slides from 0 to 1.
      removeAllViews();
      addView(bottom, 0, layoutParams);
      addView(top, 1, layoutParams);
      if (animated) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.slide_in_right));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.slide_out_left));
      } else {
        setInAnimation(null);
        setOutAnimation(null);
      }
      showNext();
    }
  }

  public void popView(boolean animated)
  {
    // With zero or one page there is nothing to go back to, and the call does nothing.
    if (pageStack.size() < 2) {
      return;
    }
    ViewGroup.LayoutParams layoutParams =
      new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Here the order is reversed: the leaving page sits at index 0 and is shown, so showPrevious
    // wraps from 0 to the last index, 1, which holds the page below.
    View top = pageStack.peek();
    View bottom = pageStack.get(pageStack.size() - 2);
    removeAllViews();
    addView(top, 0, layoutParams);
    addView(bottom, 1, layoutParams);
    if (animated) {
      setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.slide_in_left));
      setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.slide_out_right));
    } else {
      setInAnimation(null);
      setOutAnimation(null);
    }
    showPrevious();
    pageStack.pop();
  }

  public boolean canGoBack()
  {
    return pageStack.size() > 1;
  }

  @Override
  public void removeView(View view)
  {
    super.removeView(view);
    // Keeps the stack in step when a page is removed from outside; the rebuilds above use
    // removeAllViews, which does not pass through removeView.
    pageStack.remove(view);
  }
}
