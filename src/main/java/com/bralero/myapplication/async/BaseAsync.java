/*
 * Base AsyncTask that owns a non-cancelable ProgressDialog. The constructor builds it with the
 * caller's message plus a fixed second line, onPreExecute shows it, and subclasses close it.
 * Progress updates replace its message, keeping the same second line.
 */
package com.bralero.myapplication.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context context;
    protected ProgressDialog dialog;
    protected BaseCallback baseCallback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }

    public BaseAsync(Context context, String firstMessage,BaseCallback baseCallback) {
        this.baseCallback = baseCallback;
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage(firstMessage + "\n2131623997");
        dialog.setCancelable(false);
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        // Only the first progress value is used, and a null one leaves the message unchanged.
        if (values[0] != null)
            dialog.setMessage(values[0] + "\n2131623997");
    }
}
