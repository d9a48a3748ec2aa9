/*
 * Shares the current movie by taking a screenshot of the activity, saving it under external
 * storage and opening the whitelisted share chooser from IntentUtils. A failure along the way
 * drops the image or the chooser but throws nothing.
 */
package com.quadania.playvod.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.quadania.playvod.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ShareMovieUtils {

    public static void shareMovie(Activity activity, String title) {

        final String packageName = activity.getPackageName();
        String subject = activity.getString(R.string.share_email_subject);
        String text = activity.getString(R.string.share_email_text, title, packageName);
        Bitmap screen = UIUtils.takeScreenShot(activity);

        File downloadFile = null;
        Uri screenUri = null;

        // If the screenshot or the save fails, screenUri stays null and sharing continues with
        // text only.
        if (screen != null) {
            downloadFile = saveBitmap(screen);
        }

        if (downloadFile != null) {
            screenUri = Uri.fromFile(downloadFile);
        }

        Intent chooser = IntentUtils.createShareMovieChooser(activity, subject, text, screenUri, activity.getString(R.string.share_title));

        // A null chooser means no whitelisted app was found, and then nothing is shown.
        if (chooser != null) {
            activity.startActivity(chooser);
        }
    }


    @SuppressWarnings("PMD.ConfusingTernary")
    private static File saveBitmap(Bitmap screen) {

        // The name embeds Date.toString(), so each call writes a new file. The Screenshots
        // directory is not created here; if it is missing, opening the stream throws and null is
        // returned.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots" + String.format("/Screenshot_%s.png", new Date());
        File imageFile = new File(mPath);


        try {
            FileOutputStream fos = new FileOutputStream(imageFile);

            // PNG is lossless, so the quality argument 90 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 90, fos);

            try {
                fos.flush();
            } finally {
                fos.close();
            }

            return imageFile;

        } catch (IOException e) {
            return null;
        }

    }

}
