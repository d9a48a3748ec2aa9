/*
 * Builds intents for opening an app's store page and for sharing a movie through a fixed set of
 * social and email apps. createShareMovieChooser asks the package manager which activities accept
 * plain-text sends and keeps only those whose package is in the whitelist. It fills each kept
 * entry with per-app extras and wraps them into one chooser intent. The whitelist is assembled
 * once, at class load, from the two package arrays.
 */
package com.quadania.playvod.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;

import com.quadania.playvod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("PMD.SignatureDeclareThrowsException")
public final class IntentUtils {


    /**
     * Packages treated as social apps. They get the screenshot stream and, for some, a fixed share
     * text, but never the subject or the caller's text.
     */
    private static final String[] SOCIALS = { "com.facebook.katana", "com.twitter.android", "com.twidroid", "com.handmark.tweetcaster",
            "com.thedeck.android", "com.google.android.apps.plus" };

    /**
     * Packages treated as mail apps. They get the subject, the HTML-rendered text and, when one is
     * given, the screenshot.
     */
    private static final String[] EMAILS = { "com.android.email", "com.google.android.email", "com.htc.android.mail", "com.lge.email",
            "com.motorola.blur.email", "com.google.android.gm" };

    /**
     * Union of both arrays; a package missing from it is left out of the chooser even if it can
     * handle the send.
     */
    private static List<String> whiteList = new ArrayList<>();

    static {
        whiteList.addAll(Arrays.asList(SOCIALS));
        whiteList.addAll(Arrays.asList(EMAILS));
    }

    private IntentUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Wraps the package name into a market-scheme view intent. FLAG_ACTIVITY_NEW_TASK lets it be
     * started from a context that is not an activity.
     */
    public static Intent getMarketIntent(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    public static Intent createShareMovieChooser(Context context, String subject, String text, Uri screen, String title) {
        PackageManager pm = context.getPackageManager();
        List<LabeledIntent> intentList = new ArrayList<>();

        Intent mainIntent = new Intent(android.content.Intent.ACTION_SEND);

        mainIntent.setType("text/plain");
        // MATCH_DEFAULT_ONLY limits results to activities accepting the default category, the same
        // set an implicit startActivity could reach.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;

                if (!whiteList.contains(packageName)) {
                    continue;
                }

                Intent intent = new Intent();

                // Targeting the exact component makes each entry open that one activity directly.
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                if (!Arrays.asList(SOCIALS).contains(packageName)) {
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
                    if (screen != null) {
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, screen);
                    }
                } else {
                    // Matching is by substring, so com.twitter.android gets the Twitter text,
                    // com.facebook.katana gets the Facebook text, and the other social packages
                    // get no text. EXTRA_STREAM is set even when screen is null.
                    if (packageName.contains("twitter")) {
                        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_twitter_text));
                    }
                    if (packageName.contains("facebook")) {
                        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_facebook_text));
                    }
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, screen);
                }
                intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
            }
        }
        if (!intentList.isEmpty()) {
            // The first kept entry becomes the chooser's base intent and the rest go in as initial
            // intents, so three matches give one base plus two extras. With no match the method
            // returns null, which callers must check.
            Intent openInChooser = Intent.createChooser(intentList.remove(0), title);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            return openInChooser;
        }

        return null;
    }
}
