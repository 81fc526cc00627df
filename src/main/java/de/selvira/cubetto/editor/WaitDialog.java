/*
 * Modal progress dialog holding only a wrap-content ProgressBar in the app's progress style. Back
 * presses and outside touches cannot close it, so the caller must dismiss it.
 */
package de.selvira.cubetto.editor;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.selvira.cubetto.R;

public class WaitDialog extends Dialog {

    public WaitDialog(final Context context) {
        super(context, R.style.simple_progress_bar_style);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ProgressBar progressBar = new ProgressBar(context);
        setContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
