/*
 * Draws a material-flow connector whose look comes from the model: the VSM_PT_PUSH option sets the
 * push/pull mode and VSM_PT_TYPE sets the transport type. prepare reads these and the amount into
 * fields. It then sets colours, the arrowhead and port entries, using end-node types that node
 * figures such as InventoryNode write into the graph's node-type map in their own prepare.
 * drawContent draws the line, a dashed overlay for PUSH, the end shapes, and finally drawLabels,
 * which puts a symbol or FIFO box at the bottom label area. All instances share one scratch
 * rectangle and one highlight paint.
 */
package de.selvira.cubetto.vsm.element;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.ConnectorShape;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.ShapeUtils;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;
import de.selvira.cubetto.icons.Arc;
import de.selvira.cubetto.icons.Box;
import de.selvira.cubetto.icons.Van;
import de.selvira.cubetto.icons.WarningIcon;
import de.selvira.cubetto.render.shape.Shape;
import de.selvira.cubetto.render.shape.TriangleShape;
import de.selvira.cubetto.vsm.VsmLayouter;

import collect.linked.DataMap;
import app.labeling.PositionedLabel;
import collect.linked.Edge;
import collect.linked.EdgeMap;
import app.labeling.LabelKeys;

import java.text.NumberFormat;
import java.util.Locale;

public class MaterialFlowEdge2
  extends ConnectorShape
{
  /**
   * Set in prepare when either end node has type 23. Outside PULL mode, it switches the stroke to
   * the fill colour.
   */
  private boolean usesDashedLine = false;
  /**
   * Starts as a single space. prepare may replace it with "FIFO", the amount text or the object's
   * name, and empties it when there is no graph edge.
   */
  private String labelText = " ";
  private PushPullMode pushPullMode = PushPullMode.NO_PUSH;
  private TransportType transportType = TransportType.NO_TYPE;
  private static PositionedLabel dashPattern = PositionedLabel.create((byte)2);

  /**
   * Shared by drawLabels and drawLabelAt across all instances. drawLabelAt moves it, so drawLabels
   * refills it at the start of every call.
   */
  private static RectF scratchBounds = new RectF();

  private static final StyledPaint highlightPaint = new StyledPaint(
    3.0F, -1, VsmLayouter.BORDER_COLOR, Paint.Style.FILL_AND_STROKE);

  public MaterialFlowEdge2(Edge edge, PresentationObject presentationObject)
  {
    super(edge, presentationObject);
  }

  public static boolean isMaterialFlow(PresentationObject presentationObject) {
    return "VSM_OT_MATERIAL_FLOW".equals(presentationObject.getPresentationObjectType().getName("key"));
  }

  @Override
  public String bottomText()
  {
    return this.labelText;
  }

  @Override
  public void drawContent(Canvas canvas, boolean selected)
  {
    // In PULL mode the line and the end shapes are skipped, and only the labels with the arc
    // symbol appear. A stroke colour of 0 also hides the line.
    if ((getStrokeColor() != 0) && (this.pushPullMode != MaterialFlowEdge2.PushPullMode.PULL)) {
      canvas.drawPath(getShape(), getStrokePaint());
    }
    if (this.pushPullMode == MaterialFlowEdge2.PushPullMode.PUSH) {
      // PUSH overlays, on the same path, a dashed stroke 2 units thinner than the main stroke.
      StyledPaint dashPaint = new StyledPaint();
      dashPaint.setSecondaryColor(-1);
      dashPaint.setDash(4.0F, 16.0F, 0.0F);
      dashPaint.setStrokeWidth(getStrokePaint().getStrokeWidth() - 2.0F);
      dashPaint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(getShape(), dashPaint);
    }
    if (this.pushPullMode != MaterialFlowEdge2.PushPullMode.PULL) {
      drawEndShapes(canvas, selected);
    }
    drawLabels(canvas, selected);
  }

  @Override
  public PresentationObject resolveTarget(PresentationObject presentationObject)
  {
    return findLinkedObject("VSM_PT_DRAIN", presentationObject);
  }

  @Override
  public PresentationObject resolveSource(PresentationObject presentationObject)
  {
    return findLinkedObject("VSM_PT_SOURCE", presentationObject);
  }

  @Override
  public void drawLabels(Canvas canvas, boolean selected)
  {
    fillBottomBounds(scratchBounds);
    if (ShapeUtils.EMPTY_RECT.equals(scratchBounds)) return;

    // PULL takes precedence over any transport type. The symbol branches centre a square symbol on
    // the area, shifted up (the van is 80 wide at centre − 40, − 45), then draw the text 10 below
    // the centre.
    if (this.pushPullMode == MaterialFlowEdge2.PushPullMode.PULL) {
      PointF position = new PointF(scratchBounds.centerX() - 30.0F, scratchBounds.centerY() - 30.0F);
      Arc.getInstance().drawSymbol(canvas, position, new FloatPair(60.0F, 60.0F), false, new Matrix(), getStrokePaint());
    }
    else if (this.transportType == TransportType.INVENTORY) {
      PointF position = new PointF(scratchBounds.centerX() - 20.0F, scratchBounds.centerY() - 25.0F);
      WarningIcon.getInstance().drawSymbol(canvas, position, new FloatPair(40.0F, 40.0F), true, new Matrix(), highlightPaint);

      drawLabelAt(canvas, selected, 10);
    } else if (this.transportType == TransportType.EXTERNAL) {
      PointF position = new PointF(scratchBounds.centerX() - 40.0F, scratchBounds.centerY() - 45.0F);
      Van.getInstance().drawSymbol(canvas, position, new FloatPair(80.0F, 80.0F), true, new Matrix(), highlightPaint);

      drawLabelAt(canvas, selected, 10);
    } else if (this.transportType == TransportType.MANUAL) {
      PointF position = new PointF(scratchBounds.centerX() - 15.0F, scratchBounds.centerY() - 20.0F);
      Box.getInstance().drawSymbol(canvas, position, new FloatPair(30.0F, 30.0F), true, new Matrix(), highlightPaint);

      drawLabelAt(canvas, selected, 10);
    } else if (this.transportType == TransportType.FIFO) {
      // FIFO narrows the area by 5 on each side and draws a filled rectangle, then its outline.
      // The text is drawn in that narrowed box instead of being shifted down.
      scratchBounds.inset(5.0F, 0.0F);
      CubettoPath fifoPath = ShapeFactory.rectangle(scratchBounds);
      StyledPaint fifoPaint = new StyledPaint();
      fifoPaint.setStrokeWidth(1.0F);
      fifoPaint.setPrimaryColor(-1);
      fifoPaint.setStyle(Paint.Style.FILL);
      canvas.drawPath(fifoPath, fifoPaint);

      fifoPaint.setSecondaryColor(VsmLayouter.BORDER_COLOR);
      fifoPaint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(fifoPath, fifoPaint);

      getBottomBlock().setBounds(scratchBounds);
      getBottomBlock().draw(canvas, selected);
    } else {
      drawLabelAt(canvas, selected, 10);
    }
  }
  // Moves the label rectangle below the symbol centre and draws the label there.
  private void drawLabelAt(Canvas canvas, boolean selected, int offset) {
    // The height is captured before top moves, so the rectangle keeps its size. For example,
    // centre 100, height 40 and offset 10 give top 110 and bottom 150.
    float height = scratchBounds.height();

    scratchBounds.top = (scratchBounds.centerY() + offset);
    scratchBounds.bottom = (scratchBounds.top + height);

    if (!ShapeUtils.EMPTY_RECT.equals(scratchBounds)) {
      getBottomBlock().setBounds(scratchBounds);
      getBottomBlock().draw(canvas, selected);
    }
  }

  @Override
  public String getObjectName() {
    // Returns fixed strings only for EXTERNAL, INVENTORY and MANUAL, so FIFO and NO_TYPE edges get
    // null here.
    if (this.transportType == TransportType.EXTERNAL) return "XXXXXXXXXXXXXXXXXXXX";
    if ((this.transportType == TransportType.INVENTORY) || (this.transportType == TransportType.MANUAL)) return "XXXXXXXXXXXXX";
    return null;
  }

  @Override
  public void prepare()
  {
    // Model options are read before super.prepare. Without a presentation object, the modes stay
    // NO_PUSH and NO_TYPE and labelText stays a single space.
    if (getPresentationObject() != null) {
      Localizable option = getPresentationObject().getObject().getFirstObjectValue("VSM_PT_PUSH", "key");
      if (option != null) {
        if ("VSM_PUSH".equals(option.getName("key")))
          this.pushPullMode = MaterialFlowEdge2.PushPullMode.PUSH;
        else if ("VSM_PULL".equals(option.getName("key"))) {
          this.pushPullMode = MaterialFlowEdge2.PushPullMode.PULL;
        }
      }
      option = getPresentationObject().getObject().getFirstObjectValue("VSM_PT_TYPE", "key");
      if (option != null) {
        if ("VSM_FIFO".equals(option.getName("key"))) {
          this.transportType = MaterialFlowEdge2.TransportType.FIFO;
          this.labelText = "FIFO";
        }
        else if ("VSM_EXTERNAL_TRANSPORT".equals(option.getName("key")))
          this.transportType = MaterialFlowEdge2.TransportType.EXTERNAL;
        else if ("VSM_MANUAL_TRANSPORT".equals(option.getName("key")))
          this.transportType = MaterialFlowEdge2.TransportType.MANUAL;
        else if ("VSM_INVENTORY".equals(option.getName("key"))) {
          this.transportType = MaterialFlowEdge2.TransportType.INVENTORY;
        }

      }

      // A present amount replaces "FIFO" or the initial space. The unit is appended when labelText
      // is non-empty; otherwise every type but FIFO takes a non-empty object name. For example,
      // amount 3 with unit "days" gives "3 days", and a MANUAL edge with neither shows its object
      // name.
      Double amount = getPresentationObject().getObject().getFirstDoubleValue("VSM_PT_AMOUNT", "key");
      String unit = getPresentationObject().getObject().getFirstObjectValueName("VSM_PT_AMOUNT");
      if (amount != null) {
        this.labelText = NumberFormat.getNumberInstance(Locale.getDefault()).format(amount);
      }
      if ((unit != null) && (unit.length() > 0) && (this.labelText.length() > 0)) {
        this.labelText = (this.labelText + " " + unit);
      } else if ((this.transportType == MaterialFlowEdge2.TransportType.EXTERNAL) || (this.transportType == MaterialFlowEdge2.TransportType.MANUAL) || (this.transportType == MaterialFlowEdge2.TransportType.INVENTORY) || (this.transportType == MaterialFlowEdge2.TransportType.NO_TYPE))
      {
        String name = getPresentationObject().getObject().getName();
        if ((name != null) && (name.length() > 0)) {
          this.labelText = name;
        }
      }
    }
    super.prepare();
    if (getEdge() != null) {
      ((EdgeMap) getEdge().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY")).setInt(getEdge(), 4);

      EdgeMap firstEdgeMap = (EdgeMap) getEdge().getGraph().getMap(LabelKeys.TARGET_PORT_KEY);

      EdgeMap secondEdgeMap = (EdgeMap) getEdge().getGraph().getMap(LabelKeys.SOURCE_PORT_KEY);

      DataMap nodeTypes = (DataMap) getEdge().getGraph().getMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");

      // A missing end counts as type 0. Source 3 with target 21 sets the target-port entry, and
      // target 3 with source 22 sets the source-port entry.
      int firstType = getEdge().target() == null ? 0 : nodeTypes.getInt(getEdge().target());
      int secondType = getEdge().source() == null ? 0 : nodeTypes.getInt(getEdge().source());
      if ((secondType == 3) && (firstType == 21)) {
        firstEdgeMap.set(getEdge(), dashPattern);
      } else if ((firstType == 3) && (secondType == 22)) {
        secondEdgeMap.set(getEdge(), dashPattern);
      }
      this.usesDashedLine = ((firstType == 23) || (secondType == 23));
    } else {
      this.labelText = "";
    }
    setScale(6.0F);
    setFillColor(0);
    // The arrowhead copies whichever stroke colour is chosen here, so it is built after this call.
    setStrokeColor((this.usesDashedLine) && (this.pushPullMode != MaterialFlowEdge2.PushPullMode.PULL) ? VsmLayouter.FILL_COLOR : VsmLayouter.BORDER_COLOR);
    Shape arrow = new TriangleShape();
    arrow.setStrokeColor(getStrokeColor());
    arrow.setFillColor(getStrokeColor());
    arrow.setWidth(8.0F);
    arrow.setHeight(12.0F);
    setTargetShape(arrow);
    // Only the target end gets the 8 by 12 triangle; the source end has no shape.
    setSourceShape((Shape)null);
    releaseShape();

    if (getBottomBlock() != null) {
      // Non-FIFO text gets colour −1 and stroke width 30. FIFO keeps the block's own settings and
      // is drawn over the white box from drawLabels.
      if (this.transportType != MaterialFlowEdge2.TransportType.FIFO) {
        getBottomBlock().setColor(-1);
        getBottomBlock().setStrokeWidth(30.0F);
      }
      getBottomBlock().setHorizontalAlign(TextBlock.HorizontalAlign.Center);
    }
  }

  private static enum TransportType
  {
    NO_TYPE(0), EXTERNAL(1), MANUAL(2), FIFO(3), INVENTORY(4);

    final int code;

    private TransportType(int code) { this.code = code; }

  }

  private static enum PushPullMode
  {
    NO_PUSH(0), PUSH(1), PULL(2);

    final int code;

    private PushPullMode(int code) { this.code = code; }

  }
}
