/*
 * Lists the contents of one directory in a RecyclerView and lets the user open folders, open files
 * in another app, or select several entries. The adapter keeps the current path in currentPatch
 * and the shown entries in arrData. forwardListFile, backListFile and refreshListFile each refill
 * arrData from FileUltil.getAllFile for a path and then call notifyDataSetChanged. Clicks and long
 * clicks in FileViewHolder read arrData by layout position and either navigate or change the
 * entry's select flag, and folder and selection changes are reported to the OnChangeListFile
 * listener. mContext is set only in onCreateViewHolder, so onBindViewHolder and openFile rely on a
 * view holder having been created first.
 */
package com.talvivan.windows.computerlauncher.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;
import com.talvivan.windows.computerlauncher.utils.FileUltil;
import com.talvivan.windows.computerlauncher.views.components.FileIconImageView;
import com.talvivan.windows.computerlauncher.views.partials.FileManagerView;

import java.io.File;
import java.util.ArrayList;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.FileViewHolder> {

    /**
     * Path of the folder being shown. A tapped directory appends "/" plus its name to it, while
     * backListFile and forwardListFile replace it outright.
     */
    private String currentPatch = "";
    private Context mContext;
    private ArrayList<ItemFileModel> arrData;
    /**
     * When true, a tap toggles an entry's select flag instead of opening it. A long click or
     * setSelectMode turns it on.
     */
    private boolean isSelectMode = false;
    private FileManagerView.OnChangeListFile changeListenner;
    private String TAG = "FileManagerAdapter";
    /**
     * Loads the listing of FileUltil.PATH at once and reports that folder through onOpenFolder
     * with update false, so the listener must already accept calls while the adapter is still
     * being built.
     */
    public FileManagerAdapter(FileManagerView.OnChangeListFile changeListenner) {
        this.changeListenner = changeListenner;
        this.currentPatch = FileUltil.PATH;
        arrData = FileUltil.getAllFile(currentPatch);
        changeListenner.onOpenFolder(FileUltil.getItemFile(currentPatch), false);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructor receives no context, so it is taken from the parent here. Glide and
        // openFile use it later.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file,
                parent, false);

        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        ItemFileModel itemFile = arrData.get(position);
        holder.tvItemFileFileName.setText(itemFile.getNameFile());
        if (itemFile.isSelect()) {
            holder.rootView.setSelected(true);
        } else {
            holder.rootView.setSelected(false);
        }
        // A thumbnail still loading for the row's last file must not land on this one.
        Glide.clear(holder.ivItemFileIcon);
        // Directories always get the folder icon, so a folder whose name ends in .png never
        // reaches the extension switch.
        if (itemFile.getFile().isDirectory()) {
            holder.ivItemFileIcon.setImageResource(R.drawable.dir_icon);
        } else {
            // getFileExt lowercases the extension, so every case is spelt in lower case. png, jpg
            // and jpeg show the image itself as a thumbnail through Glide.
            switch (FileUltil.getFileExt(itemFile.getNameFile())) {
                case "txt":
                    holder.ivItemFileIcon.setImageResource(R.drawable.notepad_icon);
                    break;
                case "html":
                    holder.ivItemFileIcon.setImageResource(R.drawable.chrome_icon);
                    break;
                case "png":
                    Glide.with(mContext)
                            .load(new File(itemFile.getPath()))
                            .into(holder.ivItemFileIcon);
                    break;
                case "jpg":
                    Glide.with(mContext)
                            .load(new File(itemFile.getPath()))
                            .into(holder.ivItemFileIcon);
                    break;
                case "jpeg":
                    Glide.with(mContext)
                            .load(new File(itemFile.getPath()))
                            .into(holder.ivItemFileIcon);
                    break;
                case "pdf":
                    holder.ivItemFileIcon.setImageResource(R.drawable.pdf_icon);
                    break;
                case "mp3":
                    holder.ivItemFileIcon.setImageResource(R.drawable.chrome_icon);
                    break;
                case "zip":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_zip);

                    break;
                case "rar":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_zip);
                    break;

                case "docx":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_word);
                    break;
                case "docm":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_word);
                    break;
                case "dotx":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_word);
                    break;
                case "dotm":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_word);
                    break;
                case "doc":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_word);
                    break;

                case "xls":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_excel);
                    break;
                case "xlsx":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_excel);
                    break;
                case "xlsm":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_excel);
                    break;
                case "xlsb":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_excel);
                    break;
                case "ppt":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_power_point);
                    break;
                case "pps":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_power_point);
                    break;
                case "pptx":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_power_point);
                    break;
                case "ppsx":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_power_point);
                    break;
                case "sldx":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_power_point);
                    break;

                case "accdb":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_access);
                    break;
                case "accde":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_access);
                    break;
                case "accdt":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_access);
                    break;
                case "accdr":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_access);
                    break;
                case "mpp":
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_project);
                    break;
                default:
                    holder.ivItemFileIcon.setImageResource(R.drawable.ic_app_file);
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Leaving select mode clears every entry's select flag, while entering it keeps the current
     * flags. In both cases the whole list rebinds and the listener receives onSelect.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        if (!selectMode) {
            for (ItemFileModel itemFileModel : arrData) {
                itemFileModel.setSelect(false);
            }
        }
        notifyDataSetChanged();
        changeListenner.onSelect();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        FileIconImageView ivItemFileIcon;
        TextView tvItemFileFileName;
        View rootView;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition maps the tapped view back to its index in arrData, the
                    // list that was bound.
                    int position = getLayoutPosition();
                    ItemFileModel item = arrData.get(position);
                    Log.e(TAG, "openFile: " + item.getSize() + " - " + item.getNameFile() + "  " + item.getPath());
                    if (!isSelectMode) {
                        if (item.getFile().isDirectory()) {
                            // The new path is the old one plus the entry's name. For example,
                            // /sdcard plus Music gives /sdcard/Music, and forwardListFile then
                            // reloads the list and reports the opened folder.
                            currentPatch += "/" + item.getNameFile();
                            forwardListFile(currentPatch, false);
                        } else if (item.getFile().isFile()) {
                            openFile(item.getFile());
                        }

                    } else {
                        // In select mode only this row's selected state and its model flag change,
                        // with no rebind, and the listener is told through onSelect.
                        if (item.isSelect()) {
                            arrData.get(position).setSelect(false);
                            itemView.setSelected(false);
                            changeListenner.onSelect();
                        } else {
                            arrData.get(position).setSelect(true);
                            itemView.setSelected(true);
                            changeListenner.onSelect();
                        }

                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click only ever selects the row, never deselects it, and it switches
                    // select mode on without notifyDataSetChanged. Returning true consumes the
                    // event, so the normal click does not also fire.
                    int position = getLayoutPosition();
                    arrData.get(position).setSelect(true);
                    isSelectMode = true;
                    itemView.setSelected(true);
                    changeListenner.onSelect();
                    return true;
                }
            });
            rootView = itemView;
            ivItemFileIcon = itemView.findViewById(R.id.iv_item_file_icon);
            tvItemFileFileName = itemView.findViewById(R.id.tv_item_file_file_name);
        }
    }


    /**
     * Asks the system to show the file with ACTION_VIEW. When no app handles the type, the
     * ActivityNotFoundException is caught and printed, so the tap has no visible effect.
     */
    public void openFile(File url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // The MIME type is taken from the file extension,
            // so Android knows what application to use to open the file
            intent.setDataAndType(Uri.fromFile(url), getMimeType(url.getAbsolutePath()));
            mContext.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text after the last dot as the extension and returns the type MimeTypeMap gives
     * for it, or null when it has none. For example, /a/b/Report.PDF gives pdf. A path with no dot
     * makes the whole path the extension.
     */
    private String getMimeType(String url) {
        String type = null;
        String[] data = url.split("\\.");
        String extension = data[data.length - 1];

        extension = extension.toLowerCase();
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns a new list of the selected entries in display order. The entries are the same
     * objects that arrData holds.
     */
    public ArrayList<ItemFileModel> getListSelect() {
        ArrayList<ItemFileModel> arrFileSelect = new ArrayList<>();
        for (ItemFileModel item : arrData) {
            if (item.isSelect())
                arrFileSelect.add(item);
        }
        return arrFileSelect;
    }

    /**
     * The second argument is built from the old currentPatch, so the listener receives both the
     * target folder and the folder being left before the path changes.
     */
    public void backListFile(String back) {
        changeListenner.onCloseFolder(FileUltil.getItemFile(back), FileUltil.getItemFile(currentPatch));
        currentPatch = back;
        arrData.clear();
        arrData.addAll(FileUltil.getAllFile(currentPatch));
        notifyDataSetChanged();
    }

    /**
     * The path is set first, then the listener is told, then the list reloads. update is only
     * passed on to onOpenFolder.
     */
    public void forwardListFile(String forward, boolean update) {
        currentPatch = forward;
        changeListenner.onOpenFolder(FileUltil.getItemFile(forward),update);
        arrData.clear();
        arrData.addAll(FileUltil.getAllFile(forward));
        notifyDataSetChanged();

    }
    /**
     * Waits 300 ms on a CountDownTimer before reloading the current folder, then leaves select
     * mode. That clears all flags and calls onSelect, and onSelect is then called once more.
     */
    public void refreshListFile() {
        new CountDownTimer(300, 300) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // arrData is refilled in place, not replaced, so the list instance the adapter
                // reads stays the same.
                arrData.clear();
                arrData.addAll(FileUltil.getAllFile(currentPatch));
                notifyDataSetChanged();
                setSelectMode(false);
                changeListenner.onSelect();
            }
        }.start();
    }


}
