/*
 * Gates the game's start on consent. A stored flag in SpUtil short-circuits straight to onAgree;
 * otherwise a modal dialog waits for one of its two buttons. Agreeing stores the flag before
 * calling back, so later launches skip the dialog. Declining stores nothing, so the dialog returns
 * next time. SpUtil must have been given a context through init before this runs.
 */
package com.gardazo.main.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.utils.SpUtil;

/**
 * Asks for privacy consent once; a player who agreed is not asked again.
 */
public class PrivacyModule {
    private static final String KEY_AGREED = "privacy_agreed";

    public interface PrivacyDialogCallback {
        void onAgree();

        void onDisagree();
    }

    public static PrivacyModule getInstance() {
        return SingletonManager.getInstance(PrivacyModule.class);
    }

    public void showPrivacyDialog(Activity activity, final PrivacyDialogCallback callback) {
        // With consent already stored, onAgree runs synchronously and no dialog is built.
        if (SpUtil.getInstance().getBoolean(KEY_AGREED, false)) {
            callback.onAgree();
            return;
        }
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so one
        // of the two buttons must answer it.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtil.getInstance().putBoolean(KEY_AGREED, true);
                        callback.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDisagree();
                    }
                })
                .show();
    }
}
