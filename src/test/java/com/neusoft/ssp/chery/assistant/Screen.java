package com.neusoft.ssp.chery.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a program's start under Robolectric as a user sees it: starts the activity, lets the main
 * looper run (100 ms of its clock per step, while worker threads run in real time), starts each
 * activity that the program starts, answers a permission request as a user tapping Allow, taps
 * (or long-presses) views, presses Back, and prints / draws what is on the screen (the top
 * activity and the dialogs and popup shown over it).
 */
final class Screen {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private final List<Intent> others = new ArrayList<>();
    private int toastCount;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ActivityController<? extends Activity> top;

    /** A phone with its storage mounted, and the app's install-time permissions granted. */
    Screen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The manifest's normal permissions, which a phone grants when the app is installed.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.GET_TASKS,
                Manifest.permission.WAKE_LOCK, Manifest.permission.DISABLE_KEYGUARD);
    }

    /** Starts the launcher activity of the manifest, as the launcher does. */
    Screen launch() throws ClassNotFoundException {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the intent names. */
    Screen start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (top != null) {
            top.pause().stop();
        }
        log.add("start " + type.getName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
        top = Robolectric.buildActivity(type, intent).setup();
        stack.add(top);
        return this;
    }

    Activity activity() {
        return top.get();
    }

    /**
     * One step: the main looper's clock moves 100 ms and the screen is drawn (scrolling views move
     * on while drawn); started activities and permission requests are followed.
     */
    void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        draw();
        if (ShadowToast.shownToastCount() != toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (REQUEST_PERMISSIONS.equals(next.getAction())) {
                allow(next);
            } else if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                log.add("not followed: " + next);
                others.add(next);
            }
        }
        if (top.get().isFinishing() && stack.size() > 1) {
            end();
        }
        Thread.sleep(10);
    }

    /**
     * The user presses Back: a popup window shown closes; else an activity that finishes is ended
     * as the system ends it (see end()).
     */
    Screen back() throws Exception {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            log.add("back: close popup");
            popup.dismiss();
            step();
            return this;
        }
        top.get().onBackPressed();
        log.add("back");
        step();
        if (top.get().isFinishing()) {
            end();
            step();
        }
        return this;
    }

    /** Ends the finishing top activity as the system does; the one below that is not finishing comes back. */
    private void end() {
        ActivityController<? extends Activity> ended = top;
        log.add("end " + ended.get().getClass().getName());
        stack.remove(ended);
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
            stack.remove(stack.size() - 1);
        }
        ended.pause();
        if (!stack.isEmpty()) {
            top = stack.get(stack.size() - 1);
            top.restart().start().resume();
            log.add("back to " + top.get().getClass().getName());
        }
        ended.stop().destroy();
    }

    /** The user taps Allow on the permission dialog that the intent asked for. */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        shadowOf(app).grantPermissions(names);
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        log.add("allowed " + String.join(", ", names));
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        shadowOf(top.get()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Steps until the condition holds; fails after the given real time. */
    Screen until(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " within " + millis + " ms; screen:\n" + tree());
            }
            step();
        }
        return this;
    }

    /** Steps until the screen has stayed the same for the quiet time (real time), at most the given time. */
    Screen settle(long quietMillis, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        String last = null;
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            step();
            String now = tree();
            if (!now.equals(last)) {
                last = now;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since >= quietMillis) {
                break;
            }
        }
        return this;
    }

    /**
     * The windows on the screen, bottom first: the top activity's, then the dialogs shown over it,
     * then a popup window.
     */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(top.get().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView().getRootView());
        }
        return roots;
    }

    /** Taps the view shown with this id name or text, topmost window first, as a finger would. */
    Screen tap(String name) throws Exception {
        return touch(name, -1, 1);
    }

    /** Taps the view with this id name or text in the row at this position of the list shown. */
    Screen tap(String name, int row) throws Exception {
        return touch(name, row, 1);
    }

    /** Holds a finger on the view shown with this id name or text until its long press acts. */
    Screen longPress(String name) throws Exception {
        return touch(name, -1, ViewConfiguration.getLongPressTimeout() / 100 + 2);
    }

    private Screen touch(String name, int row, int steps) throws Exception {
        // What the screen has pending now (a layout after a change) happens before the finger comes down.
        shadowOf(Looper.getMainLooper()).idle();
        draw();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View within = roots.get(i);
            if (row >= 0) {
                AdapterView<?> list = list(within);
                within = list == null ? null : list.getChildAt(row - list.getFirstVisiblePosition());
            }
            View view = within == null ? null : find(within, name);
            if (view != null) {
                Rect shown = shownRect(view);
                float x = shown.exactCenterX();
                float y = shown.exactCenterY();
                long down = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
                roots.get(i).dispatchTouchEvent(event);
                event.recycle();
                for (int s = 0; s < steps; s++) {
                    step();
                }
                event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
                roots.get(i).dispatchTouchEvent(event);
                event.recycle();
                log.add((steps > 1 ? "long-pressed " : "tapped ") + name + (row >= 0 ? " in row " + row : ""));
                step();
                return this;
            }
        }
        throw new AssertionError("nothing to tap named " + name + (row >= 0 ? " in row " + row : "")
                + " on the screen:\n" + tree());
    }

    /** The first list shown in the view's tree. */
    private static AdapterView<?> list(View view) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a finger across the view shown with this id name or text, by dx pixels, in 50 ms. */
    Screen swipe(String name, int dx) throws Exception {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        View view = find(root, name);
        if (view == null) {
            throw new AssertionError("nothing to swipe named " + name + " on the screen:\n" + tree());
        }
        Rect shown = shownRect(view);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, x + dx * Math.max(0, i - 1) / 5f, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        log.add("swiped " + name + " by " + dx);
        step();
        return this;
    }

    private View find(View view, String name) {
        if (!onScreen(view)) {
            return null;
        }
        if (name.equals(idName(view))
                || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views with this id name that are on the screen, in tree order. */
    List<String> shown(String idName) {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, idName, texts);
        }
        return texts;
    }

    private static void collect(View view, String idName, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (idName.equals(idName(view))) {
            texts.add(view instanceof TextView ? ((TextView) view).getText().toString() : "");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), idName, texts);
            }
        }
    }

    private static boolean onScreen(View view) {
        return shownRect(view) != null;
    }

    /** The part of the view that its window shows, in the window's coordinates; null if none. */
    private static Rect shownRect(View view) {
        if (!view.isShown()) {
            return null;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            rect.offset(v.getLeft() + (int) v.getTranslationX() - parent.getScrollX(),
                    v.getTop() + (int) v.getTranslationY() - parent.getScrollY());
            if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return null;
            }
        }
        return rect.isEmpty() ? null : rect;
    }

    /** The activities started so far that belong to other programs (not followed). */
    List<Intent> others() {
        return others;
    }

    /** The texts of the toasts shown so far. */
    List<String> toasts() {
        return toasts;
    }

    /** The visible view tree of each window on the screen, with ids, texts and list sizes. */
    String tree() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity ").append(top.get().getClass().getName())
                .append(top.get().isFinishing() ? " (finishing)" : "").append('\n');
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                sb.append("dialog\n");
            }
            print(roots.get(i), 1, sb);
        }
        return sb.toString();
    }

    private void print(View view, int depth, StringBuilder sb) {
        if (!onScreen(view)) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            sb.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            sb.append(" items=").append(((AbsListView) view).getAdapter().getCount());
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the screen (the windows, dialogs dimmed over the activity and centred) into a PNG. */
    void png(File file) throws Exception {
        Bitmap bitmap = draw();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Bitmap draw() {
        View decor = top.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (i > 0) {
                canvas.drawColor(Color.argb(128, 0, 0, 0));
            }
            int save = canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        return bitmap;
    }

    /** Copies what the app keeps on the phone (its data and external storage) to the directory. */
    static void saveFiles(File dir) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        copy(app.getDataDir(), new File(dir, "data"));
        copy(Environment.getExternalStorageDirectory(), new File(dir, "external"));
    }

    /** Puts back what saveFiles copied, as this phone's files. */
    static void restoreFiles(File dir) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        copy(new File(dir, "data"), app.getDataDir());
        copy(new File(dir, "external"), Environment.getExternalStorageDirectory());
    }

    static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    List<String> log() {
        return log;
    }
}
