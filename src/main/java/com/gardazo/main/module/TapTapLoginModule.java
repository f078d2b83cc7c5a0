/*
 * Drives the TapTap sign-in chain that must finish before the game activity opens. Init loads the
 * config and shows the privacy dialog. Agreeing calls TapTapLogIn, which initializes the SDK once,
 * registers the compliance callback and ends any session persisted as active. It then either logs
 * in or opens the game directly. After login, the compliance check runs with the openId, and its
 * success code forwards token data, runs the license check and launches TapTapGameActivity.
 * Activity lifecycle hooks swap the host activity and restart compliance, sharing the flags,
 * cached account and a SharedPreferences session flag.
 */
package com.gardazo.main.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gardazo.main.TapTapGameActivity;
import com.gardazo.main.TapTapMainActivity;
import com.gardazo.main.TapTapService;
import com.gardazo.main.datas.LoginSuccessResponseData;
import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.privacy.PrivacyModule;
import com.gardazo.main.utils.ConfigUtils;
import com.gardazo.main.utils.LogUtils;
import com.gardazo.main.utils.SpUtil;
import com.taptap.sdk.achievement.options.TapTapAchievementOptions;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkBaseOptions;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.license.TapTapLicense;
import com.taptap.sdk.license.TapTapLicenseCallback;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.unity3d.player.AccountBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TapTap登录模块
 * 负责处理TapTap SDK的初始化和登录流程
 */
public class TapTapLoginModule {


    /**
     * Parsed from taptap_config.json by ReadConfig and holds the client id, token and feature
     * switches. It stays null until Init runs, so TapTapLogIn and the compliance callback depend
     * on Init having been called first.
     */
    private TapTapConfig sConfigModel;
    private boolean isTapTapInit = false; // 标记TapTap SDK是否已初始化
    private boolean isAchievementInit = false; // 标记成就系统是否已初始化
    /**
     * Only Logout resets this, so a restarted login can launch the game again.
     */
    private boolean isGameStarted = false; // 标记游戏是否已启动（防止重复启动）

    /**
     * Host activity used as context for every SDK call and for the preferences. updateActivity,
     * ensureComplianceActive and onGameResume replace it, and several methods quietly do nothing
     * while it is null.
     */
    private Activity activity;
    /**
     * The preference file survives process death, so a session left active by a killed process is
     * still visible to cleanupPreviousSessionIfNeeded on the next TapTapLogIn.
     */
    private static final String SESSION_PREFS = "taptap_session_state";
    private static final String KEY_SESSION_ACTIVE = "session_active";

    /**
     * AccountBridge reaches the login by reflection through this.
     */
    public static TapTapLoginModule getInstance() {
        return SingletonManager.getInstance(TapTapLoginModule.class);
    }

    /**
     * 读取配置并显示隐私协议弹窗
     */
    public void Init(Activity activity) {
        // Clears any leftover release flag so a later compliance exit code is handled normally
        // rather than ignored.
        sessionReleaseInProgress = false;
        this.activity = activity;
        logBgState("Init entry");
        // The config must be loaded before the dialog, because agreeing runs TapTapLogIn, which
        // reads sConfigModel at once.
        ReadConfig();
        SpUtil.getInstance().init(activity);
        initPrivacyDialog();
    }

    /**
     * Reads the JSON asset through the current activity, so activity must already be assigned.
     */
    void ReadConfig(){
        sConfigModel = ConfigUtils.read(activity, "taptap_config.json", TapTapConfig.class);
    }

    /**
     * 初始化SDK并开始登录流程
     */
    public void TapTapLogIn() {
        // A fresh login attempt is never an intentional release, so compliance exits from here on
        // must be handled.
        sessionReleaseInProgress = false;
        logBgState("TapTapLogIn entry");
        if (activity == null) {
            LogUtils.e("Activity not available for login");
            return;
        }

        // 初始化SDK（只执行一次）
        if (!isTapTapInit) {
            // SDK init and callback registration run once per instance; isTapTapInit is set
            // afterwards, so restarts through restartLoginFlow skip them. AntiInit registers the
            // callback before any compliance startup so no result is missed.
            Init(activity, sConfigModel.getClientId(), sConfigModel.getClientToken());
            AntiInit();
            isTapTapInit = true;
        }

        // Runs after SDK init so the compliance exit and logout it may issue act on an initialized
        // SDK. It also runs before a new login, so a stale session cannot overlap the new one.
        cleanupPreviousSessionIfNeeded("TapTapLogIn after sdk init");

        LogUtils.d("TapTapLogIn");
        // 判断是否自动登录
        if (sConfigModel.isAutomaticLogon()) {
            // 自动登录：直接开始TapTap登录流程
            StartLogin();
        } else {
            // 手动登录：直接进入游戏
            StartUnityActivity();
        }


    }

    /**
     * 初始化TapTap SDK
     */
    private void Init(Activity activity,String clientId,String clientToken) {
        LogUtils.d("Init");

        TapTapSdkOptions Options = new TapTapSdkOptions(clientId, clientToken, 0);
        Options.setEnableLog(sConfigModel.isDebugLog());

        // Passes the compliance and optional achievement options alongside the base options.
        TapTapSdk.init(activity, Options, GetOtherOptions());
    }

    /**
     * The compliance options are always included, and achievement options are added only when the
     * config enables them. The result therefore has one element, or two with achievements.
     */
    private TapTapSdkBaseOptions[] GetOtherOptions() {

        List<TapTapSdkBaseOptions> Options = new ArrayList<>();
        Options.add(new TapTapComplianceOptions(false, true));

        if (sConfigModel.isSupportAchievement()) {
            Options.add(new TapTapAchievementOptions(true));
        }

        // A zero-length typed array makes toArray return a TapTapSdkBaseOptions array sized to the
        // list.
        return Options.toArray(new TapTapSdkBaseOptions[0]);
    }

    /**
     * 开始登录流程
     * 如果用户已登录则直接调用登录成功，否则发起登录请求
     */
    private void StartLogin() {
        logBgState("StartLogin entry");
        // Reuses the SDK's current account or the cached one, so the login UI is skipped and the
        // flow goes straight to compliance.
        if (resolveTapTapAccount() != null) {
            LogUtils.d("[TapTapBgTest] StartLogin reuse cached TapTap account");
            LogUtils.d("TapTapLogIn: reuse cached TapTap account");
            LoginSuccess();
            return;
        }

        LogUtils.d("[TapTapBgTest] StartLogin no cached account, call loginWithScopes");
        Login();
    }

    /**
     * Set when login cannot run, because the activity is unusable or a restart was requested.
     * resumePendingLoginFromLauncher consumes it, and it is cleared when the restart runs on the
     * main activity.
     */
    private boolean pendingLoginRestart = false; // 是否等待应用回到前台后继续登录
    /**
     * Set by onGameResume and cleared by onGamePause. Compliance code 1000 reads it to decide
     * whether to keep the session.
     */
    private boolean gameInForeground = false; // 游戏是否处于前台
    /**
     * Becomes true on compliance code 500 and false on code 1000 or Logout. While false,
     * onGameResume starts compliance again.
     */
    private boolean complianceActive = false; // 当前防沉迷会话是否处于激活状态
    /**
     * True while this module itself exits compliance or logs out, so the code 1000 this causes
     * does not trigger a login restart. LogoutAndExitCompliance leaves it set; Init, TapTapLogIn,
     * onGameResume or the end of cleanup clears it.
     */
    private boolean sessionReleaseInProgress = false; // 当前是否正在主动释放 TapTap 会话

    /**
     * 调用TapTap登录接口
     * 使用public_profile权限范围请求用户授权
     */
    public void Login() {
        logBgState("Login entry");
        LogUtils.d("Login");

        // A finishing or destroyed activity cannot host the login UI, so login waits until the
        // launcher resumes it.
        if (!hasUsableActivity()) {
            LogUtils.e("TapTapLoginModule: skip login, activity is not usable");
            pendingLoginRestart = true;
            logBgState("Login deferred because activity unusable");
            return;
        }

        String[] scopes = {"public_profile"};
        // On success the flow goes on to compliance. Failure or cancel reports to TapTapService
        // and closes the main-activity host.
        TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                // Caching first lets StartCheckCompliance fall back to this account if the SDK has
                // no current account.
                cacheTapTapAccount(tapTapAccount);
                logBgState("loginWithScopes success");
                LogUtils.d("loginWithScopes LoginSuccess");
                LoginSuccess();
            }

            @Override
            public void onFail(TapTapException e) {
                logBgState("loginWithScopes fail");
                // A null exception still yields a non-null failure message.
                reportLoginFailure(e != null ? e.getMessage() : "TapTap login failed");
                finishLoginHostIfNeeded();
            }

            @Override
            public void onCancel() {
                logBgState("loginWithScopes cancel");
                reportLoginFailure("TapTap login cancelled");
                finishLoginHostIfNeeded();
            }
        });
    }

    /**
     * TapTap登录成功后的回调处理
     * 开始防沉迷校验
     */
    void LoginSuccess(){
        // Login success only starts compliance; the game opens later, from the compliance success
        // path.
        StartCheckCompliance();
    }

    /**
     * 初始化防沉迷系统
     * 处理各种防沉迷状态码
     */
    private void AntiInit() {


        //注册防沉迷接口
        TapTapCompliance.registerComplianceCallback(
                new TapTapComplianceCallback() {
                    @Override
                    public void onComplianceResult(int code,
                                                   Map<String, ?> extra) {
                        // Only the extra map's keys are logged, never its values.
                        LogUtils.d("[TapTapBgTest] Compliance callback code=" + code
                                + ", extra=" + (extra == null ? "null" : extra.keySet().toString()));
                        logBgState("Compliance callback state before handling");
                        // Code 500 continues toward the game, and 1000 may be ignored. Codes 1001,
                        // 1050, 1030, 1200 and 9002 all restart login; unknown codes are only
                        // logged and the flow stops there.
                        switch (code) {
                            case 1001:
                                Log.d("TapTap-AntiAddiction", "用户点击切换账号，游戏应返回到登录页");
                                restartLoginFlow("compliance switch account");
                                break;
                            case 1000:
                                Log.d("TapTap-AntiAddiction", "退出防沉迷认证及检查，当开发者调用 Exit 接口时或用户认证信息无效时触发，游戏应返回到登录页");
                                // Marked inactive before the early breaks, so even an ignored exit
                                // makes onGameResume start compliance again.
                                complianceActive = false;
                                logBgState("Compliance EXITED marked inactive");
                                if (sessionReleaseInProgress) {
                                    LogUtils.d("[TapTapBgTest] Compliance EXITED ignored during intentional session release");
                                    break;
                                }
                                // With the game running in the background the login is kept. On
                                // return, onGameResume sees complianceActive false and restarts
                                // compliance with cachedOpenId.
                                if (!gameInForeground && isGameStarted) {
                                    LogUtils.d("[TapTapBgTest] Compliance EXITED ignored while backgrounded");
                                    LogUtils.d("TapTapCompliance exited while backgrounded, keep login session");
                                    break;
                                }
                                restartLoginFlow("compliance exited");
                                break;
                            case 500:
                                Log.d("TapTap-AntiAddiction", "玩家未受到限制，正常进入游戏");
                                LogUtils.d("TapTapCompliance LoginSuccess");
                                complianceActive = true;
                                // Persisting the active flag lets a later TapTapLogIn clean up if
                                // the process dies mid-session.
                                markSessionActive(true, "Compliance LOGIN_SUCCESS");
                                logBgState("Compliance LOGIN_SUCCESS marked active");

                                TapTapAccount account = resolveTapTapAccount();
                                AccessToken accessToken = account != null ? account.getAccessToken() : null;
                                // The token fields below cannot be filled without an access token,
                                // so a missing account or token restarts login.
                                if (accessToken == null) {
                                    LogUtils.e("TapTapCompliance LoginSuccess but account/accessToken is null");
                                    restartLoginFlow("missing access token after compliance login");
                                    break;
                                }

                                LogUtils.d("TapTapCompliance LoginSuccess include token details for third-party login");

                                LoginSuccessResponseData resultData = new LoginSuccessResponseData();

                                // With third-party login enabled, the token fields go to the
                                // service and AccountBridge at once. Otherwise an empty result is only stored.
                                if (sConfigModel.isSupportThirdPartyLogin()) {
                                    resultData.putExtra("kid", accessToken.getKid());
                                    resultData.putExtra("tokenType", accessToken.getTokenType());
                                    resultData.putExtra("macKey", accessToken.getMacKey());
                                    resultData.putExtra("macAlgorithm", accessToken.getMacAlgorithm());
                                    resultData.putExtra("clientId", sConfigModel.getClientId());

                                    SingletonManager.getInstance(TapTapService.class).LoginCallbackSuccess(resultData);
                                    AccountBridge.getInstance().LoginSucceed(accessToken.getKid(), accessToken.getTokenType(),
                                            accessToken.getMacKey(), accessToken.getMacAlgorithm(), sConfigModel.getClientId());
                                }else{
                                    SingletonManager.getInstance(TapTapService.class).SetSuccessResponseData(resultData);
                                }

                                // The license step runs in both branches.
                                StartCheckLicense();
                                break;

                            case 1050:
                                Log.d("TapTap-AntiAddiction", "用户当前时间无法进行游戏，此时用户只能退出游戏或切换账号");
                                // Restarting logs the account out, leaving the user free to sign
                                // in again or with another account.
                                restartLoginFlow("compliance duration limit");
                                break;

                            case 1200:
                                Log.d("TapTap-AntiAddiction", "数据请求失败，游戏需检查当前设置的应用信息是否正确及判断当前网络连接是否正常");
                                restartLoginFlow("compliance network or client error");
                                break;

                            case 1030:
                                Log.d("TapTap-AntiAddiction", "用户当前时间无法进行游戏，此时用户只能退出游戏或切换账号");
                                restartLoginFlow("compliance period restrict");
                                break;

                            case 9002:
                                Log.d("TapTap-AntiAddiction", "实名过程中点击了关闭实名窗，游戏可重新开始防沉迷认证");
                                restartLoginFlow("compliance real name stopped");
                                break;

                            default:
                                LogUtils.e("TapTapCompliance unknown result code: " + code);
                        }
                    }
                });
    }

    /**
     * 执行防沉迷检查
     * 使用用户的OpenID启动防沉迷系统
     */
    private void StartCheckCompliance(){
        logBgState("StartCheckCompliance entry");
        // Without an activity the check silently stops, with no failure reported.
        if(activity == null)return;

        TapTapAccount account = resolveTapTapAccount();
        if (account != null) {
            String openId = account.getOpenId();
            // The openId is cached even when empty; the next check then restarts login instead of
            // calling startup.
            cachedOpenId = openId;
            if (openId == null || openId.isEmpty()) {
                LogUtils.e("TapTapCompliance missing openId, cannot start compliance");
                restartLoginFlow("missing openId before compliance startup");
                return;
            }
            LogUtils.d("[TapTapBgTest] StartCheckCompliance startup with activity=" + getActivityName(activity)
                    + ", openIdCached=" + hasText(cachedOpenId));
            // The outcome arrives asynchronously through the callback registered in AntiInit.
            TapTapCompliance.startup(activity, openId);//启动防沉迷检查

        }else {
            LogUtils.d("请登录");
            restartLoginFlow("missing TapTap account before compliance startup");
        }
    }

    /**
     * 执行许可证检查
     */
    private void StartCheckLicense(){

        if(activity == null)return;

        // Paid builds must pass the license check first; otherwise the game opens straight away.
        if(sConfigModel.isPay())
            LicenseHelperCheck(activity);
        else
            StartUnityActivity();

    }

    /**
     * 验证用户许可证
     * @param cele TapTap活动对象
     */
    private void LicenseHelperCheck(Activity cele){

        //注册许可检查回调
        TapTapLicense.registerLicenseCallback(new TapTapLicenseCallback() {
            @Override
            public void onLicenseSuccess() {
                StartUnityActivity();
            }
        });

        TapTapLicense.checkLicense(cele, true);
    }

    private void initPrivacyDialog() {
        // Disagreeing does nothing, so the flow halts on the dialog.
        PrivacyModule.getInstance().showPrivacyDialog(activity, new PrivacyModule.PrivacyDialogCallback() {
            @Override
            public void onAgree() {
                // 用户同意隐私协议，执行登录流程
                TapTapLogIn();
            }

            @Override
            public void onDisagree() {
                // 用户不同意隐私协议
            }
        });
    }

    void StartUnityActivity(){
        logBgState("StartUnityActivity entry");
        // Reused accounts, license success and manual mode can all reach here, and the flag lets
        // only the first one launch.
        if (isGameStarted) {
            LogUtils.d("[TapTapBgTest] StartUnityActivity skipped because game already started");
            LogUtils.d("已经进入游戏");
            return;
        }

        isGameStarted = true;
        // Also records sessions started in manual mode, which skip compliance and never reach code
        // 500.
        markSessionActive(true, "StartUnityActivity");
        logBgState("StartUnityActivity starting game");
        LogUtils.d("StartGame 进入游戏");
        // 使用当前 Activity 启动 TapTapGameActivity
        activity.startActivity(new Intent(activity, TapTapGameActivity.class));

    }

    /**
     * Returns true only if the game was started and an activity exists, after reopening the game
     * activity. Callers get false otherwise.
     */
    public boolean resumeGameFromLauncherIfNeeded() {
        logBgState("resumeGameFromLauncherIfNeeded check");
        if (!isGameStarted || activity == null) {
            LogUtils.d("[TapTapBgTest] resumeGameFromLauncherIfNeeded result=false");
            return false;
        }

        LogUtils.d("[TapTapBgTest] resumeGameFromLauncherIfNeeded result=true");
        LogUtils.d("TapTapLoginModule: launcher relaunch, route to game activity");
        activity.startActivity(new Intent(activity, TapTapGameActivity.class));
        return true;
    }

    /**
     * Consumes the pending flag once and reruns TapTapLogIn; a second call returns false until the
     * flag is set again.
     */
    public boolean resumePendingLoginFromLauncher() {
        logBgState("resumePendingLoginFromLauncher check");
        if (!pendingLoginRestart) {
            LogUtils.d("[TapTapBgTest] resumePendingLoginFromLauncher result=false");
            return false;
        }

        pendingLoginRestart = false;
        logBgState("resumePendingLoginFromLauncher result=true");
        LogUtils.d("TapTapLoginModule: launcher resumed, continue pending login flow");
        TapTapLogIn();
        return true;
    }

    /**
     * A null argument is ignored, keeping the previous host.
     */
    public void updateActivity(Activity newActivity) {
        if (newActivity != null) {
            this.activity = newActivity;
            logBgState("updateActivity -> " + newActivity.getClass().getSimpleName());
            LogUtils.d("TapTapLoginModule: Activity已更新为 " + newActivity.getClass().getSimpleName());
        }
    }

    /**
     * Acts only after SDK init and only when the activity really changes. The new activity is
     * stored even when no openId is cached, in which case compliance is not restarted.
     */
    public void ensureComplianceActive(Activity targetActivity) {
        if (targetActivity != null && isTapTapInit && activity != targetActivity) {
            activity = targetActivity;
            if (cachedOpenId != null && !cachedOpenId.isEmpty()) {
                LogUtils.d("TapTapLoginModule: 在新Activity中重新激活防沉迷");
                TapTapCompliance.startup(targetActivity, cachedOpenId);
            }
        }
    }

    /**
     * Example: after an ignored code 1000 in the background, complianceActive is false. Resuming
     * with openId "x" cached then calls startup again even on the same activity.
     */
    public void onGameResume(Activity currentActivity) {
        sessionReleaseInProgress = false;
        gameInForeground = true;
        logBgState("onGameResume entry, currentActivity=" + getActivityName(currentActivity));

        // Before SDK init there is no compliance to refresh; the foreground flag is still
        // recorded.
        if (currentActivity == null || !isTapTapInit) {
            return;
        }

        boolean activityChanged = activity != currentActivity;
        activity = currentActivity;

        if (cachedOpenId != null && !cachedOpenId.isEmpty() && (activityChanged || !complianceActive)) {
            LogUtils.d("[TapTapBgTest] onGameResume refresh compliance, activityChanged=" + activityChanged
                    + ", complianceActive=" + complianceActive);
            LogUtils.d("TapTapLoginModule: refresh compliance, activityChanged=" + activityChanged
                    + ", complianceActive=" + complianceActive);
            TapTapCompliance.startup(currentActivity, cachedOpenId);
        } else {
            LogUtils.d("[TapTapBgTest] onGameResume no compliance refresh, activityChanged=" + activityChanged
                    + ", cachedOpenId=" + hasText(cachedOpenId) + ", complianceActive=" + complianceActive);
        }
    }

    public void onGamePause() {
        gameInForeground = false;
        logBgState("onGamePause");
    }

    /**
     * Only a real finish, not a configuration change, releases the session. Destroys for rotation
     * or similar keep login and compliance alive.
     */
    public void onMainActivityDestroyed(Activity destroyedActivity, boolean isFinishing, boolean isChangingConfigurations) {
        logBgState("onMainActivityDestroyed, destroyedActivity=" + getActivityName(destroyedActivity)
                + ", isFinishing=" + isFinishing + ", isChangingConfigurations=" + isChangingConfigurations);
        if (isFinishing && !isChangingConfigurations) {
            LogoutAndExitCompliance("main activity destroyed");
            return;
        }

        LogUtils.d("[TapTapBgTest] onMainActivityDestroyed skip session release for transient destroy");
    }

    /**
     * The account is a fallback when the SDK reports none. The openId is reused to restart
     * compliance on resume or activity change. Logout clears both.
     */
    private TapTapAccount cachedTapTapAccount;
    private String cachedOpenId;

    private String getActivityName(Activity currentActivity) {
        return currentActivity != null ? currentActivity.getClass().getSimpleName() : "null";
    }

    private boolean hasText(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Reads the persisted flag too, which reports false while activity is null.
     */
    private void logBgState(String event) {
        LogUtils.d("[TapTapBgTest] " + event
                + ", isTapTapInit=" + isTapTapInit
                + ", isGameStarted=" + isGameStarted
                + ", pendingLoginRestart=" + pendingLoginRestart
                + ", gameInForeground=" + gameInForeground
                + ", complianceActive=" + complianceActive
                + ", sessionReleaseInProgress=" + sessionReleaseInProgress
                + ", persistedSessionActive=" + isPersistedSessionActive()
                + ", activity=" + getActivityName(activity)
                + ", cachedOpenId=" + hasText(cachedOpenId)
                + ", cachedAccount=" + (cachedTapTapAccount != null));
    }

    /**
     * A null account clears the cached account but leaves cachedOpenId unchanged.
     */
    private void cacheTapTapAccount(TapTapAccount tapTapAccount) {
        this.cachedTapTapAccount = tapTapAccount;
        if (tapTapAccount != null) {
            this.cachedOpenId = tapTapAccount.getOpenId();
        }
    }

    /**
     * Prefers the SDK's current account and refreshes the cache from it; otherwise returns the
     * cached account, possibly null.
     */
    private TapTapAccount resolveTapTapAccount() {
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        if (account != null) {
            cacheTapTapAccount(account);
            return account;
        }
        return cachedTapTapAccount;
    }

    private void clearCachedAccount() {
        cachedTapTapAccount = null;
        cachedOpenId = null;
    }

    /**
     * Reports every failure to TapTapService as well as logging it.
     */
    private void reportLoginFailure(String message) {
        LogUtils.e("TapTapLoginModule: " + message);
        SingletonManager.getInstance(TapTapService.class).LoginCallbackFail(message);
    }

    /**
     * Always logs out and marks a restart pending. It defers if no usable activity, restarts in
     * place on the main activity, or otherwise routes to the main activity.
     */
    private void restartLoginFlow(String reason) {
        logBgState("restartLoginFlow entry, reason=" + reason);
        LogUtils.d("TapTapLoginModule: restart login flow, reason=" + reason);
        Logout("restart login flow: " + reason);
        pendingLoginRestart = true;

        if (!hasUsableActivity()) {
            logBgState("restartLoginFlow deferred, activity unusable");
            LogUtils.d("TapTapLoginModule: defer login restart until launcher is active");
            return;
        }

        if (activity instanceof TapTapMainActivity) {
            pendingLoginRestart = false;
            logBgState("restartLoginFlow run immediately on MainActivity");
            TapTapLogIn();
            return;
        }

        LogUtils.d("[TapTapBgTest] restartLoginFlow route to MainActivity from " + getActivityName(activity));
        // CLEAR_TOP with SINGLE_TOP brings the existing main activity forward, and the current one
        // finishes. pendingLoginRestart stays true for resumePendingLoginFromLauncher to consume.
        Intent mainIntent = new Intent(activity, TapTapMainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    /**
     * Null, finishing and destroyed activities all count as unusable.
     */
    private boolean hasUsableActivity() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Only a main-activity host is closed after a failed or cancelled login; other hosts stay
     * open.
     */
    private void finishLoginHostIfNeeded() {
        if (activity instanceof TapTapMainActivity && hasUsableActivity()) {
            activity.finish();
        }
    }

    public void Logout() {
        Logout("unspecified");
    }

    /**
     * Local flags and cache are cleared before the SDK logout, whatever its outcome. The persisted
     * flag is cleared only when logout returns without throwing, leaving a failed logout for the
     * next cleanup.
     */
    public void Logout(String reason) {
        logBgState("Logout before clear, reason=" + reason);
        LogUtils.d("TapTapLoginModule: logout, reason=" + reason);
        isGameStarted = false;
        complianceActive = false;
        clearCachedAccount();
        LogUtils.d("[TapTapBgTest] TapTapLogin.logout begin, reason=" + reason);
        boolean logoutCompleted = false;
        try {
            TapTapLogin.logout();
            logoutCompleted = true;
            LogUtils.d("[TapTapBgTest] TapTapLogin.logout returned, reason=" + reason);
        } catch (Throwable throwable) {
            LogUtils.e("[TapTapBgTest] TapTapLogin.logout failed, reason=" + reason + ", error=" + throwable.getMessage());
        }
        if (logoutCompleted) {
            markSessionActive(false, "Logout: " + reason);
        } else {
            LogUtils.d("[TapTapBgTest] keep persisted session active because logout failed, reason=" + reason);
        }
        logBgState("Logout after clear, reason=" + reason);
    }

    /**
     * Exits compliance only if it is active or an openId is known. The release flag is set first
     * so the resulting code 1000 is ignored.
     */
    public void LogoutAndExitCompliance(String reason) {
        sessionReleaseInProgress = true;
        LogUtils.d("[TapTapBgTest] LogoutAndExitCompliance, reason=" + reason);
        if (complianceActive || hasText(cachedOpenId)) {
            LogUtils.d("[TapTapBgTest] TapTapCompliance.exit for session release");
            TapTapCompliance.exit();
        }
        Logout(reason);
    }

    /**
     * Runs only when the persisted flag says a session is still active. Exit and logout are each
     * wrapped so one failing does not skip the other.
     */
    private void cleanupPreviousSessionIfNeeded(String reason) {
        if (!isPersistedSessionActive()) {
            LogUtils.d("[TapTapBgTest] previous session cleanup skipped, reason=" + reason);
            return;
        }
        sessionReleaseInProgress = true;
        LogUtils.d("[TapTapBgTest] previous session cleanup begin, reason=" + reason);
        try {
            LogUtils.d("[TapTapBgTest] previous session TapTapCompliance.exit begin");
            TapTapCompliance.exit();
            LogUtils.d("[TapTapBgTest] previous session TapTapCompliance.exit returned");
        } catch (Throwable throwable) {
            LogUtils.e("[TapTapBgTest] previous session TapTapCompliance.exit failed: " + throwable.getMessage());
        }

        boolean logoutCompleted = false;
        try {
            LogUtils.d("[TapTapBgTest] previous session TapTapLogin.logout begin");
            TapTapLogin.logout();
            logoutCompleted = true;
            LogUtils.d("[TapTapBgTest] previous session TapTapLogin.logout returned");
        } catch (Throwable throwable) {
            LogUtils.e("[TapTapBgTest] previous session TapTapLogin.logout failed: " + throwable.getMessage());
        }
        if (logoutCompleted) {
            markSessionActive(false, "previous session cleanup");
        } else {
            LogUtils.d("[TapTapBgTest] keep persisted session active because previous cleanup logout failed");
        }
        // Cleared at the end, unlike LogoutAndExitCompliance, because a new login follows at once.
        sessionReleaseInProgress = false;
        LogUtils.d("[TapTapBgTest] previous session cleanup end, reason=" + reason);
    }

    /**
     * No activity means no context for preferences, so the session is treated as inactive.
     */
    private boolean isPersistedSessionActive() {
        if (activity == null) {
            return false;
        }
        return getSessionPrefs().getBoolean(KEY_SESSION_ACTIVE, false);
    }

    private void markSessionActive(boolean active, String reason) {
        if (activity == null) {
            LogUtils.d("[TapTapBgTest] markSessionActive skipped, activity=null, active=" + active + ", reason=" + reason);
            return;
        }
        // commit writes synchronously, and its boolean result is logged.
        LogUtils.d("[TapTapBgTest] markSessionActive active=" + active
                + ", committed=" + getSessionPrefs().edit().putBoolean(KEY_SESSION_ACTIVE, active).commit()
                + ", reason=" + reason);
    }

    /**
     * The application context is preferred so the preferences are not tied to the activity.
     */
    private SharedPreferences getSessionPrefs() {
        Context context = activity;
        if (activity.getApplicationContext() != null) {
            context = activity.getApplicationContext();
        }
        return context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
    }


}
