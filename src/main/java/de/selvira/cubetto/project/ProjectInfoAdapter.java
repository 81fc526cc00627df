/*
 * Builds the rows of the project detail page from the string keys "info", "name" and
 * "description", matched ignoring case, plus section rows. The info row joins the last-modified
 * time and the presentation count. The name and description rows show editable text, which
 * NameEditListener and DescriptionEditListener write back through the package-visible project
 * field. setProject must be called before rows are built, and a view already stored for a position
 * is returned unchanged.
 */
package de.selvira.cubetto.project;

import android.view.View;
import android.view.ViewGroup;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.Section;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.text.DateFormat;
import java.util.Date;

/**
 * Handling the project Information
 */
public class ProjectInfoAdapter extends SectionedAdapter {

	Project project;

	/**
	 * Sets the project to be handled in the adapter
	 * @param project
	 */
	public void setProject(Project project) {
		this.project = project;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
	
	@Override
	public ListItemView getItemView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		String title = null;

		ListItemView view = itemViews.get(position);
		if (view != null) {
			return view;
		}

		if (item instanceof String) {
			if (((String) item).equalsIgnoreCase("info")) {
				view = this.createItemView(position, parent, false, false, 5);
				Date lastModified = project.getModifiedAt();
				DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
				// With no modification date the text is empty, so the first line becomes the label
				// followed by ", " and the line break.
				String lastModifiedText = lastModified == null ? null : format.format(lastModified);
				if (lastModifiedText == null) {
					lastModifiedText = "";
				}
				title = view.getResources().getString(StringResources.last_modified) + ", " + lastModifiedText + "\n";

				int count = project.countPresentations();

				// The plural label is used only for counts above one, so 0 and 1 both take the
				// singular, for example "0" plus the singular label.
				if (count > 1) {
					title += count + " " + view.getResources().getString(StringResources.presentations);
				} else {
					title += count + " " + view.getResources().getString(StringResources.presentation);
				}
				view.setTitle(title);

			} else if (((String) item).equalsIgnoreCase("name")) {
				view = this.createItemView(position, parent, false, false, 1);
				view.setOnEditorActionListener(new NameEditListener(this));
				view.setTitle(view.getResources().getString(StringResources.name));
				String editText = project.getName();
				view.setEditText(editText);
			} else if (((String) item).equalsIgnoreCase("description")) {
				view = this.createItemView(position, parent, false, false, 1);
				view.setOnEditorActionListener(new DescriptionEditListener(this));
				view.setTitle(view.getResources().getString(StringResources.description));
				String editText = project.getInformation();
				view.setEditText(editText);
			}
		} else if (item instanceof Section) {
			view = this.createItemView(position, parent, false, false, 4);
			title = ((Section) item).getTitle();
			view.setTitle(title);
		}
		// An item that matched no case, such as an unknown key or another type, still gets a plain
		// row titled with its toString rather than no row, and the case is logged.
		if (view == null) {
			Logger.logAndTrack("ProjectListViewAdapter.getView creating empty cell");
			view = createItemView(position, parent, true, false, 0);
			if (item != null) {
				view.setTitle(item.toString());
			}
		}
		return view;
	}
}
