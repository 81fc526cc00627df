/*
 * Builds and shows a popup of sample diagrams when its menu item is clicked. The popup is anchored
 * at the create_project_item view, opens with a centred, disabled heading and lists eight sample
 * entries. Each entry gets its own listener built with this, so the shown sample listeners reach
 * the fragment through owner.owner and start LoadTemplateTask with their raw resource.
 */
package de.selvira.cubetto;

import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

class ProjectMenuListener implements MenuItem.OnMenuItemClickListener {

    final ProjectListFragment owner;

     ProjectMenuListener(ProjectListFragment listener)
    {
        owner = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The create_project_item view must be present in the activity's layout, because it serves
        // as the popup's anchor.
        PopupMenu menu = new PopupMenu(owner.getActivity(), owner.getActivity().findViewById(R.id.create_project_item));
        Menu m = menu.getMenu();

        SpannableString s = new SpannableString(owner.getResources().getString(R.string.sample));
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0); //Span to center the title

        MenuItem title = m.add(s);
        // Disabled and without a listener, so the heading only labels the list and cannot be
        // picked.
        title.setEnabled(false);
        title.setCheckable(false);
        m.add(owner.getResources().getString(R.string.BPMN)).setOnMenuItemClickListener(new BpmnSampleListener(this));
        m.add(owner.getResources().getString(R.string.UML)).setOnMenuItemClickListener(new UmlSampleListener(this));
        m.add(owner.getResources().getString(R.string.MindMap)).setOnMenuItemClickListener(new MindMapSampleListener(this));
        m.add(owner.getResources().getString(R.string.FlowChart)).setOnMenuItemClickListener(new FlowChartSampleListener(this));
        m.add(owner.getResources().getString(R.string.EPC)).setOnMenuItemClickListener(new EpcSampleListener(this));
        m.add(owner.getResources().getString(R.string.NodesAndEdges)).setOnMenuItemClickListener(new GenericSampleListener(this));
        m.add(owner.getResources().getString(R.string.SwimLanes)).setOnMenuItemClickListener(new SwimLanesSampleListener(this));
        m.add(owner.getResources().getString(R.string.VSM)).setOnMenuItemClickListener(new VsmSampleListener(this));


        menu.show();

        return true;
    }
}
