/*
 * Draws a load-leveling element as a 50 by 15 rectangle. Its text is the fixed string from the
 * overridden getObjectName, not the model object's name. prepare writes 27 for the host node into
 * the graph's node-type map.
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

public class LoadLevelingNode
  extends BaseFigure
{
  public LoadLevelingNode(Node node, PresentationObject presentationObject)
  {
    super(node, presentationObject);
  }

  @Override
  public String getObjectName() {
    return "OXOX";
  }

  public static boolean isLoadLeveling(PresentationObject presentationObject) {
    return "VSM_OT_LOAD_LEVELING".equals(presentationObject.getPresentationObjectType().getName("key"));
  }

  @Override
  public void prepare() {
    super.prepare();
    if (getHost() != null) {
      ((DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY")).setInt(getHost(), 27);
    }
    setSize(new FloatPair(50.0F, 15.000001F));
    // Calls the overridden getObjectName, so the text stays the same whatever the model object is
    // called.
    getSelection().setTextAndSize(this.getObjectName(), getSize());

    setFillColor(VsmLayouter.FILL_COLOR);
    setStrokeColor(VsmLayouter.BORDER_COLOR);
    setCustomRender(true);
  }

  @Override
  public CubettoPath createShape() {
    return ShapeFactory.rectangle(getBounds2());
  }
}
