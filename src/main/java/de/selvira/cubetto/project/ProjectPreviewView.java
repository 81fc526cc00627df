/*
 * Semi-transparent text overlay that ProjectCell places over a project's screenshot; it starts out
 * hidden. On every layout pass it registers itself with the Features object from
 * MainActivity.createSecondaryDelegate. It does this once for each model type of the current
 * project, under that type's "key" name, and setProject triggers such a pass. Outside MainActivity
 * nothing is registered and the missing feature is logged.
 */
package de.selvira.cubetto.project;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import de.selvira.cubetto.Features;
import de.selvira.cubetto.Logger;
import de.selvira.cubetto.MainActivity;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.Project;

/**
 * Used to create a overlay over the cell of a project
 */
public class ProjectPreviewView extends TextView {

	private Project project;

	/**
	 * @param context
	 */
	public ProjectPreviewView(Context context) {
		super(context);
		setPadding(5, 5, 5, 5);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Alpha 128 makes the white background roughly half transparent over the screenshot.
		setBackgroundColor(Color.argb(128, 255, 255, 255));
		setShadowLayer(10, 1, 1, Color.WHITE);
		setVisibility(View.GONE);
	}

	
	/**
	 * update the features of a project
	 */
	private void updateFeatures() {
		Features cubetto = getCubettoFeature();
		if (cubetto == null) {
			Logger.logAndTrack("no feature");
			return;
		}
		for (ModelType modelType : this.project.getModelTypes()) {
			cubetto.registerView(modelType.getName("key"), this);
		}
	}

	private Features getCubettoFeature() {
		if (getContext() instanceof MainActivity) {
			return ((MainActivity) getContext()).createSecondaryDelegate();
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Registration runs on each layout, not only after setProject, and before the superclass
		// lays out the text.
		updateFeatures();
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setProject(Project project) {
		this.project = project;
		requestLayout();
	}
}
