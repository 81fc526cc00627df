/*
 * Hosts two screens, a project list and an editor, swapping them in one container under a shared
 * tag, and routes incoming view or share intents to load or import tasks. Intents reach
 * handleIntent from onCreate on a fresh start and from onNewIntent later. Each chosen action goes
 * through requestPermissionThenRun, which holds at most one action while the permission dialog is
 * open and runs it from onRequestPermissionsResult. Opening a project migrates its models and
 * shows the editor; back or a new intent returns to the list and hands over the edited project.
 */
package de.selvira.cubetto;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.factory.BPMNFactory;
import de.selvira.cubetto.e3.factory.LaneFactory;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Whichever fragment was last added or replaced under the shared tag, or null until the first
     * transaction has been executed.
     */
    private android.support.v4.app.Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }

    private void showFragment(android.support.v4.app.Fragment fragment, int in, int out) {
        // Showing the fragment that is already current is skipped, so repeated calls neither
        // animate nor commit again.
        if (currentFragment() == fragment)
            return;

        android.support.v4.app.FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();

        // Animations apply only when both resources are non-zero; passing 0 for either switches
        // without animation.
        if ((in != 0) && (out != 0))
            transaction.setCustomAnimations(in, out);

        // Reusing the tag keeps currentFragment pointing at the newly shown screen.
        transaction.replace(R.id.activity_layout, fragment, "FRAGMENT_TAG");

        transaction.commit();
    }

    private void showMainFragment() {
        setTitle(getResources().getString(R.string.app_name));

        // The project is read before closeProject so it can still be handed to the list
        // afterwards.
        Project p = editorFragment.getProject();
        editorFragment.closeProject();

        showFragment(mainFragment, R.anim.slide_in_left, R.anim.slide_out_right);

        mainFragment.updateProject(p);
    }

    public void openProject(Project p)
    {
        // Each model type is migrated by both factories before the editor receives the project.
        for (ModelType model : p.getModelTypes()) {
            BPMNFactory.migrate(model, this);
            LaneFactory.migrate(model);
        }

        showFragment(editorFragment, R.anim.slide_in_right, R.anim.slide_out_left);

        editorFragment.setProject(p);
    }

    private KeyboardVisibilityDetector keyboardDetector;

    public final void setKeyboardListener(KeyboardVisibilityDetector.KeyboardVisibilityCallback callback)
    {
        // The detector is created once, on the first child of the content view, so setContentView
        // must already have run; later calls only swap the callback.
        if (this.keyboardDetector == null) {
            View root = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

            this.keyboardDetector = new KeyboardVisibilityDetector(root);
        }

        this.keyboardDetector.setListener(callback);
    }

    public Features createSecondaryDelegate() { return null; }

    private void handleIntent(Intent intent)
    {
        // With a data URI the first branch decides by extension or intent type; without one, the
        // items of the clip data are examined instead.
        Uri uri = intent.getData();

        if (uri != null) {
            Runnable action = null;

            // getFileExtensionFromUrl returns the extension without its dot, or an empty string;
            // only the exact spellings below match, so "plan.CubettoXml" falls through to the type
            // checks.
            String url = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            if (   "CubettoXML".equals(url) || "cubettoxml".equals(url)
                    || "application/cubettoxml".equals(intent.getType())
                    || "application/vnd.cubettoxml".equals(intent.getType())
                    || "text/xml".equals(intent.getType())
                    || "text/plain".equals(intent.getType())
                    || "application/xml".equals(intent.getType())) {
                action = new UriLoadRunnable(this, uri);
            } else if ("CubettoADB".equals(url) || "cubettoadb".equals(url)
                    || "application/cubettoadb".equals(intent.getType())
                    || "application/vnd.cubettoadb".equals(intent.getType())
                    || "application/octet-stream".equals(intent.getType())) {
                action = new UriImportRunnable(this, uri);
            } else {
                // Any other extension or type is ignored without a message.
                return;
            }

            this.requestPermissionThenRun(action, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            ClipData data = intent.getClipData();

            if (data == null)
                return;

            for (int i = 0; i < data.getItemCount(); i++) {
                ClipData.Item item = data.getItemAt(i);
                if (item == null)
                    continue;

                uri = item.getUri();

                if (uri == null)
                    continue;

                // The clip description's first MIME type applies to every item; when there is none
                // it stays empty and only the extension decides.
                String mimeType = "";
                if ((data.getDescription() != null) && data.getDescription().getMimeTypeCount() > 0)
                    mimeType = data.getDescription().getMimeType(0);

                String url = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

                if (   "CubettoXML".equals(url) || "cubettoxml".equals(url)
                        || mimeType.equals("text/xml")) {
                    // There is no break after an XML item, so several can be handed on, but
                    // requestPermissionThenRun drops later ones while an earlier one waits for the
                    // dialog.
                    this.requestPermissionThenRun(new ClipUriLoadRunnable(this, uri), Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if ("CubettoADB".equals(url) || "cubettoadb".equals(url)
                        || "".equals(url)) {
                    // An item with an ADB extension or with no extension starts an import, and the
                    // loop stops at the first such item.
                    this.requestPermissionThenRun(new ClipDataImportRunnable(this, intent.getData(), uri), Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                }
            }
        }
    }

    /**
     * Returns null here, so onDestroy notifies nothing unless an override returns a listener.
     */
    protected DestroyListener createLifecycleListener() { return null; }

    /**
     * Both fragments are created with the activity, and these same instances are swapped back and
     * forth by showFragment.
     */
    ProjectListFragment mainFragment = new ProjectListFragment();
    private EditorFragment editorFragment = new EditorFragment();

    public void refreshMainFragment()
    {
        mainFragment.loadProjects();
    }

    /**
     * setRetainInstance(false) is applied to both fragments at construction, before either is attached.
     */
    public MainActivity()
    {
        mainFragment.setRetainInstance(false);
        editorFragment.setRetainInstance(false);
    }

    @Override
    public void onBackPressed()
    {
        // From the editor, back returns to the list instead of leaving the activity.
        if (currentFragment() == editorFragment)
            showMainFragment();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.cubetto);

        DataManager.createSharedInstance(getApplicationContext());

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();

        transaction.add(R.id.activity_layout, mainFragment, "FRAGMENT_TAG");
        transaction.commit();

        this.createLifecycleListener();

        // process startup intent
        Intent i = getIntent();
        // A restored activity (non-null icicle) and a plain launcher start both skip intent
        // handling, so a shared file is processed only on a fresh start.
        if (icicle == null && i != null && !Intent.ACTION_MAIN.equals(i.getAction())) {
            // Executes the committed add at once, so mainFragment is in place before handleIntent
            // may hand it to a task.
            fm.executePendingTransactions();
            handleIntent(i);
        }
    }

    @Override
    protected void onDestroy(){
        Logger.logAndTrack("destroy");
        super.onDestroy();
        if(this.createLifecycleListener() != null){
            this.createLifecycleListener().onDestroy();
        }
    }

    /**
     * Not calling super skips the default saving of view and fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Not calling super likewise skips the default restoring of view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        Logger.logAndTrack("new intent " + intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);

        if (intent == null)
            return;

        if (!Intent.ACTION_MAIN.equals(intent.getAction())) {
            // An open editor is closed first, handing its project back to the list, so the
            // intent's result lands on the list screen.
            if (currentFragment() == editorFragment)
                showMainFragment();

            handleIntent(intent);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * The single action waiting on the permission dialog; it is set in requestPermissionThenRun
     * and cleared in onRequestPermissionsResult.
     */
    private Runnable pendingPermissionAction = null;

    public void requestPermissionThenRun(Runnable runnable, String permission)
    {
        // Runtime permissions start at API 23, so at 22 and below the runnable runs at once.
        if( android.os.Build.VERSION.SDK_INT <= 22)
        {
            runnable.run();
        }
        else
        {
            // The prefs keep one boolean per permission name, true until the dialog has been shown
            // once. While an action is pending, every call returns before running anything, even
            // for a permission already granted.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // already processing another request, the runnable won't be executed
            if (pendingPermissionAction != null)
                return;

            boolean permissionDenied = false;

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The dialog is requested only the first time for each permission: first call
                // stores the runnable, flips the flag and asks; any later call without the
                // permission shows the denied toast instead.
                if (prefs.getBoolean(permission, true)) {
                    pendingPermissionAction = runnable;
                    prefs.edit().putBoolean(permission, false).apply();
                    // 17 is the request code that onRequestPermissionsResult filters on.
                    requestPermissions(new String[]{ permission }, 17);
                } else {
                    permissionDenied = true;
                }
            } else {
                runnable.run();
            }

            if (permissionDenied) {
                Toast.makeText(this,
                        R.string.permission_denied, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are left to super.
        if (requestCode != 17)
            return;

        // Only the first result is checked, since each request carries one permission; an empty
        // array, as from a cancelled dialog, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable action = pendingPermissionAction;

            if (action != null)
                action.run();
        } else {
            Toast.makeText(this,
                    R.string.permission_denied, Toast.LENGTH_LONG).show();
        }

        // Cleared whether or not the action ran, so the next request is no longer blocked.
        pendingPermissionAction = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){

        // Every touch goes to the editor before normal dispatch, even while the list screen is
        // shown.
        if (editorFragment != null)
            editorFragment.handleTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

}
