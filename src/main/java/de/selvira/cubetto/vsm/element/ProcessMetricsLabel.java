/*
 * Computes and draws a time value on a timeline for one flow or stock figure. bind stores the
 * TimeLineNode and the owning renderer, finds the process or customer one step downstream, derives
 * the value and builds an InfoLabel. paint then draws that label in the upper half of the timeline
 * below the owner. The value is reported as lead time, while value-added time is always null. bind
 * must run before paint or getBounds, because both read the timeline it stores.
 */
package de.selvira.cubetto.vsm.element;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.ObjectRenderer;

class ProcessMetricsLabel
  extends TimelineItem
{
  private TimeLineNode owner2;
  private InfoLabel label;
  private RectF bounds = new RectF();
  private Double value = null;

  /**
   * Follows one step downstream. For a material flow this is its resolved drain; for inventory or
   * safety stock it is the drain of the first outgoing connection, which must be a material flow.
   * Returns the object only when its type key equals typeName, and null otherwise.
   */
  private PresentationObject findLinkedObject(String typeName) {
    if ("VSM_OT_MATERIAL_FLOW".equals(this.owner.getPresentationObject().getObject().getObjectType().getName("key")))
    {
      PresentationObject drain = ((ConnectorShape)this.owner).resolveTarget(this.owner.getPresentationObject());
      if (drain == null) return null;

      if (typeName.equals(drain.getObject().getObjectType().getName("key"))) {
        return drain;
      }
    } else if (("VSM_OT_INVENTORY".equals(this.owner.getPresentationObject().getObject().getObjectType().getName("key"))) || ("VSM_OT_SAFETY_STOCK".equals(this.owner.getPresentationObject().getObject().getObjectType().getName("key"))))
    {
      PresentationObject outgoing = this.owner.getPresentationObject().getFirstConnection("VSM_PT_OUTGOING", "key");
      if (outgoing == null) return null;
      if (!"VSM_OT_MATERIAL_FLOW".equals(outgoing.getObject().getObjectType().getName("key"))) {
        return null;
      }
      PresentationObject target = outgoing.getFirstConnection("VSM_PT_DRAIN", "key");
      if (target == null) return null;
      if (typeName.equals(target.getObject().getObjectType().getName("key"))) {
        return target;
      }
    }
    return null;
  }
  @Override
  RectF getBounds() {
    RectF area = new RectF();
    // Connector owners span from the first to the last point, inset by 1, and spans over 100 wide
    // are cut to their last 75 units. BaseFigure owners use their own left and right. Vertically,
    // the area is always the upper half of the timeline.
    if ((this.owner instanceof ConnectorShape)) {
      area.left = (((ConnectorShape)this.owner).getFirstPoint().x + 1.0F);
      area.right = (((ConnectorShape)this.owner).getLastPoint().x - 1.0F);
      if (area.width() > 100.0F) {
        area.left = (area.right - 75.0F);
        area.right = (area.left + 75.0F);
      }
    }
    if ((this.owner instanceof BaseFigure)) {
      RectF ownerBounds = this.owner.getBounds();
      area.left = ownerBounds.left;
      area.right = ownerBounds.right;
    }
    RectF timeLineBounds = this.owner2.getBounds();
    area.top = timeLineBounds.top;
    area.bottom = timeLineBounds.centerY();
    return area;
  }

  @Override
  public void paint(Canvas canvas) {
    if (!isVisible()) return;

    this.bounds = getBounds();
    // Areas narrower than 100 grow to 100 around their centre. The label is centred horizontally,
    // with its bottom resting on the timeline's middle.
    if (this.bounds.width() < 100.0F) {
      this.bounds.left = this.bounds.centerX() - 50.0F;
      this.bounds.right = this.bounds.left + 100.0F;
    }
    if (this.label != null)
      this.label.draw(canvas, new PointF(this.bounds.centerX() - this.label.getWidth() / 2.0F, this.bounds.bottom - this.label.getHeight()));
  }

  // Derives the time value from the linked process or, failing that, the linked customer.
  void bind(TimeLineNode timeLine, ObjectRenderer renderer)
  {
    Model model = null;
    this.owner2 = timeLine;
    this.owner = renderer;

    // Process path: the value is cycle time × amount, divided by workers and by resources when
    // set. It is then divided by the smaller of MA (or 1 when absent) and OA, with percent values
    // divided by 100, then divided by FPY. For example, cycle 60, amount 10, 2 workers, MA 80 %
    // and FPY 50 % give 600 / 2 = 300, / 0.8 = 375, / 0.5 = 750.
    PresentationObject linkedObject = findLinkedObject("VSM_OT_PROCESS");
    if (linkedObject != null)
    {
      model = linkedObject.getObject().getModel();

      Double cycleTime = CycleTimeBar.getCycleTime(linkedObject);

      if (cycleTime != null) {
        Double amount = renderer.getPresentationObject().getObject().getFirstDoubleValue("VSM_PT_AMOUNT", "key");
        if (amount != null) {
          this.value = Double.valueOf(cycleTime.doubleValue() * amount.doubleValue());
        }
      }
      Double divisor = linkedObject.getObject().getFirstDoubleValue("VSM_PT_NUMBER_OF_WORKERS", "key");
      if ((divisor != null) && (this.value != null)) {
        this.value = Double.valueOf(this.value.doubleValue() / divisor.doubleValue());
      }
      divisor = linkedObject.getObject().getFirstDoubleValue("VSM_PT_NUMBER_OF_RESOURCES", "key");
      if ((divisor != null) && (this.value != null)) {
        this.value = Double.valueOf(this.value.doubleValue() / divisor.doubleValue());
      }

      Double ratio = Double.valueOf(1.0D);
      Double maRatio = linkedObject.getObject().getFirstDoubleValue("VSM_PT_MA", "key");
      if (maRatio != null) {
        ratio = maRatio;
        if ("VSM_PERCENT".equals(linkedObject.getObject().getFirstObjectValueName("VSM_PT_MA", "key"))) ratio = Double.valueOf(ratio.doubleValue() / 100.0D);

      }

      Double oaRatio = linkedObject.getObject().getFirstDoubleValue("VSM_PT_OA", "key");
      if (oaRatio != null) {
        if ("VSM_PERCENT".equals(linkedObject.getObject().getFirstObjectValueName("VSM_PT_OA", "key"))) oaRatio = Double.valueOf(oaRatio.doubleValue() / 100.0D);
        if (oaRatio.doubleValue() < ratio.doubleValue()) ratio = oaRatio;
      }
      if ((ratio != null) && (this.value != null)) this.value = Double.valueOf(this.value.doubleValue() / ratio.doubleValue());

      Double fpy = linkedObject.getObject().getFirstDoubleValue("VSM_PT_FPY", "key");
      if ((fpy != null) && (this.value != null)) {
        if ("VSM_PERCENT".equals(linkedObject.getObject().getFirstObjectValueName("VSM_PT_FPY", "key"))) {
          fpy = Double.valueOf(fpy.doubleValue() / 100.0D);
        }
        this.value = Double.valueOf(this.value.doubleValue() / fpy.doubleValue());
      }
    } else {
      // Customer path, used only when no process is found: the value is takt time × amount.
      linkedObject = findLinkedObject("VSM_OT_CUSTOMER");
      if (linkedObject != null) {
        model = linkedObject.getObject().getModel();

        Double taktTime = TimeLineNode.computeTaktTime(linkedObject, timeLine.getPresentationObject());

        Double amount = renderer.getPresentationObject().getObject().getFirstDoubleValue("VSM_PT_AMOUNT", "key");
        if ((amount != null) && (taktTime != null)) this.value = Double.valueOf(taktTime.doubleValue() * amount.doubleValue());
      }
    }
    // No label is created unless both a value and a model exist, and then paint draws nothing.
    if ((this.value != null) && (model != null)) {
      this.label = new InfoLabel(10);
      this.label.addLine(null, CycleTimeBar.formatTime(model, this.value), 200.0F);
    }
  }

  @Override
  public Double getLeadTime() {
    return this.value;
  }
  @Override
  public Double getValueAddedTime() {
    return null;
  }
}
