/*
 * Helpers shared by the Robolectric tests. reset wipes static state that earlier tests left in
 * singletons and SDK classes, launch runs the launcher through its consent prompt, and logs
 * returns what was logged under a tag. Tests call reset before anything else, since these statics
 * outlive a single test in the same JVM.
 */
package com.gardazo.main;

import com.gardazo.main.manager.SingletonManager;
import com.m3839.sdk.login.HykbLogin;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.license.TapTapLicense;
import com.taptap.sdk.login.TapTapLogin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.open3839.Open3839Logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Resets the static state that outlives a test, and records what the callbacks get. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() throws Exception {
        Class<?>[] classes = {SingletonManager.class, TapTapLogin.class, TapTapCompliance.class,
                TapTapLicense.class, TapTapIAP.class, HykbLogin.class, UnityPlayer.class, Open3839Logic.class};
        // For each listed class, a static field holding a Map or Collection is emptied in place,
        // which also covers final registries such as SingletonManager's instances; other non-final
        // statics go back to a default.
        for (Class<?> clazz : classes) {
            for (Field field : clazz.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(mod)) {
                    // false for boolean, 0 for other primitives, null for references; a static
                    // final field holding neither a map nor a collection is left as it is.
                    field.set(null, field.getType() == boolean.class ? false : field.getType().isPrimitive() ? 0 : null);
                }
            }
        }
        // Drops recorded log lines so logs() sees only what the current test produced.
        ShadowLog.clear();
    }

    /** Starts the launcher and answers the privacy dialog, if it shows. */
    public static ActivityController<TapTapMainActivity> launch(boolean agree) {
        // setup() drives the launcher through create, start and resume.
        ActivityController<TapTapMainActivity> launcher = Robolectric.buildActivity(TapTapMainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Allows for launches where no dialog is showing, such as when consent is already stored
        // or the latest dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs tasks the click posted to the main looper before the controller is returned.
            ShadowLooper.idleMainLooper();
        }
        return launcher;
    }

    /** Log lines of a tag.*/
    public static List<String> logs(String tag) {
        // Keeps only message text, in logging order, so tests can match whole lines with contains
        // or count them.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
