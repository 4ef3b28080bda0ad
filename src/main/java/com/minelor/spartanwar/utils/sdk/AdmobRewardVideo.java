/*
 * Bridges native game code to an AdMob rewarded video held in a lazily created singleton. Static
 * JNI entry points move onto the UI thread to load, show or query the ad. Listener callbacks send
 * results back to native code on the game thread through the native methods. init must run first,
 * since it creates the ad and registers this object as its listener. A reward reaches native code
 * only after both the reward callback and the close callback have fired for the current show.
 */
package com.minelor.spartanwar.utils.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.minelor.spartanwar.utils.common.CommonUtils;
import app.device.Logger;

public class AdmobRewardVideo implements RewardedVideoAdListener {

    /**
     * Null until init; every load, show and query dereferences it.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static AdmobRewardVideo instance = null;

    private final Object loadLock = new Object();
    /**
     * True from a load request until the load or failure callback; checked under loadLock in
     * loadRewardedVideoAd so requests do not overlap.
     */
    private boolean loading;
    private final Object rewardLock= new Object();
    /**
     * Last answer read by isRewardVideoLoaded on the UI thread and returned to the waiting caller.
     */
    public boolean rewardVideoLoaded = false;
    /**
     * Handshake flag: the caller clears it, and the UI thread sets it once rewardVideoLoaded holds
     * a fresh value.
     */
    private boolean loadCheckDone = false;
    /**
     * videoClosed and rewardEarned are reset on each show, and both must be true before the reward
     * is reported.
     */
    private boolean videoClosed = false;
    private boolean rewardEarned = false;

    static native void initJNI();
    static native void onAdmobVideoRewarded();
    /**
     * Receives 1 after a successful load and 0 after a failed one.
     */
    static native void onAdmobVideoLoadCommpleteOrFailed(int code);

    /**
     * Blocks the calling thread until the UI thread has read the ad state.
     */
    public static boolean JNIisRewardVideoLoaded() {
        boolean result = AdmobRewardVideo.getInstance().isRewardVideoLoaded();
        Logger.logInfo("AdmobRewardVideo", "isRewardVideoLoaded"+ result);
        return result;
    }

    public static void JNIloadRewardedVideoAd() {
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                AdmobRewardVideo.getInstance().loadRewardedVideoAd();
            }
        });
    }

    public static void JNIshowRewardedVideoJNI() {
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                AdmobRewardVideo.getInstance().showRewardedVideo();
            }
        });
    }

    public static AdmobRewardVideo getInstance() {
        if (instance == null) {
            instance = new AdmobRewardVideo();
        }
        return instance;
    }

    /**
     * Must run before any JNI call reaches this object; initJNI is called last, after the ad and
     * its listener exist.
     */
    public void init(Activity activity) {
        Logger.logInfo("AdmobRewardVideo", "AdmobRewardVideo init");
        MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID");
        // Use an activity context to get the rewarded video instance.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        AdmobRewardVideo.initJNI();
    }

    // RewardedVideoAdListener
    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.logInfo("AdmobRewardVideo", "onRewardedVideoAdLoaded");
        // Clearing loading lets a later loadRewardedVideoAd call start a new request.
        loading = false;
        CommonUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed(1);
            }
        });
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.logInfo("AdmobRewardVideo", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.logInfo("AdmobRewardVideo", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.logInfo("AdmobRewardVideo", "onRewardedVideoAdClosed");
        videoClosed = true;
        rewardIfReady();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Logger.logInfo("AdmobRewardVideo", String.format(" onRewarded! currency: %s amount: %d",
                rewardItem.getType(), rewardItem.getAmount()));
        rewardEarned = true;
        rewardIfReady();
    }

    /**
     * Fires once both flags hold, whichever callback comes second. If onRewarded comes first, the
     * close reports the reward; a close without onRewarded reports nothing. The flags are cleared
     * only by showRewardedVideo.
     */
    public void rewardIfReady() {
        if (rewardEarned && videoClosed) {
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    AdmobRewardVideo.onAdmobVideoRewarded();
                }
            });
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.logInfo("AdmobRewardVideo", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failure also clears loading, so a later load call can retry.
        loading = false;
        CommonUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed(0);
            }
        });
        Logger.logInfo("AdmobRewardVideo", "onRewardedVideoAdFailedToLoad:"+errorCode);
    }
    // RewardedVideoAdListener

    // Asks the ad on the UI thread and blocks until the answer arrives.
    public boolean isRewardVideoLoaded() {
        // Cleared before posting so the wait below waits for this check's answer, not an earlier
        // one.
        loadCheckDone = false;
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                // Reads the ad state on the UI thread and wakes the waiting caller under the
                // same lock.
                synchronized (rewardLock) {
                    rewardVideoLoaded = rewardedVideoAd.isLoaded();
                    loadCheckDone = true;
                    rewardLock.notify();
                }
            }
        });
        synchronized (rewardLock) {
            // Loops so spurious wakeups and interrupts keep waiting.
            while (!loadCheckDone) {
                try {
                    rewardLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("AdmobRewardVideo", e);
                }
            }
        }
        return rewardVideoLoaded;
    }

    public void loadRewardedVideoAd(){
        Logger.logInfo("AdmobRewardVideo", "try loadRewardedVideoAd");
        synchronized (loadLock) {
            // Skips the request while one is in flight or an ad is already loaded, so repeated
            // native calls start nothing new.
            if (!loading && !rewardedVideoAd.isLoaded()) {
                Logger.logInfo("AdmobRewardVideo", "loadingRewardedVideoAd");
                loading = true;
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                        adRequest);
            }
        }
    }

    public void showRewardedVideo(){
        Logger.logInfo("AdmobRewardVideo", "try showRewardedVideo");
        // Does nothing when no ad is loaded; native code gets no callback in that case.
        if (rewardedVideoAd.isLoaded()) {
            Logger.logInfo("AdmobRewardVideo", "mRewardedVideoAd isLoaded showRewardedVideo");
            // Resetting both flags ties the next reward to this show alone.
            videoClosed = false;
            rewardEarned = false;
            rewardedVideoAd.show();
        }
    }
}
