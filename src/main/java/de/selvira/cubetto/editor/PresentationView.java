/*
 * Adapts a PresentationRenderer to ViewToTile so a PresentationScrollView can size and tile a
 * diagram. setPresentation picks a renderer from the presentation type's key and the enabled
 * features. It reuses the current renderer when its class already matches; otherwise it disposes
 * it and either creates a new one or offers the feature for purchase. Layout runs inline or in a
 * RenderTask, after which tiling resumes. draw clips to the visible scroll area, scales when
 * needed and passes zoomProgress, which stepAnimation lowers toward 0 while scheduling redraws.
 */
package de.selvira.cubetto.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import de.selvira.cubetto.Features;
import de.selvira.cubetto.Logger;
import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.render.ObjectRenderer;
import de.selvira.cubetto.render.PresentationRenderer;
import de.selvira.cubetto.render.ScaledCanvas;
import de.selvira.cubetto.bpmn.layout.ChoreographyLayouter;
import de.selvira.cubetto.bpmn.layout.CollaborationLayouter;
import de.selvira.cubetto.bpmn.layout.ConversationLayouter;
import de.selvira.cubetto.epk.EpkLayouter;
import de.selvira.cubetto.render.flowchart.FlowchartLayouter;
import de.selvira.cubetto.mindmap.render.MindMapRenderer;
import de.selvira.cubetto.renderer.orga.OrganigramRenderer;
import de.selvira.cubetto.renderer.plk.LandscapeRenderer;
import de.selvira.cubetto.uml.ActivityRenderer;
import de.selvira.cubetto.uml.ClassDiagramRenderer;
import de.selvira.cubetto.uml.UmlLayouter;
import de.selvira.cubetto.vsm.VsmLayouter;
import de.selvira.cubetto.view.scrolling.ViewToTile;

public class PresentationView implements ViewToTile {
	private final Context context;
	/**
	 * May be null; draw, setPresentation and RenderTask check it before use.
	 */
	final PresentationScrollView scrollView;
	/**
	 * Zoom animation progress, 1 when an animation starts and 0 when it is finished; passed to
	 * renderer.drawScaled on every draw.
	 */
	private float zoomProgress;
	/**
	 * Null until setPresentation finds a usable renderer, and set back to null after a null
	 * presentation or a missing feature.
	 */
	private PresentationRenderer renderer;
	/**
	 * Zoom factor read by draw, getWidth and getHeight; at exactly 1, draw skips wrapping the
	 * canvas in a ScaledCanvas.
	 */
	private float scale = 1;
	/**
	 * Handed to CollaborationLayouter.setIncludeLabels whenever a BPMN collaboration renderer is
	 * created or reused, so changes only take effect on the next setPresentation.
	 */
	boolean autoFit = true;
	/**
	 * When true, draw calls drawAll in addition to drawScaled, but only once zoomProgress has
	 * reached 0.
	 */
	boolean forceRender = false;

	public PresentationView(Context context, PresentationScrollView scrollView) {
		Logger.logMessage("de.selvira.cubetto.view.PresentationView(...)");
		this.context = context;
		this.scrollView = scrollView;
		this.zoomProgress = 0;
		this.renderer = null;
		this.autoFit = true;
		this.forceRender = false;
	}
	
	/**
	 * Each call lowers zoomProgress by 0.1999 and clamps anything at or below 0.000001 to 0.
	 * Starting from 1, successive calls give about 0.8001, 0.6002, 0.4003, 0.2004, 0.0005, and
	 * then 0. While progress remains, tiling is paused and a RedrawRunnable is posted 50 ms later;
	 * at 0 a StopTilingRunnable is posted instead.
	 */
	final void stepAnimation() {
		zoomProgress -= 0.1999f;
		if (zoomProgress <= 0.000001f) {
			zoomProgress = 0;
		}
		if (zoomProgress != 0) {
			if (scrollView != null) {
				scrollView.post(new PauseTilingRunnable(this));
				scrollView.postDelayed(new RedrawRunnable(this), 50);
			}
		} else {
			scrollView.post(new StopTilingRunnable(this));
		}
	}

	private Context getContext() {
		return context;
	}

	
	/**
	 * Height in pixels is the presentation bounds times scale, truncated by the int cast; a
	 * 300-unit-high layout gives bounds of 360, which at scale 1.5 returns 540.
	 */
	@Override
	public int getHeight() {
		RectF bound = getPresentationBounds();
		Logger.logMessage("PresentationView.getMeasuredHeight " + bound.height()
				* getScale());
		return (int) (bound.height() * getScale());
	}

	/**
	 * Find the renderer class for a given object type. Overlay classes take
	 * precedence over the regular renderer classes.
	 * 
	 * @param type
	 *            the type to search for a renderer class
	 * @return the renderer class, if available
	 */
	public Class<? extends ObjectRenderer> getRendererClass(
			PresentationObjectType type) {
		// The overlay map is consulted first under the type's "key" name, and the regular map only
		// when that lookup yields null; renderer must be non-null here.
		Class<? extends ObjectRenderer> rendererClass = renderer
				.getOverlayClasses().get(type.getName("key"));
		if (rendererClass != null) {
			return rendererClass;
		}
		return renderer.getRendererClasses().get(type.getName("key"));
	}

	/**
	 * Determine the scale factor for this view. While 1 means 100%, other
	 * scales can be applied to change the zoom level.
	 * 
	 * @return the current scale factor.
	 */
	public float getScale() {
		return scale;
	}

	/**
	 * Set the current scale. Does not force a layout...
	 * 
	 * @param scale
	 *            the new zoom factor
	 */
	public void setScale(float scale) {
		// Only stores the factor; getWidth, getHeight and draw pick up the new value the next time
		// they are called.
		this.scale = scale;
	}

	/**
	 * Does nothing; the size reported for tiling comes from getWidth and getHeight, which
	 * recompute it from the bounds on every call.
	 */
	@Override
	public void measure(int wMeasureSpec, int hMeasureSpec) {
	}

	/**
	 * Draws nothing unless a renderer with a valid layout exists. A canvas that is already a
	 * ScaledCanvas is used as given, while any other canvas is wrapped only when scale is not 1.
	 * If clipping is requested and a scroll view exists, the visible content rect is passed
	 * through unscaleRect (when scale is not 1) before clipRect is applied.
	 */
	@Override
	public void draw(Canvas canvas, boolean clipToScrollView) {
		Logger.logMessage("PresentationView.draw: psv=" + (scrollView != null) + " clip="+clipToScrollView+"="+canvas.getClipBounds());
		if (renderer != null) {
			if (renderer.isLayoutValid()) {
				Logger.logMessage("PresentationView.draw: renderer is valid");
				if (canvas instanceof ScaledCanvas) {
					Logger.logMessage("PresentationView.draw: canvas is instanceof ScaledCanvas");
					if (scrollView != null && clipToScrollView) {
						Rect scrolled = this.scrollView.getVisibleContentRect();
						Logger.logMessage("PresentationView.draw: clipToScrollView "+scrolled);
						if (getScale() != 1)
							((ScaledCanvas)canvas).unscaleRect(scrolled);
						Logger.logMessage("PresentationView.draw: clipToScrollView unscaled "+scrolled);
						canvas.clipRect(scrolled);
					}
					Logger.logMessage("PresentationView.draw: render "+zoomProgress);
					renderer.drawScaled(canvas, zoomProgress);
					// drawAll follows drawScaled only after the animation has finished and only if
					// forceRender is set.
					if (zoomProgress == 0 && forceRender) {
						renderer.drawAll(canvas);
					}

				} else {
					Logger.logMessage("PresentationView.draw: canvas is not instanceof ScaledCanvas");
					if (getScale() != 1) {
						canvas = new ScaledCanvas(canvas, getScale());
					}
					Logger.logMessage("PresentationView.draw: new canvas");

					if (scrollView != null && clipToScrollView) {
						Rect scrolled = this.scrollView.getVisibleContentRect();
						Logger.logMessage("PresentationView.draw: clipToScrollView "+scrolled);
						// This cast cannot fail, because the canvas was wrapped in a ScaledCanvas
						// above under the same scale != 1 condition.
						if (getScale() != 1)
							((ScaledCanvas)canvas).unscaleRect(scrolled);
						Logger.logMessage("PresentationView.draw: clipToScrollView unscaled "+scrolled);
						canvas.clipRect(scrolled);
					}
					Logger.logMessage("PresentationView.draw: render "+zoomProgress);
					renderer.drawScaled(canvas, zoomProgress);
					if (zoomProgress == 0 && forceRender) {
						renderer.drawAll(canvas);
						
					}
				}

			}

		}
	}

	/**
	 * Set a new Presentation that should be displayed. Please note that this
	 * method instantly invokes a layout run unless it is threaded.
	 * 
	 * @param p
	 *            the diagram to display. Might be <b>null</b>.
	 * @param threaded
	 *            true, if the layout should be performed in a separate thread.
	 * @param animate
	 *            true, if a zoom animation should be shown
	 */
	public void setPresentation(final Presentation p, final boolean threaded, final boolean animate) {
		Logger.logMessage("de.selvira.cubetto.view.PresentationView.setPresentation " + p);
		// A null presentation disposes and drops the renderer and resumes tiling; the view then
		// reports 1x1 bounds and draw renders nothing.
		if (p == null) {
			if (renderer != null) {
				renderer.dispose();
				renderer = null;
			}
			if (scrollView != null) {
				Logger.logMessage("de.selvira.cubetto.view.PresentationView.setPresentation: presentationScrollView.update");
				scrollView.resumeTiling();
			}
			return;
		}
		// The context must be a MainActivity or this cast throws ClassCastException; the returned
		// Features decide which types may be rendered and which are offered for purchase.
		Features feature = ((MainActivity) getContext()).createSecondaryDelegate();
		Localizable ptype = p.getPresentationType();
		// reuse the current renderer if it already fits the presentation type
		if (ptype.getName("key").equals("MM2_PT") && renderer instanceof MindMapRenderer	&& feature.hasMindMap()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("BPMN_COLLABORATION")	&& renderer instanceof CollaborationLayouter && feature.hasBpmn()) {
			((CollaborationLayouter) renderer).setIncludeLabels(autoFit);
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("BPMN_CHOREOGRAPHY") && renderer instanceof ChoreographyLayouter && feature.hasBpmn()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("BPMN_CONVERSATION") && renderer instanceof ConversationLayouter && feature.hasBpmn()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("VSM_PT") && renderer instanceof VsmLayouter && feature.hasVsm()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("UML20_ACTIVITY_DIAGRAM") && renderer instanceof ActivityRenderer && feature.hasUml()) {			
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("UML20_CLASS_DIAGRAM") && renderer instanceof ClassDiagramRenderer && feature.hasUml()) {			
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("UML20_USE_CASE_DIAGRAM") && renderer instanceof UmlLayouter && feature.hasUml()) {			
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("FC_FLOWCHART") && renderer instanceof FlowchartLayouter && feature.hasFlowchart()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("SL_PT") && renderer instanceof de.selvira.cubetto.bpmn.BpmnLayouter && feature.hasSwimlane()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("EPK_ORG_CHART") && renderer instanceof OrganigramRenderer && (feature.hasFlowchart() || feature.hasEpc())) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("FC_PROCESS_LANDSCAPE") && renderer instanceof LandscapeRenderer && feature.hasFlowchart()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("EPK_PRESENTATION") && renderer instanceof EpkLayouter && feature.hasEpc()) {
			renderer.attachPresentation(p);
		} else if (ptype.getName("key").equals("NE_PRESENTATION") && renderer instanceof de.selvira.cubetto.bpmn2.BpmnLayouter && feature.hasNetwork()) {
			renderer.attachPresentation(p);
		} else {
			// The old renderer is disposed before a replacement is chosen, so if the feature turns
			// out to be missing below, the view is left with no renderer at all.
			if (renderer != null) {
				Logger.logMessage("de.selvira.cubetto.view.PresentationView.setPresentation: renderer.dispose");
				renderer.dispose();
			}
			if (ptype.getName("key").equals("MM2_PT")	 && feature.hasMindMap()) {
				renderer = new MindMapRenderer(getContext());				 
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("BPMN_COLLABORATION") && feature.hasBpmn()) {
				renderer = new CollaborationLayouter(getContext());
				((CollaborationLayouter) renderer).setIncludeLabels(autoFit);
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("BPMN_CHOREOGRAPHY") && feature.hasBpmn()) {
				renderer = new ChoreographyLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("BPMN_CONVERSATION") && feature.hasBpmn()) {
				renderer = new ConversationLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("UML20_USE_CASE_DIAGRAM") && feature.hasUml()) {
				renderer = new UmlLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("UML20_CLASS_DIAGRAM") && feature.hasUml()) {
				renderer = new ClassDiagramRenderer(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("UML20_ACTIVITY_DIAGRAM") && feature.hasUml()) {
				renderer = new ActivityRenderer(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("EPK_ORG_CHART") && (feature.hasFlowchart() || feature.hasEpc())) {
				// Org charts are allowed with either the flowchart or the EPC feature; when
				// neither is present, the purchase branch offers EPC.
				renderer = new OrganigramRenderer(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("FC_FLOWCHART") && feature.hasFlowchart()) {
				renderer = new FlowchartLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("SL_PT") && feature.hasSwimlane()) {
				// Two distinct classes named BpmnLayouter, from the bpmn and bpmn2 packages, are
				// both used here, so each is written with its fully qualified name.
				renderer = new de.selvira.cubetto.bpmn.BpmnLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("FC_PROCESS_LANDSCAPE") && feature.hasFlowchart()) {
				renderer = new LandscapeRenderer(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("EPK_PRESENTATION") && feature.hasEpc()) {
				renderer = new EpkLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("NE_PRESENTATION") && feature.hasNetwork()) {
				renderer = new de.selvira.cubetto.bpmn2.BpmnLayouter(getContext());
				renderer.attachPresentation(p);
			} else if (ptype.getName("key").equals("VSM_PT")&& feature.hasVsm()) {
				renderer = new VsmLayouter(getContext());
				renderer.attachPresentation(p);
			} else {
				// the feature for this presentation type is not available: offer it for purchase
				renderer = null;
				// Each type key maps to one purchase call: landscape and flowchart both offer the
				// flowchart feature, and org chart and EPC presentation both offer EPC. A key
				// matching none of these triggers no purchase, yet still leaves renderer null and
				// returns.
				if (ptype.getName("key").equals("MM2_PT" )) {
					feature.buyMindMap();
				} else if (ptype.getName("key").equals("BPMN_COLLABORATION") || ptype.getName("key").equals("BPMN_CHOREOGRAPHY") || ptype.getName("key").equals("BPMN_CONVERSATION")) {
					feature.buyBpmn();
				} else if (ptype.getName("key").equals("UML20_USE_CASE_DIAGRAM") || ptype.getName("key").equals("UML20_CLASS_DIAGRAM") || ptype.getName("key").equals("UML20_ACTIVITY_DIAGRAM")) {
					feature.buyUml();
				} else if (ptype.getName("key").equals("EPK_ORG_CHART")) {
					feature.buyEpc();
				} else if (ptype.getName("key").equals("FC_FLOWCHART")) {
					feature.buyFlowchart();
				} else if (ptype.getName("key").equals("SL_PT")) {
					feature.buySwimlane();
				} else if (ptype.getName("key").equals("FC_PROCESS_LANDSCAPE")) {
					feature.buyFlowchart();
				} else if (ptype.getName("key").equals("EPK_PRESENTATION")) {
					feature.buyEpc();
				} else if (ptype.getName("key").equals("NE_PRESENTATION")) {
					feature.buyNetwork();
				} else if (ptype.getName("key").equals("VSM_PT")) {
					feature.buyVsm();
				}

				Logger.logMessage("de.selvira.cubetto.view.PresentationView.setPresentation: feature.buy");
				// Returns without laying out or resuming tiling, since no renderer is left to
				// show.
				return;
			}
		}
		// The threaded path hands layout to RenderTask, which shows a wait dialog and resumes
		// tiling when done; animate is not used on that path. The inline path skips layout() when
		// the layout is already valid, then resumes tiling and, if animate is set, restarts the
		// zoom animation.
		if (renderer != null) {
			if (threaded) {
				new RenderTask(getContext()).execute(renderer);
			} else {
				if (!renderer.isLayoutValid()) {
					renderer.layout();
				}
				if (scrollView != null) {
					scrollView.resumeTiling();
				}
				if (animate) resetAnimation();
			}
		}
		
	}

	/**
	 * Runs the renderer's layout on a worker thread, between the wait dialog shown by
	 * PresentationAsyncTask.onPreExecute and its dismissal in onPostExecute.
	 */
	private class RenderTask extends
			PresentationAsyncTask<PresentationRenderer, Void, PresentationRenderer> {
		public RenderTask(Context context) {
			super(context);
		}

		// The system calls this to perform work in a worker thread and
		// delivers it the parameters given to AsyncTask.execute()
		@Override
		protected PresentationRenderer doInBackground(PresentationRenderer... urls) {
				// Only the first argument is used, and layout is skipped when that renderer
				// already reports a valid layout.
				if (!urls[0].isLayoutValid()) {
					urls[0].layout();
				}
			return urls[0];
		}

		// The system calls this to perform work in the UI thread and delivers
		// the result from doInBackground()
		@Override
		protected void onPostExecute(PresentationRenderer result) {
			// The super call is what dismisses the wait dialog; tiling resumes on the UI thread
			// only after layout has returned.
			super.onPostExecute(result);
			if (scrollView != null) scrollView.resumeTiling();
		}
	}

	/**
	 * Takes effect on the next draw, and only once zoomProgress is 0.
	 */
	public void setForceRender(boolean forceRender) {
		this.forceRender = forceRender;
	}

	
	@Override
	public int getWidth() {
		RectF bound = getPresentationBounds();
		Logger.logMessage("PresentationView.getMeasuredWidth " + bound.width() * getScale());
		return (int) (bound.width() * getScale());
	}

	/**
	 * Only read when setPresentation handles a BPMN collaboration presentation.
	 */
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;		
	}

	/**
	 * Restarts the zoom animation at 1; the immediate stepAnimation call already lowers it to
	 * about 0.8001 and posts the first delayed redraw.
	 */
	public void resetAnimation() {
		zoomProgress = 1;
		stepAnimation();
	}

	
	public Matrix getContentMatrix() {
		// Without a renderer, a fresh identity Matrix is returned on each call.
		return renderer == null ? new Matrix() : renderer.getMatrix();
	}
	
	/**
	 * Bounds start at the origin and add a 60-unit margin to the bounding box's width and height,
	 * so a 400x300 layout yields 460x360. Without a valid layout, a 1x1 rect is returned instead
	 * of reading the box.
	 */
	public RectF getPresentationBounds() {
		if (renderer != null && renderer.isLayoutValid()) {
			RectF bounds = renderer.getBoundingBox();
			return new RectF(0, 0, bounds.width() + 60, bounds.height() + 60);
		} else {
			return new RectF(0, 0, 1, 1);
		}
	}
	

	/**
	 * @return the presentation that this view displays
	 */
	public Presentation getPresentation() {
		// Null when no renderer is set, for example after a null presentation or when a feature
		// was missing.
		if (renderer != null) {
			return renderer.getPresentation();
		}
		return null;
	}

	public PresentationScrollView getScrollView() {
		return scrollView;		
	}

	public PresentationRenderer getRenderer() {
		return renderer;
	}

	public boolean isRendererReady() {
		// Ready means the renderer has a valid layout, not only that it exists.
		return renderer != null && renderer.isLayoutValid();
	}

	public boolean isForceRender() {
		return forceRender;
	}

	/**
	 * Re-applies the renderer's own presentation synchronously and with animation; a renderer must
	 * exist, because its presentation is read before anything else. If that type's feature is
	 * still enabled, the reuse branch reattaches the presentation to the same renderer.
	 */
	public void reload() {
		setPresentation(renderer.getPresentation(), false, true);
	}
}
