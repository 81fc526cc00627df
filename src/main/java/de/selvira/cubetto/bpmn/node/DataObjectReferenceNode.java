/*
 * Draws a BPMN data object reference as a document outline with a folded corner. The label comes
 * from the object's own name or the referenced data object's name, plus an optional state line.
 * Markers show list data at the bottom and an input or output arrow at the top-left. prepare()
 * reads the label, reference type and list flag and sizes the figure to the label's preferred
 * size. drawContent() draws these markers over the superclass drawing. createDefaultPaint() reads
 * whatever reference type prepare last stored.
 */
package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.Arrow;
import de.selvira.cubetto.icons.ColumnsIcon;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeSymbolRenderer;
import de.selvira.cubetto.render.StyledPaint;

public class DataObjectReferenceNode extends SequenceFlowPresentation {
	/**
	 * The text returned by getObjectName; it is rebuilt by prepare and stays null when there is no
	 * presentation object.
	 */
	private String label;
	/**
	 * The name of the BPMN_DATA_TYPE value; "Input" and "Output" pick the arrow direction and the
	 * fill.
	 */
	private String referenceType;
	private boolean listData;
	
	public DataObjectReferenceNode(Node host, PresentationObject po) {
		super(host, po);
	}

	public static boolean isDataObjectReference(PresentationObject po) {
		return "BPMN_DATA_OBJECT_REFERENCE".equals(po.getPresentationObjectType().getName("key"));
	}
	
	@Override
	protected StyledPaint createDefaultPaint() {
		StyledPaint paint = super.createDefaultPaint();
		if ("Output".equals(referenceType)) {
			paint.setPrimaryColor(getStrokeColor());
		}
		return paint;
	}
	
	@Override
	public void drawContent(Canvas c, boolean abc) {
		super.drawContent(c, abc);
		RectF bounds = getBounds2();

		FloatPair btnSize = new FloatPair(10, 10);
		// Centres the 10x10 list marker at the bottom: left + w/2 - 5, top + h - 10.
		PointF btnLoc = new PointF(bounds.left + bounds.width() / 2 - btnSize.first / 2, bounds.top + bounds.height() - btnSize.second);

		if (listData) {
			ColumnsIcon.getInstance().drawSymbol(c, btnLoc, btnSize, false, new Matrix(), getHandlePaint());
		}

		// The arrow sits 1 unit inside the top-left corner. Input draws it with the flag false,
		// Output with true, and any other type draws none.
		btnLoc = new PointF(bounds.left + 1, bounds.top + 1);
		ShapeSymbolRenderer icon = null;
		if ("Input".equals(referenceType)) {
			icon = Arrow.getInstance();
			icon.drawSymbol(c, btnLoc, btnSize, false, new Matrix(), getHandlePaint());
		} else 
		if ("Output".equals(referenceType)) {
			icon = Arrow.getInstance();
			icon.drawSymbol(c, btnLoc, btnSize, true, new Matrix(), getHandlePaint());
		}
	}

	@Override
	public String getObjectName() {
		return label;
	}

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			DataMap map = (DataMap) getHost().getGraph().getData("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			map.putInt(getHost(), 11);
		}
		setScale(1);
		setFillColor(ColorUtils.rgb(247, 247, 247));
		setStrokeColor(ColorUtils.rgb(26, 26, 26));
		
		label = null;
		if (getPresentationObject() != null) {
			// The reference type and name are replaced only when a presentation object exists.
			referenceType = getPresentationObject().getObject().getFirstObjectValueName("BPMN_DATA_TYPE", "key");
			label = getPresentationObject().getObject().getName();

			de.selvira.cubetto.e3.Object object = getPresentationObject().getObject().getFirstObjectValue("BPMN_DATA_OBJECT", "key");
			if (object != null) {
				listData = object.isProperty("BPMN_LIST_DATA_OBJECT", true, "key");
				// An empty or missing own name falls back to the referenced data object's name.
				if (label == null || label.length() == 0) {
					label = object.getName();
				}
			}
			// The label is made non-null before a state can be appended.
			if (label == null) {
				label = "";
			}

			String state = getPresentationObject().getObject().getFirstStringValue("BPMN_DATA_OBJECT_STATE", "key");
			// A non-empty state adds a bracketed second line, so "Order" with state "approved"
			// becomes "Order\r\n[approved]".
			if (state != null && state.length() > 0) {
				label += "\r\n[" + state + "]";
			}
		}
		getSelection().setTextAndSize(getObjectName(), new FloatPair(100, 50));
		setSize(getSelection().getPreferredSize());
	}

	@Override
	public CubettoPath createShape() {
		// document outline with a folded top-right corner
		RectF bounds = getBounds2();
		// The outer subpath runs along the top to w - 25, slants to (w - 5, 5), curves to (w, 10),
		// then goes down the right side, along the bottom and closes. With width 100, the top edge
		// stops at x = 75.
		CubettoPath path = new CubettoPath();
		path.moveTo(bounds.left, bounds.top); 
		path.lineTo(bounds.left + bounds.width() - 25, bounds.top);
		path.lineTo(bounds.left + bounds.width() - 5, bounds.top + 5);
		path.cubicTo(bounds.left + bounds.width() - 5, bounds.top + 5, bounds.left + bounds.width(), bounds.top + 5, bounds.left + bounds.width(), bounds.top + 10);
		path.lineTo(bounds.left + bounds.width(), bounds.top + bounds.height());
		path.lineTo(bounds.left, bounds.top + bounds.height());
		path.close();
		// The second, open subpath draws the fold from the top-edge break down to (w - 10, 10),
		// then curves to (w - 5, 5).
		path.moveTo(bounds.left + bounds.width() - 25, bounds.top);
		path.lineTo(bounds.left + bounds.width() - 10, bounds.top + 10);
		path.cubicTo(bounds.left + bounds.width() - 10, bounds.top + 10, bounds.left + bounds.width() - 10, bounds.top + 5, bounds.left + bounds.width() - 5, bounds.top + 5);
		return path;
	}
}
