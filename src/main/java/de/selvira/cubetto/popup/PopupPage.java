/*
 * Contract a page meets so NavigationPopup can fill its title bar and call onLeave when a dirty
 * page above it is popped.
 */
package de.selvira.cubetto.popup;

import android.widget.ImageButton;

import java.util.List;

public interface PopupPage
{
  public List<ImageButton> getLeftButtons();

  public List<ImageButton> getRightButtons();

  public String getTitle();

  public void onLeave();

  public boolean isDirty();
}
