/*
 * One level of the view hierarchy in the ActionPopup. It lists the child views and then the
 * presentations of its target view, each group sorted by the DataManager locale. Tapping a child
 * view pushes another ViewListView, tapping a presentation applies it and dismisses the popup, and
 * a long press opens a PresentationPanel. Its buttons add a new item, delete the target, and paste
 * the popup's cut item here through a move task run by DataManager.
 */
package de.selvira.cubetto.picker.adapter;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewListView extends AdapterScrollView implements PopupPage
{
    /**
     * Package-private so MovePresentationTask and MoveViewTask can read the destination view.
     */
    Localizable target;
    private ActionPopup popup;

    final void openLocalizable(int position)
    {
        @SuppressWarnings("rawtypes")
        SectionedAdapter list = (SectionedAdapter) getAdapter();
        Object item = list.getItem(position);

        if (item instanceof Localizable)
        {
            PresentationPanel nvc = new PresentationPanel(getContext());
            nvc.setup((Localizable) item, popup);

            selectItem(position);
            popup.pushPage(nvc, true);
        }
    }

    final void addPresentation()
    {
        CreatePresentationView cpv = new CreatePresentationView(getContext());
        cpv.setup(target, popup);
        popup.pushPage(cpv, true);
    }

    /**
     * Selecting a presentation goes to applyPresentation, which sets it on the anchor and
     * dismisses the popup.
     */
    final void openChild(int position)
    {
        @SuppressWarnings("rawtypes")
        SectionedAdapter list = (SectionedAdapter) getAdapter();
        Object item = list.getItem(position);

        if (item instanceof View)
        {
            ViewListView nvc = new ViewListView(getContext());
            nvc.setup(item, popup);

            selectItem(position);
            popup.pushPage(nvc, true);
        }
        else if (item instanceof Presentation)
        {
            selectItem(position);
            popup.applyPresentation((Presentation) item);
        }
    }

    /**
     * Only a View target is handled. A view with no parent is not deleted itself: its
     * presentations and child views are deleted through copies of the lists, and the whole popup
     * closes. Any other view is deleted, then the page pops back to its parent list, or the popup
     * closes when it cannot pop.
     */
    final void deleteTarget()
    {
        if (target instanceof View)
        {
            if (((View) target).getView() == null)
            {
                List<Presentation> presentations = new ArrayList<Presentation>(((View) target).getPresentations());
                for (Presentation p : presentations)
                    p.deleteCascade();

                List<View> views = new ArrayList<View>(((View) target).getViews());
                for (View v2 : views)
                    v2.deleteCascade();

                popup.dismiss();
                return;
            }

            ((View) target).deleteCascade();

            if (popup.canPop())
                popup.popPage(true);
            else
                popup.dismiss();
        }
    }

    /**
     * Pastes the popup's cut item here. A Presentation may go into a View target. A View may go
     * into a View target unless it is that same view or target.isSuperView(source) holds. Any
     * other combination, or a missing source or target, returns without change.
     */
    final void pasteTarget()
    {
        Localizable source = popup.getTarget();
        Runnable action = null;
        DataManager dm = DataManager.getSharedInstance();

        if (source == null)
            return;

        if (target == null)
            return;
        
        if (source instanceof Presentation && target instanceof View)
            action = new MovePresentationTask(this, source);
        else if (source instanceof View)
        {
            if (target instanceof View)
            {
                if (target == source)
                    return;

                if (((View) target).isSuperView((View) source))
                    return;
            }
            else
                return;

            action = new MoveViewTask(this, source);
        }
        else
            return;

        // The move runs through DataManager.perform. The cut item is then cleared and the title
        // bar buttons rebuilt, so the paste button disappears.
        dm.perform(action);
        popup.setTarget(null);

        popup.getTitleBar().setRightButtons(getRightButtons());
    }

    public ViewListView(Context context)
    {
        super(context);
    }

    /**
     * A Model or Project argument is replaced by its getAnyView() result, so the list shows that
     * view. The object must be Localizable for the first cast.
     */
    public void setup(Object object, ActionPopup listener)
    {
        target = (Localizable) object;
        popup = listener;

        if (object instanceof Model)
            target = ((Model) target).getAnyView();

        if (object instanceof Project)
            target = ((Project) object).getAnyView();

        onLeave();
    }

    @Override
    public boolean isDirty()
    {
        return true;
    }

    @Override
    public void onLeave()
    {
        ModelListViewAdapter viewList = new ModelListViewAdapter();
        viewList.setSectionListener(new ViewItemClickListener(this));
        viewList.setItemListener(new ViewItemLongClickListener(this));

        if (target instanceof Model)
        {
            List<View> views = ((Model) target).getViews();
            Collections.sort(views, new Localizable.LocalizableComparator(DataManager.getSharedInstance().getLocale()));

            for (View v : views)
                viewList.addItem(v, null);
        }

        if (target instanceof View)
        {
            List<View> views = ((View) target).getViews();
            Collections.sort(views, new Localizable.LocalizableComparator(DataManager.getSharedInstance().getLocale()));

            for (View v : views)
                viewList.addItem(v, null);

            List<Presentation> presentations = ((View) target).getPresentations();
            Collections.sort(presentations, new Localizable.LocalizableComparator(DataManager.getSharedInstance().getLocale()));

            for (Presentation p : presentations)
                viewList.addItem(p, null);
        }

        setAdapter(viewList);
        super.onLeave();
    }

    @Override
    public List<ImageButton> getLeftButtons()
    {
        return null;
    }

    /**
     * The paste button appears first and only while the popup holds a cut item; delete and add
     * always follow in that order.
     */
    @Override
    public List<ImageButton> getRightButtons()
    {
        List<ImageButton> result = new ArrayList<ImageButton>();

        if (popup.getTarget() != null)
        {
            ImageButton b = new ImageButton(getContext());
            b.setBackgroundResource(DrawableIds.ic_menu_paste);
            b.setOnClickListener(new PasteClickListener(this));
            result.add(b);
        }

        ImageButton b = new ImageButton(getContext());
        b.setBackgroundResource(DrawableIds.ic_menu_delete);
        b.setOnClickListener(new DeleteViewClickListener(this));
        result.add(b);

        b = new ImageButton(getContext());
        b.setBackgroundResource(DrawableIds.ic_menu_add);
        b.setOnClickListener(new AddClickListener(this));
        result.add(b);

        return result;
    }

    @Override
    public String getTitle()
    {
        if (target != null)
            return target.getName();

        return "";
    }
}
