package com.talvivan.windows.computerlauncher.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talvivan.windows.computerlauncher.callbacks.TaskListener;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;
import com.talvivan.windows.computerlauncher.utils.FileUltil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
     * Returns false when any copy failed; a move then keeps the originals.
     */
    public boolean copyFile(ArrayList<ItemFileModel> arrFile, String newPath, boolean isCopy) {
        boolean copied = true;
        for (ItemFileModel item : arrFile) {
            String newPathFile = newPath + "/" + item.getNameFile();
            File oldFile = item.getFile();
            File newFile = new File(newPathFile);
            // A directory is recreated at the destination. All its entries, hidden ones too, are
            // then handled recursively with the same isCopy flag.
            if (oldFile.isDirectory()) {
                File folder = new File(newPathFile);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                copied &= copyFile(FileUltil.getEntries(oldFile), newPathFile, isCopy);
            } else {
                copied &= copyFile(oldFile, newFile) != null;
            }
        }

        // On a move, this list's originals are deleted after every item in it has been copied.
        if (!isCopy && copied) {
            FileUltil.deleteFile(arrFile);
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return copied;
    }

    /**
     * Replaces dst with a byte copy of src. Returns dst, or null if src is dst or opening or
     * copying throws.
     */
    public File copyFile(File src, File dst) {
        // A file pasted onto itself is left alone: removing dst would remove src.
        if (dst.equals(src)) {
            return null;
        }
        if (dst.exists()) {
            FileUltil.deleteFile(dst);
        }

        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            // Copies in 1024-byte chunks and writes only the len bytes actually read. The loop
            // ends when read returns -1.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return dst;
    }
}
