/*
 * Maps a view element that can nest further views and list presentations, forming a tree that the
 * Simple framework reads and writes. The id and viewType attributes are required; name,
 * information and both lists are optional. The Order annotation fixes the written child order as
 * name, information, view, then presentation.
 */
package de.selvira.e3xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

@Element
@Order(elements = {"name", "information", "view", "presentation"})
public class ViewType {

    @Attribute
    protected String id;
    @Element(name = "information", required = false)
    protected InformationType information;
    @Element(name = "name", required = false)
    protected NameType name;
    // Both lists are inline, so entries appear as repeated presentation and view elements directly
    // under this one. view entries are ViewType again, so nesting depth is unbounded.
    @ElementList(entry = "presentation", inline = true, required = false)
    protected List<PresentationType> presentation;
    @ElementList(entry = "view", inline = true, required = false)
    protected List<ViewType> view;
    @Attribute
    protected String viewType;

    public String getId() {
        return id;
    }

    public void setInformation(InformationType information) {
        this.information = information;
    }

    public void setName(NameType name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public InformationType getInformation() {
        return information;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public NameType getName() {
        return name;
    }

    // Creates an empty list when none was read, so callers can add to it. The list returned is the
    // field itself, so any additions are written out.
    public List<PresentationType> getPresentation() {
        if (presentation == null) {
            presentation = new ArrayList<PresentationType>();
        }
        return this.presentation;
    }

    public List<ViewType> getView() {
        if (view == null) {
            view = new ArrayList<ViewType>();
        }
        return this.view;
    }

    public String getViewType() {
        return viewType;
    }

}
