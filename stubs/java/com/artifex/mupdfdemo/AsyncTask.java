// Stand-in for MuPDF's copy of AsyncTask, which no registry serves: it hands the work on to
// android.os.AsyncTask.
package com.artifex.mupdfdemo;

public abstract class AsyncTask<Params, Progress, Result> {

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        new android.os.AsyncTask<Params, Progress, Result>() {
            @Override
            protected Result doInBackground(Params... p) {
                return AsyncTask.this.doInBackground(p);
            }

            @Override
            protected void onPostExecute(Result result) {
                AsyncTask.this.onPostExecute(result);
            }
        }.execute(params);
    }
}
