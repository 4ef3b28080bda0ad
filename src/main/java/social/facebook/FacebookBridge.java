package social.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.socail.SoCailUtils;

import app.data.DataUtils;
import app.device.DeviceInfo;
import app.device.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FacebookBridge {
    private static String logTag = "Facebook4_x";

    private static  String tokenLock = "";
    private static volatile boolean tokenReady;
    private static String tokenResult = "";
    private static boolean expiredResult = false;

    static CallbackManager callbackManager;

    static ShareDialog shareDialog;
    static GameRequestDialog requestDialog;

    // facebook status record values
    private static String userName = "";
    private static String userId = "";
    private static String accessTokenString;
    private static boolean loggedIn;

    public static ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag("#Kings_Empire #KE ").build();

    private static Runnable loginSuccessCallback = null;
    private static Runnable loginCancelCallback = null;

    public static boolean isAccessTokenExpired(){
        try {
            Logger.logDebug(logTag, "getFacebookAccessTokenExpired");
            if (AccessToken.getCurrentAccessToken() == null) {
                Logger.logDebug(logTag, "getFacebookAccessTokenExpired CurrentAccessToken == null");
                return true;
            }

            return (AccessToken.getCurrentAccessToken().isExpired());
        }catch (Exception ex){
            Logger.logDebug(logTag,String.format("getFacebookAccessTokenExpired ex:%s",ex.getMessage()));
            return true;
        }
    }

    public static boolean checkAccessTokenExpiredSync() {
        Logger.logDebug(logTag, "getFacebookAccessTokenExpiredJNI");
        tokenReady = false;
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                synchronized (tokenLock) {
                    expiredResult = isAccessTokenExpired();
                    tokenReady = true;
                    tokenLock.notify();
                }
            }
        });
        synchronized (tokenLock) {
            while (!tokenReady) {
                try {
                    tokenLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException(logTag, e);
                }
            }
        }

        return expiredResult;
    }

    public static String getAccessTokenSync() {
        Logger.logDebug(logTag, "getFacebookAccessTokenJNI");
        tokenReady = false;

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                synchronized (tokenLock) {

                    if (AccessToken.getCurrentAccessToken() == null) {
                        Logger.logDebug(logTag, "getFacebookAccessTokenJNI CurrentAccessToken == null");
                        tokenResult = "";

                    } else {
                        tokenResult = AccessToken.getCurrentAccessToken().getToken();
                    }

                    tokenReady = true;
                    tokenLock.notify();
                }
            }
        });
        synchronized (tokenLock) {
            while (!tokenReady) {
                try {
                    tokenLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException(logTag, e);
                }
            }
        }
        return tokenResult;
    }

    public static void initialize() {
        try {
            FacebookSdk.sdkInitialize(GameActivity.instance.getApplicationContext());
            callbackManager = CallbackManager.Factory.create();
            registerLoginCallback();
            registerRequestCallback();
            registerShareCallback();

            SoCailUtils.initJNI();
        } catch (Exception e) {
            Logger.logException(logTag, e);
        }

    }

    public static boolean isLoggedIn() {
        Logger.logDebug(logTag, "isLoginedFacebookJNI");

        return loggedIn;
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(logTag, "onActivityResult requestCode(" + requestCode + ") resultCode(" + resultCode + ")");
        if (callbackManager != null) {
            try {
                return callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static void publishShareLink(final String title, final String msg, final String desc, final String url, final String imUrl, final String ref) {
        {
            Logger.logDebug(logTag, "performPublishJNI");

            CommonUtils.runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(url))
                                .setQuote(msg + " " + desc + " " + ref)
                                .setShareHashtag(FacebookBridge.shareHashtag)
                                .build();

                        FacebookBridge.shareDialog.show(content);
                    }
                }
            });

        }
    }


    public static void queryCurrentUser() {
        Logger.logDebug(logTag, "queryMe ");
        if (AccessToken.getCurrentAccessToken() == null) {
            Logger.logError(logTag, "queryMe CurrentAccessToken==null");
            return;
        }
        logAccessTokenInfo();
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "me", null, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if (response != null)
                    Logger.logDebug(logTag, "queryMe=" + response.toString());
                try {
                    JSONObject json = response.getJSONObject();
                    userId = json.getString("id");
                    userName = json.getString("name");

                    if (AccessToken.getCurrentAccessToken() == null) {
                        Logger.logError(logTag, "queryMe callback CurrentAccessToken==null");
                        accessTokenString = "";

                    } else {

                        accessTokenString = AccessToken.getCurrentAccessToken().getToken();
                    }

                    queryFriendsList();

                    CommonUtils.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            SoCailUtils.onFBLoginSucess(true, userId, accessTokenString,userName);
                        }
                    });


                } catch (Exception e) {
                    Logger.logException(logTag, e);
                    CommonUtils.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            SoCailUtils.onFBLoginSucess(false, "", "", "");
                        }
                    });
                }

            }
        });
        request.executeAsync();
    }

    public static void queryFriendsList() {
        Logger.logDebug(logTag, "queryUserFrindsList");
        if (AccessToken.getCurrentAccessToken() == null) {
            Logger.logError(logTag, "queryUserFrindsList AccessToken.getCurrentAccessToken == null");
            return;
        }
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,picture");
        parameters.putString("limit", "100");
        {

            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    if (response != null) {
                        Logger.logDebug(logTag, response.toString());
                    }

                    try {
                        JSONObject json = response.getJSONObject();
                        JSONArray array = json.getJSONArray("data");
                        final int count = array.length();
                        final String names[] = new String[count];
                        final String ids[] = new String[count];
                        final String links[] = new String[count];
                        final String pictureUrls[] = new String[count];
                        for (int i = 0; i < count; i++) {
                            JSONObject friend = array.getJSONObject(i);
                            names[i] = friend.get("name").toString();
                            ids[i] = friend.get("id").toString();
                            if (friend.has("link")) {
                                links[i] = friend.get("link").toString();
                            } else {
                                links[i] = "no_use_field";
                            }
                            pictureUrls[i] = friend.getJSONObject("picture").getJSONObject("data").getString("url");
                        }
                        CommonUtils.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                SoCailUtils.onFriendListRecv(ids, pictureUrls, names, links, count, 1);
                            }
                        });
                    } catch (Exception e) {
                        Logger.logException(logTag, e);
                    }
                }
            });
            request.executeAsync();
        }
    }

    public static void queryFriendsListAsync() {
        Logger.logDebug(logTag, "queryUserFrindsListJNI");
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                try {
                    queryFriendsList();
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });
    }

    public static void queryUserInfo(final String userID) {
        Logger.logDebug(logTag, "queryUserInfo");

        if (AccessToken.getCurrentAccessToken() == null) {
            Logger.logError(logTag, "queryUserInfo AccessToken.getCurrentAccessToken == null");
            return;
        }
        String graphPath = String.format("/%s", userID);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,picture");
        {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    graphPath, parameters, HttpMethod.GET, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    if (response != null) {
                        Logger.logDebug(logTag, response.toString());
                    }


                    try {
                        JSONObject json = response.getJSONObject();
                        final String id = json.getString("id");
                        final String name = json.getString("name");
                        final String link = json.optString("link", "no_use_field");
                        final String pictureUrl = json.getJSONObject("picture").getJSONObject("data").getString("url");


                        CommonUtils.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                SoCailUtils.onRequestUserCallBack(id, name, pictureUrl, link);
                            }
                        });
                    } catch (Exception e) {
                        Logger.logException(logTag, e);
                    }
                }
            });
            request.executeAsync();
        }
    }

    public static void queryInvitableFriends(String msg) {

        Logger.logDebug(logTag, "queryUserInvitableFriendsList");

        if (AccessToken.getCurrentAccessToken() == null) {
            Logger.logError(logTag, "queryUserInvitableFriendsList AccessToken.getCurrentAccessToken == null");
            return;
        }
        final GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(msg)
                .build();

        requestDialog.show(content);
    }

    public static void queryInvitableFriendsAsync(final String msg) {

        Logger.logDebug(logTag, "queryUserInvitableFriendsListJNI");

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    queryInvitableFriends(msg);
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });

    }

    public static void sendAppRequest(final String ids, final String type,
                                      final String objectId, final String title, final String msg) {

        if (AccessToken.getCurrentAccessToken() == null) {
            Logger.logError(logTag, "SendRequest CurrentAccessToken == null");
            return;
        }
        final Bundle params = new Bundle();
        params.putString("message", msg);
        params.putString("title", title);
        params.putString("object_id", objectId);
        params.putString("action_type", type);
        String[] lists = ids.split("\u0001");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < lists.length; i++) {
            if (lists[i].equals("")) {
                continue;//when ids=="" lists.length=1;
            }
            list.add(lists[i]);
        }
        params.putString("to", TextUtils.join(",", list));


        {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/apprequests", params, HttpMethod.POST, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    if (response != null)
                        Logger.logDebug(logTag, response.toString());
                }
            });
            request.executeAsync();
        }
    }

    public static void sendDirectedInvite(final String msg, final String appId) {
        Logger.logDebug(logTag, "sendDirectedInviteJNI");

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookDialogBase dialog = new ShareDialog(GameActivity.instance);

                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID"))
                                .setQuote(msg + " " + appId)
                                .setShareHashtag(FacebookBridge.shareHashtag)
                                .build();

                        dialog.show(content);
                    }
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }

            }
        });
    }

    public static void logAccessTokenInfo() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        Logger.logDebug(logTag, "------------------------------------------------------------");
        Logger.logDebug(logTag, "isExpired:" + AccessToken.getCurrentAccessToken().isExpired());
        Logger.logDebug(logTag, "UserId:" + AccessToken.getCurrentAccessToken().getUserId());
        Logger.logDebug(logTag, "ApplicationId:" + AccessToken.getCurrentAccessToken().getApplicationId());
        Logger.logDebug(logTag, "DeclinedPermissions:" + AccessToken.getCurrentAccessToken().getDeclinedPermissions().toString());
        Logger.logDebug(logTag, "Expires:" + AccessToken.getCurrentAccessToken().getExpires().toString());
        Logger.logDebug(logTag, "LastRefresh:" + AccessToken.getCurrentAccessToken().getLastRefresh().toString());
        Logger.logDebug(logTag, "Permissions:" + AccessToken.getCurrentAccessToken().getPermissions().toString());
        Logger.logDebug(logTag, "------------------------------------------------------------");
    }

    public static void closeSession() {
        Logger.logDebug(logTag, "CloseSession");
        loggedIn = false;

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });
    }

    public static void login() {
        Logger.logDebug(logTag, "FaceBookLogin");

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                setLoginCallbacks(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            queryCurrentUser();
                        } catch (Exception e) {
                            Logger.logException(logTag, e);
                        }
                    }
                }, new Runnable(){
                    @Override
                    public void run(){
                        CommonUtils.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                SoCailUtils.onFBLoginSucess(false,"","","");
                            }
                        });
                    }
                });


                try {
                    LoginManager.getInstance().logInWithReadPermissions(GameActivity.instance,
                            Arrays.asList("public_profile", "email"));
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });
    }

    public static String getFacebookUserIdSync() {
        Logger.logDebug(logTag, "getFacebookAccessTokenExpiredJNI");
        tokenReady = false;
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                synchronized (tokenLock) {
                    if (AccessToken.getCurrentAccessToken() == null) {
                        Logger.logDebug(logTag, "GetFacebookIDJNI CurrentAccessToken== null");
                        tokenResult = "";
                    } else {
                        if (AccessToken.getCurrentAccessToken().isExpired()) {
                            tokenResult = "";
                        } else if (!DataUtils.getString("FB_ACCESSTOKEN_REFRESH").equals("" + DeviceInfo.getVersionCode())) {
                            tokenResult = "";
                        } else {
                            tokenResult = AccessToken.getCurrentAccessToken().getUserId();
                        }
                    }

                    tokenReady = true;
                    tokenLock.notify();
                }
            }
        });
        synchronized (tokenLock) {
            while (!tokenReady) {
                try {
                    tokenLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException(logTag, e);
                }
            }
        }
        return tokenResult;
    }

    public static void requestUserById(final String userID) {
        Logger.logDebug(logTag, "RequestUserByIDJNI");
        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    queryUserInfo(userID);
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });

    }

    public static void sendAppRequestAsync(final String ids, final String type,
                                           final String objectId, final String title, final String msg, final int tType) {
        Logger.logDebug(logTag, String.format("SendRequestJNI ids=%s ,type=%s ,object_id=%s ,title=%s ,message=%s ,tType=%d",
                ids, type, objectId, title, msg, tType));

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tType == 1) {
                        sendGameRequest(ids, type, objectId, title, msg);
                    } else {
                        sendAppRequest(ids, type, objectId, title, msg);
                    }
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });
    }

    public static void sendGameRequest(final String ids, final String type,
                                       final String objectId, final String title, final String msg) {

        GameRequestContent.ActionType actionType = type.equals("SEND") ? GameRequestContent.ActionType.SEND
                : type.equals("ASKFOR") ? GameRequestContent.ActionType.ASKFOR : GameRequestContent.ActionType.TURN;
        String[] lists = ids.split("\u0001");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < lists.length; i++) {
            if (lists[i].equals("")) {
                continue;//when ids=="" lists.length=1;
            }
            list.add(lists[i]);
        }

        GameRequestContent gameContent = new GameRequestContent.Builder()
                .setTo(TextUtils.join(",", list))
                .setObjectId(objectId)
                .setActionType(actionType)
                .setMessage(msg)
                .build();

        requestDialog.show(gameContent);

    }

    public static void registerRequestCallback() {
        requestDialog = new GameRequestDialog(GameActivity.instance);
        requestDialog.registerCallback(callbackManager, new FacebookCallback() {
            public void handleSuccess(GameRequestDialog.Result result) {

                String id = result.getRequestId();
                Logger.logDebug(logTag, "requestDialog onSuccess id=" + id);
                final Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                SoCailUtils.onSendRequestCallBack(true, "", "");
                            }
                        });
                    }
                };
                GameActivity.handler.postDelayed(callback, 500);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((GameRequestDialog.Result) o);
            }

            @Override
            public void onCancel() {
                Logger.logDebug(logTag, "requestDialog onCancel");

                final Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                SoCailUtils.onSendRequestCallBack(false, "", "");
                            }
                        });
                    }
                };
                GameActivity.handler.postDelayed(callback, 500);

            }

            @Override
            public void onError(FacebookException error) {
                Logger.logDebug(logTag, "requestDialog onError");

                final Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                SoCailUtils.onSendRequestCallBack(false, "", "");
                            }
                        });
                    }
                };
                GameActivity.handler.postDelayed(callback, 500);
            }
        });
    }

    public static void registerLoginCallback() {

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            public void handleSuccess(LoginResult loginResult) {

                loggedIn = true;
                Set<String> denied = loginResult.getRecentlyDeniedPermissions();
                Set<String> granted = loginResult.getRecentlyGrantedPermissions();
                Iterator<String> it = denied.iterator();
                Logger.logDebug(logTag, "RecentlyDeniedPermissions ---->");
                while (it.hasNext()) {
                    String permission = it.next();
                    Logger.logDebug(logTag, permission);
                }
                Logger.logDebug(logTag, "RecentlyDeniedPermissions <----");
                Logger.logDebug(logTag, "RecentlyGrantedPermissions ---->");
                for (String permission : granted) {
                    Logger.logDebug(logTag, permission);
                }

                Logger.logDebug(logTag, "RecentlyGrantedPermissions <----");


                Logger.logDebug(logTag, "ApplicationId:" + loginResult.getAccessToken().getApplicationId());
                Logger.logDebug(logTag, "UserId:" + loginResult.getAccessToken().getUserId());
                Logger.logDebug(logTag, "Expires:" + loginResult.getAccessToken().getExpires());


                Logger.logDebug(logTag, "LoginManager success with:" + loginResult.toString());

                DataUtils.saveString("FB_ACCESSTOKEN_REFRESH", "" + DeviceInfo.getVersionCode());

                if (loginSuccessCallback != null) {
                    final Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            if (loginSuccessCallback != null) {
                                loginSuccessCallback.run();
                            }
                        }
                    };
                    GameActivity.handler.postDelayed(callback, 500);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((LoginResult) o);
            }

            @Override
            public void onCancel() {
                Logger.logDebug(logTag, "LoginManager Cancel");


                if (loginCancelCallback != null) {
                    final Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            if (loginCancelCallback != null) {
                                loginCancelCallback.run();
                            }
                        }
                    };
                    GameActivity.handler.postDelayed(callback, 500);
                }

            }

            @Override
            public void onError(FacebookException error) {
                Logger.logDebug(logTag, "LoginManager Error with:" + error.getMessage());


                if (loginCancelCallback != null) {
                    final Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            if (loginCancelCallback != null) {
                                loginCancelCallback.run();
                            }
                        }
                    };
                    GameActivity.handler.postDelayed(callback, 500);
                }
            }
        });

    }

    public static void setLoginCallbacks(Runnable success, Runnable error) {
        loginSuccessCallback = success;
        loginCancelCallback = error;
    }


    public static void registerShareCallback() {

        shareDialog = new ShareDialog(GameActivity.instance);
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            public void handleSuccess(Sharer.Result result) {
                Logger.logDebug(logTag, "shareDialog onSuccess");

                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        SoCailUtils.onShareCallBack(true);
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Sharer.Result) o);
            }

            @Override
            public void onCancel() {
                Logger.logDebug(logTag, "shareDialog onCancel");

                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        SoCailUtils.onShareCallBack(false);
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Logger.logDebug(logTag, "shareDialog FacebookException");

                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        SoCailUtils.onShareCallBack(false);
                    }
                });
            }
        });


    }

    public static void ignoreMessage(String messageId) {

    }


    public static void shareLink(final String title, final String msg, final String desc, final String url, final String imUrl, final String ref) {
        Logger.logDebug(logTag, "ShareLinkJNI");

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    publishShareLink(title, msg, desc, url, imUrl, ref);
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });

    }

    public static void shareLinkWithDialog(final String title, final String msg, final String desc,
                                           final String url, final String imUrl, final String ref) {
        Logger.logDebug(logTag, "ShareLinkWithDialogJNI");

        CommonUtils.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try {
                    publishShareLink(title, msg, desc, url, imUrl, ref);
                } catch (Exception e) {
                    Logger.logException(logTag, e);
                }
            }
        });

    }
}
