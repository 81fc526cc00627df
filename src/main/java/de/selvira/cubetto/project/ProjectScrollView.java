/*
 * Vertical scroller wrapping one ProjectGrid with 10-pixel margins and passing project calls
 * through to it. addProject also posts a smooth scroll to the bottom. setXFraction slides the view
 * by a fraction of its width.
 */
package de.selvira.cubetto.project;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import de.selvira.cubetto.e3.Project;

import java.util.List;

public class ProjectScrollView extends ScrollView {
	private ProjectGrid grid;
	
	public ProjectScrollView(Context context) {
		super(context);
		
		grid = new ProjectGrid(context);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, 
			FrameLayout.LayoutParams.WRAP_CONTENT
		);
		lp.setMargins(10, 10, 10, 10);
		
		addView(grid, lp);
	}
	
	public void clear() {
		grid.clear();
	}
	
	public void addProject(Project p) {
		grid.addProject(p);
		// Posted, so the scroll runs after the current message rather than during the add.
		post(new ScrollToBottom(this));
	}
	
	
	public void setProjects(List<Project> projects) {
		grid.setProjects(projects);
	}
	
	public void fadeOutProject(Project project) {
		grid.fadeOutProject(project);
	}
	
	public void removeProject(Project project) {
		grid.removeProject(project);
	}
	
	public float getXFraction() {
		return getWidth();
	}
	
	public void setXFraction(float fraction) {
		int width = getWidth();
		// Before layout the width is 0, so the view is parked at x = -9999; e.g. fraction 0.5 at
		// width 800 gives x = 400.
		setX(width > 0 ? (fraction * width) : -9999);
	}
}
