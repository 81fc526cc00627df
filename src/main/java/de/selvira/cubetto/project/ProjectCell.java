/*
 * Shows one project as a vertical tile: a navigation bar with the name and an edit button, above a
 * screenshot covered by a ProjectPreviewView overlay. setProject sets the title, decodes the
 * stored screenshot bytes and passes the project to the overlay. The edit button builds a
 * ProjectPopup and shows it later through a posted ShowPopupRunnable. Tapping the screenshot
 * clears undo actions and asks MainActivity to open the project. setProject must run before either
 * tap, since both use the stored project.
 */
package de.selvira.cubetto.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.editor.ThemeUtils;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.popup.NavigationBar;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cell to display a project in Cubetto.
 */
public class ProjectCell extends LinearLayout {

	private NavigationBar detailPanel;

	private Project project;
	private ImageView screenshotView;
	private ProjectPreviewView previewView;

	/**
	 * create a new project cell according to this context
	 * @param context
	 */
	public ProjectCell(Context context) {
		super(context);
		setOrientation(VERTICAL);
		detailPanel = new NavigationBar(context);
		detailPanel.setAnimated(false);
		detailPanel.setFocusable(false);
		detailPanel.setNumberOfTitleLines(2);
		detailPanel.setTitleTextAppearance(ThemeUtils.getThemeValue(getContext(), android.R.attr.textAppearanceSmall));
		LayoutParams detailLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The one-pixel margins here and on the screenshot let the dark gray cell background show
		// through as a thin frame.
		detailLayout.setMargins(1, 1, 1, 0);
		addView(detailPanel, detailLayout);

		List<ImageButton> leftButtons = new ArrayList<ImageButton>();
		ImageButton editButton = new ImageButton(context);
		editButton.setBackgroundResource(DrawableIds.ic_menu_edit);
		editButton.setOnClickListener(new EditClickListener(this));
		leftButtons.add(editButton);
		detailPanel.setLeftButtons(leftButtons);

		screenshotView = new ImageView(context);
		screenshotView.setOnClickListener(new ScreenshotClickListener(this));
		screenshotView.setPadding(5, 5, 5, 5);
		screenshotView.setBackgroundColor(Color.WHITE);
		LayoutParams screenshotViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		screenshotViewLayout.setMargins(1, 0, 1, 1);
		addView(screenshotView, screenshotViewLayout);
		// The overlay is added last so it is drawn after the screenshot. onLayout then moves it
		// from its place in the vertical stack onto the screenshot's bounds.
		previewView = new ProjectPreviewView(context);
		addView(previewView);
		setBackgroundColor(Color.DKGRAY);
	}

	/**
	 * creates and shows the Popup for a project
	 */
	final void showProjectPopup() {
		ProjectPopup projectPopup = new ProjectPopup(getContext());
		projectPopup.setProject(project);
		// Posting delays showAt until after the current event. ShowPopupRunnable expects the cell
		// to sit inside a ProjectScrollView two levels up.
		post(new ShowPopupRunnable(this, projectPopup));
	}

	/**
	 * open the project in the MainActivity
	 */
	final void openProject() {
		// The shared undo history is dropped before MainActivity switches to the project.
		DataManager.getSharedInstance().clearUndoActions();
		((MainActivity) getContext()).openProject(project);
	}

	public Project getProject() {
		return project;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After the normal vertical layout, the overlay takes the screenshot's exact rectangle so
		// it covers the image instead of sitting below it.
		previewView.layout(screenshotView.getLeft(), screenshotView.getTop(), screenshotView.getRight(),
				screenshotView.getBottom());
	}

	/**
	 * set top panel title to the project name and display screenshot when available.
	 * @param project
	 */
	public void setProject(Project project) {
		this.project = project;
		detailPanel.setTitle(project.getName(), false);
		boolean screenshotShown = false;
		if (project.getScreenshot() != null) {
			try {
				// Any Throwable from decoding or setting the image, including an out-of-memory
				// error, is caught and leads to the placeholder below.
				Bitmap thumbnail = BitmapFactory.decodeStream(new ByteArrayInputStream(project.getScreenshot()));
				screenshotView.setImageBitmap(thumbnail);
				screenshotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				screenshotShown = true;
			} catch (Throwable e) {
				// fall back to an empty thumbnail below
			}
		}
		if (!screenshotShown) {
			// A 1x1 transparent bitmap replaces whatever image the cell showed before, for example
			// when refreshCell calls setProject again on the same cell.
			Bitmap thumbnail = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			screenshotView.setImageBitmap(thumbnail);
		}
		previewView.setProject(project);
		// A new layout is requested so the changed title and image are measured again and the
		// overlay is placed again in onLayout.
		requestLayout();
	}
}
