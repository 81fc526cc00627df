/*
 * Walks a project's type and instance hierarchy depth-first, calling a pre hook before and a post
 * hook after each node so that a subclass can act on nodes by overriding hooks. Where an iterate
 * method checks it, a pre hook returning false skips the node's children and its post hook. By
 * default every specific pre hook funnels through preIterateType or preIterateInstance into
 * preIterate, which only rejects null, and every post hook funnels into postIterate, which does
 * nothing. Within a model type the order is fixed: view types, then presentation types and object
 * types (supertypes first), then property types, then optionally the models with their views,
 * objects and properties.
 */
package de.selvira.cubetto.e3;

import de.selvira.cubetto.Logger;

import java.util.HashSet;
import java.util.Iterator;

/**
 * All members are protected, so a walk is started and customised from a subclass or from this
 * package.
 */
public class E3Iterator
{
    /**
     * Object here is this package's own type, not java.lang.Object. The object's presentation
     * objects are visited here, but its properties are not; iterateModel visits them in a separate
     * pass.
     */
    protected void iterateCubettoObject(Object cubettoobject)
    {
        if(preIterateCubettoObject(cubettoobject))
        {
            for(PresentationObject presentationobject1 : cubettoobject.getPresentationObjects())
                iteratePresentationObject(presentationobject1);

            postIterateCubettoObject(cubettoobject);
        }
    }

    /**
     * Views go first, then every object with its presentation objects. Only after all objects have
     * been visited does a second pass visit their properties, so a property hook can rely on every
     * object of the model having been seen already.
     */
    protected void iterateModel(Model model)
    {
        if(preIterateModel(model))
        {
            for(View view : model.getViews())
                iterateView(view);

            for(Object cubettoobject : model.getObjects())
                iterateCubettoObject(cubettoobject);

            for(Object cubettoobject1 : model.getObjects())
            {
                Property property;
                // The update clause calls iterateProperty after the body has assigned the next
                // element, so each property is visited once in list order. For [a, b] the steps
                // are property=a, iterateProperty(a), property=b, iterateProperty(b), and then
                // hasNext is false.
                for(Iterator iterator = cubettoobject1.getProperties().iterator(); iterator.hasNext(); iterateProperty(property))
                    property = (Property)iterator.next();

            }

            postIterateModel(model);
        }
    }

    /**
     * includeModels decides whether this model type's models are walked after all of its types;
     * postIterateModelType runs last, after the models.
     */
    protected void iterateModelType(ModelType modeltype, boolean includeModels)
    {
        if(preIterateModelType(modeltype))
        {
            for(ViewType viewtype : modeltype.getViewTypes())
                iterateViewType(viewtype);

            // Types are visited only after all of their supertypes; if no progress is made, the rest are visited anyway.
            HashSet visitedPresentationTypes = new HashSet();

            // Each outer pass scans every presentation type and visits those whose supertypes are
            // already in the set, and passes repeat until the set is as large as the collection.
            // With collection order C, B, A, where C extends B and B extends A, pass 1 visits A,
            // pass 2 visits B and pass 3 visits C. Types added earlier in the same pass count, so
            // order A, B, C finishes in one pass.
            for(int size = visitedPresentationTypes.size(); size != modeltype.getPresentationTypes().size(); size = visitedPresentationTypes.size())
            {
                for(Iterator iterator = modeltype.getPresentationTypes().iterator(); iterator.hasNext();)
                {
                    PresentationType presentationtype = (PresentationType)iterator.next();
                    // A type with no supertypes is always eligible. A supertype that is not in
                    // this model type's collection never enters the set, so its subtypes are
                    // reached only through the fallback below.
                    if(visitedPresentationTypes.contains(presentationtype) || presentationtype.getSuperPresentationTypes().size() != 0 && !visitedPresentationTypes.containsAll(presentationtype.getSuperPresentationTypes()))
                        continue;
                    iteratePresentationType(presentationtype);
                    visitedPresentationTypes.add(presentationtype);
                }

                // A pass that adds nothing happens with a cycle such as X extends Y and Y extends
                // X. After logging, every remaining type is visited in collection order, which
                // brings the set size up to the total and ends the outer loop.
                if(size == visitedPresentationTypes.size())
                {
                    Logger.logAndTrack("recursion in PresentationTypes?");
                    Iterator remaining = modeltype.getPresentationTypes().iterator();
                    while(remaining.hasNext())
                    {
                        PresentationType presentationtype1 = (PresentationType)remaining.next();
                        if(!visitedPresentationTypes.contains(presentationtype1))
                        {
                            iteratePresentationType(presentationtype1);
                            visitedPresentationTypes.add(presentationtype1);
                        }
                    }
                }
            }

            HashSet visitedObjectTypes = new HashSet();

            // Object types get the same supertype-first ordering and no-progress fallback as
            // presentation types, so an object type's hook runs after the hooks of whichever of
            // its supertypes belong to this model type.
            for(int objectTypeCount = visitedObjectTypes.size(); objectTypeCount != modeltype.getObjectTypes().size(); objectTypeCount = visitedObjectTypes.size())
            {
                for(Iterator iterator = modeltype.getObjectTypes().iterator(); iterator.hasNext();)
                {
                    ObjectType objecttype = (ObjectType)iterator.next();
                    if(visitedObjectTypes.contains(objecttype) || objecttype.getSuperObjectTypes().size() != 0 && !visitedObjectTypes.containsAll(objecttype.getSuperObjectTypes()))
                        continue;
                    iterateObjectType(objecttype);
                    visitedObjectTypes.add(objecttype);
                }

                if(objectTypeCount == visitedObjectTypes.size())
                {
                    Logger.logAndTrack("recursion in ObjectTypes?");
                    Iterator remaining = modeltype.getObjectTypes().iterator();
                    while(remaining.hasNext())
                    {
                        ObjectType objecttype1 = (ObjectType)remaining.next();
                        if(!visitedObjectTypes.contains(objecttype1))
                        {
                            iterateObjectType(objecttype1);
                            visitedObjectTypes.add(objecttype1);
                        }
                    }
                }
            }

            // Property types are handled only after all object types. A property type is visited
            // under an owner only when its getObjectType() is that very instance, so entries in an
            // owner's list that report a different object type are skipped there.
            for(ObjectType owner : modeltype.getObjectTypes())
            {
                for(Iterator iterator = owner.getPropertyTypes().iterator(); iterator.hasNext();)
                {
                    PropertyType propertytype = (PropertyType)iterator.next();
                    if(propertytype.getObjectType() != owner)
                        continue;
                    iteratePropertyType(propertytype);
                }

            }

            // Models are walked only after every type of this model type has been visited, so
            // instance hooks run after the hooks of their types.
            if(includeModels)
            {
                Iterator modelIterator = modeltype.getModels().iterator();
                while(modelIterator.hasNext())
                    iterateModel((Model)modelIterator.next());
            }
            postIterateModelType(modeltype);
        }

    }

    protected void iterateObjectType(ObjectType objecttype)
    {
        if(preIterateObjectType(objecttype))
        {
            for(PresentationObjectType presentationobjecttype : objecttype.getPresentationObjectTypes())
                iteratePresentationObjectType(presentationobjecttype);

            postIterateObjectType(objecttype);
        }
    }

    /**
     * This method and the other leaf visitors for presentation objects, presentation properties,
     * presentation property types, presentation types and ranges call the post hook whatever the
     * pre hook returns, and they have no children to skip.
     */
    protected void iteratePresentation(Presentation presentation)
    {
        preIteratePresentation(presentation);
        postIteratePresentation(presentation);
    }

    protected void iteratePresentationObject(PresentationObject presentationobject)
    {
        preIteratePresentationObject(presentationobject);
        postIteratePresentationObject(presentationobject);
    }

    /**
     * Here the pre hook's result does gate the post hook, although there are no children.
     */
    protected void iteratePresentationObjectType(PresentationObjectType presentationobjecttype)
    {
        if(preIteratePresentationObjectType(presentationobjecttype))
            postIteratePresentationObjectType(presentationobjecttype);
    }

    protected void iteratePresentationProperty(PresentationProperty presentationproperty)
    {
        preIteratePresentationProperty(presentationproperty);
        postIteratePresentationProperty(presentationproperty);
    }

    protected void iteratePresentationPropertyType(PresentationPropertyType presentationpropertytype)
    {
        preIteratePresentationPropertyType(presentationpropertytype);
        postIteratePresentationPropertyType(presentationpropertytype);
    }

    protected void iteratePresentationType(PresentationType presentationtype)
    {
        preIteratePresentationType(presentationtype);
        postIteratePresentationType(presentationtype);
    }

    /**
     * Walks a whole project: each model type is visited in the order getModelTypes returns, and
     * includeModels is passed through unchanged.
     */
    protected void iterateProject(Project project, boolean includeModels)
    {
        if(preIterateProject(project))
        {
            for(ModelType modeltype : project.getModelTypes())
                iterateModelType(modeltype, includeModels);

            postIterateProject(project);
        }
    }

    /**
     * Only E3Property instances expose presentation properties, so other Property subclasses get
     * their pre and post hooks with nothing in between.
     */
    protected void iterateProperty(Property property)
    {
        if(preIterateProperty(property))
        {
            if(property instanceof E3Property)
            {
                for(PresentationProperty presentationproperty : ((E3Property)property).getPresentationProperties())
                    iteratePresentationProperty(presentationproperty);

            }
            postIterateProperty(property);
        }

    }

    /**
     * Ranges are visited before presentation property types.
     */
    protected void iteratePropertyType(PropertyType propertytype)
    {
        if(preIteratePropertyType(propertytype))
        {
            for(Range range : propertytype.getRanges())
                iterateRange(range);

            for(PresentationPropertyType presentationpropertytype : propertytype.getPresentationPropertyTypes())
                iteratePresentationPropertyType(presentationpropertytype);

            postIteratePropertyType(propertytype);
        }
    }

    protected void iterateRange(Range range)
    {
        preIterateRange(range);
        postIterateRange(range);
    }

    /**
     * The walk is depth-first: each nested view's whole subtree, presentations included, is
     * finished before this view's own presentations are visited.
     */
    protected void iterateView(View view)
    {
        if(preIterateView(view))
        {
            for(View view1 : view.getViews())
                iterateView(view1);

            for(Presentation presentation : view.getPresentations())
                iteratePresentation(presentation);

            postIterateView(view);
        }
    }

    /**
     * Nested view types are walked recursively in the same depth-first way, and view types have no
     * further children.
     */
    protected void iterateViewType(ViewType viewtype)
    {
        if(preIterateViewType(viewtype))
        {
            for(ViewType viewtype1 : viewtype.getViewTypes())
                iterateViewType(viewtype1);

            postIterateViewType(viewtype);
        }
    }

    /**
     * Catch-all post hook, which does nothing by default. Overriding it reaches every node whose
     * more specific post hooks keep their default chaining.
     */
    protected void postIterate(java.lang.Object obj)
    {
    }

    protected void postIterateCubettoObject(Object obj)
    {
        postIterateInstance(obj);
    }

    /**
     * postIterateInstance and postIterateType are the two intermediate layers; overriding one of
     * them acts on all instance nodes or on all type nodes at once.
     */
    protected void postIterateInstance(java.lang.Object obj)
    {
        postIterate(obj);
    }

    protected void postIterateModel(Model model)
    {
        postIterateInstance(model);
    }

    protected void postIterateModelType(ModelType modeltype)
    {
        postIterateType(modeltype);
    }

    protected void postIterateObjectType(ObjectType objecttype)
    {
        postIterateType(objecttype);
    }

    protected void postIteratePresentation(Presentation presentation)
    {
        postIterateInstance(presentation);
    }

    protected void postIteratePresentationObject(PresentationObject presentationobject)
    {
        postIterateInstance(presentationobject);
    }

    protected void postIteratePresentationObjectType(PresentationObjectType presentationobjecttype)
    {
        postIterateType(presentationobjecttype);
    }

    protected void postIteratePresentationProperty(PresentationProperty presentationproperty)
    {
        postIterateInstance(presentationproperty);
    }

    protected void postIteratePresentationPropertyType(PresentationPropertyType presentationpropertytype)
    {
        postIterateType(presentationpropertytype);
    }

    protected void postIteratePresentationType(PresentationType presentationtype)
    {
        postIterateType(presentationtype);
    }

    /**
     * A project is routed through the type layer, not the instance layer.
     */
    protected void postIterateProject(Project project)
    {
        postIterateType(project);
    }

    protected void postIterateProperty(Property property)
    {
        postIterateInstance(property);
    }

    protected void postIteratePropertyType(PropertyType propertytype)
    {
        postIterateType(propertytype);
    }

    /**
     * Ranges are also routed through the type layer.
     */
    protected void postIterateRange(Range range)
    {
        postIterateType(range);
    }

    protected void postIterateType(java.lang.Object obj)
    {
        postIterate(obj);
    }

    protected void postIterateView(View view)
    {
        postIterateInstance(view);
    }

    protected void postIterateViewType(ViewType viewtype)
    {
        postIterateType(viewtype);
    }

    /**
     * Default gate: rejecting null makes a null child skip its children and, where the result is
     * checked, its post hook. An override that returns false prunes that subtree.
     */
    protected boolean preIterate(java.lang.Object obj)
    {
        return obj != null;
    }

    protected boolean preIterateCubettoObject(Object obj)
    {
        return preIterateInstance(obj);
    }

    protected boolean preIterateInstance(java.lang.Object obj)
    {
        return preIterate(obj);
    }

    protected boolean preIterateModel(Model model)
    {
        return preIterateInstance(model);
    }

    protected boolean preIterateModelType(ModelType modeltype)
    {
        return preIterateType(modeltype);
    }

    protected boolean preIterateObjectType(ObjectType objecttype)
    {
        return preIterateType(objecttype);
    }

    protected boolean preIteratePresentation(Presentation presentation)
    {
        return preIterateInstance(presentation);
    }

    protected boolean preIteratePresentationObject(PresentationObject presentationobject)
    {
        return preIterateInstance(presentationobject);
    }

    protected boolean preIteratePresentationObjectType(PresentationObjectType presentationobjecttype)
    {
        return preIterateType(presentationobjecttype);
    }

    protected boolean preIteratePresentationProperty(PresentationProperty presentationproperty)
    {
        return preIterateInstance(presentationproperty);
    }

    protected boolean preIteratePresentationPropertyType(PresentationPropertyType presentationpropertytype)
    {
        return preIterateType(presentationpropertytype);
    }

    protected boolean preIteratePresentationType(PresentationType presentationtype)
    {
        return preIterateType(presentationtype);
    }

    /**
     * Like the post hook, the project's pre hook goes through the type layer.
     */
    protected boolean preIterateProject(Project project)
    {
        return preIterateType(project);
    }

    protected boolean preIterateProperty(Property property)
    {
        return preIterateInstance(property);
    }

    protected boolean preIteratePropertyType(PropertyType propertytype)
    {
        return preIterateType(propertytype);
    }

    protected boolean preIterateRange(Range range)
    {
        return preIterateType(range);
    }

    protected boolean preIterateType(java.lang.Object obj)
    {
        return preIterate(obj);
    }

    protected boolean preIterateView(View view)
    {
        return preIterateInstance(view);
    }

    protected boolean preIterateViewType(ViewType viewtype)
    {
        return preIterateType(viewtype);
    }
}
