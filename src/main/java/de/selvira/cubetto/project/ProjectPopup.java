/*
 * Popup tied to a project cell that shows the project's detail page and runs copy and delete.
 * setProject passes the project to the ProjectDetailPanel pushed in the constructor. showAt sizes
 * and places the popup beside the anchor and stores the ProjectScrollView as listener. copyProject
 * and deleteProject start async tasks that first dismiss the popup, then run the work through
 * DataManager.perform and add the copy or fade out the deleted project in the listener. showAt
 * must come before copyProject, deleteProject and detachHost, which all use the listener.
 */
package de.selvira.cubetto.project;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.editor.PresentationAsyncTask;
import de.selvira.cubetto.popup.NavigationPopup;

/**
 * Extended Project Dialog to create a menu for the project
 */
public class ProjectPopup extends NavigationPopup {

	private Project project;
	private ProjectScrollView listener;

	/**
	 * @param context
	 */
	public ProjectPopup(Context context) {
		super(context);
		getTitleBar().setAnimated(false);
		detailPanel = new ProjectDetailPanel(context);
		pushPage(detailPanel, true);
	}

	
	private final ProjectDetailPanel detailPanel;

	public void showAt(View anchor, ProjectScrollView listener) {
		this.listener = listener;
		// maxWidth is scaled by display density, so at density 2.0 the width becomes 800 pixels.
		// maxHeight is used as raw pixels.
		final int maxWidth = 400;
		final int maxHeight = 700;
		final int margin = 50;

		Rect anchorRect = PopupUtils.getViewBounds(anchor);
		setTouchPoint(anchorRect.centerX(), anchorRect.centerY());
		getContentView().measure(View.MeasureSpec.makeMeasureSpec((int) (maxWidth * anchor.getResources().getDisplayMetrics().density),
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		// The height is the measured content height, capped at 700.
		int menuHeight = Math.min(getContentView().getMeasuredHeight(), maxHeight);
		int menuWidth = (int) (maxWidth * anchor.getResources().getDisplayMetrics().density);
		Rect parentRect = PopupUtils.getViewBounds(listener);
		Rect menuRect = new Rect(0, 0, menuWidth, menuHeight);
		// menuRect starts at the origin with the computed size and is moved by
		// positionHorizontally, using the scroll view's bounds, the anchor's bounds and a margin
		// of 50.
		PopupUtils.positionHorizontally(parentRect, PopupUtils.getViewBounds(anchor), menuRect, margin);
		showAtLocation(anchor, Gravity.NO_GRAVITY, menuRect.left, menuRect.top);
		// Calling update after showing sets the computed position and the explicit width and
		// height on the popup.
		update(menuRect.left, menuRect.top, menuRect.right - menuRect.left, menuRect.bottom - menuRect.top, false);
	}

	public void setProject(Project project) {
		this.project = project;
		detailPanel.show(project, this);
	}

	/**
	 * when destroy makes sure new Project is shown without removed project
	 * @see de.selvira.cubetto.popup.NavigationPopup#detachHost()
	 */
	@Override
	public void detachHost() {
		this.listener.removeProject(this.project);
		super.detachHost();
	}

	class DeleteProjectTask extends PresentationAsyncTask<Project, Void, Project> {
		public DeleteProjectTask(Context context) {
			super(context);
		}

		@Override
		protected Project doInBackground(Project... params) {
			// result starts as the project itself, and the runnable sets it to null only when the
			// deletion throws.
			Project[] result = new Project[] { params[0] };
			Project[] project = params;
			DataManager.getSharedInstance().perform(new DeleteProjectRunnable(this, project, result));
			return result[0];
		}

		@Override
		protected void onPostExecute(final Project result) {
			super.onPostExecute(result);
			if (result != null) {
				listener.fadeOutProject(result);
			}
		}

		@Override
		protected void onPreExecute() {
			// The popup is dismissed before the work starts, so it is already gone while the task
			// runs.
			dismiss();
			super.onPreExecute();
		}
	}

	public void copyProject() {
		// The task takes its context from the listener, so showAt must have run first.
		new CopyProjectTask(this.listener.getContext()).execute(new Project[] { this.project });
	}
	
	
	class CopyProjectTask extends PresentationAsyncTask<Project, Void, Project> {
		public CopyProjectTask(Context context) {
			super(context);
		}

		@Override
		protected Project doInBackground(Project... params) {
			// result starts as the source project and holds the copy afterwards, or null if
			// copying failed.
			final Project[] result = new Project[] { params[0] };
			final Project[] source = params;
			DataManager.getSharedInstance().perform(
					new CopyProjectRunnable(this, result, source));
			return result[0];
		}

		@Override
		protected void onPostExecute(final Project result) {
			super.onPostExecute(result);
			// Only a project that was copied is handed to addProject.
			if (result != null) {
				ProjectPopup.this.listener.addProject(result);
			}
		}

		@Override
		protected void onPreExecute() {
			dismiss();
			super.onPreExecute();
		}
	}

	public void deleteProject() {
		new DeleteProjectTask(listener.getContext()).execute(new Project[] { project });
	}
}
