/*
 * Backs the project grid with an ordered list of projects and one ProjectCell per project. Each
 * cell is made lazily in getView and kept in a map, so getCellFor and refreshCell reach the same
 * cell later. Every change to the list calls notifyDataSetChanged, and removing a project drops
 * its cell too. Item ids are simply positions.
 */
package de.selvira.cubetto.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.selvira.cubetto.e3.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

	private List<Project> projects = new ArrayList<Project>();

	private HashMap<Project, ProjectCell> cellsByProject = new HashMap<Project, ProjectCell>();

	public void clear() {
		this.cellsByProject.clear();
		this.projects.clear();
		notifyDataSetChanged();
	}

	public void addProject(Project newProject) {
		this.projects.add(newProject);
		notifyDataSetChanged();
	}

	/**
	 * when newProjects contains projects add projects to projectlist for listing
	 * @param newProjects
	 */
	public void addProjects(List<Project> newProjects) {
		// A null or empty list returns early without notifying observers.
		if (newProjects != null && newProjects.size() > 0) {
			this.projects.addAll(newProjects);
		} else {
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * @param project
	 * @return the cell created for the project, or null
	 */
	public View getCellFor(Project project) {
		return this.cellsByProject.get(project);
	}

	/**
	 * remove a project from the projectlist
	 * @param deletedProject
	 */
	public void removeProject(Project deletedProject) {
		int index = this.projects.indexOf(deletedProject);
		// A project that is not in the list is ignored and the cell map is left alone.
		if (index < 0) {
			return;
		}

		this.cellsByProject.remove(deletedProject);
		this.projects.remove(index);

		notifyDataSetChanged();
	}

	/**
	 * updates the cell of the project, if one was created
	 * @param changedProject
	 */
	public void refreshCell(Project changedProject) {
		ProjectCell cell = this.cellsByProject.get(changedProject);
		if (cell != null) {
			cell.setProject(changedProject);
		}
	}

	@Override
	public int getCount() {
		return this.projects.size();
	}

	@Override
	public Project getItem(int position) {
		return this.projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Project project = this.projects.get(position);
		ProjectCell cell = this.cellsByProject.get(project);
		// With no parent there is no context for a new cell, so a project without a cell yet gets
		// null. convertView is ignored because each project keeps its own cell.
		if (cell == null && parent != null) {
			cell = new ProjectCell(parent.getContext());
			this.cellsByProject.put(project, cell);
			cell.setProject(project);
		}
		if (cell != null) {
			// The cell's id is reset to its current position on each call, since positions shift
			// after removals.
			cell.setId(position);
		}
		return cell;
	}
}
