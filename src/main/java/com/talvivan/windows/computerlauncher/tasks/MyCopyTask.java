package com.talvivan.windows.computerlauncher.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talvivan.windows.computerlauncher.callbacks.TaskListener;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;
import com.talvivan.windows.computerlauncher.utils.FileUltil;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies, or moves when isCopy is false, a list of files and folders into mNewPath in the
 * background behind a progress dialog. The result passed on is null when a copy failed.
 */
public class MyCopyTask extends AsyncTask<ArrayList<ItemFileModel>, Integer, ArrayList<File>> {

    private Context mContext;
    private String mNewPath;
    private TaskListener mTaskListener;
    private boolean isCopy;
    private ProgressDialog dialog;

    public MyCopyTask(Context mContext, String mNewPath, boolean isCopy, TaskListener mTaskListener) {
        this.mContext = mContext;
        this.mNewPath = mNewPath;
        this.mTaskListener = mTaskListener;
        this.isCopy = isCopy;
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Doing something, please wait.");
        dialog.show();
    }

    @Override
    protected ArrayList<File> doInBackground(ArrayList<ItemFileModel>... arrayLists) {
        // Only the first list given to execute is used.
        return copyFile(arrayLists[0], mNewPath, isCopy) ? new ArrayList<File>() : null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(ArrayList<File> listFile) {
        if (mTaskListener != null) {
            if (listFile != null) mTaskListener.onSuccess();
            else mTaskListener.onFail();
        }
    }

    /**
     * Copies through FileUltil, then closes the progress dialog. Returns false when any copy
     * failed; a move then keeps the originals.
     */
    public boolean copyFile(ArrayList<ItemFileModel> arrFile, String newPath, boolean isCopy) {
        boolean copied = FileUltil.copyFile(arrFile, newPath, isCopy);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return copied;
    }
}
