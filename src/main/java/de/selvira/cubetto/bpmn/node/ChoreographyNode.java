/*
 * Draws a BPMN choreography as a vertical stack inside a rounded rectangle: top participant bands,
 * then a header label area, then bottom participant bands. prepare() rebuilds both band lists from
 * the presentation object's top and bottom participant properties, reads the call, loop-style and
 * refinement flags, and sets the figure size from getTotalBounds(). drawContent() then lays the
 * bands and header out again from the figure's top edge on every paint and draws the markers.
 * prepare() must run before drawContent() or getTotalBounds(), because the participant lists stay
 * null until it does.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.BooleanProperty;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.Arc;
import de.selvira.cubetto.icons.ColumnsIcon;
import de.selvira.cubetto.icons.MenuIcon;
import de.selvira.cubetto.icons.PlusBoxIcon;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeSymbolRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChoreographyNode extends BaseFigure {
	ArrayList<EventShape2> participantsTop;
	ArrayList<EventShape2> participantsBottom;

	boolean callChoreography;
	String loopStyle;
	boolean hasRefinement;


	public ChoreographyNode(Node host, PresentationObject po) {
		super(host, po);
	}

	/**
	 * Header height has a floor of 21: a selection 15 high gets bottom = top + 21, while a 30-high
	 * selection keeps its height.
	 */
	private RectF getHeaderBounds() {
		RectF result = getSelection().getBounds();
		if (result.height() < 21) {
			result.bottom = result.top + 21;
		}
		return result;
	}

	/**
	 * Builds one map per participant of the given property type, always with "name" and optionally
	 * "initiator" = "true" and "multiple" = "multiple". Non-E3 properties and properties with no
	 * object value are skipped. Without a presentation object the list is empty, so no bands are
	 * created.
	 */
	private ArrayList<Map<String, String>> loadParticipants(String which) {
		ArrayList<Map<String, String>> result = new ArrayList<>();
		if (getPresentationObject() == null) {
			return result;
		}
		for (Property p : getPresentationObject().getObject().getProperties(which, "key")) {
			if(!(p instanceof E3Property)) {
				continue;
			}

			E3Property prop = (E3Property) p;
			Localizable loc = prop.getObjectValue();
			if (loc == null) {
				continue;
			}

			Map<String, String> data = new HashMap<String, String>();
			data.put("name", loc.getName());

			// only the first referencing property is considered
			E3Property pm = null;
			for (E3Property tmp : prop.getReferencingProperties()) {
				pm = tmp;
				break;
			}

			// With no referencing property, pm stays null and the map carries only the name.
			if (pm != null) {
				if (isInitiator(pm.getObject())) {
					data.put("initiator", "true");
				}
				if (isMultipleParticipant(pm.getObject())) {
					data.put("multiple", "multiple");
				}
			}

			result.add(data);
		}

		return result;
	}
	/**
	 * True as soon as any BPMN_ACTIVITY_INITIATOR property on the object is a BooleanProperty
	 * holding true. Non-boolean properties and null values are skipped, so a missing property
	 * yields false.
	 */
	private boolean isInitiator (de.selvira.cubetto.e3.Object o) {
		for (Property p : o.getProperties(o.getObjectType().getPropertyType("BPMN_ACTIVITY_INITIATOR", "key"))) {
			if(!(p instanceof BooleanProperty)) {
				continue;
			}
			BooleanProperty iniProp = (BooleanProperty) p;
			Boolean initiator = iniProp.getValue();
			if (initiator != null && initiator) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as isInitiator, applied to the BPMN_ACTIVITY_MULTIPLE_PARTICIPANT property.
	 */
	private boolean isMultipleParticipant(de.selvira.cubetto.e3.Object o) {
		for (Property p : o.getProperties(o.getObjectType().getPropertyType("BPMN_ACTIVITY_MULTIPLE_PARTICIPANT", "key"))) {
			if(!(p instanceof BooleanProperty)) {
				continue;
			}
			BooleanProperty iniProp = (BooleanProperty) p;
			Boolean initiator = iniProp.getValue();
			if (initiator != null && initiator) {
				return true;
			}
		}
		return false;
	}

	public static boolean isChoreography(PresentationObject po) {
		return "BPMN_CHOREOGRAPHY".equals(po.getPresentationObjectType().getName("key"));
	}

	/**
	 * Height is the header height plus every band height, with left, right and top taken from the
	 * header. For example, a header of 21 with two top bands of 20 and one bottom band of 20 gives
	 * 81.
	 */
	public RectF getTotalBounds() {
		float h = 0;
		RectF bounds = getHeaderBounds();
		h += bounds.height();
		for (EventShape2 event : participantsTop) {
			h += event.getBounds().height();
		}
		for (EventShape2 event : participantsBottom) {
			h += event.getBounds().height();
		}

		return new RectF(bounds.left, bounds.top, bounds.right, bounds.top + h);
	}

	@Override
	public void drawContent(Canvas c, boolean abc) {
		RectF bounds = super.getBounds2();

		// The scale is raised on every draw of a call choreography, before the figure is drawn.
		if (callChoreography) {
			setScale(3);
		}

		drawFigure(c, abc);

		// l sums the top band heights, so each band starts directly below the previous one.
		float l = 0;
		for (EventShape2 event : participantsTop) {
			event.setLocation(new PointF(bounds.left, bounds.top + l));
			event.paint(c, false);
			l += event.getBounds().height();
		}

		getSelection().setText(getObjectName());
		// The header goes below the last top band, and its height comes from getHeaderBounds, so
		// it is never under 21.
		RectF labelBounds = new RectF(bounds.left, bounds.top + l, bounds.right, bounds.top + l + getHeaderBounds().height());
		getSelection().setBounds(labelBounds);
		getSelection().draw(c, false);
		float lb = l + getSelection().getBounds().height();
		// Bottom bands start below the header and are painted with the flag true; top bands use
		// false.
		for (EventShape2 event : participantsBottom) {
			event.setLocation(new PointF(bounds.left, bounds.top + lb));
			event.paint(c, true);
			lb += event.getBounds().height();
		}


		FloatPair btnSize = new FloatPair(10, 10);
		// The plus box's x is left + (w - 10) / 2 + 5, which is the horizontal centre. Width 100
		// at left 0 puts it at x = 50, at the bottom of the header.
		PointF btnLoc = new PointF(getSelection().getBounds().left + (getSelection().getBounds().width() - btnSize.first) / 2 + btnSize.first / 2, getSelection().getBounds().top + getSelection().getBounds().height() - btnSize.second);
		if (hasRefinement) {
			PlusBoxIcon.getInstance().drawSymbol(c, btnLoc, btnSize, false, new Matrix(), getHandlePaint());
		}

		// This x is left + w / 2 - 10 (x = 40 for width 100), so the loop icon sits just left of
		// the plus box.
		btnLoc = new PointF(getSelection().getBounds().left + (getSelection().getBounds().width() - btnSize.first) / 2 - btnSize.first / 2, getSelection().getBounds().top + getSelection().getBounds().height() - btnSize.second);
		btnSize = new FloatPair(10, 10);
		ShapeSymbolRenderer loopStyleIcon = null;
		// A null or unrecognised loop style draws no icon.
		if ("BPMN_LOOP_STYLE__MULTI_INSTANCE_PARALLEL".equals(loopStyle)) {
			loopStyleIcon = ColumnsIcon.getInstance();
			loopStyleIcon.drawSymbol(c, btnLoc, btnSize, false, new Matrix(), getHandlePaint());
		} else
		if ("BPMN_LOOP_STYLE__MULTI_INSTANCE_SEQUENTIAL".equals(loopStyle)) {
			loopStyleIcon = MenuIcon.getInstance();
			loopStyleIcon.drawSymbol(c, btnLoc, btnSize, false, new Matrix(), getHandlePaint());
		} else
		if ("BPMN_LOOP_STYLE__LOOP".equals(loopStyle)) {
			loopStyleIcon = Arc.getInstance();
			loopStyleIcon.drawSymbol(c, btnLoc, btnSize, false, new Matrix(), getHandlePaint());
		}


		// The border is drawn last so it lies over the bands and header.
		drawBorder(c, abc);
	}

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			DataMap map = (DataMap) getHost().getGraph().getData("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			// Marks this node as type 3 in the layouter's node-type map; a node without a host is
			// not registered.
			map.putInt(getHost(), 3);
		}

		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		// The lists are cleared rather than appended to, so repeated prepare calls do not
		// duplicate bands.
		if (participantsTop != null) {
			participantsTop.clear();
		} else {
			participantsTop = new ArrayList<>();
		}
		if (participantsBottom != null) {
			participantsBottom.clear();
		} else {
			participantsBottom = new ArrayList<>();
		}

		for (Map<String, String> top : loadParticipants("BPMN_CHOREOGRAPHY_PARTICIPANT_TOP")) {
			participantsTop.add(new EventShape2(this, top));
		}
		for (Map<String, String> bottom : loadParticipants("BPMN_CHOREOGRAPHY_PARTICIPANT_BOTTOM")) {
			participantsBottom.add(new EventShape2(this, bottom));
		}

		if(getPresentationObject() !=  null) {
			callChoreography = getPresentationObject().getObject().isProperty("BPMN_CALL_CHOREOGRAPHY", true, "key");
			loopStyle = getPresentationObject().getObject().getFirstObjectValueName("BPMN_LOOP_STYLE", "key");
			hasRefinement = getPresentationObject().getObject().getFirstPresentationValue("BPMN_REFINEMENT", "key") != null;
		} else {
			callChoreography = false;
			loopStyle = null;
			hasRefinement = false;
		}
		setFillColor(0xFFFFFFFF);
		setStrokeColor(ColorUtils.rgb(55, 96, 146));


		// The size is computed only after the bands are loaded, so it covers the header and every
		// band.
		RectF bounds = getTotalBounds();
		setSize(new FloatPair(bounds.width(), bounds.height()));
	}


	@Override
	public CubettoPath createShape() {
		return ShapeFactory.roundedRect(getBounds2(), 5);
	}
}
