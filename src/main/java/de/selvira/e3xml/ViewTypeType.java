/*
 * Maps a view type definition that can contain nested view types and presentation types as
 * repeated inline children, read and written by the Simple framework. Only id is required; other
 * fields read as null, or as an empty list once their getter is called.
 */
package de.selvira.e3xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class ViewTypeType {

    @Attribute
    protected String id;
    @Element(required = false)
    protected InformationType information;
    @Element(required = false)
    protected NameType name;
    @ElementList(entry = "presentationType", inline = true, required = false)
    protected List<PresentationTypeType> presentationType;
    /**
     * The deprecated single view child has no accessor. Because it is optional, documents that
     * still include it read without failing.
     */
    @Deprecated
    @Element(required = false)
    protected ViewTypeType view;
    @ElementList(entry = "viewType", inline = true, required = false)
    protected List<ViewTypeType> viewType;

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

    public NameType getName() {
        return name;
    }

    public List<PresentationTypeType> getPresentationType() {
        if (presentationType == null) {
            presentationType = new ArrayList<PresentationTypeType>();
        }
        return this.presentationType;
    }

    /**
     * Works like getPresentationType: it creates the list on first use and returns the field
     * itself, so nested types added here are written as repeated viewType elements.
     */
    public List<ViewTypeType> getViewType() {
        if (viewType == null) {
            viewType = new ArrayList<ViewTypeType>();
        }
        return this.viewType;
    }

}
