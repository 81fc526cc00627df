/*
 * Page for one View or Presentation, opened by a long press in ViewListView. It shows editable
 * name and description rows and a title naming the item's type in the device language. Its cut and
 * delete buttons act on the item and then pop back to the list.
 */
package de.selvira.cubetto.picker.adapter;

import android.content.Context;
import android.widget.ImageButton;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PresentationPanel extends AdapterScrollView implements PopupPage
{
    private Localizable target;
    private ActionPopup popup;

    /**
     * Deletes the item with deleteCascade and pops the page with animation. An item of any other
     * kind is left alone, but the page still pops.
     */
    final void delete()
    {
        if (target instanceof View)
            ((View) target).deleteCascade();

        if (target instanceof Presentation)
            ((Presentation) target).deleteCascade();

        popup.popPage(true);
    }

    /**
     * Cut only records the item in the popup; nothing moves until a ViewListView pastes it.
     */
    final void cut()
    {
        if (target instanceof View || target instanceof Presentation)
            popup.setTarget(target);

        popup.popPage(true);
    }

    public PresentationPanel(Context context)
    {
        super(context);
    }

    public void setup(Localizable target, ActionPopup popup)
    {
        this.popup = popup;
        this.target = target;
        onLeave();
    }

    @Override
    public boolean isDirty()
    {
        return true;
    }

    /**
     * Builds a fresh EditPresentationAdapter each time. setTarget comes before the rows are added
     * because the rows read from it.
     */
    @Override
    public void onLeave()
    {
        EditPresentationAdapter adapter = new EditPresentationAdapter();
        adapter.setTarget(target);
        setAdapter(adapter);

        adapter.addItem("name", null);
        adapter.addItem("description", null);

        super.onLeave();
    }

    @Override
    public List<ImageButton> getLeftButtons()
    {
        return null;
    }

    @Override
    public List<ImageButton> getRightButtons()
    {
        List<ImageButton> result = new ArrayList<ImageButton>();

        ImageButton b = new ImageButton(getContext());
        b.setBackgroundResource(DrawableIds.ic_menu_cut);
        b.setOnClickListener(new CutClickListener(this));
        result.add(b);

        b = new ImageButton(getContext());
        b.setBackgroundResource(DrawableIds.ic_menu_delete);
        b.setOnClickListener(new DeleteClickListener(this));
        result.add(b);

        return result;
    }

    @Override
    public String getTitle()
    {
        // The title stays empty when the target is neither a View nor a Presentation.
        String type = "";

        if (target instanceof View)
            type = ((View) target).getViewType().getName(Locale.getDefault().getLanguage());
        else if (target instanceof Presentation)
            type = ((Presentation) target).getPresentationType().getName(Locale.getDefault().getLanguage());

        return type;
    }
}
