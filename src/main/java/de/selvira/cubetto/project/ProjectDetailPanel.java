package de.selvira.cubetto.project;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Containing a Listview for the details of a project
 */
public class ProjectDetailPanel extends AdapterScrollView implements PopupPage {

	/**
	 * Package-visible so the click listeners can reach the popup.
	 */
	ProjectPopup popup;

	private Project project;

	/**
	 * create a new project detail panel
	 * @param context
	 */
	public ProjectDetailPanel(Context context) {
		super(context);
	}

	/**
	 * this method will set a new adapter and add the project's elements to the list
	 * @see de.selvira.cubetto.view.list.AdapterScrollView#onLeave()
	 */
	@Override
	public void onLeave() {
		ProjectInfoAdapter adapter = new ProjectInfoAdapter();
		adapter.setProject(project);
		setAdapter(adapter);
		adapter.addItem("info", null);
		adapter.addItem("name", null);
		adapter.addItem("description", null);
		super.onLeave();
	}

	/**
	 * display the project
	 * @param project
	 * @param popupWindow
	 */
	public void show(Project project, ProjectPopup popupWindow) {
		this.project = project;
		this.popup = popupWindow;
		// Builds the list at once, as when the page is left.
		onLeave();
	}

	@Override
	public List<ImageButton> getLeftButtons() {
		// Unlike getRightButtons this returns null rather than an empty list.
		return null;
	}

	protected ProjectPopup getPopupWindow() {
		return this.popup;
	}

	/**
	 * A new copy and delete button is created on each call.
	 */
	@Override
	public List<ImageButton> getRightButtons() {
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		ImageButton button = new ImageButton(getContext());
		button.setBackgroundResource(DrawableIds.ic_menu_copy);
		button.setOnClickListener(new CopyClickListener(this));
		buttons.add(button);
		button = new ImageButton(getContext());
		button.setBackgroundResource(DrawableIds.ic_menu_delete);
		button.setOnClickListener(new DeleteClickListener(this));
		buttons.add(button);
		return buttons;
	}

	@Override
	public String getTitle() {
		return getResources().getString(StringResources.project);
	}

	protected void setPopupWindow(ProjectPopup popup) {
		this.popup = popup;
	}

}
