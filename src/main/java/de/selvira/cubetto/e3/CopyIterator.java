/*
 * Deep-copies a project's model graph into new entities persisted through the shared DaoSession,
 * or copies a single presentation or presentation object within the existing graph. The
 * pre-iterate hooks each create a copy of the entity they receive, attach it to the copies of its
 * parents looked up through copiedObject, and insert it; all but the range and project hooks also
 * record the original-to-copy pair in copies. Because copiedObject falls back to the original, a
 * parent that has not been copied yet is shared with the source, so parents must be visited before
 * their children. Links that may point anywhere in the graph are wired in a second pass, once
 * every target copy exists: E3Property values, presentation property destinations and E3Range
 * targets, via connectObject, postIterateModel and postIterateModelType. copyProject,
 * copyPresentation and copyPresentationObject drive the traversal and return the copy mapped to
 * their argument.
 */
package de.selvira.cubetto.e3;

import android.content.res.Resources;

import de.selvira.cubetto.R;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Inside this file, Object names the package's model class, which shadows java.lang.Object; that
 * is why untyped values are written as java.lang.Object throughout.
 */
public class CopyIterator
  extends E3Iterator
{
  /**
   * Maps each original entity to the copy made for it. It holds state for the whole traversal, so
   * one instance carries lookups from one call into the next. Every stored value is a freshly
   * created, non-null entity.
   */
  private HashMap<java.lang.Object, java.lang.Object> copies = new HashMap();
  /**
   * Used only to read the R.string.copy_of prefix for renamed copies.
   */
  private Resources resources;
  
  public CopyIterator(Resources resources)
  {
    this.resources = resources;
  }
  
  /**
   * This method connects the already copied an related Object
   * @param original the original object whose copy is connected
   */
  public void connectObject(Object original) {
	  // Must run after the copies of the original's properties, and of what those properties point
	  // at, have been created. Every lookup goes through copiedObject, so a target that was never
	  // copied is linked as the original itself.
	  for (Property originalProperty: original.getProperties()) {
		  // only E3Properties are connected
		  if (!(originalProperty instanceof E3Property)) {
			  continue;
		  }
		  // copiedObject returns the original itself when no copy was made, so a non-null result
		  // does not prove the property was copied; a property without a recorded copy is skipped,
		  // as is one that has no object at all.
		  E3Property property = (E3Property) copiedObject(originalProperty);
		  if (property == null || !this.copies.containsKey(originalProperty)) {
			  continue;
		  }
		  
		  // value
		  E3Property originalE3Property = (E3Property) originalProperty;
		  // The value is the entity the original property points at. The copy is pointed at that
		  // entity's copy and saved with update().
		  java.lang.Object identificationValue = originalE3Property.getValue();
		  // A property without a value leaves the copy's value unset, and no back-reference is
		  // added.
		  if (identificationValue != null)
	      {
	        // Example: the original points at object X, and X was copied to X2, so the copy gets
	        // X2. If X was never copied, the copy points at X, which the original also references.
	        java.lang.Object copiedValue = copiedObject(identificationValue);
	        property.setValue(copiedValue);
	        property.update();
	        // The copied value records the copy as a referrer, matched by its kind. An E3Property
	        // or a model Object is handled first, then a Presentation or a View is checked
	        // separately.
	        if ((copiedValue instanceof E3Property)) {
	          ((E3Property)copiedValue).addReferencing(property);
	        } else if ((copiedValue instanceof Object)) {
	          ((Object)copiedValue).addReferencing(property);
	        }
	        if ((copiedValue instanceof Presentation)) {
	          ((Presentation)copiedValue).addReferencing(property);
	        }
	        if ((copiedValue instanceof de.selvira.cubetto.e3.View)) {
	          ((de.selvira.cubetto.e3.View)copiedValue).addReferencing(property);
	        }
	      }
	      
	      // presentation Properties
	      List<PresentationProperty> originalPresentationProperties =
	    		  originalE3Property.getPresentationProperties();
	      // The copies of presentation properties come from preIteratePresentationProperty without
	      // a destination. Their destination is set here because the destination's copy may only
	      // exist after the property's own copy.
	      for (PresentationProperty originalPresentationProperty : originalPresentationProperties) {
	        PresentationProperty presentationProperty = (PresentationProperty)copiedObject(originalPresentationProperty);
	        PresentationProperty originalDestination = originalPresentationProperty.getDestination();
	        // A presentation property with no destination keeps none in the copy. Otherwise the
	        // destination becomes the destination's copy, or the original destination if it was
	        // not copied.
	        if (originalDestination != null)
	        {
	          PresentationProperty destination = (PresentationProperty)copiedObject(
	        		  originalDestination);
	          presentationProperty.setDestination(destination);
	          presentationProperty.update();
	        }
	      }
	  }
  }
  
  
	/**
	 * Returns the copy recorded for object, or object itself when none is recorded. A null
	 * argument therefore returns null, and a non-null argument never yields null.
	 */
	public java.lang.Object copiedObject(java.lang.Object object) {
		java.lang.Object copiedObject = this.copies.get(object);
	    if (copiedObject == null) {
	      copiedObject = object;
	    }
	    return copiedObject;
	}
  
	/**
	 * Copies the objects whose E3Properties reference the given presentation object's model object
	 * through properties that are not shown in any presentation. Each such referencing object is
	 * copied together with all of its properties and then connected. The referenced property is
	 * iterated afterwards, unless it was already copied.
	 */
	public void copyAttributingObjects(PresentationObject presentationObject) {
		Object cubettoObject = presentationObject.getObject();
		List<E3Property> e3Properties = cubettoObject.getE3Properties();
		for (E3Property property: e3Properties) {
			// A property that nothing references has nothing to pull in.
			if (property.getReferencingProperties().size() < 1) {
				continue;
			}
			// A property that has presentation properties is skipped; only references that are not
			// presented are followed here.
			if (property.getPresentationProperties().size() > 0) {
				continue;
			}
			List<E3Property> properties = property.getReferencingProperties();
			for (E3Property attributingProperty: properties) {
				Object attributingObject = attributingProperty.getObject();
				// Each call makes a new object copy, so an object that references through several
				// properties is copied once per reference, and the map ends up holding the last
				// copy.
				preIterateCubettoObject(attributingObject);
				List<Property> attributingProperties = attributingObject.getProperties();
				for (Property attributing: attributingProperties) {
					preIterateProperty(attributing);
				}
				connectObject(attributingObject);
			}
			// The property itself, unless already copied, is iterated only after its referencing
			// objects exist, so its own copy and links can resolve to them.
			if (!this.copies.containsKey(property)) {
				this.iterateProperty(property);
			}
		}
	}
  
	/**
	 * Copies every localized name and information text onto the copy, one locale at a time, taking
	 * both values from the same Localized entry.
	 */
	public void copyNames(Localizable original, Localizable copy) {
		List<Localized> list = original.getLocalized();
		Localized element;
		for (int i = 0; i < list.size(); i++) {
			element = list.get(i);
			copy.setInformation(element.getInformation(), element.getLocale());
			copy.setName(element.getName(), element.getLocale());
		}
	}
  
	/**
	 * Copies a presentation together with every model object it shows, their properties and their
	 * unshown referencing objects. The copies attach to the same view and presentation type as the
	 * original, unless those were copied earlier through this iterator. Returns the copy with each
	 * localized name prefixed.
	 */
	public Presentation copyPresentation(Presentation presentation) {
		preIteratePresentation(presentation);
		// Several presentation objects can show the same model object. The set makes sure each
		// object is copied once. Example: three presentation objects that show objects A, A and B
		// iterate only A and B.
		Set<Object> objects = new HashSet();
		List<PresentationObject> presentationObjects = presentation.getPresentationObjects();
		for (PresentationObject presentationObject : presentationObjects) {
			Object object = presentationObject.getObject();
			if (objects.contains(object))
			{
				continue;
			}
			iterateCubettoObject(object);
			objects.add(object);
		}
		// Properties are copied in a second pass, so all the object copies exist first. Connecting
		// in a third pass needs both the objects and their properties to be copied.
		for (Object object: objects) {
			List<Property> objectProperties = object.getProperties();
			for (Property property: objectProperties) {
				this.iterateProperty(property);
			}
		}
		// connect all objects
		for (Object object: objects) {
			connectObject(object);
		}
		
		// copy objects only attributing to the presentation as well but which have not been presented
		for (PresentationObject unconnectedObject: presentationObjects) {
			copyAttributingObjects(unconnectedObject);
		}
		
		// The copy registered by preIteratePresentation.
		Presentation presentationCopy = (Presentation) copiedObject(presentation);
		// Each locale's name becomes the copy_of string, a space, then the original name. Example:
		// a copy_of text of "Copy of" and the name "Sales" give "Copy of Sales".
		for (Localized nameInformationType: presentation.getLocalized()) {
	      presentationCopy.setName(
	    		  this.resources.getString(R.string.copy_of) + " " + nameInformationType.getName(), 
	    		  nameInformationType.getLocale());
	    }
		
	    return presentationCopy;
	}
  
	/**
	 * Duplicates one presentation object and its model object inside the same presentation,
	 * recreates its eligible presentation links, copies the properties that are not presented,
	 * then connects and pulls in referencing objects. Returns the new presentation object.
	 */
	public PresentationObject copyPresentationObject(PresentationObject originalPresentationObject) {
	    // The model object must be copied first, because preIteratePresentationObject resolves the
	    // object through copiedObject.
	    preIterateCubettoObject(originalPresentationObject.getObject());
	    preIteratePresentationObject(originalPresentationObject);
	    
	    List<PresentationProperty> presentationProperties = originalPresentationObject.getPresentationProperties();
	    Iterator itPresentationProperties = presentationProperties.iterator();
	    // Only presentation properties that point at a destination are considered. The link is
	    // rebuilt from the new presentation object to the presentation object that owns the
	    // destination.
	    for (;;) {
	    	if (!itPresentationProperties.hasNext()) {
	    		break;
	    	}
	    	PresentationProperty originalPresentationProperty = (PresentationProperty)itPresentationProperties.next();
	    	PresentationProperty origin = originalPresentationProperty.getDestination();
	      	if (origin == null) {
	    	  continue;
	      	}
	      	E3Property originE3Property = origin.getE3Property();
	      	// The link is skipped when the destination has no E3Property, when its property type
	      	// already holds getMax() properties or more, when the type has more than one range, or
	      	// when its object type has sub-types. Example: a max of 1 with 1 existing property
	      	// gives 1 >= 1, so it is skipped.
	      	if ((originE3Property == null) || 
	    		  (originE3Property.getPropertyType().getProperties().size() >= originE3Property.getPropertyType().getMax()) || 
	    		  (originE3Property.getPropertyType().getRanges().size() > 1) || 
	    		  (originE3Property.getPropertyType().getObjectType().getSubObjectTypes().size() > 0)) {
	    	  continue;
	      	}
	      	PresentationObject passedOriginPresentationObject = origin.getPresentationObject();
	      	PresentationObject newPresentationObject = (PresentationObject)copiedObject(originalPresentationObject);
			// The destination's presentation object is usually not copied here, so copiedObject
			// returns the original and the new object links to the same target.
			PresentationObject newOrigin = (PresentationObject) copiedObject(passedOriginPresentationObject);
			PresentationProperty.createPresentationProperties(
					newPresentationObject, 
					originalPresentationProperty.getPresentationPropertyType(), 
					newOrigin, 
					origin.getPresentationPropertyType());
	    }
	    
	    // E3Properties that have presentation properties are not copied. Every other property,
	    // including every non-E3 kind, is copied.
	    List<Property> properties = originalPresentationObject.getObject().getProperties();
		for (Property property : properties) {
			if (property instanceof E3Property) {
				List<PresentationProperty> propertiesList = ((E3Property)property).getPresentationProperties();
				if (propertiesList.size() > 0) {
					continue;
				}
			}
			iterateProperty(property);
		}
		
		PresentationObject copiedPresentationObject = (PresentationObject) copiedObject(originalPresentationObject);
		Object originalObject = originalPresentationObject.getObject();
		// Connecting has to wait until the properties above are copied. copyAttributingObjects
		// then copies unshown referencing objects, using the connected copy.
		connectObject(originalObject);
		copyAttributingObjects(originalPresentationObject);
		return copiedPresentationObject;
	}
	
	/**
	 * Copies an entire project by handing it to iterateProject, which calls the hooks below. The
	 * copy's name is then prefixed, its information is copied, and the result is saved.
	 */
	public Project copyProject(Project project) {
		iterateProject(project, true);
		Project projectCopy = (Project) this.copiedObject(project);
		String baseProjectName = project.getName();
		// Example: a copy_of text of "Copy of" and the project name "Shop" give "Copy of Shop".
		projectCopy.setName(this.resources.getString(R.string.copy_of) + " " + baseProjectName);
		projectCopy.setInformation(project.getInformation());
		projectCopy.update();
	    return projectCopy;
	}
  
	/**
	 * Runs after a model's contents have been iterated, so the copies of all its objects and
	 * properties exist when their references are connected.
	 */
	@Override
	public void postIterateModel(Model model) {
		List<Object> objects = model.getObjects();
		for (Object object: objects) {
			connectObject(object);
		}
	}
  
	/**
	 * Copies E3Ranges only after the whole model type is iterated, because a range may target any
	 * property type, object type, view type or presentation type, and all of these must already
	 * have copies.
	 */
	@Override
	public void postIterateModelType(ModelType modelType) {
		List<ObjectType> objectTypes = modelType.getObjectTypes();
		for (ObjectType objectType: objectTypes) {
			List<PropertyType> propertyTypes = objectType.getPropertyTypes();
			for (PropertyType propertyType: propertyTypes) {
				// A property type listed under this object type but owned by another one is
				// skipped, so its ranges are copied only under the owning type.
				if (propertyType.getObjectType() != objectType)
				{
					continue;
				}
				List<E3Range> ranges = propertyType.getE3Ranges();
				for (E3Range range: ranges) {
					PropertyType propertyTypeCopy = (PropertyType) copiedObject(propertyType);
			        // A new E3Range is created for each original range and attached to the copied
			        // property type. Its target type is the copy of the original target, or the
			        // original if none exists.
			        E3Range rangeCopy = new E3Range();
			        rangeCopy.setPropertyType(propertyTypeCopy);
			        propertyTypeCopy.add(rangeCopy);
			        E3Type typeRange = range.getE3TypeRange();
			        java.lang.Object copiedRangeIdentification = copiedObject(typeRange);
			        E3Type rangeTypeCopy = (E3Type)copiedRangeIdentification;
			        rangeCopy.setE3TypeRange(rangeTypeCopy);
			        // Only these four target kinds record the range copy as a referencing range.
			        if (((copiedRangeIdentification instanceof PropertyType)) || 
			        		((rangeTypeCopy instanceof ObjectType)) ||
			        		((rangeTypeCopy instanceof ViewType)) || 
			        		((rangeTypeCopy instanceof PresentationType)))
			        {
			          rangeTypeCopy.addReferencingRange(rangeCopy);
			        }
			        DataManager.getSharedInstance().getDaoSession().getE3RangeDao().insert(rangeCopy);
				}
			}
		}
	}
  
  /**
   * Runs after the project's contents are copied, so the presentation copy can be found. The copy
   * shares the original's screenshot value and is stamped with the current time as its
   * modification time.
   */
  @Override
  public void postIterateProject(Project project)
  {
    Project copy = (Project)copiedObject(project);
    
    Presentation presentation = project.getPresentation();
    if (presentation != null) {
      // A presentation that was not copied is set as the original one.
      copy.setPresentation((Presentation)copiedObject(project.getPresentation()));
    }
    copy.setScreenshot(project.getScreenshot());
    

    Date date = new Date();
    copy.setModifiedAt(date);
    
    copy.update();
  }
  
	/**
	 * Creates a new model object under the copies of its object type and model, registers it,
	 * saves it and copies its names. Calling it twice for the same original makes a second copy
	 * and replaces the map entry.
	 */
	@Override
	public boolean preIterateCubettoObject(Object cubettoObject) {
		java.lang.Object objectTypeIdentification = copiedObject(cubettoObject.getObjectType());
		ObjectType objectType = (ObjectType) objectTypeIdentification;
		java.lang.Object modelIdentification = copiedObject(cubettoObject.getModel());
		Model model = (Model) modelIdentification;
		Object objectCopy = new Object();
		objectCopy.setObjectType(objectType);
		objectType.add(objectCopy);
		objectCopy.setModel(model);
		model.add(objectCopy);
		this.copies.put(cubettoObject, objectCopy);
		DataManager.getSharedInstance().getDaoSession().getObjectDao().insert(objectCopy);
	    copyNames(cubettoObject, objectCopy);
	    return true;
	}
  
	/**
	 * The model type is resolved through copiedObject, so it has to be copied before the model for
	 * the copy to land in the new model type.
	 */
	@Override
	public boolean preIterateModel(Model model) {
		java.lang.Object modelTypeIdentification = copiedObject(model.getModelType());
		ModelType modelType = (ModelType)modelTypeIdentification;
		Model modelCopy = new Model();
		modelCopy.setModelType(modelType);
		modelType.add(modelCopy);
		this.copies.put(model, modelCopy);
		DataManager.getSharedInstance().getDaoSession().getModelDao().insert(modelCopy);
		copyNames(model, modelCopy);
		return true;
	}
  
	/**
	 * Relies on preIterateProject having registered the project copy; otherwise the new model type
	 * is added to the original project. Build, version and language fields are copied unchanged.
	 */
	@Override
	public boolean preIterateModelType(ModelType modelType) {
		java.lang.Object projectIdentification = copiedObject(modelType.getProject());
		Project project = (Project)projectIdentification;
		ModelType modelTypeCopy = new ModelType();
		modelTypeCopy.setProject(project);
		project.add(modelTypeCopy);
		modelTypeCopy.setCubettoBuild(modelType.getCubettoBuild());
		modelTypeCopy.setCubettoVersion(modelType.getCubettoVersion());
		modelTypeCopy.setLanguageVersion(modelType.getLanguageVersion());
		this.copies.put(modelType, modelTypeCopy);
		DataManager.getSharedInstance().getDaoSession().getModelTypeDao().insert(modelTypeCopy);
		copyNames(modelType, modelTypeCopy);
		return true;
	}
  
	/**
	 * Copies an object type's flags and names under the copied model type, then recreates one
	 * inheritance record for each super type.
	 */
	@Override
	public boolean preIterateObjectType(ObjectType objectType)
  	{
		java.lang.Object modelTypeIdentification = copiedObject(objectType.getModelType());
		ModelType modelType = (ModelType)modelTypeIdentification;
		ObjectType objectTypeCopy = new ObjectType();
		objectTypeCopy.setModelType(modelType);
		modelType.add(objectTypeCopy);
		this.copies.put(objectType, objectTypeCopy);
		objectTypeCopy.setAbbstract(objectType.getAbbstract());
		objectTypeCopy.setReadOnly(objectType.getReadOnly());
		objectTypeCopy.setCopyName(objectType.getCopyName());
		DataManager.getSharedInstance().getDaoSession().getObjectTypeDao().insert(objectTypeCopy);
		copyNames(objectType, objectTypeCopy);
		// Each inheritance record links the new type to the copy of its super type. A super type
		// that is not copied yet is linked as the original, so super types need to be visited
		// first.
		Set<ObjectType> objectTypes = objectType.getSuperObjectTypes();
		Iterator itSuperObjectTypes = objectTypes.iterator();
		for (;;) {
			if (!itSuperObjectTypes.hasNext()) {
				break;
			}
			ObjectType superObjectType = (ObjectType)itSuperObjectTypes.next();
			ObjectTypeInheritance otiCopy = new ObjectTypeInheritance();
			otiCopy.setSubObjectType(objectTypeCopy);
			objectTypeCopy.addSuperInheritance(otiCopy);
			java.lang.Object superObjectTypeIdentification = copiedObject(superObjectType);
			ObjectType superObjectTypeCopy = (ObjectType)superObjectTypeIdentification;
			otiCopy.setSuperObjectType(superObjectTypeCopy);
			superObjectTypeCopy.addSubInheritance(otiCopy);
			DataManager.getSharedInstance().getDaoSession().getObjectTypeInheritanceDao().insert(otiCopy);
		}
	    return true;
	}
  
	/**
	 * Creates the presentation under the copies of its view and presentation type, keeping the
	 * layout orientation.
	 */
	@Override
	public boolean preIteratePresentation(Presentation presentation) {
		java.lang.Object viewIdentification = copiedObject(presentation.getView());
		View view = (View)viewIdentification;
		java.lang.Object presentationTypeIdentification = copiedObject(presentation.getPresentationType());
		PresentationType presentationType = (PresentationType)presentationTypeIdentification;
		Presentation presentationCopy = new Presentation();
		presentationCopy.setPresentationType(presentationType);
		presentationType.add(presentationCopy);
		presentationCopy.setView(view);
		view.add(presentationCopy);
		this.copies.put(presentation, presentationCopy);
		presentationCopy.setLayoutOrientation(presentation.getLayoutOrientation());
		DataManager.getSharedInstance().getDaoSession().getPresentationDao().insert(presentationCopy);
		copyNames(presentation, presentationCopy);
		return true;
	}
  
	/**
	 * Attaches the copy to the copies of its presentation, type and model object, and carries over
	 * the grid indices and bounds. Presentation objects get no names copied.
	 */
	@Override
	public boolean preIteratePresentationObject(PresentationObject presentationObject) {
		java.lang.Object presentationIdentification = copiedObject(presentationObject.getPresentation());
		Presentation presentation = (Presentation)presentationIdentification;
		java.lang.Object presentationObjectTypeIdentification = copiedObject(presentationObject.getPresentationObjectType());
		PresentationObjectType presentationObjectType = (PresentationObjectType)presentationObjectTypeIdentification;
		java.lang.Object objectIdentification = copiedObject(presentationObject.getObject());
		Object cubettoObject = (Object)objectIdentification;
		PresentationObject presentationObjectCopy = new PresentationObject();
		presentationObjectCopy.setObject(cubettoObject);
		cubettoObject.add(presentationObjectCopy);
		presentationObjectCopy.setPresentation(presentation);
		presentation.add(presentationObjectCopy);
		presentationObjectCopy.setPresentationObjectType(presentationObjectType);
		presentationObjectType.add(presentationObjectCopy);
		presentationObjectCopy.setHorizontalIndex(presentationObject.getHorizontalIndex());
		presentationObjectCopy.setVerticalIndex(presentationObject.getVerticalIndex());
		// The bounds are passed on exactly as getBounds() returns them.
		presentationObjectCopy.setBounds(presentationObject.getBounds());
		this.copies.put(presentationObject, presentationObjectCopy);
		DataManager.getSharedInstance().getDaoSession().getPresentationObjectDao().insert(presentationObjectCopy);
		return true;
	}
	
	/**
	 * Registers the new presentation object type with both the copied presentation type and the
	 * copied object type.
	 */
	@Override
	public boolean preIteratePresentationObjectType(PresentationObjectType presentationObjectType) {
		java.lang.Object objectTypeIdentification = copiedObject(presentationObjectType.getObjectType());
		ObjectType objectType = (ObjectType)objectTypeIdentification;
		java.lang.Object presentationTypeIdentification = copiedObject(presentationObjectType.getPresentationType());
		PresentationType presentationType = (PresentationType)presentationTypeIdentification;
		PresentationObjectType presentationObjectTypeCopy = new PresentationObjectType();
		presentationObjectTypeCopy.setPresentationType(presentationType);
		presentationType.add(presentationObjectTypeCopy);
		presentationObjectTypeCopy.setObjectType(objectType);
		objectType.add(presentationObjectTypeCopy);
		this.copies.put(presentationObjectType, presentationObjectTypeCopy);
		DataManager.getSharedInstance().getDaoSession().getPresentationObjectTypeDao().insert(presentationObjectTypeCopy);
		copyNames(presentationObjectType, presentationObjectTypeCopy);
		return true;
	}
	
	/**
	 * Creates the presentation property under the copies of its type, E3Property and presentation
	 * object. The destination is left for connectObject, because the destination's copy may not
	 * exist yet.
	 */
	@Override
	public boolean preIteratePresentationProperty(PresentationProperty presentationProperty) {
		java.lang.Object presentationPropertyTypeIdentification = copiedObject(presentationProperty.getPresentationPropertyType());
		PresentationPropertyType presentationPropertyType = (PresentationPropertyType)presentationPropertyTypeIdentification;
		java.lang.Object e3PropertyIdentification = copiedObject(presentationProperty.getE3Property());
		E3Property e3Property = (E3Property)e3PropertyIdentification;
		java.lang.Object presentationObjectIdentification = copiedObject(presentationProperty.getPresentationObject());
		PresentationObject presentationObject = (PresentationObject)presentationObjectIdentification;
		PresentationProperty presentationPropertyCopy = new PresentationProperty();
		presentationPropertyCopy.setPresentationPropertyType(presentationPropertyType);
		presentationPropertyType.add(presentationPropertyCopy);
		presentationPropertyCopy.setE3Property(e3Property);
		e3Property.add(presentationPropertyCopy);
		presentationPropertyCopy.setPresentationObject(presentationObject);
		presentationObject.add(presentationPropertyCopy);
		this.copies.put(presentationProperty, presentationPropertyCopy);
		DataManager.getSharedInstance().getDaoSession().getPresentationPropertyDao().insert(presentationPropertyCopy);
		return true;
	}
	
	/**
	 * Attaches the copy to the copied presentation object type and the copied property type.
	 */
	@Override
	public boolean preIteratePresentationPropertyType(PresentationPropertyType presentationPropertyType) {
		java.lang.Object presentationObjectTypeIdentification = copiedObject(presentationPropertyType.getPresentationObjectType());
		PresentationObjectType presentationObjectType = (PresentationObjectType)presentationObjectTypeIdentification;
		java.lang.Object propertyTypeIdentification = copiedObject(presentationPropertyType.getPropertyType());
		PropertyType propertyType = (PropertyType)propertyTypeIdentification;
		PresentationPropertyType presentationPropertyTypeCopy = new PresentationPropertyType();
		presentationPropertyTypeCopy.setPresentationObjectType(presentationObjectType);
		presentationObjectType.add(presentationPropertyTypeCopy);
		presentationPropertyTypeCopy.setPropertyType(propertyType);
		propertyType.add(presentationPropertyTypeCopy);
		this.copies.put(presentationPropertyType, presentationPropertyTypeCopy);
		DataManager.getSharedInstance().getDaoSession().getPresentationPropertyTypeDao().insert(presentationPropertyTypeCopy);
		copyNames(propertyType, presentationPropertyTypeCopy);
		return true;
	}
	
	/**
	 * Copies a presentation type's flags, supported orientations and names under the copied view
	 * type, then recreates its inheritance records.
	 */
	@Override
	public boolean preIteratePresentationType(PresentationType presentationType) {
		java.lang.Object viewTypeIdentification = copiedObject(presentationType.getViewType());
		ViewType viewType = (ViewType)viewTypeIdentification;
		PresentationType presentationTypeCopy = new PresentationType();
		presentationTypeCopy.setViewType(viewType);
		viewType.add(presentationTypeCopy);
		this.copies.put(presentationType, presentationTypeCopy);
		presentationTypeCopy.setAbbstract(presentationType.getAbbstract());
		presentationTypeCopy.setIsStandardPresentation(presentationType.getIsStandardPresentation());
		presentationTypeCopy.setSupportedLayoutOrientations(presentationType.getSupportedLayoutOrientations());
		DataManager.getSharedInstance().getDaoSession().getPresentationTypeDao().insert(presentationTypeCopy);
		copyNames(presentationType, presentationTypeCopy);
		// As with object types, a super type that is not copied yet is linked as the original.
		List<PresentationType> presentationTypes = presentationType.getSuperPresentationTypes();
		Iterator itSuperPresentationTypes = presentationTypes.iterator();
		for (;;)
		{
			if (!itSuperPresentationTypes.hasNext()) {
				break;
			}
			PresentationType superPresentationType = (PresentationType)itSuperPresentationTypes.next();
			PresentationTypeInheritance ptiCopy = new PresentationTypeInheritance();
			ptiCopy.setSubPresentationType(presentationTypeCopy);
			presentationTypeCopy.addSuperInheritance(ptiCopy);
			java.lang.Object superPresentationTypeIdentification = copiedObject(superPresentationType);
			PresentationType superPresentationTypeCopy = (PresentationType)superPresentationTypeIdentification;
			ptiCopy.setSuperPresentationType(superPresentationTypeCopy);
			superPresentationTypeCopy.addSubInheritance(ptiCopy);
			DataManager.getSharedInstance().getDaoSession().getPresentationTypeInheritanceDao().insert(ptiCopy);
		}
		return true;
	}
  
	/**
	 * Creates an empty project and saves it, so later hooks can attach to it. Its name,
	 * information, presentation, screenshot and time stamp are filled in later by copyProject and
	 * postIterateProject.
	 */
	@Override
	public boolean preIterateProject(Project project) {
		Project copy = new Project();
		DataManager.getSharedInstance().getDaoSession().getProjectDao().insert(copy);
		this.copies.put(project, copy);
		return true;
	}
  
	/**
	 * Creates a copy of the property's concrete kind under the copies of its object and property
	 * type. Boolean, int, double, date, duration and link values are copied directly.
	 */
	@Override
	public boolean preIterateProperty(Property property) {
		java.lang.Object objectIdentification = copiedObject(property.getObject());
		Object object = (Object)objectIdentification;
		java.lang.Object propertyTypeIdentification = copiedObject(property.getPropertyType());
		PropertyType propertyType = (PropertyType)propertyTypeIdentification;
		StringProperty stringPropertyCopy;
		StringProperty castedProperty;
		// The value of an E3Property is not copied here; connectObject sets it once the referenced
		// entity has a copy.
		if ((property instanceof E3Property)) {
			E3Property e3PropertyCopy = new E3Property();
			e3PropertyCopy.setObject(object);
			object.add(e3PropertyCopy);
			e3PropertyCopy.setPropertyType(propertyType);
			propertyType.add(e3PropertyCopy);
			this.copies.put(property, e3PropertyCopy);
			DataManager.getSharedInstance().getDaoSession().getE3PropertyDao().insert(e3PropertyCopy);
		} else if ((property instanceof BooleanProperty)) {
			BooleanProperty booleanPropertyCopy = new BooleanProperty();
			booleanPropertyCopy.setValue(((BooleanProperty)property).getValue());
			booleanPropertyCopy.setObject(object);
			object.add(booleanPropertyCopy);
			booleanPropertyCopy.setPropertyType(propertyType);
			propertyType.add(booleanPropertyCopy);
			this.copies.put(property, booleanPropertyCopy);
			DataManager.getSharedInstance().getDaoSession().getBooleanPropertyDao().insert(booleanPropertyCopy);
		} else if ((property instanceof StringProperty)) {
			stringPropertyCopy = new StringProperty();
			stringPropertyCopy.setObject(object);
			object.add(stringPropertyCopy);
			stringPropertyCopy.setPropertyType(propertyType);
			this.copies.put(property, stringPropertyCopy);
			DataManager.getSharedInstance().getDaoSession().getStringPropertyDao().insert(stringPropertyCopy);
			castedProperty = (StringProperty)property;
			// The string value is set after the insert: setValue stores it in a localized row,
			// which needs the inserted copy's id.
			stringPropertyCopy.setValue(castedProperty.getValue());
		} else {
			// A property of none of the listed kinds gets no copy and no map entry, so
			// copiedObject later returns the original for it.
			IntProperty intPropertyCopy;
			DoubleProperty doublePropertyCopy;
			if ((property instanceof IntProperty)) {
				intPropertyCopy = new IntProperty();
				intPropertyCopy.setValue(((IntProperty)property).getValue());
				intPropertyCopy.setObject(object);
				object.add(intPropertyCopy);
				intPropertyCopy.setPropertyType(propertyType);
				propertyType.add(intPropertyCopy);
				this.copies.put(property, intPropertyCopy);
				DataManager.getSharedInstance().getDaoSession().getIntPropertyDao().insert(intPropertyCopy);
			} else { DateProperty datePropertyCopy;
				DurationProperty durationPropertyCopy;
				if ((property instanceof DoubleProperty)) {
					doublePropertyCopy = new DoubleProperty();
					doublePropertyCopy.setValue(((DoubleProperty)property).getValue());
					doublePropertyCopy.setObject(object);
					object.add(doublePropertyCopy);
					doublePropertyCopy.setPropertyType(propertyType);
					propertyType.add(doublePropertyCopy);
					this.copies.put(property, doublePropertyCopy);
					DataManager.getSharedInstance().getDaoSession().getDoublePropertyDao().insert(doublePropertyCopy);
				} else if ((property instanceof DateProperty)) {
					datePropertyCopy = new DateProperty();
					datePropertyCopy.setValue(((DateProperty)property).getValue());
					datePropertyCopy.setObject(object);
					object.add(datePropertyCopy);
					datePropertyCopy.setPropertyType(propertyType);
					propertyType.add(datePropertyCopy);
					this.copies.put(property, datePropertyCopy);
					DataManager.getSharedInstance().getDaoSession().getDatePropertyDao().insert(datePropertyCopy);
				} else if ((property instanceof DurationProperty)) {
					durationPropertyCopy = new DurationProperty();
					durationPropertyCopy.setValue(((DurationProperty)property).getValue());
					durationPropertyCopy.setObject(object);
					object.add(durationPropertyCopy);
					durationPropertyCopy.setPropertyType(propertyType);
					propertyType.add(durationPropertyCopy);
					this.copies.put(property, durationPropertyCopy);
					DataManager.getSharedInstance().getDaoSession().getDurationPropertyDao().insert(durationPropertyCopy);
				} else if ((property instanceof LinkProperty)) {
					LinkProperty linkPropertyCopy = new LinkProperty();
					linkPropertyCopy.setValue(((LinkProperty)property).getValue());
					linkPropertyCopy.setObject(object);
					object.add(linkPropertyCopy);
					linkPropertyCopy.setPropertyType(propertyType);
					propertyType.add(linkPropertyCopy);
					this.copies.put(property, linkPropertyCopy);
					DataManager.getSharedInstance().getDaoSession().getLinkPropertyDao().insert(linkPropertyCopy);
				}
			}
		}
		return true;
	}
  
  	/**
  	 * Copies cardinality, index, the flags and the localized groups and names onto a new property
  	 * type under the copied object type. Ranges are copied separately.
  	 */
  	@Override
  	public boolean preIteratePropertyType(PropertyType originalPropertyType) {
  		java.lang.Object objectTypeIdentification = copiedObject(originalPropertyType.getObjectType());
  		ObjectType objectType = (ObjectType) objectTypeIdentification;
  		
  		PropertyType propertyTypeCopy = new PropertyType();
  		propertyTypeCopy.setObjectType(objectType);
  		objectType.add(propertyTypeCopy);
  		
  		propertyTypeCopy.setMin(originalPropertyType.getMin());
  		propertyTypeCopy.setMax(originalPropertyType.getMax());
  		
  		copies.put(originalPropertyType, propertyTypeCopy);
  		
  		propertyTypeCopy.setIndexx(originalPropertyType.getIndexx());
  		propertyTypeCopy.setImportant(originalPropertyType.getImportant());
  		propertyTypeCopy.setSucceeding(originalPropertyType.getSucceeding());
  		propertyTypeCopy.setDeleteObjectCascade(originalPropertyType.getDeleteObjectCascade());

  		DataManager.getSharedInstance().getDaoSession().getPropertyTypeDao().insert(propertyTypeCopy);
  		
  		// Each locale's group text is set on the copy in the same way as names are.
  		List<LocalizedPropertyType> groups = originalPropertyType.getLocalized();
  	    Iterator itGroups = groups.iterator();
  	    for (;;)
  	    {
  	      if (!itGroups.hasNext()) {
  	        break;
  	      }
  	   	  LocalizedPropertyType group = (LocalizedPropertyType)itGroups.next();
  	      propertyTypeCopy.setGroup(group.getGroupp(), group.getLocale());
  	    }
		
		copyNames(originalPropertyType, propertyTypeCopy);
		return true;
	}
  
  
  /**
   * Creates a range copy of the same class under the copied property type. String, int, double and
   * date ranges also copy their bounds; boolean, duration and link ranges copy only the link to
   * the property type.
   */
  @Override
  public boolean preIterateRange(Range range)
  {
    java.lang.Object propertyTypeIdentification = copiedObject(range.getPropertyType());
    PropertyType propertyType = (PropertyType)propertyTypeIdentification;
    Range rangeCopy;
    // Range copies are never put in copies, so copiedObject cannot find them later.
    if ((range instanceof BooleanRange)) {
      rangeCopy = new BooleanRange();
      BooleanRange booleanRangeCopy = (BooleanRange)rangeCopy;
      rangeCopy.setPropertyType(propertyType);
      propertyType.add(rangeCopy);
      DataManager.getSharedInstance().getDaoSession().getBooleanRangeDao().insert(booleanRangeCopy);
    } else if ((range instanceof StringRange)) {
    	rangeCopy = new StringRange();
    	StringRange stringRangeCopy = (StringRange)rangeCopy;
    	rangeCopy.setPropertyType(propertyType);
    	propertyType.add(rangeCopy);
    	StringRange stringRange = (StringRange)range;
    	Long min = stringRange.getMinLength();
    	stringRangeCopy.setMinLength(min);
    	Long max = stringRange.getMaxLength();
    	stringRangeCopy.setMaxLength(max);
    	DataManager.getSharedInstance().getDaoSession().getStringRangeDao().insert(stringRangeCopy);
    } else if ((range instanceof IntRange)) {
    	rangeCopy = new IntRange();
    	IntRange intRangeCopy = (IntRange)rangeCopy;
    	rangeCopy.setPropertyType(propertyType);
    	propertyType.add(rangeCopy);
    	IntRange intRange = (IntRange)range;
    	intRangeCopy.setMinValue(intRange.getMinValue());
	    intRangeCopy.setMaxValue(intRange.getMaxValue());
	    DataManager.getSharedInstance().getDaoSession().getIntRangeDao().insert(intRangeCopy);
    } else if ((range instanceof DoubleRange)) {
    	rangeCopy = new DoubleRange();
    	DoubleRange doubleRangeCopy = (DoubleRange)rangeCopy;
        rangeCopy.setPropertyType(propertyType);
        propertyType.add(rangeCopy);
        DoubleRange doubleRange = (DoubleRange)range;
        doubleRangeCopy.setMinValue(doubleRange.getMinValue());
	    doubleRangeCopy.setMaxValue(doubleRange.getMaxValue());
	    DataManager.getSharedInstance().getDaoSession().getDoubleRangeDao().insert(doubleRangeCopy);
    } else if ((range instanceof DateRange)) {
    	rangeCopy = new DateRange();
    	DateRange dateRangeCopy = (DateRange)rangeCopy;
        rangeCopy.setPropertyType(propertyType);
        propertyType.add(rangeCopy);
        DateRange dateRange = (DateRange)range;
        dateRangeCopy.setMinDate(dateRange.getMinDate());
	    dateRangeCopy.setMaxDate(dateRange.getMaxDate());
	    DataManager.getSharedInstance().getDaoSession().getDateRangeDao().insert(dateRangeCopy);
    } else if ((range instanceof DurationRange)) {
    	rangeCopy = new DurationRange();
    	DurationRange durationRangeCopy = (DurationRange)rangeCopy;
        rangeCopy.setPropertyType(propertyType);
        propertyType.add(rangeCopy);
	    DataManager.getSharedInstance().getDaoSession().getDurationRangeDao().insert(durationRangeCopy);
    } else {
      // Any other range class gets no copy here. postIterateModelType creates E3Range copies
      // separately.
      if (!(range instanceof LinkRange)) {
        return true;
      }
      rangeCopy = new LinkRange();
      LinkRange linkRangeCopy = (LinkRange)rangeCopy;
      rangeCopy.setPropertyType(propertyType);
      propertyType.add(rangeCopy);
      DataManager.getSharedInstance().getDaoSession().getLinkRangeDao().insert(linkRangeCopy);
    }
    return true;
  }
  
  /**
   * A view nested in a parent view is attached to the parent's copy. A top-level view is attached
   * to its model's copy and registered with it. In both cases the view type is resolved through
   * copiedObject.
   */
  @Override
  public boolean preIterateView(View view)
  {
    java.lang.Object viewIdentification;
    Model model;
    if (view.getView() != null) {
      View viewCopy = new View();
      viewIdentification = copiedObject(view.getView());
      viewCopy.setView((View)viewIdentification);
      viewIdentification = copiedObject(view.getViewType());
      viewCopy.setViewType((ViewType)viewIdentification);
      this.copies.put(view, viewCopy);
      DataManager.getSharedInstance().getDaoSession().getViewDao().insert(viewCopy);
      copyNames(view, viewCopy);
    } else {
      View viewCopy = new View();
      viewIdentification = copiedObject(view.getModel());
      model = (Model)viewIdentification;
      viewCopy.setModel(model);
      model.add(viewCopy);
      viewIdentification = copiedObject(view.getViewType());
      ViewType viewType = (ViewType)viewIdentification;
      viewCopy.setViewType(viewType);
      viewType.add(viewCopy);
      this.copies.put(view, viewCopy);
      DataManager.getSharedInstance().getDaoSession().getViewDao().insert(viewCopy);
      copyNames(view, viewCopy);
    }
    return true;
  }
  
  /**
   * A view type nested in another view type is added to the copy of that parent. A top-level view
   * type is added to the copy of its model type.
   */
  @Override
  public boolean preIterateViewType(ViewType viewType) {
	  ViewType viewTypeCopy;
      if (viewType.getViewType() != null) {
    	  viewTypeCopy = new ViewType();
	      viewTypeCopy.setViewType((ViewType)copiedObject(viewType.getViewType()));
	      ((ViewType)copiedObject(viewType.getViewType())).add(viewTypeCopy);
      } else {
    	  viewTypeCopy = new ViewType();
          viewTypeCopy.setModelType((ModelType)copiedObject(viewType.getModelType()));
          ((ModelType)copiedObject(viewType.getModelType())).add(viewTypeCopy);
      }
      this.copies.put(viewType, viewTypeCopy);
      DataManager.getSharedInstance().getDaoSession().getViewTypeDao().insert(viewTypeCopy);
      copyNames(viewType, viewTypeCopy);
      return true;
  }
}
