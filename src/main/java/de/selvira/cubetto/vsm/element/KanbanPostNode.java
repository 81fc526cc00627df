/*
 * Draws a kanban post as a fixed 50 by 50 ribbon shape, with the object's name laid out up to 75
 * wide. prepare also writes 26 for the host node into the graph's node-type map and adds the
 * coordinate entry (32, 5.0).
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;

import collect.linked.DataMap;

public class KanbanPostNode
  extends BaseFigure
{
  public KanbanPostNode(Node node, PresentationObject presentationObject)
  {
    super(node, presentationObject);
  }

  public static boolean isKanbanPost(PresentationObject presentationObject) {
    return "VSM_OT_KANBAN_POST".equals(presentationObject.getPresentationObjectType().getName("key"));
  }

  @Override
  public void prepare()
  {
    super.prepare();
    if (getHost() != null) {
      ((DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY")).setInt(getHost(), 26);
    }
    setSize(new FloatPair(50.0F, 50.0F));
    // The text width limit of 75 is wider than the 50-unit figure, so the name can extend past the
    // shape.
    getSelection().setTextWidth(getObjectName(), 75.0F);
    getSelection().setColor(-1);
    addCoordinate(32, 5.0D);

    setFillColor(VsmLayouter.FILL_COLOR);
    setStrokeColor(VsmLayouter.BORDER_COLOR);
  }

  @Override
  public CubettoPath createShape() {
    return ShapeFactory.ribbon(getBounds2());
  }
}
