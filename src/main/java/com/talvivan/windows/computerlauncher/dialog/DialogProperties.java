/*
 * Shows the name, path, last-modified time and size of a file or folder. The constructor reads
 * every value from the given ItemFileModel and its File and writes it into the views, so both must
 * be non-null. build() only attaches the OK listener.
 */
package com.talvivan.windows.computerlauncher.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;

import java.io.File;
import java.text.SimpleDateFormat;

public class DialogProperties extends BaseDialog {

    private TextView tvDialogPropertiesTitle, tvDialogPropertiesName, tvDialogPropertiesPath, tvDialogPropertiesDate, tvDialogPropertiesSize,tvDialogPropertiesOkie;
    private File file;
    private ItemFileModel mItemFileModel;

    private void findViews() {
        tvDialogPropertiesTitle = findViewById(R.id.tv_dialog_properties__title);
        tvDialogPropertiesName = findViewById(R.id.tv_dialog_properties__name);
        tvDialogPropertiesPath = findViewById(R.id.tv_dialog_properties__path);
        tvDialogPropertiesDate = findViewById(R.id.tv_dialog_properties__date);
        tvDialogPropertiesSize = findViewById(R.id.tv_dialog_properties__size);
        tvDialogPropertiesOkie = findViewById(R.id.tv_dialog_properties__okie);
    }

    public DialogProperties(@NonNull Context context, ItemFileModel itemFileModel) {
        super(context);
        mItemFileModel = itemFileModel;
        setContentView(R.layout.dialog_properties);
        file = itemFileModel.getFile();
        findViews();
        setData();
    }

    /**
     * isFile() is false for a directory and also for a path that no longer exists, so both get the
     * folder-name label.
     */
    private void setData() {
        if(file.isFile())
            tvDialogPropertiesName.setText(getContext().getString(R.string.file_name)+": "+mItemFileModel.getNameFile());
        else
            tvDialogPropertiesName.setText(getContext().getString(R.string.folder_name)+": "+mItemFileModel.getNameFile());
        tvDialogPropertiesPath.setText(getContext().getString(R.string.file_path)+": "+mItemFileModel.getPath());
        // Month/day/year with 24-hour time in the device's default time zone. lastModified()
        // returns 0 for a missing file, which formats as the epoch start.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        tvDialogPropertiesDate.setText(getContext().getString(R.string.file_modified)+": "+sdf.format(file.lastModified()));
        tvDialogPropertiesSize.setText(getContext().getString(R.string.file_size)+": "+mItemFileModel.getSize());
    }

    @Override
    public BaseDialog build() {
        tvDialogPropertiesOkie.setOnClickListener(okListenner);
        return this;
    }
}
