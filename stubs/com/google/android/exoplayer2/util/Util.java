// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: small helpers the SDK calls; not a player.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.ArrayList;
import java.util.List;

public final class Util {
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  /** Fork: (manufacturer, model) pairs of devices whose display mode size is not reported; they are taken as 1080p. */
  public static final List<Pair<String, String>> LEGACY_SCREEN_DIMENSIONS = new ArrayList<>();

  private Util() {}

  public static boolean areEqual(@Nullable Object o1, @Nullable Object o2) {
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  @SuppressWarnings("TypeParameterUnusedInFormals")
  public static <T> T castNonNull(@Nullable T value) {
    return value;
  }

  public static Looper getLooper() {
    Looper myLooper = Looper.myLooper();
    return myLooper != null ? myLooper : Looper.getMainLooper();
  }

  public static boolean isLocalFileUri(Uri uri) {
    String scheme = uri.getScheme();
    return TextUtils.isEmpty(scheme) || "file".equals(scheme);
  }

  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11";
  }

  @C.ContentType
  public static int inferContentType(Uri uri) {
    String path = uri.getPath();
    if (path == null) return C.TYPE_OTHER;
    // This lower-cases with the default locale, where the library uses a locale-independent form.
    String fileName = path.toLowerCase();
    if (fileName.endsWith(".mpd")) return C.TYPE_DASH;
    if (fileName.endsWith(".m3u8")) return C.TYPE_HLS;
    if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) return C.TYPE_SS;
    return C.TYPE_OTHER;
  }

  public static int[] getCurrentDisplayModeSize(Context context) {
    for (Pair<String, String> device : LEGACY_SCREEN_DIMENSIONS) {
      if (Build.MANUFACTURER.equals(device.first) && Build.MODEL.equals(device.second)) {
        return new int[] {1920, 1080};
      }
    }
    // Only the real size of the default display is used, where the library first checks the
    // display mode and, on TVs, system properties for the physical size.
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point size = new Point();
    display.getRealSize(size);
    return new int[] {size.x, size.y};
  }
}
