/*
 * Hosts one PresentationScrollView, held in features and reused when the view is recreated, and
 * the current Project, held in viewProvider. Menu items pass clicks to listener objects that call
 * back into the public actions here. Edits go through the shared DataManager, and after undo or
 * redo the project and presentation are reloaded from the DAO session. The title and the undo/redo
 * enabled state are refreshed through onPresentationChanged, which invalidates the options menu.
 * On close, a PNG thumbnail of the diagram is stored on the project before the view is cleared.
 */
package de.selvira.cubetto;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.io.ByteArrayOutputStream;

import de.selvira.cubetto.drawables.IdRes;
import de.selvira.cubetto.drawables.LayoutRes;
import de.selvira.cubetto.drawables.StringResources;
import de.selvira.cubetto.e3.DaoSession;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.editor.PresentationScrollView;
import de.selvira.cubetto.editor.PresentationView;
import de.selvira.cubetto.export.SendPdfTask;
import de.selvira.cubetto.export.SendPngTask;

/**
 * The editor screen: shows one presentation of the open project in a PresentationScrollView and
 * offers undo, redo, the diagram actions and the exports in its options menu.
 */
public class EditorFragment extends Fragment implements EditorHost {

	/** Thumbnails kept with the project are at most this wide or high. */
	private static final int SCREENSHOT_SIZE = 300;

	/**
	 * Created lazily in onCreateView; most actions dereference it without a check, so they assume
	 * the view was created.
	 */
	PresentationScrollView features;
	/**
	 * The project being edited; null before setProject and after closeProject.
	 */
	Project viewProvider;
	/** Where the last touch went down, in screen coordinates. */
	final Point anchorPoint = new Point();

	public EditorFragment() {
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (features == null) {
			features = new PresentationScrollView(this);
		}
		// A view can have only one parent, so the reused scroll view is detached from its old
		// container; returning it while still attached makes adding it throw
		// IllegalStateException.
		if (features.getParent() instanceof ViewGroup) {
			((ViewGroup) features.getParent()).removeView(features);
		}
		features.ensurePresentation();
		return features;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(LayoutRes.presentation_view, menu);
		menu.findItem(IdRes.undo_item).setOnMenuItemClickListener(new UndoMenuListener(this));
		menu.findItem(IdRes.redo_item).setOnMenuItemClickListener(new RedoMenuListener(this));
		menu.findItem(IdRes.edit_item).setOnMenuItemClickListener(new PathMenuListener(this));
		menu.findItem(IdRes.export_item).setOnMenuItemClickListener(new ShareMenuListener(this));
		menu.findItem(IdRes.presentation_more_item).setOnMenuItemClickListener(item -> {
			showMoreMenu();
			return true;
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Runs each time the menu is invalidated, so undo and redo track the shared history's
		// state.
		menu.findItem(IdRes.undo_item).setEnabled(DataManager.getSharedInstance().canUndo());
		menu.findItem(IdRes.redo_item).setEnabled(DataManager.getSharedInstance().canRedo());
	}

	/**
	 * The diagram actions, anchored on the more item.
	 */
	final void showMoreMenu() {
		PopupMenu menu = new PopupMenu(getActivity(), getActivity().findViewById(IdRes.presentation_more_item));
		menu.getMenu().add(getResources().getString(StringResources.neww)).setOnMenuItemClickListener(new CreateMenuListener(this));
		menu.getMenu().add(getResources().getString(StringResources.name)).setOnMenuItemClickListener(new RenameMenuListener(this));
		menu.getMenu().add(getResources().getString(StringResources.copy)).setOnMenuItemClickListener(new DuplicateMenuListener(this));
		menu.getMenu().add(getResources().getString(StringResources.Delete)).setOnMenuItemClickListener(new DeleteMenuListener(this));
		menu.getMenu().add(getResources().getString(StringResources.description)).setOnMenuItemClickListener(new DescriptionsMenuListener(this));
		menu.show();
	}

	@Override
	public Context getHostContext() {
		return getActivity();
	}

	@Override
	public Project getProject() {
		return viewProvider;
	}

	@Override
	public void onScrollViewNotified() {
		onPresentationChanged();
	}

	@Override
	public void onPresentationChanged() {
		// getActivity() is null while the fragment is not attached; there is then no title or menu
		// to update.
		if (getActivity() == null) {
			return;
		}
		Presentation p = features == null ? null : features.getPresentation();
		getActivity().setTitle(p != null ? p.getName() : getResources().getString(StringResources.app_name));
		getActivity().invalidateOptionsMenu();
	}

	public void setProject(Project p) {
		viewProvider = p;
		if (features != null) {
			// Until onCreateView has created the scroll view, only the project is stored.
			features.setPresentation(p == null ? null : p.getAnyPresentation());
		}
	}

	/**
	 * Keeps a thumbnail of the shown diagram with the project, then shows nothing.
	 */
	public void closeProject() {
		if (features != null) {
			features.hideRendererActionMenu();
			if (viewProvider != null && features.getPresentation() != null) {
				// The thumbnail must be taken while the presentation is still set, before
				// setPresentation(null) clears it; update() then writes the project with the new
				// screenshot.
				viewProvider.setScreenshot(takeScreenshot(features.getPresentationView()));
				viewProvider.update();
			}
			features.setPresentation(null);
		}
		viewProvider = null;
	}

	private static byte[] takeScreenshot(PresentationView view) {
		RectF bounds = view.getPresentationBounds();
		float oldScale = view.getScale();
		// Shrinks the longer side to at most SCREENSHOT_SIZE and never enlarges: bounds of 600x400
		// give scale 0.5 and a 300x200 bitmap, while bounds of 200x100 give 1.5, capped to 1.
		float scale = Math.min(1, SCREENSHOT_SIZE / Math.max(bounds.width(), bounds.height()));
		// Each side is kept at least 1 pixel, because createBitmap rejects a zero width or height,
		// for example for a very thin diagram.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (bounds.width() * scale)),
				Math.max(1, (int) (bounds.height() * scale)), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// The view's scale is borrowed for this drawing and restored straight after, leaving the
		// on-screen zoom unchanged.
		view.setScale(scale);
		view.draw(new Canvas(bitmap), false);
		view.setScale(oldScale);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	public void handleTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Only the down position is recorded; moves and ups leave the anchor as it was.
			anchorPoint.set((int) event.getRawX(), (int) event.getRawY());
		}
	}

	public boolean undo() {
		DataManager dm = DataManager.getSharedInstance();
		// Returns false and leaves the view untouched when there is nothing to undo.
		if (!dm.canUndo()) {
			return false;
		}
		dm.undo();
		refresh();
		return true;
	}

	public boolean redo() {
		DataManager dm = DataManager.getSharedInstance();
		if (!dm.canRedo()) {
			return false;
		}
		dm.redo();
		refresh();
		return true;
	}

	/**
	 * Shows the presentation again as the database now holds it.
	 */
	private void refresh() {
		features.hideRendererActionMenu();
		DaoSession session = DataManager.getSharedInstance().getDaoSession();
		Presentation p = features.getPresentation();
		// Requires a project to be set, since its id is read. The presentation is reloaded by id,
		// and a null presentation stays null.
		viewProvider = session.getProjectDao().load(viewProvider.getId());
		features.setPresentation(p == null ? null : session.getPresentationDao().load(p.getId()));
		features.ensurePresentation();
	}

	public void showCreateMenu() {
		// Posted to the scroll view's message queue, so the runnable runs after the current event
		// has been handled.
		features.post(new LayoutRunnable(this));
	}

	public void showPathMenu() {
		features.post(new LayoutAndShowRunnable(this));
	}

	public void duplicateDiagram() {
		DataManager.getSharedInstance().perform(new CopyPresentationRunnable(this));
	}

	public void deleteDiagram() {
		final Presentation p = features.getPresentation();
		if (p == null) {
			return;
		}
		features.hideRendererActionMenu();
		DataManager.getSharedInstance().perform(new Runnable() {
			@Override
			public void run() {
				// The cascade delete runs inside perform like the other edits here; p is final so
				// the anonymous Runnable can capture it.
				p.deleteCascade();
			}
		});
		features.ensurePresentation();
	}

	public void renameDiagram() {
		final Presentation p = features.getPresentation();
		if (p == null) {
			return;
		}
		final EditText input = new EditText(getActivity());
		input.setSingleLine(true);
		input.setText(p.getName());
		new AlertDialog.Builder(getActivity())
				.setTitle(StringResources.Enter_name)
				.setView(input)
				.setPositiveButton(StringResources.OK, (dialog, which) -> {
					// The text is stored exactly as typed, so an empty field gives an empty name;
					// Cancel changes nothing.
					DataManager.getSharedInstance().perform(() -> p.setName(input.getText().toString()));
					// The title shows the name, so it is refreshed after the rename.
					onPresentationChanged();
				})
				.setNegativeButton(StringResources.Cancel, null)
				.show();
	}

	/**
	 * Lists the descriptions of the diagram's objects, or says there are none.
	 */
	public void showDescriptions() {
		Presentation p = features.getPresentation();
		StringBuilder text = new StringBuilder();
		if (p != null) {
			for (PresentationObject po : p.getPresentationObjects()) {
				// Objects with no linked object or no information are skipped.
				if (po.getObject() != null && po.getObject().hasInformation()) {
					// Each entry is the name, a colon, a newline, the information and a blank
					// line; A with x and B with y end up as "A:\nx\n\nB:\ny" after trim.
					text.append(po.getObject().getName()).append(":\n").append(po.getObject().getInformation()).append("\n\n");
				}
			}
		}
		if (text.length() == 0) {
			// With nothing to list, a toast runnable is posted instead of opening an empty dialog.
			features.post(new NoDescriptionsToastRunnable(this));
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setTitle(StringResources.description)
				.setMessage(text.toString().trim())
				.setPositiveButton(StringResources.OK, null)
				.show();
	}

	/**
	 * The exports, anchored on the export item.
	 */
	public void shareDiagram() {
		// Class.cast throws ClassCastException unless the host is MainActivity.
		final MainActivity activity = MainActivity.class.cast(getActivity());
		PopupMenu menu = new PopupMenu(activity, activity.findViewById(IdRes.export_item));
		menu.getMenu().add(getResources().getString(StringResources.projekt_pdf)).setOnMenuItemClickListener(item -> {
			// Both file exports hand their task to requestPermissionThenRun with
			// WRITE_EXTERNAL_STORAGE rather than starting it directly.
			activity.requestPermissionThenRun(() -> new SendPdfTask(activity).execute(getProject(), true),
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			return true;
		});
		menu.getMenu().add(getResources().getString(StringResources.presentation_png)).setOnMenuItemClickListener(item -> {
			// The PNG task gets the presentation view, while the PDF task gets the whole project.
			activity.requestPermissionThenRun(() -> new SendPngTask(activity).execute(features.getPresentationView()),
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			return true;
		});
		menu.getMenu().add(getResources().getString(StringResources.cubetto_xml)).setOnMenuItemClickListener(new ProjectTaskOwner(this));
		menu.getMenu().add(getResources().getString(StringResources.bpmnxml)).setOnMenuItemClickListener(new ExportMenuListener2(this));
		menu.show();
	}
}
