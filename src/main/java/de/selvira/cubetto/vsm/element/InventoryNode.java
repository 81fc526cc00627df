/*
 * Draws an inventory element as a rectangle. The object's name sits at the top, and a 30-unit row
 * at the bottom holds the WarningIcon symbol, followed by the formatted amount when there is one.
 * prepare must run before drawing: it fixes the text width, sizes the figure from the resulting
 * text bounds and builds the amount label that drawContent reads.
 */
package de.selvira.cubetto.vsm.element;

import collect.linked.Node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.icons.WarningIcon;
import de.selvira.cubetto.vsm.VsmLayouter;

import collect.linked.DataMap;

import java.text.NumberFormat;
import java.util.Locale;

public class InventoryNode
  extends MaterialFlowEdge
{
  private InfoLabel label = null;

  public InventoryNode(Node node, PresentationObject presentationObject) {
    super(node, presentationObject);
  }

  /**
   * Pads the text bounds so the finished figure is at least 100 wide and, counting the 30-unit
   * icon row, at least 50 high. For example, with 60 by 12 text, 12 + 30 = 42 is under 50, so the
   * height becomes 20 and the width 100.
   */
  private RectF computeMinBounds() {
    RectF bounds = getSelection().getBounds();
    if (bounds.height() + 30.000002F < 50.0F) {
      bounds.bottom = (bounds.top + 50.0F - 30.000002F);
    }
    if (bounds.width() < 100.0F) {
      bounds.right = (bounds.left + 100.0F);
    }
    return bounds;
  }

  // Text area plus the icon row below it.
  private RectF computeLabelBounds() {
    RectF minBounds = computeMinBounds();
    float height = 0.0F + minBounds.height() + 30.000002F;

    RectF labelBounds = new RectF();
    labelBounds.left = minBounds.left;
    labelBounds.top = minBounds.top;
    labelBounds.right = (labelBounds.left + minBounds.width());
    labelBounds.bottom = (labelBounds.top + height);

    return labelBounds;
  }

  public static boolean isInventory(PresentationObject presentationObject)
  {
    return "VSM_OT_INVENTORY".equals(presentationObject.getPresentationObjectType().getName("key"));
  }

  /**
   * Returns null when the object or its amount is missing, even if a unit exists. The unit is
   * appended after a space only when both parts are non-empty: 1234.5 and "kg" give "1,234.5 kg"
   * under an English default locale.
   */
  public static String formatAmount(PresentationObject presentationObject)
  {
    if (presentationObject == null) return null;
    String formatted = null;
    Double amount = presentationObject.getObject().getFirstDoubleValue("VSM_PT_AMOUNT", "key");
    String unit = presentationObject.getObject().getFirstObjectValueName("VSM_PT_AMOUNT");
    if (amount != null) formatted = NumberFormat.getNumberInstance(Locale.getDefault()).format(amount);
    if ((unit == null) || (unit.length() <= 0) || (formatted == null) || (formatted.length() <= 0)) {
      return formatted;
    }
    return formatted + " " + unit;
  }

  @Override
  public void drawContent(Canvas canvas, boolean selected) {
    super.drawContent(canvas, selected);

    RectF bounds = getBounds2();
    // The separator runs 30 units above the bottom and 2 units in from each side, marking the top
    // of the icon row.
    canvas.drawLine(bounds.left + 2.0F, bounds.bottom - 30.000002F, bounds.right - 2.0F, bounds
      .bottom - 30.000002F, 
      getStrokePaint());

    FloatPair iconSize = new FloatPair(30.000002F, 30.000002F);
    // Without a label, the 30-unit symbol is centred (centerX − 15). With a label, the symbol sits
    // at the left edge and the label follows it, with the label's middle aligned to the row's
    // middle 15 units down.
    if (this.label == null) {
      PointF iconPosition = new PointF(bounds.centerX() - 15.000001F, bounds.bottom - 30.000002F);
      WarningIcon.getInstance().drawSymbol(canvas, iconPosition, iconSize, false, new Matrix(), getFillPaint());
    } else {
      PointF position = new PointF(bounds.left, bounds.bottom - 30.000002F);
      WarningIcon.getInstance().drawSymbol(canvas, position, iconSize, false, new Matrix(), getFillPaint());
      position.x += 30.000002F;
      this.label.draw(canvas, new PointF(position.x, position.y + 15.000001F - this.label.getHeight() / 2.0F));
    }
  }

  @Override
  public void prepare()
  {
    super.prepare();

    if (getHost() != null) {
      ((DataMap) getHost().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY")).setInt(
        getHost(), 3);
    }
    // Set before computeLabelBounds, because that method reads the selection bounds this text
    // layout produces.
    getSelection().setTextWidth(getObjectName(), 100.0F);
    getSelection().setVerticalAlign(TextBlock.VerticalAlign.Top);
    RectF labelBounds = computeLabelBounds();
    setSize(new FloatPair(labelBounds.width(), labelBounds.height()));
    setFillColor(VsmLayouter.FILL_COLOR);
    setStrokeColor(VsmLayouter.BORDER_COLOR);
    setCustomRender(true);

    if (getPresentationObject() != null) {
      String amountText = formatAmount(getPresentationObject());
      if (amountText != null) {
        this.label = new InfoLabel(8);
        this.label.addLine(null, amountText, 200.0F);
      }
    }
  }

  @Override
  public CubettoPath createShape() {
    return ShapeFactory.rectangle(getBounds2());
  }
}
