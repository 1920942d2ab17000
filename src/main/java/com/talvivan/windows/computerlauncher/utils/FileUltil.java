package com.talvivan.windows.computerlauncher.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.talvivan.windows.computerlauncher.R;
import com.talvivan.windows.computerlauncher.models.ItemFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileUltil {


    /**
     * Storage root, read once when the class loads. getFileName and getUrl compare paths against
     * it.
     */
    public static String PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Lists the visible files in Path, sorted by name.
     */
    public static ArrayList<ItemFileModel> getAllFile(String Path) {
        ArrayList<ItemFileModel> arrFile = null;
        try {
            arrFile = new ArrayList<>();

            File file = new File(Path);
            // listFiles gives null when Path is not a readable directory. The loop then throws,
            // the exception is caught, and an empty list is returned.
            File[] files = file.listFiles();

            for (File f : files) {
                String name = f.getName();
                // Hidden names starting with '.' and names made only of spaces are left out.
                if (name.charAt(0) != '.') {
                    if (!name.replace(" ", "").equals("")) {
                        long size = f.length();
                        String path = f.getPath();
                        String parent = f.getParent();
                        ItemFileModel itemFile = new ItemFileModel(name, size, path, parent);
                        arrFile.add(itemFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Case-insensitive order, so "b.txt" follows "A.txt". Folders and files are mixed
        // together.
        Collections.sort(arrFile, new Comparator<ItemFileModel>() {
            @Override
            public int compare(ItemFileModel sv1, ItemFileModel sv2) {
                return sv1.getNameFile().toLowerCase().compareTo(sv2.getNameFile().toLowerCase());
            }
        });

        return arrFile;
    }

    /**
     * Creation item file by Path.
     */
    public static ItemFileModel getItemFile(String path) {
        File f = new File(path);

        String name = f.getName();
        // length is 0 for a path that does not exist.
        long size = f.length();
        String parent = f.getParent();

        return new ItemFileModel(name, size, path, parent);
    }

    /**
     * Get file name.
     */
    public static String getFileName(ItemFileModel itemFile) {
        return itemFile.getPath().equals(PATH) ? "Local Disk (C:)" : itemFile.getNameFile();
    }

    /**
     * Get the path relative to the storage root.
     */
    public static String getUrl(ItemFileModel itemFile) {
        // Cuts only PATH's length off the front, so the path must begin with PATH. For example,
        // PATH "/storage/emulated/0" and "/storage/emulated/0/Music/a.mp3" give "/Music/a.mp3".
        return itemFile.getPath().equals(PATH) ? "Local Disk (C:)" : itemFile.getPath().substring(PATH.length());
    }

    /**
     * Get file extension.
     */
    public static String getFileExt(String fileName) {
        // Lowercased text after the last dot: "Photo.JPG" gives "jpg". With no dot, lastIndexOf is
        // -1, so the whole name comes back lowercased.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
    }

    public static String getParentFolder(String patch) {
        // Text before the last '/': "/a/b/c.txt" gives "/a/b". Throws
        // StringIndexOutOfBoundsException when there is no '/'.
        return patch.substring(0, patch.lastIndexOf("/"));
    }

    /**
     * Name renaming of the file or folder.
     */
    public static void rename(Context context, File file, String newName) {
        File file2 = new File(file.getParent() + "/" + newName);

        // An existing target is never overwritten; the user gets a toast instead.
        if (file2.exists()) {
            Toast.makeText(context, context.getString(R.string.toast_file_exists), Toast.LENGTH_SHORT).show();
        } else {
            boolean success = file.renameTo(file2);
            if (success) {
                Toast.makeText(context, context.getString(R.string.toast_file_rename_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.toast_file_rename_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates the directory named by this abstract pathname,
     * including any necessary but nonexistent parent directories.
     */
    public static void createFolder(Context context, String path) {
        File folder = new File(path);
        // An existing path is reported as already existing rather than created again.
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (success) {
                Toast.makeText(context, context.getString(R.string.toast_file_create_folder_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.toast_file_create_folder_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.toast_file_exists), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes file and directories.
     */
    public static void deleteFile(ArrayList<ItemFileModel> arrFile) {
        for (ItemFileModel item : arrFile) {
            File fileOrDirectory = item.getFile();
            if (fileOrDirectory.isDirectory()) {
                // Children go first, because File.delete removes only empty directories.
                for (File child : fileOrDirectory.listFiles()) {
                    deleteFile(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Deletes file and directories.
     */
    public static void deleteFile(File fileOrDirectory) {
        // Depth-first, so each directory is empty by the time its own delete runs.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFile(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Copies the files into newPath, deleting the originals when isCopy is false. Returns false
     * when any copy failed; a move then keeps the originals.
     */
    public static boolean copyFile(ArrayList<ItemFileModel> arrFile, String newPath, boolean isCopy) {
        boolean copied = true;
        // A file goes through the single-file copy. A directory is recreated and all its entries,
        // hidden ones too, go through this method. MyCopyTask runs it behind its dialog.
        for (ItemFileModel item : arrFile) {
            String newPathFile = newPath + "/" + item.getNameFile();
            File file = new File(newPathFile);
            if (item.getFile().isDirectory()) {
                file.mkdirs();
                copied &= copyFile(getEntries(item.getFile()), newPathFile, isCopy);
            } else {
                copied &= copyFile(item.getFile(), file);
            }
        }
        // On a move, originals are deleted only after the whole list has been copied.
        if (!isCopy && copied) {
            deleteFile(arrFile);
        }
        return copied;
    }

    /**
     * Every entry of folder, hidden ones included, for a copy that leaves nothing behind.
     */
    public static ArrayList<ItemFileModel> getEntries(File folder) {
        ArrayList<ItemFileModel> arrFile = new ArrayList<>();
        for (File f : folder.listFiles()) {
            arrFile.add(getItemFile(f.getPath()));
        }
        return arrFile;
    }

    /**
     * Copies src to dst, replacing dst if it exists. Returns false when src is dst or the copy
     * failed.
     */
    public static boolean copyFile(File src, File dst) {
        // A file pasted onto itself is left alone: removing dst would remove src.
        if (dst.equals(src)) {
            return false;
        }
        // An existing dst is removed first, recursively if it is a directory, so the copy replaces
        // it.
        if (dst.exists()) {
            FileUltil.deleteFile(dst);
        }

        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
