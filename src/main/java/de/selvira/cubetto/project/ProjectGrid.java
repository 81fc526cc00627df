/*
 * Grid of square project cells fed by a ProjectListAdapter. onMeasure fits as many columns of
 * about 150 dp as the width allows and stores each child's size and position in its layout params,
 * which onLayout applies. addProject appends a cell and sets a scroll that onLayout posts after
 * the next layout pass.
 */
package de.selvira.cubetto.project;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import de.selvira.cubetto.e3.Project;

import java.util.List;

public class ProjectGrid extends FrameLayout {
	ProjectListAdapter adapter = new ProjectListAdapter();
	private Runnable pendingAction;
	
	public ProjectGrid(Context context) {
		super(context);
	}
	
	public void clear() {
		adapter.clear();
		removeAllViews();
	}

	public void addProject(Project p) {
		adapter.addProject(p);
		// The scroll waits for onLayout, so it runs once the new cell has a position.
		pendingAction = new ScrollToBottomRunnable(this);
		
		View cell = adapter.getView(adapter.getCount() - 1, null, this);
		// A cell the adapter returns already attached is not added again.
		if(cell != null && cell.getParent() == null)
			addView(cell);
	}
	
	public void setProjects(List<Project> projects) {
		adapter.addProjects(projects);
		
		for(int i = 0; i < adapter.getCount(); i++) {
			// addView throws for a cell that already has a parent, so this expects an empty grid,
			// such as after clear.
			addView(adapter.getView(i, null, ProjectGrid.this));
		}
	}
	
	public void fadeOutProject(Project project) {
		View cell = adapter.getCellFor(project);
		
		// The listener is given the grid and the project for when the fade to alpha 0 finishes.
		cell
			.animate()
			.alpha(0.f)
			.setListener(new RemoveProjectAnimationListener(this, project))
			.start();
	}
	
	public void removeProject(Project project) {
		adapter.refreshCell(project);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		
		for(int i = 0; i < count; i++) {
			View child = getChildAt(i);

			LayoutParams lp = (LayoutParams)child.getLayoutParams();
			child.layout(
					lp.leftMargin, 
					lp.topMargin, 
					lp.leftMargin + lp.width, 
					lp.topMargin + lp.height
			);
		}
		
		if(pendingAction != null) {
			post(pendingAction);
			pendingAction = null;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 5 + 5 pixels of side padding come off first, and a negative result is clamped to 0.
		width -= 5 + 5;
		if(width < 0)
			width = 0;
		
		int preferredSize = 150;
		float dpToPx = getResources().getDisplayMetrics().density;
		
		// Columns are the width divided by the cell size in pixels, at least 1; e.g. 1090 px at
		// density 2 gives 1090 / 300 = 3.
		int num = (int)(width / (int)(preferredSize * dpToPx));
		if(num < 1)
			num = 1;
		
		// Rows are rounded up, and at least 1, so an empty grid keeps one row of height.
		int y = (int)Math.ceil(getChildCount() / (float) num);
		if(y < 1)
			y = 1;
		
		int cellSize = (int)(width / (float)num);
		int col = 0;
		int row = 0;
		
		int count = getChildCount();
		
		for(int i = 0; i < count; i++) {
			if(col == num) {
				col = 0;
				row += 1;
			}
			
			View child = getChildAt(i);
			
			LayoutParams lp = (LayoutParams)child.getLayoutParams();
			// In that example the cell size is 363 px, so each child is 353 px and sits at 10 +
			// col × 363.
			lp.width = lp.height = cellSize - 5 - 5;
			lp.leftMargin = 10 + (int)(col * cellSize);
			lp.topMargin = 10 + (int)(row * cellSize);
			
			// 0x40000000 is MeasureSpec.EXACTLY, so each child is measured at exactly its cell
			// size.
			int childWidth = 0x40000000 | lp.width;
			int childHeight = 0x40000000 | lp.height;
			child.measure(childWidth, childHeight);
			
			col += 1;
		}
		
		int measuredWidth = 10 + (int)(num * cellSize);
		// Height adds 10 px above and below the rows.
		int measuredHeight = 10 + (int)(y * cellSize)  + 10;
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
