package de.selvira.cubetto.vsm.element;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;

import collect.linked.v;

public class KanbanPostNode
  extends BaseFigure
{
  public KanbanPostNode(g.b.s node, PresentationObject presentationObject)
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
      ((v)getHost().g().e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY")).a(getHost(), 26);
    }
    setSize(new FloatPair(50.0F, 50.0F));
    getTextBlock().setText(getObjectName(), 75.0F);
    // A color value of -1 is opaque white in Android int colors, so the name shows on the ribbon
    // fill.
    getTextBlock().setTextColor(-1);
    addCoordinate(32, 5.0D);

    setFillColor(VsmLayouter.FILL_COLOR);
    setStrokeColor(VsmLayouter.BORDER_COLOR);
  }

  @Override
  public CubettoPath createShape() {
    return ShapeFactory.ribbon(getBounds2());
  }
}
