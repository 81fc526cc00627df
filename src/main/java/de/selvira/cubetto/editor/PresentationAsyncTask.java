/*
 * Base AsyncTask that brackets background work with a WaitDialog. The dialog is created in the
 * constructor, shown in onPreExecute and dismissed in onPostExecute or onCancelled, so subclasses
 * overriding onPostExecute must call super to close it.
 */
package de.selvira.cubetto.editor;

import android.content.Context;
import android.os.AsyncTask;

public abstract class PresentationAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	
	private Context context;
	private WaitDialog progressDialog;


	public PresentationAsyncTask(Context context) {
		super();
		this.context = context;
		this.progressDialog = new WaitDialog(context);
	}

	public Context getContext() {
		return context;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		progressDialog.dismiss();
	}

	@Override
	protected void onCancelled() {
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

}
