/*
 * Draws a UML class box. From top to bottom it shows a header block with the package path,
 * stereotypes and template bindings, then the name block, then attribute rows and method rows
 * separated by thin lines. When template parameters exist, a dashed box with them sits over the
 * top-right corner. prepare must run before drawContent: it reads the model object, builds every
 * label and row, settles one shared width and sizes the figure from boxBounds. A collapsed
 * presentation type shows only the header and name. The static paints are shared by every
 * instance.
 */
package de.selvira.cubetto.uml.figure;

import collect.linked.Node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.StringUtils;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Property;
import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.render.BaseFigure;
import de.selvira.cubetto.render.ColorUtils;
import de.selvira.cubetto.render.FloatPair;
import de.selvira.cubetto.render.ShapeFactory;
import de.selvira.cubetto.render.StyledPaint;
import de.selvira.cubetto.render.TextBlock;

import java.util.ArrayList;
import java.util.HashSet;

public class ClassFigure extends BaseFigure {
	/**
	 * White fill painted inside the template box before its dashed outline, so the box covers what
	 * lies beneath it.
	 */
	private static StyledPaint fillPaint3;
	private static StyledPaint dashedPaint;
	/**
	 * Thin black stroke for the section separator lines; it is public and static, so a change
	 * affects every class figure.
	 */
	public static StyledPaint outlinePaint2;

	static {
		outlinePaint2 = new StyledPaint();
		outlinePaint2 = new StyledPaint();
		outlinePaint2.setStyle(Paint.Style.STROKE);
		outlinePaint2.setSecondaryColor(Color.BLACK);
		outlinePaint2.setAntiAlias(true);
		outlinePaint2.setStrokeWidth(0.5f);

		fillPaint3 = new StyledPaint();
		fillPaint3.setStyle(Paint.Style.FILL);
		fillPaint3.setPrimaryColor(Color.WHITE);

		dashedPaint = new StyledPaint();
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPrimaryColor(Color.BLACK);
		dashedPaint.setDash(4f, 2f, 0f);
	}

	/**
	 * Filled in prepare and left empty when collapsed; each row's height feeds both boxBounds and
	 * the drawing offset in drawContent.
	 */
	private ArrayList<UmlAttributeLabel> attributes;
	private ArrayList<MethodFigure> methods;
	private TextBlock nameLabel;
	private TextBlock templateLabel;
	/**
	 * Set in prepare from the presentation type key; when true, attributes and methods are neither
	 * built nor drawn.
	 */
	private boolean collapsed;

	public ClassFigure(Node node,
					   PresentationObject presentationObject) {
		super(node, presentationObject);
	}

	/**
	 * Each binding object contributes "class -> parameter", and the entries are joined with ", "
	 * and wrapped in angle brackets. Properties that are not E3Property, or that carry no object
	 * value, are skipped, and "" is returned when nothing remains.
	 */
	private String templateBindingText() {
		String result = "";
		for (Property p : this.getPresentationObject().getObject()
				.getProperties("UML20_PT_CLASS__TEMPLATE_BINDING", "key")) {
			if (!(p instanceof E3Property)) {
				continue;
			}

			de.selvira.cubetto.e3.Object val = ((E3Property) p)
					.getObjectValue();
			if (val == null) {
				continue;
			}

			String className = val
					.getFirstObjectValueName("UML20_PT_TEMPLATE_BINDING__CLASS");
			String templateParam = val
					.getFirstObjectValueName("UML20_PT_TEMPLATE_BINDING__TEMPLATE_PARAMETER");
			String binding = className + " -> " + templateParam;
			result = StringUtils.joinNonEmpty(binding, result, ", ");
		}

		if (result.length() > 0) {
			return "<" + result + ">";
		}

		return result;
	}

	/**
	 * The result starts as null rather than "", so null comes back when no usable parameter
	 * exists; prepare checks for both null and empty. A parameter T with class Number gives "T:
	 * Number", and one without a class gives just "T".
	 */
	private String templateParameterText() {
		if (this.getPresentationObject() == null) {
			return "";
		}

		String result = null;
		for (Property p : this.getPresentationObject().getObject()
				.getProperties("UML20_PT_CLASS__TEMPLATE_PARAMETER", "key")) {
			if (!(p instanceof E3Property)) {
				continue;
			}

			de.selvira.cubetto.e3.Object tpObj = ((E3Property) p)
					.getObjectValue();

			if (tpObj == null) {
				continue;
			}

			String tpName = tpObj.getName();
			String tpClass = tpObj
					.getFirstObjectValueName("UML20_PT_TEMPLATE_PARAMETER__CLASS");

			String edit;

			if (tpClass != null) {
				edit = tpName + ": " + tpClass;
			} else {
				edit = tpName;
			}

			result = StringUtils.joinNonEmpty(edit, result, ", ");
		}

		return result;
	}

	/**
	 * Guarantees a name area at least 21 high: a name block 14 high gets its bottom moved to top +
	 * 21.
	 */
	private RectF nameBounds() {
		RectF result = this.getSelection().getBounds();

		if (result.height() < 21) {
			result.bottom = result.top + 21f;
		}

		return result;
	}

	/**
	 * Height is the sum of the header height, the name height and, when expanded, every attribute
	 * and method row, plus 4 for each empty section. Example: header 12, name 21, two attributes
	 * of 10 and no methods gives 12 + 21 + 20 + 4 = 57. The width stays that of the name bounds.
	 */
	private RectF boxBounds() {
		RectF result = nameBounds();
		float height = 0.0F;
		height += nameLabel.getBounds().height();

		// Compute height of the rectangle...

		height += result.height();

		if (!collapsed) {

			if (this.attributes.size() == 0) {
				height += 4.0F;
			}

			for (UmlAttributeLabel al : this.attributes) {
				height += al.getHeight();
			}

			if (this.methods.size() == 0) {
				height += 4.0F;
			}

			for (MethodFigure mf : this.methods) {
				height += mf.getBounds();
			}
		}

		result = new RectF(result.left, result.top, result.left
				+ result.width(), result.top + height);

		return result;
	}

	/**
	 * Stereotype names are joined with ", " and wrapped in << >>. The package path and then the
	 * template bindings are joined in with CRLF line breaks.
	 */
	private String headerText() {
		String result = "";
		if (this.getPresentationObject() == null) {
			return result;
		}

		String stereotype = "";

		for (Property p : getPresentationObject()
				.getObject()
				.getProperties(
						"UML20_PT_CLASS__STEREOTYPE", "key")) {
			if (!(p instanceof E3Property)) {
				continue;
			}

			Localizable stereotypeObject = ((E3Property) p)
					.getObjectValue();

			if (stereotypeObject == null) {
				continue;
			}

			String stereotypeName = stereotypeObject.getName();

			stereotype = StringUtils.joinNonEmpty(stereotypeName, stereotype, ", ");
		}

		if (stereotype.length() > 0) {
			stereotype = "<<" + stereotype + ">>";
		}

		String packagePath = ownerPackagePath(this.getPresentationObject()
				.getObject());
		result = StringUtils.joinNonEmpty(packagePath, stereotype, "\r\n");
		result = StringUtils.joinNonEmpty(templateBindingText(), result, "\r\n");

		return result;
	}

	/**
	 * Grows a width toward a new size, never shrinks it and never passes 300: (100, 80) gives 100,
	 * (100, 180) gives 180, and (100, 420) gives 300.
	 */
	private float clampSize(float currentWidth, float fromNewSize) {
		if (fromNewSize > currentWidth) {
			if (fromNewSize > 300.0f) {
				return 300.0f;
			} else {
				return fromNewSize;
			}
		}

		return currentWidth;

	}

	/**
	 * Maps the four visibility keys to +, -, # and ~. A null object or any other key gives "".
	 */
	public static String visibilitySymbol(de.selvira.cubetto.e3.Object o) {
		if (o == null) {
			return "";
		}

		if ("UML20_VISIBILITY__PUBLIC".equals(o.getName("key"))) {
			return "+";
		}

		if ("UML20_VISIBILITY__PRIVATE".equals(o.getName("key"))) {
			return "-";
		}
		if ("UML20_VISIBILITY__PROTECTED".equals(o.getName("key"))) {
			return "#";
		}
		if ("UML20_VISIBILITY__PACKAGE".equals(o.getName("key"))) {
			return "~";
		}

		return "";
	}

	/**
	 * Builds "outer::inner" by recursing up the super-package links, with parents holding the
	 * packages already visited. If the next super package was already seen, recursion stops with
	 * this package's name and the cycle is logged. Example: A's super is B and B's super is A. A
	 * is added, then B finds A in the set and returns "B", so the result is "B::A".
	 */
	private String packagePath(de.selvira.cubetto.e3.Object packageObject, HashSet<de.selvira.cubetto.e3.Object> parents) {
		de.selvira.cubetto.e3.Object up = packageObject.getFirstObjectValue("UML20_PT_PACKAGE__SUPER_PACKAGE",
				"key");
		if (up != null) {
			// stops on cyclic package hierarchies
			if (parents.contains(up)) {
				Logger.logAndTrack("recursion detected for " + packageObject.getName());
				return packageObject.getName();
			}

			parents.add(packageObject);

			return packagePath(up, parents) + "::" + packageObject.getName();
		} else {
			return packageObject.getName();
		}
	}

	/**
	 * Returns null when the class has no package link; otherwise the path starts from a fresh
	 * visited set.
	 */
	private String ownerPackagePath(de.selvira.cubetto.e3.Object object) {
		de.selvira.cubetto.e3.Object packageObject = object
				.getFirstObjectValue("UML20_PT_CLASS__PACKAGE", "key");
		if (packageObject != null) {
			return packagePath(packageObject, new HashSet<>());
		} else {
			return null;
		}
	}

	public static boolean isClassType(PresentationObject presentationObject) {
		return "UML20_CLASS".equals(presentationObject
				.getPresentationObjectType().getName("key"))
				|| "UML20_CLASS_COLLAPSED"
				.equals(presentationObject.getPresentationObjectType()
						.getName("key"));
	}

	@Override
	public void drawContent(Canvas canvas, boolean inverseColor) {
		drawContent2(canvas, inverseColor);

		// b acts as a cursor: its top moves past each block as it is drawn, so the blocks stack in
		// the order boxBounds added their heights.
		RectF b = this.getBounds2();
		b.bottom = b.top + this.nameLabel.getBounds().height();

		nameLabel.setBounds(b);
		nameLabel.draw(canvas, false);
		b.top = b.top + nameLabel.getBounds().height();

		RectF nb = nameBounds();
		b.bottom = b.top + nb.height();
		// Moves the name block to sit directly under the header, at the height that nameBounds
		// allows.
		this.getSelection().setBounds(b);
		this.getSelection().draw(canvas, false);

		b.top += this.getSelection().getBounds().height();

		if (!collapsed) {
			// The separator is inset 2 on each side and drawn 1 below the section top.
			canvas.drawLine(b.left + 2, b.top + 1, b.left + b.width() - 2, b.top + 1, outlinePaint2);
			for (UmlAttributeLabel al : this.attributes) {
				al.draw(canvas, new PointF(b.left, b.top));
				b.top += al.getHeight();
			}
			// Keeps the 4-unit gap that boxBounds reserves for an empty attribute section.
			if (this.attributes.size() == 0) {
				b.top += 4;
			}
			canvas.drawLine(b.left + 2, b.top + 1, b.left + b.width() - 2, b.top + 1, outlinePaint2);
			for (MethodFigure mf : this.methods) {
				mf.draw(canvas, new PointF(b.left, b.top));
				b.top += mf.getBounds();
			}
		}

		if (templateLabel != null) {

			// template parameters sit in a dashed box over the top-right corner
			RectF templBounds = this.getBounds2();
			float tlWidth = templateLabel.getBounds().width();
			float tlHeight = templateLabel.getBounds().height();

			// The box ends 5 right of the figure and 2 below its top edge, so it overlaps the
			// corner. Example: right 200, top 50 and a 40 by 12 label give left 165, top 40, right
			// 205 and bottom 52.
			templBounds.set(templBounds.right - tlWidth + 5, templBounds.top - tlHeight
							+ 2, templBounds.right + 5, templBounds.top + 2);

			CubettoPath dashedBox = ShapeFactory.rectangle(templBounds);
			canvas.drawPath(dashedBox, fillPaint3);
			canvas.drawPath(dashedBox, dashedPaint);

			templateLabel.setBounds(templBounds);
			templateLabel.draw(canvas, false);

		}
	}

	@Override
	public void prepare() {
		super.prepare();

		this.collapsed = this.getPresentationObject() != null
				&& "UML20_CLASS_COLLAPSED".equals(this.getPresentationObject()
				.getPresentationObjectType().getName("key"));

		this.getSelection().setBoldTextSize(11);
		// Name text is measured against a 300 limit; the measured width then competes with the 100
		// starting width through clampSize.
		this.getSelection().setTextWidth(getObjectName(), 300);
		float width = 100;
		width = clampSize(width, this.getSelection().getBounds().width());

		nameLabel = new TextBlock();
		nameLabel.setTextSize(9);
		nameLabel.setColor(Color.BLACK);
		nameLabel.setTextWidth(headerText(), 300);

		width = clampSize(width, nameLabel.getBounds().width());

		attributes = new ArrayList<UmlAttributeLabel>();
		methods = new ArrayList<>();

		if (!collapsed && this.getPresentationObject() != null) {

			for (de.selvira.cubetto.e3.Object o : this
					.getPresentationObject().getObject()
					.getObjects("UML20_PT_CLASS__ATTRIBUTE", "key")) {
				UmlAttributeLabel t = new UmlAttributeLabel();
				t.applyObject(o, 300);
				this.attributes.add(t);
				width = clampSize(width, t.getWidth());
			}

			for (de.selvira.cubetto.e3.Object m : this
					.getPresentationObject().getObject()
					.getObjects("UML20_PT_CLASS__METHOD", "key")) {
				MethodFigure mf = new MethodFigure();
				mf.setMethod(m, 300);
				this.methods.add(mf);
				width = clampSize(width, mf.getPreferredSize());
			}
		}

		// Gives the name and header blocks the one width shared by every row, so their edges line
		// up.
		this.getSelection().setWidth(width);
		nameLabel.setWidth(width);

		String templParams = templateParameterText();
		if (templParams != null && templParams.length() > 0) {

			templateLabel = new TextBlock();
			templateLabel.setTextSize(9);
			templateLabel.setHorizontalAlign(TextBlock.HorizontalAlign.Left);
			templateLabel.setTextWidth(templParams, 300);
			clampSize(width, templateLabel.getBounds().width() - 5.0F);
		}

		// setCustomRender is enabled here, so drawing goes through the drawContent override above.
		this.setFillColor(ColorUtils.rgb(235, 235, 235));
		this.setStrokeColor(Color.BLACK);
		this.setCustomRender(true);

		// The size comes from boxBounds, so this must run after the labels and rows above are
		// built.
		RectF b = boxBounds();
		this.setSize(new FloatPair(b.width(), b.height()));
	}

	@Override
	public CubettoPath createShape() {
		return ShapeFactory.rectangle(getBounds2());
	}
}
