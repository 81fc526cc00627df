/*
 * Fragment that shows the stored projects in a ProjectScrollView and builds its options menu and
 * popup menus. onCreateView creates the scroll view once and fills it from the database through
 * loadProjects; later calls reuse it. addProject, updateProject and loadProjects all work on that
 * view, so they need onCreateView to have run. The two popup builders anchor on the views with the
 * create and more item ids from the options menu.
 */
package de.selvira.cubetto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.List;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.drawables.LayoutRes;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.drawables.IdRes;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.project.ProjectScrollView;

public class ProjectListFragment extends Fragment {

	private ProjectScrollView projectView;

	public ProjectListFragment() {
		// setHasOptionsMenu(true) is called from the constructor, before the fragment is attached.
		setHasOptionsMenu(true);
	}

	/**
	 * Builds a popup on the create-project item with one entry per diagram type. Every type entry
	 * shares one delegate from MainActivity.createSecondaryDelegate, while the sample entry gets a
	 * ProjectMenuListener with no delegate.
	 */
	final void showCreateProjectMenu() {
		PopupMenu menu = new PopupMenu(getActivity(), getActivity().findViewById(IdRes.create_project_item));
		// The cast requires the host activity to be MainActivity.
		Features delegate = MainActivity.class.cast(getActivity()).createSecondaryDelegate();

		menu.getMenu().add(getResources().getString(StringResources.BPMN)).setOnMenuItemClickListener(new
				BpmnMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.UML)).setOnMenuItemClickListener(new
				UmlMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.MindMap)).setOnMenuItemClickListener(new
				MindMapMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.FlowChart)).setOnMenuItemClickListener
				(new FlowChartMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.EPC)).setOnMenuItemClickListener(new
				EpcMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.NodesAndEdges) ).
				setOnMenuItemClickListener(new NodesAndEdgesMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.SwimLanes)).setOnMenuItemClickListener
				(new SwimLanesMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.VSM)).setOnMenuItemClickListener(new
				VsmMenuListener(this, delegate));
		menu.getMenu().add(getResources().getString(StringResources.sample)).setOnMenuItemClickListener
				(new ProjectMenuListener(this));

		menu.show();
	}

	/**
	 * Builds the popup on the project_more_item view. forceShowIcons is called so the icon set on
	 * each item is displayed.
	 */
	final void showMoreMenu() {
		PopupMenu menu = new PopupMenu(getActivity(), getActivity().findViewById(IdRes.project_more_item));
		PopupUtils.forceShowIcons(menu);

		MenuItem pointlessThanks = menu.getMenu().add(getResources().getString(StringResources.support));
		pointlessThanks.setIcon(DrawableIds.ic_menu_email);
		pointlessThanks.setOnMenuItemClickListener(new ExportMenuListener(this));
			MenuItem importDb = menu.getMenu().add(getResources().getString(StringResources.database));
			importDb.setIcon(DrawableIds.ic_menu_share);
			importDb.setOnMenuItemClickListener(new ImportMenuListener(this));
		MenuItem facebook = menu.getMenu().add("Example Labs");
		facebook.setIcon(DrawableIds.ic_menu_facebook);
		facebook.setOnMenuItemClickListener(new FacebookOpenListener(this));
		MenuItem rating = menu.getMenu().add(getResources().getString(StringResources.rate));
		rating.setIcon(DrawableIds.ic_menu_star);
		rating.setOnMenuItemClickListener(new RateAppListener(this));

		MenuItem news = menu.getMenu().add(getResources().getString(StringResources.news));
		news.setIcon(DrawableIds.ic_menu_news);
		news.setOnMenuItemClickListener(new NewsMenuListener(this));
		MenuItem help = menu.getMenu().add(getResources().getString(StringResources.HELP_HELP));
		help.setIcon(DrawableIds.ic_menu_help);
		help.setOnMenuItemClickListener(new HelpMenuListener(this));



		menu.show();
	}

	/**
	 * Creates the scroll view and loads the projects only on the first call. Later calls return
	 * the same instance and just request a layout, so the list is not reloaded here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == projectView) {
			projectView = new ProjectScrollView(getActivity());
			projectView.setBackgroundResource(DrawableIds.background);
			// -1 is MATCH_PARENT, so the view fills its parent in both directions.
			projectView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			loadProjects();
		}

		projectView.requestLayout();
		return projectView;
	}

	/**
	 * Inflates the project_view menu resource and attaches listeners to its create and more items.
	 * findItem returns null if either id is missing, so this would then throw.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(LayoutRes.project_view, menu);
		menu.findItem(IdRes.create_project_item).setOnMenuItemClickListener
				(new CreateProjectMenuListener(this));
		menu.findItem(IdRes.project_more_item).setOnMenuItemClickListener(new
				SimpleActionListener(this));
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * projectView is null until onCreateView runs, so this must not be called earlier.
	 */
	public void addProject(Project p)
	{
		projectView.addProject(p);
	}

	/**
	 * Passes the project to projectView.removeProject and adds nothing back; it has the same
	 * onCreateView precondition as addProject.
	 */
	public void updateProject(Project p) {
		projectView.removeProject(p);
	}

	/**
	 * Clears the view, loads every project through the shared DataManager's DAO session on the
	 * caller's thread, and hands the list to the view.
	 */
	public void loadProjects() {
		projectView.clear();
		DaoSession session = DataManager.getSharedInstance().getDaoSession();
		final List<Project> projects = session.getProjectDao().loadAll();
		projectView.setProjects(projects);
	}
}
