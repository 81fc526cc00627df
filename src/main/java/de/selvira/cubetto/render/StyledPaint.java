/*
 * Android Paint that also records its dash pattern, vertical gradient, shadow and a primary and
 * secondary colour, so these effects can be rebuilt at another scale. scaled() keeps one cached
 * copy and re-derives its shadow, dash, gradient and stroke width from this paint whenever a
 * different scale is requested. The dash, gradient and shadow setters drop the copy so the next
 * call rebuilds it, while colour and style setters forward the change to it. renderToBitmap
 * separately draws a path into a padded bitmap.
 */
package de.selvira.cubetto.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class StyledPaint extends Paint {
    /**
     * Dash values as last given to setDash or setDash4. dashMode is 2 or 4 for the interval count,
     * or 0 when every given length was zero, which is also the starting value.
     */
    private float dashFirst;
    private float dashPhase;
    private float dashSecond;
    private float dashThird;
    private float dashFourth;
    private int dashMode;
    /**
     * Gradient inputs kept for rebuilding the shader at another scale; null bounds means no
     * gradient.
     */
    private RectF gradientBounds;
    private int gradientEndColor;
    private int gradientStartColor;
    private Shader.TileMode gradientTileMode;
    /**
     * Used only on the cached copy: the factor its effects were last built for, 1 when created.
     */
    private float scale;
    /**
     * Built lazily by scaled(); reset to null whenever the dash, gradient or shadow changes.
     */
    private StyledPaint scaledCopy;
    /**
     * Shadow values kept beside Paint's own, so hasShadow and scaling can read them.
     */
    private float shadowDx = 0.0f;
    private float shadowDy = 0.0f;
    private float shadowRadius = 0.0f;
    private int shadowColor = 0;
    /**
     * Recorded apart from the drawing colour, though each colour setter also sets the drawing
     * colour.
     */
    private int secondaryColor;
    private int primaryColor;

    public StyledPaint() {
    }

    /**
     * setSecondaryColor runs last, so the paint starts drawing in secondaryColor while
     * primaryColor is only recorded.
     */
    public StyledPaint(float strokeWidth, int primaryColor, int secondaryColor, Style style) {
        setStrokeWidth(strokeWidth);
        setPrimaryColor(primaryColor);
        setSecondaryColor(secondaryColor);
        setStyle(style);
    }

    /**
     * super(other) copies the Paint state, and the recorded values are then replayed through the
     * setters. The colours are assigned directly so the drawing colour copied from other is kept.
     * The gradient RectF is the same instance as other's, and no scaled copy is carried over.
     */
    public StyledPaint(StyledPaint other) {
        super(other);
        this.primaryColor = other.primaryColor;
        this.secondaryColor = other.secondaryColor;
        setShadowLayer(other.shadowRadius, other.shadowDx, other.shadowDy, other.shadowColor);
        if (other.dashMode == 2) {
            setDash(other.dashFirst, other.dashSecond, other.dashPhase);
        } else if (other.dashMode == 4) {
            setDash4(other.dashFirst, other.dashSecond, other.dashThird, other.dashFourth, other.dashPhase);
        }
        setGradient(other.gradientBounds, other.gradientStartColor, other.gradientEndColor, other.gradientTileMode);
    }

    /**
     * Rebuilds the vertical gradient with each bounds coordinate multiplied by factor; without
     * bounds, the target's shader stays as it is.
     */
    private void applyGradient(float factor, Paint target) {
        if (this.gradientBounds != null) {
            float startX = this.gradientBounds.left * factor;
            float startY = this.gradientBounds.top * factor;
            float endX = this.gradientBounds.left * factor;
            target.setShader(new LinearGradient(startX, startY, endX, this.gradientBounds.bottom * factor, this.gradientStartColor, this.gradientEndColor, this.gradientTileMode));
        }
    }

    /**
     * Scales every dash length and the phase; mode 0 clears the target's path effect.
     */
    private void applyDash(float factor, StyledPaint target) {
        if (this.dashMode == 4) {
            target.setDash4(this.dashFirst * factor, this.dashSecond * factor, this.dashThird * factor, this.dashFourth * factor, this.dashPhase * factor);
        } else if (this.dashMode == 2) {
            target.setDash(this.dashFirst * factor, this.dashSecond * factor, this.dashPhase * factor);
        } else {
            target.setPathEffect(null);
        }
    }

    /**
     * Uses the same test as hasShadow; radius and offsets are scaled, the colour is not.
     */
    private void applyShadow(float factor, StyledPaint target) {
        if (this.shadowRadius > 0.0f || this.shadowDx > 0.0f || this.shadowDy > 0.0f || this.shadowColor != 0) {
            target.setShadowLayer(this.shadowRadius * factor, this.shadowDx * factor, this.shadowDy * factor, this.shadowColor);
        }
    }

    /**
     * Places bounds' top-left corner at (padding, padding). For example, bounds (10,20)-(60,50)
     * with padding 2 give a 54×34 bitmap with (10,20) drawn at (2,2); fractional sizes truncate.
     */
    public static Bitmap renderToBitmap(Path shape, Paint style, RectF bounds, int padding) {
        Bitmap result = Bitmap.createBitmap(((int) bounds.width()) + (padding * 2), ((int) bounds.height()) + (padding * 2), Bitmap.Config.ARGB_8888);
        result.setDensity(160);
        Canvas canvas = new Canvas(result);
        canvas.translate(-bounds.left + ((float) padding), -bounds.top + ((float) padding));
        canvas.drawPath(shape, style);
        return result;
    }

    public int getPrimaryColor() {
        return this.primaryColor;
    }

    /**
     * Effects always derive from this paint's values, so scaled(2) followed by scaled(3) gives
     * three times the values, not six. For example, stroke 1.5 with dash [4, 2] becomes 3 with [8,
     * 4] at scale 2. Asking for the current scale returns the copy unchanged.
     */
    public StyledPaint scaled(float newScale) {
        if (this.scaledCopy == null) {
            this.scaledCopy = new StyledPaint(this);
            this.scaledCopy.scale = 1.0f;
        }
        if (this.scaledCopy.scale != newScale) {
            applyShadow(newScale, this.scaledCopy);
            applyDash(newScale, this.scaledCopy);
            applyGradient(newScale, this.scaledCopy);
            scaleStrokeWidth(newScale, this.scaledCopy);
            this.scaledCopy.scale = newScale;
        }
        return this.scaledCopy;
    }

    /**
     * Two zero lengths remove the dash; any other pattern installs a DashPathEffect.
     */
    public void setDash(float firstDash, float secondDash, float offset) {
        this.dashPhase = offset;
        this.dashFirst = firstDash;
        this.dashSecond = secondDash;
        if (firstDash == 0.0f && secondDash == 0.0f) {
            this.dashMode = 0;
            setPathEffect(null);
        } else {
            this.dashMode = 2;
            setPathEffect(new DashPathEffect(new float[]{this.dashFirst, this.dashSecond}, offset));
        }
        if (this.scaledCopy != null) {
            this.scaledCopy = null;
        }
    }

    /**
     * Only when all four lengths are zero is the dash removed.
     */
    public void setDash4(float firstDash, float secondDash, float thirdDash, float fourthDash, float offset) {
        this.dashPhase = offset;
        this.dashFirst = firstDash;
        this.dashSecond = secondDash;
        this.dashThird = thirdDash;
        this.dashFourth = fourthDash;
        if (firstDash == 0.0f && secondDash == 0.0f && thirdDash == 0.0f && fourthDash == 0.0f) {
            this.dashMode = 0;
            setPathEffect(null);
        } else {
            this.dashMode = 4;
            setPathEffect(new DashPathEffect(new float[]{this.dashFirst, this.dashSecond, thirdDash, fourthDash}, offset));
        }
        if (this.scaledCopy != null) {
            this.scaledCopy = null;
        }
    }

    /**
     * The base is this paint's width, not target's.
     */
    public void scaleStrokeWidth(float factor, StyledPaint target) {
        target.setStrokeWidth(getStrokeWidth() * factor);
    }

    /**
     * setColor already forwards to the scaled copy; the copy's recorded primary colour is updated
     * here too.
     */
    public void setPrimaryColor(int primaryColor) {
        setColor(primaryColor);
        this.primaryColor = primaryColor;
        if (this.scaledCopy != null) {
            this.scaledCopy.primaryColor = primaryColor;
        }
    }

    public void setGradient(RectF bounds, int startColor, int endColor, Shader.TileMode mode) {
        this.gradientBounds = bounds;
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        this.gradientTileMode = mode;
        if (this.gradientBounds != null) {
            setShader(new LinearGradient(this.gradientBounds.left, this.gradientBounds.top, this.gradientBounds.left, this.gradientBounds.bottom, this.gradientStartColor, this.gradientEndColor, this.gradientTileMode));
        } else {
            setShader(null);
        }
        if (this.scaledCopy != null) {
            this.scaledCopy = null;
        }
    }

    /**
     * For example, setDash(4, 2, 1) gives "[4.0 2.0] 1.0", and no dash gives "[] 0".
     */
    public String describe() {
        if (this.dashMode == 2) {
            return "[" + this.dashFirst + " " + this.dashSecond + "] " + this.dashPhase;
        } else if (this.dashMode != 4) {
            return "[] 0";
        } else {
            return "[" + this.dashFirst + " " + this.dashSecond + " " + this.dashThird + " " + this.dashFourth + "] " + this.dashPhase;
        }
    }

    public void setSecondaryColor(int secondaryColor) {
        setColor(secondaryColor);
        this.secondaryColor = secondaryColor;
        if (this.scaledCopy != null) {
            this.scaledCopy.secondaryColor = secondaryColor;
        }
    }

    public int getSecondaryColor() {
        return this.secondaryColor;
    }

    /**
     * Zeroing the recorded values makes hasShadow false.
     */
    @Override
    public void clearShadowLayer() {
        super.clearShadowLayer();
        this.shadowColor = 0;
        this.shadowDy = 0.0f;
        this.shadowDx = 0.0f;
        this.shadowRadius = 0.0f;
        if (this.scaledCopy != null) {
            this.scaledCopy = null;
        }
    }

    public boolean hasGradient() {
        return this.gradientBounds != null;
    }

    public boolean hasShadow() {
        return this.shadowRadius > 0.0f || this.shadowDx > 0.0f || this.shadowDy > 0.0f || this.shadowColor != 0;
    }

    /**
     * Forwarded so the scaled copy draws in the same colour.
     */
    @Override
    public void setColor(int argb) {
        super.setColor(argb);
        if (this.scaledCopy != null) {
            this.scaledCopy.setColor(argb);
        }
    }

    /**
     * The values are recorded first so the rebuilt scaled copy picks them up.
     */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        super.setShadowLayer(radius, dx, dy, color);
        if (this.scaledCopy != null) {
            this.scaledCopy = null;
        }
    }

    /**
     * Style does not depend on scale, so it is forwarded instead of dropping the copy.
     */
    @Override
    public void setStyle(Style style) {
        super.setStyle(style);
        if (this.scaledCopy != null) {
            this.scaledCopy.setStyle(style);
        }
    }
}
