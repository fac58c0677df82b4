package com.solvatia.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.solvatia.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's stand-in for the run: it starts the backend stand-in, launches the app from its
 * launcher activity under Robolectric and plays the phone's user, step by step. Each step is one of
 * click ID, hold ID, rate ID N, type ID TEXT, pick ID N, menu ID, back, wait SECONDS, location LAT LNG,
 * drag LAT LNG, sms [TEXT], start ACTIVITY key=value…, control PATH key=value… (the backend's control
 * path: the driver's own app and the operator). After each step it prints the current activity and
 * fragments, the visible texts with their view ids, any toast and dialog, and saves a PNG screenshot
 * in run-output/.
 * Activities that the app starts are started here as the system would; permission requests are
 * granted, or refused in a run that begins with deny; an activity's result goes back to the one
 * that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = GazetteerGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final String STEPS = "phone.steps";

    public static void main(String[] args) {
        System.setProperty(STEPS, String.join("\u0001", args));
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("run failed: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One running activity, with the one that asked for its result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;
        ShadowActivity.PermissionsRequest answered;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private String lastToast;
    /** The user refuses the permission requests. */
    private boolean deny;
    private Dialog lastDialog;
    private int stepNumber;
    /** The real time (System.nanoTime) up to which the looper's clock has followed. */
    private long synced;

    @Test
    public void run() throws Exception {
        Backend.ensureStarted();
        AndroidHost.prepare(getClass().getClassLoader());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            launcher = new Intent(Intent.ACTION_MAIN).setClassName(app, app.getPackageName() + ".EmptyActivity");
        }
        String raw = System.getProperty(STEPS, "");
        List<String> words = raw.isEmpty() ? List.of() : Arrays.asList(raw.split("\u0001"));
        // deny comes first, as the launch asks for permissions before any other step.
        deny = !words.isEmpty() && words.get(0).equals("deny");
        synced = System.nanoTime();
        launch(launcher, null, -1);
        settle(3000);
        report("launch");
        for (int i = deny ? 1 : 0; i < words.size(); ) {
            String verb = words.get(i++);
            List<String> rest = new ArrayList<>();
            // The word after control is its path, even where it reads as a step (start, sms).
            if (verb.equals("control") && i < words.size()) rest.add(words.get(i++));
            while (i < words.size() && !isVerb(words.get(i))) rest.add(words.get(i++));
            step(verb, rest);
            report(verb + (rest.isEmpty() ? "" : " " + String.join(" ", rest)));
        }
    }

    private static boolean isVerb(String word) {
        return List.of("click", "hold", "rate", "type", "pick", "menu", "back", "wait", "location", "drag", "sms", "start", "control")
                .contains(word);
    }

    private void step(String verb, List<String> args) throws Exception {
        switch (verb) {
            case "click":
                Keyboard.tap(view(args.get(0)));
                break;
            case "hold":
                Keyboard.hold(view(args.get(0)));
                break;
            case "rate":
                Keyboard.rate((RatingBar) view(args.get(0)), Integer.parseInt(args.get(1)));
                break;
            case "type":
                Keyboard.type(view(args.get(0)), String.join(" ", args.subList(1, args.size())));
                break;
            case "menu":
                menu(id(args.get(0)));
                break;
            case "back":
                Dialog dialog = showingDialog();
                if (dialog != null) dialog.onBackPressed();
                else top().activity().onBackPressed();
                break;
            case "wait":
                settle((long) (Double.parseDouble(args.get(0)) * 1000));
                return;
            case "location": {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(args.get(0)));
                fix.setLongitude(Double.parseDouble(args.get(1)));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            }
            case "pick": {
                // a tap on row N (from 0) of the field's open suggestion dropdown
                AutoCompleteTextView field = (AutoCompleteTextView) view(args.get(0));
                if (!field.isPopupShowing()) throw new IllegalStateException("no suggestions open under " + args.get(0));
                int row = Integer.parseInt(args.get(1));
                ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                break;
            }
            case "drag":
                MapGestures.drag(top().activity(), Double.parseDouble(args.get(0)), Double.parseDouble(args.get(1)));
                break;
            case "sms": {
                Bundle extras = new Bundle();
                extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
                // Without a text, the SMS is the one the backend stand-in sent last: the OTP of the login.
                String text = args.isEmpty() ? Control.post("sms", "") : String.join(" ", args).replace("\\n", "\n");
                extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
                app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
                break;
            }
            case "start": {
                Intent intent = new Intent().setClassName(app, activityClass(args.get(0)));
                for (String pair : args.subList(1, args.size())) {
                    int eq = pair.indexOf('=');
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
                launch(intent, null, -1);
                break;
            }
            case "control":
                System.out.println("backend: " + Control.post(args.get(0), String.join("&", args.subList(1, args.size()))));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + verb);
        }
        settle(1500);
    }

    // ---- the system's part: start, finish, results, permissions ----

    private void launch(Intent intent, Screen caller, int requestCode) throws ClassNotFoundException {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
        } else if (!stack.isEmpty()) {
            top().controller.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Screen(controller, caller, requestCode));
    }

    private void close(Screen screen) {
        Activity activity = screen.activity();
        if (!activity.isDestroyed()) screen.controller.pause().stop().destroy();
    }

    /**
     * Lets the app run for the given real time: looper, network answers, and the system's part. The
     * looper's clock catches up with all the real time gone since it last moved, the steps' own
     * included, so the app's looper keeps pace with its real-time timers and network calls.
     */
    private void settle(long millis) throws Exception {
        long end = System.nanoTime() + millis * 1_000_000;
        do {
            Thread.sleep(10);
            // The looper's clock moves in whole milliseconds; the rest carries to the next turn.
            long millisGone = (System.nanoTime() - synced) / 1_000_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millisGone));
            synced += millisGone * 1_000_000;
            system();
        } while (System.nanoTime() < end);
    }

    private void system() throws Exception {
        for (Screen screen : new ArrayList<>(stack)) {
            ShadowActivity shadow = shadowOf(screen.activity());
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != screen.answered) {
                screen.answered = request;
                if (!deny) shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                screen.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        // Robolectric logs every start twice, with and without its request code: take one, drop its twin.
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            start(started.intent, top(), started.requestCode);
        }
        for (Screen screen : new ArrayList<>(stack)) {
            if (screen.activity().isFinishing()) {
                boolean wasTop = screen == top();
                stack.remove(screen);
                ShadowActivity shadow = shadowOf(screen.activity());
                close(screen);
                if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
                    shadowOf(screen.caller.activity()).receiveResult(screen.activity().getIntent(),
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) top().controller.start().resume();
            }
        }
    }

    private void start(Intent intent, Screen caller, int requestCode) throws ClassNotFoundException {
        if (intent.getComponent() != null && isAppActivity(intent.getComponent().getClassName())) {
            launch(intent, caller, requestCode);
        } else if (UpiApps.handles(intent)) {
            System.out.println("UPI app (stand-in, unpaid): " + intent.getData());
            shadowOf(caller.activity()).receiveResult(intent, UpiApps.RESULT_CODE, UpiApps.answer(intent));
        } else {
            // Outside the app (dialer, store, maps, share): the run only shows it.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) System.out.println("intent to outside the app: " + intent);
        }
    }

    private boolean isAppActivity(String className) {
        try {
            for (ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(className)) return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    private String activityClass(String name) throws PackageManager.NameNotFoundException {
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) return info.name;
        }
        throw new IllegalArgumentException("no activity " + name);
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    // ---- finding what the user touches ----

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // android's own ids, such as a dialog's buttons and list rows, as the report prints them
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    private View view(String name) {
        int id = id(name);
        for (View root : roots()) {
            View found = root.findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        throw new IllegalStateException("no visible view " + name);
    }

    /** The showing dialogs first (the latest on top), then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (!stack.isEmpty()) roots.add(top().activity().getWindow().getDecorView());
        return roots;
    }

    private Dialog showingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) return dialog;
        return null;
    }

    private void menu(int id) {
        for (View root : roots()) {
            if (clickMenu(root, id)) return;
        }
        Menu options = shadowOf(top().activity()).getOptionsMenu();
        MenuItem item = options == null ? null : options.findItem(id);
        if (item == null || !item.isVisible()) throw new IllegalStateException("no menu item");
        // Whether the app takes the item is its own answer, as on a phone.
        shadowOf(top().activity()).clickMenuItem(id);
    }

    private static boolean clickMenu(View view, int id) {
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            if (menu.findItem(id) != null) {
                menu.performIdentifierAction(id, 0);
                return true;
            }
        }
        if (view instanceof BottomNavigationView && ((BottomNavigationView) view).getMenu().findItem(id) != null) {
            return view.findViewById(id).performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (clickMenu(group.getChildAt(i), id)) return true;
        }
        return false;
    }

    // ---- what the screen shows ----

    private void report(String step) throws Exception {
        stepNumber++;
        System.out.println();
        System.out.println("== " + stepNumber + ": " + step);
        if (stack.isEmpty()) {
            System.out.println("activity: none (the app has closed)");
            return;
        }
        Activity activity = top().activity();
        System.out.println("activity: " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) activity).getSupportFragmentManager(), "", names);
            if (!names.isEmpty()) System.out.println("fragments: " + String.join(", ", names));
        }
        for (View root : roots()) texts(root, activity);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Dialog dialog = showingDialog();
        if (dialog != null && dialog != lastDialog) System.out.println("dialog: " + dialog.getClass().getSimpleName());
        lastDialog = dialog;
        for (Menu menu : new Menu[] {shadowOf(activity).getOptionsMenu()}) {
            if (menu == null) continue;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) System.out.println("  menu " + name(activity, item.getItemId()) + ": " + item.getTitle());
            }
        }
        screenshot(step);
    }

    private static void fragments(FragmentManager manager, String prefix, List<String> out) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isAdded() || fragment.isHidden()) continue;
            String name = prefix + fragment.getClass().getSimpleName() + (fragment instanceof DialogFragment ? " (dialog)" : "");
            out.add(name);
            fragments(fragment.getChildFragmentManager(), name + " > ", out);
        }
    }

    private static void texts(View view, Context context) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + name(context, view.getId()) + ": " + shown.toString().replace("\n", " / "));
            }
            if (view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).isPopupShowing()) {
                ListAdapter rows = ((AutoCompleteTextView) view).getAdapter();
                for (int i = 0; i < rows.getCount(); i++) {
                    System.out.println("    suggestion " + i + ": " + rows.getItem(i));
                }
            }
        }
        if (view instanceof RatingBar) {
            System.out.println("  " + name(context, view.getId()) + ": " + ((RatingBar) view).getRating() + " stars");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), context);
        }
    }

    private static String name(Context context, int id) {
        if (id == View.NO_ID) return "(no id)";
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "#" + id;
        }
    }

    private void screenshot(String step) throws Exception {
        View root = top().activity().getWindow().getDecorView();
        Dialog dialog = showingDialog();
        if (dialog != null) root = dialog.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("run-output");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", stepNumber, step.split(" ")[0]));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
