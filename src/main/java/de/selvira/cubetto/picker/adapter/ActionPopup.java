/*
 * Popup that walks the view hierarchy of the model shown in a PresentationScrollView, stacking one
 * list page per level so pages can create, cut, paste, delete or pick presentations. Each time it
 * is shown it opens a DataManager action. When detached, it commits that action and makes the
 * scroll view ensure its presentation and notify its host. It also holds the cut item shared by
 * the pages it hosts.
 */
package de.selvira.cubetto.picker.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.popup.NavigationPopup;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup extends NavigationPopup
{
    /**
     * Set by showPathMenus, not by showAnchored. applyPresentation and detachHost use it, so
     * showPathMenus or showCreateMenu must run before either.
     */
    private PresentationScrollView anchor;
    private DataManager.Action action;
    /**
     * Item cut by a PresentationPanel and waiting to be pasted by a ViewListView; null means
     * nothing is cut.
     */
    private Localizable target;

    public ActionPopup(Context context)
    {
        super(context);
        setAnchorVisible(false);
    }

    public void showAnchored(PresentationScrollView anchor, Point worldPoint)
    {
        target = null;

        int right = anchor.getRight();
        setTouchPoint(right, anchor.getTop());
        float scale = anchor.getResources().getDisplayMetrics().density;
        // Width is 400 density-independent pixels, so 800 px at density 2; the height requested is
        // 700.
        int width = (int) (400 * scale);

        Rect bounds = anchor.fitRectInView(new RectF(right - 5, 0, right + 5, 1), width, 700);
        // Keeps the fitted horizontal position but lifts the top to 15 px above the anchor's top.
        bounds.offsetTo(bounds.left, PopupUtils.getViewBounds(anchor).top - 15);
        showAtLocation(anchor, Gravity.NO_GRAVITY, bounds.left, bounds.top);
        update(bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top, false);
    }

    public void setTarget(Localizable localizable)
    {
        target = localizable;
    }

    public void applyPresentation(Presentation s)
    {
        anchor.setPresentation(s);
        dismiss();
    }

    /**
     * Builds the path pages as showPathMenus does, then pushes a creation page for viewPath on
     * top.
     */
    public void showCreateMenu(View viewPath, View selectedView, PresentationScrollView view)
    {
        showPathMenus(viewPath, selectedView, view);
        CreatePresentationView cpv = new CreatePresentationView(getContentView().getContext());
        cpv.setup(viewPath, this);
        pushPage(cpv, false);
    }

    public void showPathMenus(View viewPath, View selectedView, PresentationScrollView view)
    {
        anchor = view;
        View start = viewPath;
        List<View> path = new ArrayList<View>();
        path.add(selectedView);
        
        // Walks up from viewPath and inserts each ancestor at index 1, so the list runs root to
        // leaf. With selected A and path C→B→A it grows to [A,C], then [A,B,C]. selectedView must
        // be viewPath or be reachable from it through getView().
        while (start != selectedView)
        {
            path.add(1, start);
            start = start.getView();
        }

        for (View v : path)
        {
            ViewListView page = new ViewListView(getContentView().getContext());
            page.setup(v, this);
            pushPage(page, false);
        }
    }
    
    @Override
    public void detachHost()
    {
        DataManager.getSharedInstance().commitAction(action);
        anchor.ensurePresentation();
        anchor.notifyHost();
        
        super.detachHost();
    }

    public Localizable getTarget()
    {
        return target;
    }
    
    @Override
    public void showAtLocation(android.view.View parent, int gravity, int x, int y)
    {
        // Each show starts a new action, which detachHost commits.
        action = DataManager.getSharedInstance().createAction();
        
        super.showAtLocation(parent, gravity, x, y);
    }
}
