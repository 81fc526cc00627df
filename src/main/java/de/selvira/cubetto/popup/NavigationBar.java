/*
 * Builds a horizontal title bar with a left button group, a centered title and a right button
 * group, and draws a divider along its bottom edge. Setting the title or a button group either
 * swaps the content at once or fades the old content out. In the fade case, the three fade
 * listeners swap in the new content and fade it back in, reaching into the package-private
 * containers and add helpers. The bar hides itself when it has no title text and no buttons, and a
 * fade listener shows it again when it adds buttons.
 */
package de.selvira.cubetto.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import de.selvira.cubetto.editor.ThemeUtils;

import java.util.List;

public class NavigationBar extends LinearLayout
{
  /**
   * Package-private so the fade listeners can clear and refill it after a fade-out.
   */
  LinearLayout leftButtons;

  TextView titleView;

  LinearLayout rightButtons;

  private Paint dividerPaint = new Paint();

  /**
   * Governs only the two button setters, and defaults to fading; setTitle takes its own flag on
   * each call.
   */
  private boolean animated = true;

  public NavigationBar(final Context context)
  {
    super(context);
    setBackgroundColor(ThemeUtils.dividerColor);
    setOrientation(HORIZONTAL);

    // Side margins come from the theme's list item paddings, so the buttons line up with list row
    // content.
    final int leftWidth = (int)ThemeUtils.getThemeDimension(getContext(), android.R.attr.listPreferredItemPaddingLeft);
    final int rightWidth = (int)ThemeUtils.getThemeDimension(getContext(), android.R.attr.listPreferredItemPaddingRight);

    // left side
    LayoutParams leftButtonsLayoutParam =
      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.01f);
    leftButtonsLayoutParam.setMargins(leftWidth, 0, 0, 0);
    leftButtons = new LinearLayout(context);
    leftButtons.setOrientation(HORIZONTAL);
    leftButtons.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    addView(leftButtons, leftButtonsLayoutParam);

    // title
    LayoutParams titleLayoutParam =
      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
    titleLayoutParam.setMargins(0, 0, 0, 0);
    titleView = new TextView(context);
    titleView.setIncludeFontPadding(false);
    titleView.setPadding(0, 0, 0 , 0);
    ThemeUtils.applyTextAppearance(titleView, android.R.attr.textAppearanceMedium);
    titleView.setGravity(Gravity.CENTER);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    addView(titleView, titleLayoutParam);

    // right side
    LayoutParams rightButtonsLayoutParam =
      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.01f);
    rightButtonsLayoutParam.setMargins(0, 0, rightWidth, 0);
    rightButtons = new LinearLayout(context);
    rightButtons.setOrientation(HORIZONTAL);
    rightButtons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    addView(rightButtons, rightButtonsLayoutParam);

    // paint
    dividerPaint.setStyle(Paint.Style.STROKE);
    dividerPaint.setColor(ThemeUtils.pressedColor);
    dividerPaint.setStrokeWidth(2.0f);

    // height
    setMinimumHeight((int)ThemeUtils.getThemeDimension(getContext(), android.R.attr.listPreferredItemHeightSmall));
  }

  /**
   * Reads the current title text and child counts, so it reflects what is on screen now, not
   * content still waiting in a fade.
   */
  private void updateVisibility() {
    final boolean emptyTitle = titleView.getText() == null || titleView.getText().length() == 0;
    final boolean emptyLeft = leftButtons.getChildCount() == 0;
    final boolean emptyRight = rightButtons.getChildCount() == 0;
    setVisibility(emptyTitle && emptyLeft && emptyRight ? GONE : VISIBLE);
  }

  /**
   * Puts a 10 px spacer after each left button; addRightButton puts one before each right button,
   * so the gaps fall between buttons and toward the title.
   */
  void addLeftButton(View button) {
    leftButtons.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    leftButtons.addView(new Space(getContext()), 10, 0);
  }

  void addRightButton(View button) {
    rightButtons.addView(new Space(getContext()), 10, 0);
    rightButtons.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setTitle(final String title, boolean animated)
  {
    // Visibility is judged on the new title but the current buttons, before any fade, so a bar
    // gaining only a title shows at once.
    final boolean emptyTitle = title == null || title.length() == 0;
    final boolean emptyLeft = leftButtons.getChildCount() == 0;
    final boolean emptyRight = rightButtons.getChildCount() == 0;
    setVisibility(emptyTitle && emptyLeft && emptyRight ? GONE : VISIBLE);
    if (animated) {
      // The text swap happens in TitleFadeListener once alpha reaches 0; until then the old title
      // stays on screen.
      titleView.animate().alpha(0f).setListener(new TitleFadeListener(this, title)).start();
    } else {
      // Stops any running title fade before setting the text directly, and restores full opacity
      // in case a fade had left the title partly transparent.
      titleView.animate().cancel();
      titleView.setAlpha(1f);
      titleView.setText(title);
    }
  }

  public void setLeftButtons(List<ImageButton> buttons)
  {
    if (animated) {
      leftButtons.animate().alpha(0f).setListener(new LeftButtonsFadeListener(this, buttons)).start();
    } else {
      leftButtons.removeAllViews();
      if (buttons == null) return;
      for (Object button : buttons) {
        addLeftButton((View)button);
      }
    }
    // In the animated branch the old buttons are still attached here, so this check uses the old
    // count; LeftButtonsFadeListener shows the bar once new buttons arrive.
    updateVisibility();
  }

  public void setRightButtons(List<ImageButton> buttons)
  {
    if (animated) {
      rightButtons.animate().alpha(0f).setListener(new RightButtonsFadeListener(this, buttons)).start();
    } else {
      rightButtons.removeAllViews();
      if (buttons == null) return;
      for (Object button : buttons) {
        addRightButton((View)button);
      }
    }
    updateVisibility();
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Drawn along the bottom pixel row after the view's own drawing, in the themed pressed color
    // set in the constructor.
    canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
  }

  /**
   * Affects only later setLeftButtons and setRightButtons calls.
   */
  public void setAnimated(boolean animated)
  {
    this.animated = animated;
  }

  public void setNumberOfTitleLines(int lines) {
    titleView.setLines(lines);
  }

  public void setTitleTextAppearance(int resId) {
    ThemeUtils.applyTextAppearance(titleView, resId);
  }

}
