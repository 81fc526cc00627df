/*
 * Draws a red, splash-shaped figure that cannot be selected, with its name at text size 8 in a
 * fixed 125 by 50 area. After attachTo, it takes its position from the given figure instead of its
 * own. isAttachedTo tells whether a figure's model object is the one this burst's object
 * references under VSM_PT_KAIZEN_BURST_ELEMENT.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.vsm.VsmLayouter;

import collect.linked.DataMap;

public class KaizenBurstNode
  extends BaseFigure
{
  private BaseFigure attachedNode = null;
  public KaizenBurstNode(Node node, PresentationObject presentationObject)
  {
    super(node, presentationObject);
  }

  public static boolean isKaizenBurst(PresentationObject presentationObject) {
    return "VSM_OT_KAIZEN_BURST".equals(presentationObject.getPresentationObjectType().getName("key"));
  }

  @Override
  public boolean isSelectable()
  {
    return false;
  }

  public boolean isAttachedTo(BaseFigure figure) {
    // Compares object identity, not equals. It throws if either figure has no presentation object.
    return figure.getPresentationObject().getObject() == getPresentationObject().getObject().getFirstObjectValue("VSM_PT_KAIZEN_BURST_ELEMENT", "key");
  }

  public void attachTo(BaseFigure figure)
  {
    this.attachedNode = figure;
  }
  @Override
  public void fillPathBounds(RectF bounds) {
    fillBounds(bounds);
    // With the 125 by 50 size, the splash path fills only the inner 65 by 10 area.
    bounds.inset(30.0F, 20.0F);
  }
  // When attached, the burst sits on the top right corner of the attached figure.
  @Override
  public void fillBounds(RectF bounds) {
    // With size 125 by 50, the burst spans from the attached figure's right − 30 to right + 95
    // horizontally, and from its top − 35 to top + 15 vertically.
    if (this.attachedNode != null) {
      this.attachedNode.fillBounds(bounds);
      bounds.left = (bounds.right - 30.0F);
      bounds.right = (bounds.left + getSize().first);
      bounds.bottom = (bounds.top + 15.0F);
      bounds.top = (bounds.bottom - getSize().second);
    } else {
      super.fillBounds(bounds);
    }
  }
	
  @Override
  public int getRendererType()
  {
    return 9;
  }

  @Override
  public void prepare()
  {
    super.prepare();
    if (getHost() != null) {
      ((DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY")).setInt(getHost(), 30);
    }
    getSelection().setTextSize(8);

    // The fixed size is set first because setTextAndSize fits the name into it.
    setSize(new FloatPair(125.0F, 50.0F));
    getSelection().setTextAndSize(getObjectName(), getSize());

    setFillColor(ColorUtils.rgb(255.0F, 0.0F, 0.0F));
    setStrokeColor(VsmLayouter.BORDER_COLOR);
    setCustomRender(true);
  }

  @Override
  public CubettoPath createShape() {
    return ShapeFactory.splash(getBounds2());
  }
}
