/*
 * File helpers for downloads: resolving a per-content download path under the app's Movies
 * directory, summing the sizes of directory trees, and deleting single files.
 */
package com.quadania.playvod.utils;

import android.os.Environment;

import com.quadania.playvod.ApplicationVOD;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemUtils {

    private final static Logger log = LoggerFactory.getLogger(FileSystemUtils.class);

    private FileSystemUtils(){
        //hidden
    }

    /**
     * Uses the app's external Movies directory and falls back to a Movies folder under internal
     * storage when the external one is null. Only that base directory is created here; the
     * returned Downloads/<contentId> path may not exist yet.
     */
    public static String getDownloadFolder(String contentId) {
        File path = ApplicationVOD.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if(path == null){
            path = new File(ApplicationVOD.getContext().getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if(!path.exists()){
            path.mkdirs();
        }
        File folder = new File(path,"Downloads/" + contentId);
        return folder.getAbsolutePath();
    }

    /**
     * Recursively sums file lengths; a folder that cannot be listed, or a plain file passed in,
     * counts as 0.
     */
    public static long getFolderSize(File folder){
        File[] listFile = folder.listFiles();
        long size = 0;
        if (listFile != null) {
            for (File f : folder.listFiles()) {
                if (f != null) {
                    size += (f.isFile() ? f.length() : getFolderSize(f));
                }
            }
            return size;
        } else
            return 0;
    }

    public static void deleteFile(String path){
        deleteFile(new File(path));
    }

    /**
     * File.delete reports failure by returning false, and that result is dropped; a directory is
     * removed only if it is empty.
     */
    public static void deleteFile(File file){
        file.delete();
    }

    /**
     * Adds up file lengths through nested directories; a null, missing or unlistable directory
     * gives 0.
     */
    public static long dirSize(File dir, long size) {
        long total = 0;
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        total += dirSize(file, total);
                    } else {
                        total += file.length();
                    }
                }
            }
        }

        return total;
    }
}
