/*
 * Page for creating a new child under a View or Model. setup stores the target and builds a list
 * of name and description edit rows, followed by a sorted section of the types that may be created
 * there. Tapping a row calls createSelectedItem through ItemClickAdapter. For a type row it reads
 * the two edit rows, creates a View or Presentation of that type and pops the page.
 */
package de.selvira.cubetto.picker.adapter;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;

import de.selvira.cubetto.PopupUtils;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.E3Type;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.View;
import de.selvira.cubetto.e3.ViewType;
import de.selvira.cubetto.popup.NavigationPopup;
import de.selvira.cubetto.popup.PopupPage;
import de.selvira.cubetto.view.list.AdapterScrollView;
import de.selvira.cubetto.view.list.ListItemView;
import de.selvira.cubetto.view.list.SectionedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CreatePresentationView extends AdapterScrollView implements PopupPage
{
    /**
     * Parent the new item is created under; only View and Model targets produce type entries.
     */
    private Localizable target;
    private NavigationPopup listener;
    
    private final static Object DESCRIPTION_KEY = "description";

    /**
     * Runs for every tapped row but only acts on E3Type rows. A View target accepts ViewType (new
     * child view) or PresentationType (new presentation); a Model target accepts only ViewType.
     * Any other pairing creates nothing but still pops the page.
     */
    final void createSelectedItem(int position)
    {
        SectionedAdapter list = (SectionedAdapter) getAdapter();
        Object item = list.getItem(position);

        selectItem(position);
        
        if (item instanceof E3Type)
        {
            String name = getNameField().getText().toString();
            
            // An empty name blocks creation: the name field is nudged and the page stays open.
            if (name == null || name.length() < 1)
            {
                PopupUtils.animateNudge(getNameField());
                return;
            }
            
            if (target instanceof View)
            {
                if (item instanceof ViewType)
                {
                    View v2 = View.create((View) target, (ViewType) item);
                    v2.setName(name);
                    v2.setInformation(getDescriptionField().getText().toString());                    
                }
                else if (item instanceof PresentationType)
                {
                    Presentation p2 = Presentation.create((View) target, (PresentationType) item);
                    p2.setName(name);
                    p2.setInformation(getDescriptionField().getText().toString());                    
                }
            }
            else if (target instanceof Model)
            {
                if (item instanceof ViewType)
                {
                    View v2 = View.create((Model) target, (ViewType) item);
                    v2.setName(name);
                    v2.setInformation(getDescriptionField().getText().toString());                    
                }
            }

            listener.popPage(true);
        }
    }
    
    /**
     * Finds the description row by its key's index in the adapter and returns its EditText, or
     * null when the key is absent.
     */
    private EditText getDescriptionField()
    {
        int pos = ((SectionedAdapter) getAdapter()).indexOf(DESCRIPTION_KEY);
        if (pos < 0) return null;

        ListItemView view = getAdapter().getItemView(pos, null, this);
        if (view instanceof ListItemView)
            return ((ListItemView) view).getEditText();
        
        return null;
    }
    
    private EditText getNameField()
    {
        int pos = ((SectionedAdapter) getAdapter()).indexOf("name");
        if (pos < 0) return null;

        ListItemView view = getAdapter().getItemView(pos, null, this);
        if (view instanceof ListItemView)
            return ((ListItemView) view).getEditText();
        
        return null;
    }
    
    public CreatePresentationView(Context context)
    {
        super(context);
    }

    /**
     * onLeave is reused to build the list, so setup must come before the page is shown.
     */
    public void setup(Localizable object, NavigationPopup popup)
    {
        listener = popup;
        target = object;
        onLeave();
    }
    
    @Override
    public boolean isDirty()
    {
        return true;
    }

    /**
     * Builds a fresh adapter from target each time. The name and description rows are added first,
     * so type rows always follow them.
     */
    @Override
    public void onLeave()
    {
        CreatePresentationAdapter list = new CreatePresentationAdapter();
        list.setSectionListener(new ItemClickAdapter(this));
        setAdapter(list);

        String sections = getResources().getString(StringResources.type);
        list.addItem("name", null);
        list.addItem(DESCRIPTION_KEY, null);

        List<Localizable> availableTypes = new ArrayList<Localizable>();
        if (target instanceof View)
        {
            // A View target offers its own view type, every child view type of that type, and
            // every presentation type whose getAbbstract() is not TRUE; a null flag counts as not
            // abstract.
            availableTypes.add(((View) target).getViewType());

            for (ViewType type : ((View) target).getViewType().getViewTypes())
                availableTypes.add(type);

            for (PresentationType type : ((View) target).getViewType().getPresentationTypes())
            {
                if (type.getAbbstract() != null && type.getAbbstract())
                    continue;

                availableTypes.add(type);
            }
        }
        else if (target instanceof Model)
        {
            for (ViewType type : ((Model) target).getModelType().getViewTypes())
                availableTypes.add(type);
        }

        // Types are sorted by name in the device language before being added under the "type"
        // section title.
        Collections.sort(availableTypes, new Localizable.LocalizableComparator(Locale.getDefault().getLanguage()));

        for (Localizable type : availableTypes)
            list.addItem(type, sections);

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
        return null;
    }

    @Override
    public String getTitle()
    {
        return getResources().getString(StringResources.presentation);
    }
}
