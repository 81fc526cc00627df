package de.selvira.cubetto.bpmn.node;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import collect.layout.bpmn.BpmnKeys;
import collect.linked.DataMap;
import collect.linked.Node;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.icons.PlusBoxIcon;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;

/**
 * Draws a BPMN conversation as a hexagon 45 wide. A plus-box marker is shown when the conversation
 * has a refinement, and a call conversation gets scale 3. prepare() writes node type 2 and shape 1
 * into the graph's layout maps, sets the colours and label width, reads both flags and fixes the
 * size. drawContent() draws the base figure, then the marker, then the selection.
 */
public class ConversationNode extends BaseFigure {
	/**
	 * Set in prepare from the presence of a BPMN_REFINEMENT value; it controls only the plus-box
	 * marker.
	 */
	boolean callConversation = false;

	public ConversationNode(Node host, PresentationObject po) {
		super(host, po);
	}

	public static boolean isConversation(PresentationObject po) {
		return "BPMN_CONVERSATION".equals(po.getPresentationObjectType().getName("key"));
	}

	@Override
	public void drawContent(Canvas c, boolean abc) {
		RectF bounds = getBounds2();

		super.drawContent2(c, abc);

		FloatPair btnSize = new FloatPair(10, 10);
		// Centres the 10x10 marker at the bottom edge. Width 45 puts it at left + 17.5 and top + h
		// - 10.
		PointF btnLoc = new PointF(bounds.left + bounds.width() / 2 - btnSize.first / 2, bounds.top + bounds.height() - btnSize.second);
		if (callConversation) {
			// A fresh paint carries the stroke colour as its secondary colour, so the marker
			// matches the outline.
			StyledPaint handles = new StyledPaint();
			handles.setSecondaryColor(getStrokeColor());
			PlusBoxIcon.getInstance().drawSymbol(c, btnLoc, btnSize, false, new Matrix(), handles);
		}

		drawSelection(c, abc);
	}

	@Override
	public void fillOutlineBounds(RectF bounds) {
		computeBounds(bounds);
		fillPathBounds(tmpBounds);
		bounds.union(tmpBounds);
		bounds.inset(-10, -10);
	}

	@Override
	public void prepare() {
		super.prepare();

		if (getHost() != null) {
			DataMap map = (DataMap) getHost().getGraph().getData("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
			map.putInt(getHost(), 2);
			map = (DataMap) getHost().getGraph().getData(BpmnKeys.shapeKey);
			map.putInt(getHost(), 1);
		}
		setFillColor(ColorUtils.rgb(247, 247, 247));
		setStrokeColor(0xFF000000);
		getSelection().setTextWidth(getObjectName(), 75);
		getSelection().setStrokeColor(0xFFFFFFFF);

		if (getPresentationObject() != null) {
			callConversation = getPresentationObject().getObject().getFirstPresentationValue("BPMN_REFINEMENT", "key") != null;
			// Only the call-conversation type gets the larger scale; other conversations keep the
			// scale set by super.prepare.
			if (getPresentationObject().getObject().isProperty("BPMN_CONVERSATION_TYPE__CALL_CONVERSATION", true, "key")) {
				setScale(3);
			}
		}
		addCoordinate(99, -2.0);

		// hexagon: height is width * sqrt(3) / 2
		setSize(new FloatPair(45, (float) Math.sqrt(3.0) * 22.5f));
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.polygonStar(getBounds2());
	}

	/**
	 * A single static scratch rect shared by every instance's fillOutlineBounds.
	 */
	private static RectF tmpBounds = new RectF();
}
