/*
 * Runs the login flow of the Hykb SDK as a chain of callbacks. Open3839Login runs a license check
 * first when HykbConfig.isPay is set, then starts the SDK, then logs in. On success it forwards
 * the user's id and access token to AccountBridge and sets up UnionFcmSDK and the anti listener.
 * Every step uses the one Activity given through setActivity, so that call must come before
 * Open3839Login. AccountBridge.StartPlatform reaches this class by reflection through its public
 * static getInstance.
 */
package com.unity3d.player.open3839;

import android.app.Activity;
import android.util.Log;

import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbLoginListener;
import com.m3839.sdk.paid.HykbCheckListener;
import com.m3839.sdk.paid.HykbPaidChecker;
import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;
import com.unity3d.player.AccountBridge;
import com.unity3d.player.HykbConfig;

import java.lang.ref.WeakReference;

public class Open3839Logic {

    private static final String TAG = "Open3839Logic";
    /**
     * A weak reference, so keeping the singleton does not keep the Activity alive; getSafeActivity
     * returns null once it is collected or if it was never set.
     */
    private WeakReference<Activity> activityRef;
    private Open3839LoginCallback loginCallback;
    private static Open3839Logic instance;

    private boolean isTapTapInit = false;
    private boolean isAchievementInit = false;
    private Open3839Logic() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized Open3839Logic getInstance() {
        if (instance == null) {
            instance = new Open3839Logic();
        }
        return instance;
    }

    /**
     * Each call replaces the stored Activity, and later steps use whichever Activity is stored
     * when Open3839Login runs.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setLoginCallback(Open3839LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 入口登录
     */
    public void Open3839Login() {
        Activity context = getSafeActivity();
        // When isPay is true, Init runs only after the license check calls onAllowEnter; when it
        // is false, Init runs at once.
        if (HykbConfig.isPay) {
            CheckLicense(context);
        } else {
            Init(context);
        }
    }

    //region 登录

    /**
     * 安全获取Activity
     */
    private Activity getSafeActivity() {
        if (activityRef == null || activityRef.get() == null) {
            Log.e(TAG, "Activity reference lost");
            return null;
        }
        return activityRef.get();
    }

    /**
     * 初始化SDK
     */
    void Init(final Activity context) {
        // Starts the SDK with the configured game id and orientation. Only onInitSuccess continues
        // the chain, to Login.
        HykbLogin.initSdk(context, HykbConfig.gameId, HykbConfig.orientation, new HykbInitListener() {

            @Override
            public void onInitSuccess(HykbUser user) {
                // 初始化成功，开始登录流程
                Login(context);
            }

            @Override
            public void onInitError(final int code, String msg) {
                HandlerUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishing is posted to the main thread. Only codes 1102 and 2005 close
                        // the Activity; any other init error leaves it open and login never
                        // starts.
                        if (1102 == code) {
                            context.finish();
                        } else if (2005 == code) {
                            context.finish();
                        }
                    }
                });
            }

            @Override
            public void onSwitchUser(boolean isLogout, int loginType, HykbUser user) {

            }
        });
    }

    /**
     * 登录账户
     */
    void Login(final Activity context) {
        // A user the SDK already holds skips the login screen and goes straight to LoginSuccess.
        if (HykbLogin.getUser() != null) {
            LoginSuccess(context, HykbLogin.getUser());
        } else {
            HykbLogin.login(context, new HykbLoginListener() {

                @Override
                public void onLoginFinished(boolean isLogin, final int errorCode, final HykbUser user) {
                    if (isLogin) {
                        LoginSuccess(context, user);
                    } else {
                        //当登录错误码为2005时
                        if (errorCode == 2005) {
                            // Only error 2005 closes the Activity. Any other failure, such as a
                            // network error or a cancel, opens the login again.
                            context.finish();
                        } else {
                            // Retrying goes back through Login, so if the SDK gained a user in the
                            // meantime it is taken from getUser without another login call.
                            Login(context);
                        }
                    }
                }
            });
        }
    }

    /**
     * 登录成功
     */
    void LoginSuccess(final Activity context, final HykbUser user) {
        // The fixed strings and the game id become the c, a, v and appId keys of AccountBridge's
        // JSON, followed by the user id and access token. When isAutomaticLogon is true nothing is
        // sent to Unity, but the anti setup below still runs.
        if (!HykbConfig.isAutomaticLogon) {
            // 将账号信息传给Unity
            AccountBridge.getInstance().Open3839LoginSucceed("authgame", "checkAccessToken", "1546", HykbConfig.gameId, user.getUserId(), user.getAccessToken());
        }
        AntiListener(context);
    }
    //endregion

    /**
     * 防沉迷
     */
    void AntiListener(Activity context) {
        // Runs after every successful login, so a repeated login calls UnionFcmSDK.init again and
        // sets the anti listener again.
        UnionFcmSDK.init(context, new UnionFcmParam.Builder()
                .setGameId(HykbConfig.gameId)
                .setOrientation(HykbConfig.orientation)
                .build(), new UnionV2FcmListener() {
            @Override
            public void onSucceed(UnionFcmUser unionFcmUser) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
        HykbLogin.setAntiListener(new HykbAntiListener() {
            @Override
            public void onAnti(int iErr, String msg) {

            }
        });
    }

    /**
     * 授权检查
     */
    void CheckLicense(final Activity context) {
        // Checks the license with the configured game id and public key. Allowed entry continues
        // to Init, and any rejection finishes the Activity whatever its code.
        HykbPaidChecker.checkLicense(context, HykbConfig.gameId, HykbConfig.publicKey, new HykbCheckListener() {
            @Override
            public void onAllowEnter() {
                // 授权通过，开始登录流程
                Init(context);
            }

            @Override
            public void onReject(int errCode, String msg) {
                context.finish();
            }
        });
    }

    /**
     * 登录回调接口
     */
    public interface Open3839LoginCallback {
        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * 登录失败
         */
        void onLoginFailure();

        /**
         * 直接进入游戏
         */
        void onGameStart();
    }
}
