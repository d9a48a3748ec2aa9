// Stand-in for the device: the Android host that launches the app's launcher activity and carries a person's
// finger. Robolectric is the host; commands on standard input act as taps, typing and keys. Not a real device.
package com.quadania.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.*;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.*;
import androidx.compose.ui.text.AnnotatedString;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadania.backend.BackendServer;
import com.quadania.host.AndroidKeyStoreProvider;

import java.io.*;
import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;
import java.util.function.Function;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * One session on the device: launches the activity named by -Ddevice.launcher (with -Ddevice.link as its data, on
 * the screen -Ddevice.qualifiers), then reads commands (tap TEXT|ID, hold TEXT|ID, swipe left|right|up|down
 * [TEXT|ID], type TEXT, back, wait SECONDS, screenshot, quit) and prints the screen after each; PNGs go to
 * -Ddevice.screens. Run through org.junit.runner.JUnitCore (see ./start), not as a test of the build.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowMediaDrm.class, ShadowWebView.class})   // and the device's Widevine CDM and web view
public class DeviceSession {
    private static final long TICK_MS = 100;

    /** One activity of the task, with the intent that started it and its request code (-1: no result wanted). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean resumed;

        Entry(ActivityController<? extends Activity> c, Intent i, int r) { controller = c; intent = i; requestCode = r; }

        Activity activity() { return controller.get(); }
    }

    /** Something on the screen: its printed line, the words that name it, where it is and what a finger can do on it. */
    private static final class Item {
        String line;
        final List<String> names = new ArrayList<>();
        Runnable tap, hold;
        boolean acts = true;                              // it has a click action of its own (a label beside a button has none)
        boolean toggle;
        Consumer<String> type;
        boolean focused;
        View window;                                      // the window's root view, and the place in that window
        RectF at;

        Item(String line) { this.line = line; }
    }

    private final Deque<Entry> task = new ArrayDeque<>();
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private Application app;
    private DeviceServices services;
    private volatile boolean exited;
    private ShadowActivity.PermissionsRequest answered;
    private Bitmap screen;
    private int shots;
    private int toasts;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
        AndroidKeyStoreProvider.install();                // the device's key store
    }

    /** The device's decoders (Robolectric lists none); the tests that play take them too. */
    public static void decoders() {
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            MediaFormat format = mime.startsWith("video") ? MediaFormat.createVideoFormat(mime, 1920, 1080) : MediaFormat.createAudioFormat(mime, 48000, 2);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.device." + mime)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                            .setColorFormats(mime.startsWith("video") ? new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : null)
                            .build()).build());
        }
    }

    @Test
    public void session() throws Exception {
        String qualifiers = System.getProperty("device.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);   // another device: its screen
        app = RuntimeEnvironment.getApplication();
        StorageStats stats = new StorageStats();          // the system's count of the app's installed code
        stats.codeBytes = new File(app.getApplicationInfo().sourceDir).length();
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, app.getPackageName(), android.os.Process.myUserHandle(), stats);
        File storage = Environment.getExternalStorageDirectory();   // the device's storage: the host's disk beneath it
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        decoders();
        ShadowChoreographer.setPaused(true);              // vsync waits for the clock: no frame storm from endless animations
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(TICK_MS));   // the display: a frame each tick
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = in.readLine()) != null; ) input.add(l);
            } catch (IOException ignored) { }
            input.add("quit");
        }, "device-input");
        reader.setDaemon(true);
        reader.start();
        System.setSecurityManager(new SecurityManager() {   // the app's exit ends its process, not the device
            @Override
            public void checkPermission(Permission p) { }

            @Override
            public void checkPermission(Permission p, Object context) { }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("the app's process ends (" + status + ")");
            }
        });
        try {
            run();
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        services = new DeviceServices(app);
        String link = System.getProperty("device.link", "");
        launch(link.isEmpty() ? launcher() : launcher().setData(Uri.parse(link)), -1);   // a link opens the app with it
        settle();
        show();
        while (!task.isEmpty()) {
            String line = input.poll(TICK_MS, TimeUnit.MILLISECONDS);
            if (line == null) { tick(); continue; }       // the device runs on while the person thinks
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1].trim() : "";
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "quit": return;
                case "tap": act("tap", arg, i -> i.tap); break;
                case "hold": act("hold", arg, i -> i.hold); break;
                case "swipe": swipe(arg); break;
                case "type": type(arg); break;
                case "back": back(); break;
                case "wait":
                    for (long t = (long) (Double.parseDouble("0" + arg.replaceAll("[^0-9.]", "")) * 1000 / TICK_MS); t > 0; t--) tick();
                    break;
                case "screenshot": case "": break;
                default:
                    System.out.println("commands: tap TEXT|ID, hold TEXT|ID, swipe left|right|up|down [TEXT|ID], type TEXT, back, wait SECONDS, screenshot, quit");
                    continue;
            }
            settle();
            show();
        }
        System.out.println("(the app has closed)");
    }

    // ---- time: the main looper runs at the pace of the clock on the wall, background threads run freely

    private void tick() throws InterruptedException {
        Thread.sleep(TICK_MS);
        idle(Duration.ofMillis(TICK_MS));
        activityManager();
        if (!task.isEmpty()) frame();
    }

    /** Runs the main looper for this long; an exit of the app on the way restarts it. */
    private void idle(Duration d) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(d);
        } catch (SecurityException e) {
            if (!exited) throw e;
        }
        if (exited) restart();
        services.run();
    }

    /** Runs until the screen has not changed for 2 s on the wall's clock (at most 30 s). */
    private void settle() throws InterruptedException {
        idle(Duration.ZERO);
        activityManager();
        String last = null;
        for (long start = System.currentTimeMillis(), changed = start, now = start;
             now - changed < 2000 && now - start < 30_000 && !task.isEmpty(); now = System.currentTimeMillis()) {
            tick();
            String screen = task.isEmpty() ? "" : lines(items());
            if (!screen.equals(last)) changed = System.currentTimeMillis();
            last = screen;
        }
    }

    // ---- the activity manager's part: launch what the app started, close what it finished

    private void activityManager() {
        for (ShadowActivity.IntentForResult s; !task.isEmpty()
                && (s = shadowOf(task.peek().activity()).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) continue;   // permissionDialog
            launch(s.intent, s.requestCode);
        }
        shadowOf(app).clearNextStartedActivities();
        List<Entry> all = new ArrayList<>(task);          // from the top down
        for (int i = 0; i < all.size(); i++) {
            Entry e = all.get(i), under = i + 1 < all.size() ? all.get(i + 1) : null;
            if (!e.activity().isFinishing()) continue;
            task.remove(e);
            if (e.resumed) e.controller.pause();
            e.controller.stop().destroy();
            if (e.requestCode >= 0 && under != null && !under.activity().isFinishing()) {   // to the activity that asked
                shadowOf(under.activity()).receiveResult(e.intent, shadowOf(e.activity()).getResultCode(),
                        shadowOf(e.activity()).getResultIntent());
            }
        }
        if (!task.isEmpty() && !task.peek().resumed) {   // the one below comes back
            task.peek().controller.restart().resume().postResume().topActivityResumed(true);
            task.peek().resumed = true;
        }
    }

    /**
     * The app ended its process (System.exit): the device starts it again on the activity that it started on its way
     * out (else the launcher's), as a new task. The app's saved data (preferences, databases, files) stays.
     */
    private void restart() {
        exited = false;
        ShadowActivity.IntentForResult next = task.isEmpty() ? null : shadowOf(task.peek().activity()).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        for (Entry e : task) {
            if (e.resumed) e.controller.pause();
            e.controller.stop().destroy();
        }
        task.clear();
        System.out.println("(the app's process ended; the device starts it again)");
        launch(next != null ? next.intent : launcher(), -1);
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, System.getProperty("device.launcher"));
    }

    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } catch (Exception e) {
            System.out.println("(no activity of the app for " + intent + ": left to other apps)");
            return;
        }
        int flags = intent.getFlags();
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && task.stream().anyMatch(e -> e.activity().getClass() == cls);
        for (Entry e : task) {
            if (clearTop && e.activity().getClass() == cls) break;
            if (clearTask || clearTop) e.activity().finish();
        }
        Entry live = task.stream().filter(e -> !e.activity().isFinishing()).findFirst().orElse(null);
        if (live != null && live.activity().getClass() == cls && (clearTop || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            live.controller.newIntent(intent);
            return;
        }
        Entry below = task.peek();
        if (below != null && below.resumed) below.controller.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (requestCode >= 0 && below != null) shadowOf(c.get()).setCallingActivity(below.activity().getComponentName());   // it knows who asked
        Entry e = new Entry(c.setup(), intent, requestCode);
        e.resumed = true;
        task.push(e);
        if (below != null && below.resumed) below.controller.stop();
        if (below != null) below.resumed = false;
    }

    // ---- the screen: the top activity's window and the windows above it (dialogs, popups)

    private List<View> windows() {
        List<View> out = new ArrayList<>();
        List<IBinder> tokens = new ArrayList<>();
        tokens.add(task.peek().activity().getWindow().getAttributes().token);
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            if (root == null || root.getVisibility() != View.VISIBLE || !(root.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            if (tokens.contains(((WindowManager.LayoutParams) root.getLayoutParams()).token)) {
                out.add(root);
                tokens.add(root.getWindowToken());
            }
        }
        out.sort(Comparator.comparingInt(r -> ((WindowManager.LayoutParams) r.getLayoutParams()).type));   // stacked by type, as the window manager does
        return out;
    }

    private List<Item> items() {
        List<Item> out = new ArrayList<>();
        for (View w : windows()) views(w, out);
        if (ShadowToast.shownToastCount() > toasts) out.add(new Item("toast: " + ShadowToast.getTextOfLatestToast()));
        permissionDialog(out);
        return out;
    }

    /** The system's dialog for the runtime permissions that the top activity asked for: Allow or Deny. */
    private void permissionDialog(List<Item> out) {
        Entry e = task.peek();
        Activity top = e.activity();
        ShadowActivity.PermissionsRequest r = shadowOf(top).getLastRequestedPermission();
        if (r == null || r == answered) return;
        out.add(new Item("permission: " + String.join(", ", r.requestedPermissions)));
        for (String answer : new String[] {"Allow", "Deny"}) {
            Item it = new Item("[" + answer + "]");
            it.names.add(answer);
            it.tap = () -> {
                answered = r;
                int[] results = new int[r.requestedPermissions.length];
                if (answer.equals("Allow")) shadowOf(app).grantPermissions(r.requestedPermissions);
                else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                e.controller.pause();                     // the dialog covered the activity: paused, answered, resumed
                top.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
                e.controller.resume();
            };
            out.add(it);
        }
    }

    private void views(View v, List<Item> out) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // only what is drawn, with a size, inside the window (not pages beside it)
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof ViewRootForTest) {
            for (SemanticsNode n : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) v).getSemanticsOwner(), true, true)) compose(n, v.getRootView(), out);
        }
        Item it = new Item(null);
        it.window = v.getRootView();
        it.at = new RectF(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
        String id = v.getId() != View.NO_ID && v.getId() >>> 24 != 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        CharSequence desc = v.getContentDescription();
        StringBuilder line = new StringBuilder();
        if (v instanceof EditText) {
            CharSequence hint = ((EditText) v).getHint();
            line.append("field \"").append(text).append('"').append(hint != null ? " (" + hint + ")" : "");
            add(it.names, hint);
            it.type = s -> ((EditText) v).setText(s);
            it.focused = v.isFocused();
        } else if (text != null && text.length() > 0) {
            line.append(text);
        }
        if (desc != null && desc.length() > 0) line.append(line.length() > 0 ? " " : "").append("[").append(desc).append("]");
        boolean pressable = v.isClickable() || v.hasOnClickListeners() || v.isLongClickable();
        String off = pressable && !v.isEnabled() ? " (disabled)" : "";
        it.tap = () -> click(v);
        it.hold = () -> longClick(v);
        if (line.length() > 0 || id != null && (v.isClickable() || v.hasOnClickListeners())) {
            it.line = line + off + (id != null ? "  #" + id : "");
            add(it.names, text);
            add(it.names, desc);
            add(it.names, id);
            out.add(it);
        }
        int inside = out.size();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        String cell = it.line == null && out.size() == inside && (pressable || v.getParent() instanceof AdapterView) ? cell(v) : null;
        if (cell != null) {                               // a cell of a list with nothing that names it
            it.line = off.trim() + "  #" + cell;
            it.names.add(cell);
            out.add(inside, it);
        }
    }

    /** A name for a view without one: its list's id (else "list") and its position there, as "recycler:3". */
    private static String cell(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            View list = (View) c.getParent();
            int p = list instanceof AdapterView ? ((AdapterView<?>) list).getPositionForView(c)
                    : list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(c)
                    : list instanceof ViewPager ? ((ViewPager) list).getCurrentItem()   // the page on the screen
                    : list.getId() != View.NO_ID && list.getId() >>> 24 != 0 ? ((ViewGroup) list).indexOfChild(c) : -2;
            if (p != -2) return (list.getId() != View.NO_ID && list.getId() >>> 24 != 0 ? list.getResources().getResourceEntryName(list.getId()) : "list") + ":" + p;
        }
        return null;
    }

    private void compose(SemanticsNode n, View window, List<Item> out) {
        Item it = new Item(null);
        androidx.compose.ui.geometry.Rect b = n.getBoundsInWindow();   // cut to the window: empty when not on it
        if (b.isEmpty()) return;
        it.window = window;
        it.at = new RectF(b.getLeft(), b.getTop(), b.getRight(), b.getBottom());
        List<String> parts = new ArrayList<>();
        List<AnnotatedString> texts = prop(n, SemanticsProperties.INSTANCE.getText());
        if (texts != null) for (AnnotatedString t : texts) parts.add(t.getText());
        AnnotatedString edit = prop(n, SemanticsProperties.INSTANCE.getEditableText());
        List<String> desc = prop(n, SemanticsProperties.INSTANCE.getContentDescription());
        String tag = prop(n, SemanticsProperties.INSTANCE.getTestTag());
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText = prop(n, SemanticsActions.INSTANCE.getSetText());
        SemanticsNode c = n, l = n;
        while (c != null && prop(c, SemanticsActions.INSTANCE.getOnClick()) == null) c = c.getParent();
        while (l != null && prop(l, SemanticsActions.INSTANCE.getOnLongClick()) == null) l = l.getParent();
        AccessibilityAction<Function0<Boolean>> click = c == null ? null : prop(c, SemanticsActions.INSTANCE.getOnClick());
        AccessibilityAction<Function0<Boolean>> longClick = l == null ? null : prop(l, SemanticsActions.INSTANCE.getOnLongClick());
        it.names.addAll(parts);
        StringBuilder line = new StringBuilder(String.join(" ", parts));
        if (setText != null || edit != null) {
            line.insert(0, "field \"" + (edit != null ? edit.getText() : "") + "\"" + (parts.isEmpty() ? "" : " ("));
            if (!parts.isEmpty()) line.append(")");
            it.type = s -> setText.getAction().invoke(new AnnotatedString(s, Collections.emptyList(), Collections.emptyList()));
            it.focused = Boolean.TRUE.equals(prop(n, SemanticsProperties.INSTANCE.getFocused()));
        }
        if (desc != null && !desc.isEmpty()) {
            line.append(line.length() > 0 ? " " : "").append("[").append(String.join(" ", desc)).append("]");
            it.names.addAll(desc);
        }
        androidx.compose.ui.state.ToggleableState state = prop(n, SemanticsProperties.INSTANCE.getToggleableState());
        if (state != null && line.length() == 0 && tag == null) {   // a check box with nothing that names it: its place among them
            it.toggle = true;
            String name = "toggle:" + out.stream().filter(o -> o.toggle).count();
            line.append(state == androidx.compose.ui.state.ToggleableState.On ? "[x]" : "[ ]").append("  #").append(name);
            it.names.add(name);
        }
        if (line.length() == 0 && (tag == null || tag.isEmpty() && !n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))) return;
        boolean off = c != null && c.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled());   // a finger can't press it
        it.line = line + (off ? " (disabled)" : "") + (tag != null ? "  #" + tag : "");
        add(it.names, tag);
        float x = it.at.centerX(), y = it.at.centerY();   // no action for it: the finger on the node's middle
        it.acts = click != null && click.getAction() != null;
        it.tap = off ? () -> { } : it.acts ? () -> click.getAction().invoke() : () -> touch(window, x, y, x, y, 50);
        it.hold = l != null && l.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled()) ? () -> { }
                : longClick != null && longClick.getAction() != null ? () -> longClick.getAction().invoke()
                : () -> touch(window, x, y, x, y, 2L * ViewConfiguration.getLongPressTimeout());
        out.add(it);
    }

    private static <T> T prop(SemanticsNode n, SemanticsPropertyKey<T> key) {
        return n.getConfig().getOrElseNullable(key, () -> null);
    }

    private static void add(List<String> names, Object name) {
        if (name != null && name.toString().trim().length() > 0) names.add(name.toString().trim());
    }

    private static String lines(List<Item> items) {
        StringBuilder b = new StringBuilder();
        for (Item i : items) b.append("  ").append(i.line).append('\n');
        return b.toString();
    }

    private void show() throws Exception {
        if (task.isEmpty()) return;
        Activity top = task.peek().activity();
        System.out.print("== " + top.getClass().getName() + " ==\n" + lines(items()));
        toasts = ShadowToast.shownToastCount();
        File dir = new File(System.getProperty("device.screens", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format(Locale.ROOT, "%s-%02d.png", System.getProperty("device.name", "screen"), ++shots));
        try (OutputStream o = new FileOutputStream(png)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("(screen: " + png + ")");
    }

    /** The display's frame: the windows drawn from the bottom up (a view's scroll animation runs as it is drawn). */
    private Bitmap frame() {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        if (screen == null || screen.getWidth() != dm.widthPixels || screen.getHeight() != dm.heightPixels) {
            screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();                         // the window manager places the window by its gravity
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, w.getWidth(), w.getHeight(),
                    new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        return screen;
    }

    // ---- the finger

    /** The item with this name, the topmost window first (exact name first, else a part of one), or null. */
    private Item find(String what) {
        String w = what.startsWith("#") ? what.substring(1) : what;
        List<Item> items = items();
        List<View> ws = windows();
        View top = ws.get(ws.size() - 1);
        if (ws.size() > 1 && (((WindowManager.LayoutParams) top.getLayoutParams()).flags
                & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
            items.removeIf(i -> i.window != null && i.window != top);   // an open dialog takes every tap while it is up
        }
        Collections.reverse(items);                       // the topmost window first
        for (int pass = 0; pass < 4; pass++) {                // exact names first, and of those the ones that act
            for (Item i : items) {
                for (String n : i.names) {
                    if ((pass % 2 == 1 || i.acts) && (pass < 2 ? n.equalsIgnoreCase(w) : n.toLowerCase(Locale.ROOT).contains(w.toLowerCase(Locale.ROOT)))) return i;
                }
            }
        }
        return null;
    }

    /** tap or hold: the finger's action on the item with this name. */
    private void act(String verb, String what, Function<Item, Runnable> action) {
        Item i = find(what);
        if (i != null && action.apply(i) != null) action.apply(i).run();
        else System.out.println("(nothing to " + verb + " named \"" + what + "\")");
    }

    /** A finger's stroke over the item with this name (else the topmost window): "left" moves it from right to left. */
    private void swipe(String arg) {
        String[] w = arg.split("\\s+", 2);
        int dx = w[0].equals("left") ? -1 : w[0].equals("right") ? 1 : 0, dy = w[0].equals("up") ? -1 : w[0].equals("down") ? 1 : 0;
        Item i = w.length > 1 ? find(w[1]) : null;
        if (dx == 0 && dy == 0 || w.length > 1 && i == null) {
            System.out.println(dx == 0 && dy == 0 ? "(swipe left|right|up|down [TEXT|ID])" : "(nothing to swipe named \"" + w[1] + "\")");
            return;
        }
        List<View> ws = windows();
        View window = i != null ? i.window : ws.get(ws.size() - 1);
        RectF at = i != null ? i.at : new RectF(0, 0, window.getWidth(), window.getHeight());
        float cx = at.centerX(), cy = at.centerY(), hx = dx * at.width() / 3, hy = dy * at.height() / 3;
        touch(window, cx - hx, cy - hy, cx + hx, cy + hy, 200);
    }

    /** A finger down on the window at (x0, y0), moving to (x1, y1) and lifted after this many ms; the device runs on meanwhile. */
    private void touch(View window, float x0, float y0, float x1, float y1, long ms) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 10; step++) {
            try {
                Thread.sleep(ms / 10);                    // background threads run meanwhile
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(Duration.ofMillis(ms / 10));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), step < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
        }
    }

    /** The view's click, else its list's item click, by the first that takes it from the view up; not when disabled. */
    private static void click(View v) {
        if (v instanceof EditText) v.requestFocus();
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable() || c.hasOnClickListeners()) {
                if (c.isEnabled()) c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) c.getParent();
                int p = a.getPositionForView(c);
                a.performItemClick(c, p, a.getItemIdAtPosition(p));
                return;
            }
        }
    }

    /** The view's long click, else its list's item long click, as click does. */
    private static void longClick(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isLongClickable()) {
                if (c.isEnabled()) c.performLongClick();
                return;
            }
            if (c.getParent() instanceof AdapterView && ((AdapterView<?>) c.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> a = (AdapterView<?>) c.getParent();
                int p = a.getPositionForView(c);
                a.getOnItemLongClickListener().onItemLongClick(a, c, p, a.getItemIdAtPosition(p));
                return;
            }
        }
    }

    private void type(String text) {
        Item field = null;
        for (Item i : items()) {
            if (i.type != null && (field == null || i.focused && !field.focused)) field = i;
        }
        if (field != null) field.type.accept(text);
        else System.out.println("(no field to type into)");
    }

    private void back() {
        List<View> ws = windows();
        View top = ws.get(ws.size() - 1);
        if (ws.size() > 1) {                              // a dialog or popup takes the key
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else {
            task.peek().activity().onBackPressed();
        }
    }
}
