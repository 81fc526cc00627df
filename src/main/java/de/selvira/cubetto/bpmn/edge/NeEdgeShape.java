/*
 * Turns an NE_EDGE presentation object into a drawn connector. prepare reads each layout attribute
 * first from the edge object, then from its linked NE_EDGE_LAYOUT object, then from a default. It
 * applies them as a type flag on the graph edge, stroke color, dash pattern, width scale, arrows
 * at both ends, direction and label styling. drawContent uses the line style that prepare keeps,
 * so prepare must run before drawing for a double line to appear. The edge's ends are found
 * through the NE_EDGE__SOURCE and NE_EDGE__DRAIN links.
 */
package de.selvira.cubetto.bpmn.edge;

import android.graphics.Canvas;

import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.PropertyLinkUtils;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.shape.Chevron;
import de.selvira.cubetto.render.shape.CircleShape;
import de.selvira.cubetto.render.shape.Diamond;
import de.selvira.cubetto.render.shape.DiagonalLine;
import de.selvira.cubetto.render.shape.DoubleChevron;
import de.selvira.cubetto.render.shape.OpenChevrons;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;
import de.selvira.cubetto.render.shape.Wedge;
import de.selvira.cubetto.e3.PresentationObject;

import app.labeling.AreaPlacer;

import collect.linked.Edge;
import collect.linked.EdgeMap;

public class NeEdgeShape extends ConnectorShape {

	/**
	 * True when the object's type name under "key" is exactly "NE_EDGE"; calling equals on the
	 * literal makes a null name return false instead of throwing.
	 */
	public static boolean isEdge(final PresentationObject obj) {
		return "NE_EDGE".equals(obj.getPresentationObjectType().getName("key"));
	}

	/**
	 * Style name written by prepare and read by drawContent; it stays null until prepare has run,
	 * and null gets the default stroke.
	 */
	private String lineStyle;

	public NeEdgeShape(final Edge edge, final PresentationObject o) {
		super(edge, o);
	}

	/**
	 * The target end is the object reached through the NE_EDGE__DRAIN link and the source end the
	 * one reached through NE_EDGE__SOURCE; NeEdgeTerminals follows the same two links.
	 */
	@Override
	public PresentationObject resolveTarget(final PresentationObject expectedClazz) {
		return ConnectorShape.findLinkedObject("NE_EDGE__DRAIN", expectedClazz);
	}

	@Override
	public PresentationObject resolveSource(final PresentationObject expectedClazz) {
		return ConnectorShape.findLinkedObject("NE_EDGE__SOURCE", expectedClazz);
	}

	/**
	 * Always true; moveUp below then hands the presentation object to PropertyLinkUtils.swapLinks.
	 */
	@Override
	public boolean canMoveUp() {
		return true;
	}

	@Override
	public void drawContent(final Canvas canvas, final boolean isSelected) {
		// Any style other than "DoubleLine", null included, uses the base class drawing.
		if (!"DoubleLine".equals(lineStyle)) {
			super.drawContent(canvas, isSelected);
		} else {
			// double line: a wide stroke in the line color, overdrawn by a thin white one
			final StyledPaint paint = getStrokePaint();
			// Both passes scale with the width set in prepare: a LINEWIDTH of 2 gives a colored
			// pass 6 units wide and a white pass 2 wide, leaving a 2-unit colored band on each
			// side. The wide pass must come first, or the white one would be painted over.
			paint.setStrokeWidth(3f * getScale());
			paint.setSecondaryColor(getStrokeColor());
			canvas.drawPath(getShape(), paint);
			paint.setSecondaryColor(android.graphics.Color.WHITE);
			paint.setStrokeWidth(getScale());
			canvas.drawPath(getShape(), paint);
		}
	}

	@Override
	public void prepare() {
		super.prepare();

		// Without a presentation object nothing else can be read, so the edge gets a transparent
		// fill and an opaque black stroke (alpha 0xFF, RGB 0) and returns before arrows, labels
		// and the graph flag are set.
		if (getPresentationObject() == null) {
			setFillColor(0x00);
			setStrokeColor((int) (0xff << 24));
			return;
		}

		final de.selvira.cubetto.e3.Object o = getPresentationObject().getObject();

		// gp is the shared layout object; each attribute below falls back to it when the edge has
		// no value, and every fallback checks it for null first.
		de.selvira.cubetto.e3.Object gp = o.getFirstObjectValue("NE_EDGE_LAYOUT", "key");
		Integer weight = o.getFirstIntValue("NE_EDGE_LAYOUT__WEIGHT", "key");
		if (weight == null && gp != null) {
			weight = gp.getFirstIntValue("NE_EDGE_LAYOUT__WEIGHT", "key");
		}

		// A missing weight counts as 1, so an edge with no weight anywhere takes the positive
		// branch below.
		if (weight == null) {
			weight = 1;
		}

		// The graph's data map gets 4 for a positive weight and 6 for zero or a negative weight,
		// so weight 0 gives 6; an edge with no graph edge skips this step.
		if (getEdge() != null) {
			if (weight > 0) {
				((EdgeMap) getEdge().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY"))
						.setInt(getEdge(), 4);
			} else {
				((EdgeMap) getEdge().graph().getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY"))
						.setInt(getEdge(), 6);
			}
		}

		Integer color = NodeShape.readColor(o, "NE_EDGE_LAYOUT__FOREGROUND");	
		if (color == null && gp != null) {
			color = NodeShape.readColor(gp, "NE_EDGE_LAYOUT__FOREGROUND");
		}	
		// The default stroke is opaque black: 0xFF << 24 is 0xFF000000 in ARGB.
		if (color == null) {
			color = 0xFF << 24;
		}

		setStrokeColor(color);
		setFillColor(0x00);

		lineStyle = o.getFirstObjectValueName("NE_EDGE_LAYOUT__LINESTYLE", "key");
		if (lineStyle == null && gp != null) {
			lineStyle = gp.getFirstObjectValueName("NE_EDGE_LAYOUT__LINESTYLE", "key");
		}

		// Only these three names change the curve here; "DoubleLine" is handled in drawContent,
		// and any other name or null leaves the curve settings as they are.
		if ("DashedLine".equals(lineStyle)) {
			setSimpleCurve(4f, 2f, 0f);
		} else if ("DottedLine".equals(lineStyle)) {
			setSimpleCurve(1f, 2f, 0f);
		} else if ("DottedDashedLine".equals(lineStyle)) {
			setCubicCurve(4f, 2f, 1f, 2f, 0f);
		}

                Integer width = o.getFirstIntValue("NE_EDGE_LAYOUT__LINEWIDTH", "key");
                if (width == null && gp != null)
                    width = gp.getFirstIntValue("NE_EDGE_LAYOUT__LINEWIDTH", "key");
                // The width becomes the shape's scale, which drawContent multiplies into its
                // stroke widths; with no width the scale is left unchanged.
                if (width != null)
                    setScale(width);

                setCornerRadius(60);

                Shape srcArrowShape = null;

                String shape = o.getFirstObjectValueName("NE_EDGE_LAYOUT__ARROW_LEFT__STYLE", "key");
                if (shape == null && gp != null)
                    shape = gp.getFirstObjectValueName("NE_EDGE_LAYOUT__ARROW_LEFT__STYLE", "key");

                // Eight style names map to arrow shapes; an unknown or missing name leaves no
                // arrow at this end.
                if ("CircleArrow".equals(shape)) {
                    srcArrowShape = new CircleShape();
                } else if ("DoubleFilledArrow".equals(shape)) {
                    srcArrowShape = new DoubleChevron();
                } else if ("DoubleLineArrow".equals(shape)) {
                    srcArrowShape = new OpenChevrons();
                } else if ("FilledArrow".equals(shape)) {
                    srcArrowShape = new TriangleShape();
                } else if ("ForkArrow".equals(shape)) {
                    srcArrowShape = new Wedge();
                } else if ("LineArrow".equals(shape)) {
                    srcArrowShape = new Chevron();
                } else if ("RhombusArrow".equals(shape)) {
                    srcArrowShape = new Diamond();
                } else if ("SlashArrow".equals(shape)) {
                    srcArrowShape = new DiagonalLine();
                }

                setSourceShape(srcArrowShape);
                // Size and colors are read only when an arrow exists; a missing width or height
                // keeps the shape's own size.
                if (getSourceShape() != null) {
                    width = o.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_LEFT__WIDTH", "key");
                    if (width == null && gp != null)
                        width = gp.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_LEFT__WIDTH", "key");

                    if (width != null)
                        getSourceShape().setWidth(width);

                    Integer height = o.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_LEFT__HEIGHT", "key");
                    if (height == null && gp != null)
                        height = gp.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_LEFT__HEIGHT", "key");


                    if (height != null) {
                        getSourceShape().setHeight(height);
                    }

                    color = NodeShape.readColor(o, "NE_EDGE_LAYOUT__ARROW_LEFT__STROKE_COLOR");
                    if (color == null && gp != null) {
                        color = NodeShape.readColor(gp, "NE_EDGE_LAYOUT__ARROW_LEFT__STROKE_COLOR");
                    }

                    // Arrow stroke and fill default to the edge stroke color set above, so an
                    // unstyled arrow matches its line.
                    if (color == null) {   
                        color = getStrokeColor();
                    }

                    getSourceShape().setStrokeColor(color);
                    color = NodeShape.readColor(o, "NE_EDGE_LAYOUT__ARROW_LEFT__FILL_COLOR");
                    if (color == null && gp != null) {
                        color = NodeShape.readColor(gp, "NE_EDGE_LAYOUT__ARROW_LEFT__FILL_COLOR");
                    }

                    if (color == null) {
                        color = getStrokeColor();
                    }

                    getSourceShape().setFillColor(color);
                }

                Shape tgtArrowShape = null;

                shape = o.getFirstObjectValueName("NE_EDGE_LAYOUT__ARROW_RIGHT__STYLE", "key");
                if (shape == null && gp != null)
                    shape = gp.getFirstObjectValueName("NE_EDGE_LAYOUT__ARROW_RIGHT__STYLE", "key");

                if ("CircleArrow".equals(shape)) {
                    tgtArrowShape = new CircleShape();
                } else if ("DoubleFilledArrow".equals(shape)) {
                    tgtArrowShape = new DoubleChevron();
                } else if ("DoubleLineArrow".equals(shape)) {
                    tgtArrowShape = new OpenChevrons();
                } else if ("FilledArrow".equals(shape)) {
                    tgtArrowShape = new TriangleShape();
                } else if ("ForkArrow".equals(shape)) {
                    tgtArrowShape = new Wedge();
                } else if ("LineArrow".equals(shape)) {
                    tgtArrowShape = new Chevron();
                } else if ("RhombusArrow".equals(shape)) {
                    tgtArrowShape = new Diamond();
                } else if ("SlashArrow".equals(shape)) {
                    tgtArrowShape = new DiagonalLine();
                }


		// The RIGHT attributes configure the target arrow in the same way that the LEFT ones
		// configure the source arrow.
		setTargetShape(tgtArrowShape);
                if (getTargetShape() != null) {
                    width = o.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_RIGHT__WIDTH", "key");
                    if (width == null && gp != null)
                        width = gp.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_RIGHT__WIDTH", "key");

                    if (width != null)
                        getTargetShape().setWidth(width);


                    Integer height = o.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_RIGHT__HEIGHT", "key");
                    if (height == null && gp != null)
                        height = gp.getFirstIntValue("NE_EDGE_LAYOUT__ARROW_RIGHT__HEIGHT", "key");

                    if (height != null)
                        getTargetShape().setHeight(height);

                    color = NodeShape.readColor(o, "NE_EDGE_LAYOUT__ARROW_RIGHT__STROKE_COLOR");
                    if (color == null && gp != null)
                        color = NodeShape.readColor(gp, "NE_EDGE_LAYOUT__ARROW_RIGHT__STROKE_COLOR");

                    if (color == null)
                        color = getStrokeColor();

                    getTargetShape().setStrokeColor(color);

                    color = NodeShape.readColor(o, "NE_EDGE_LAYOUT__ARROW_RIGHT__FILL_COLOR");
                    if (color == null && gp != null)
                        color = NodeShape.readColor(gp, "NE_EDGE_LAYOUT__ARROW_RIGHT__FILL_COLOR");

                    if (color == null)
                        color = getStrokeColor();

                    getTargetShape().setFillColor(color);
                }

                Boolean jump = o.getFirstBooleanValue("NE_EDGE_RETURN_JUMP", "key");
                if (jump == null && gp != null)
                        jump = gp.getFirstBooleanValue("NE_EDGE_RETURN_JUMP", "key");

                // With no flag on the edge or its layout object, the edge keeps its forward
                // direction.
                if (jump == null)
                        jump = false;

                // a return jump runs backwards: reverse the edge and swap its arrows
                if (jump) {
                        // getEdge is null-checked here, as in the weight step above.
                        if (getEdge() != null)
                                getEdge().graph().reverseEdge(getEdge());
                        // The swap comes after both arrows are fully configured, so each arrow
                        // keeps the size and colors from its LEFT or RIGHT attributes while it
                        // moves to the other end.
                        Shape tmp = getSourceShape();
                        setSourceShape(getTargetShape());
                        setTargetShape(tmp);
                }
                attachLabels();
		if (getNameBlock() != null) {
                        // A stroke color of -1 is 0xFFFFFFFF, opaque white, in Android's ARGB int
                        // colors.
                        getNameBlock().setStrokeColor(-1);
		}

		// Labels are attached again after the area placer is installed, and the name block gets
		// black text and a white stroke after that second attach.
		setLabelPlacer(new AreaPlacer(5));

                attachLabels();
		if (getNameBlock() != null) {
		        getNameBlock().setColor(0xff << 24);
                        getNameBlock().setStrokeColor(-1);
		}

	}

	@Override
	public void moveUp() {
		PropertyLinkUtils.swapLinks(getPresentationObject());
	}

}
