/*
 * Static facade the game calls, mostly through the JNI-suffixed methods, to reach Facebook. Every
 * call goes through the single facebookInterface field, which is set when FacebookInterfaceImpl is
 * constructed. Until then each void method does nothing, and each query returns a fixed default:
 * an empty ID or token, not logged in, and an expired token. The native methods at the bottom are
 * declared for login, user, friend-list, request and share results, while printKeyHash stands
 * apart and logs digests of the app's signing certificates.
 */
package com.minelor.spartanwar.utils.socail;

import social.facebook.FacebookInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import app.device.Logger;

import java.security.MessageDigest;

public abstract class SoCailUtils {
	/**
	 * Null until FacebookInterfaceImpl is constructed; protected so that class, in the same
	 * package, can assign it.
	 */
	protected static FacebookInterface facebookInterface;

	public static void CloseSession() {
		if (facebookInterface != null)
			facebookInterface.closeSession();
	}

	public static void FaceBookLogin() {
		if (facebookInterface != null)
			facebookInterface.login();
	}

	/**
	 * Starts as "" so that without an interface the caller gets an empty ID rather than null.
	 */
	public static String GetFacebookIDJNI() {
		String fbID = "";
		if (facebookInterface != null)
			fbID = facebookInterface.getFacebookId();
		return fbID;
	}

	public static void RequestUserByIDJNI(String id) {
		if (facebookInterface != null)
			facebookInterface.requestUserById(id);
	}

	public static void SendRequestJNI(String title, String message, String to,
			String data, String actionType, int flags) {
		if (facebookInterface != null)
			facebookInterface.sendRequest(title, message, to, data, actionType,
					flags);
	}

	public static void ShareLinkJNI(String title, String caption,
			String description, String linkUrl, String imageUrl, String ref) {
		if (facebookInterface != null)
			facebookInterface.shareLink(title, caption, description, linkUrl,
					imageUrl, ref);
	}

	public static void ShareLinkWithDialogJNI(String title, String caption,
			String description, String linkUrl, String imageUrl, String ref) {
		if (facebookInterface != null)
			facebookInterface.shareLinkWithDialog(title, caption, description,
					linkUrl, imageUrl, ref);
	}

	public static void StatusUpdateRequestJNI(String statusText) {
		if (facebookInterface != null)
			facebookInterface.statusUpdateRequest(statusText);
	}

	/**
	 * Unlike the other forwarding methods, this one logs when no interface is registered.
	 */
	public static void refreshSession() {
		if (facebookInterface != null)
			facebookInterface.refreshSession();
		else
			Logger.logInfo("SoCailUtils", "facebook interface is null");
	}

	/**
	 * Without an interface the result is reported as false rather than forwarded anywhere.
	 */
	public static boolean forwardActivityResult(int requestCode,
			int resultCode, Intent data) {
		if (facebookInterface != null) {
			return facebookInterface.onActivityResult(requestCode, resultCode,
					data);
		}
		return false;
	}

	public static void activate() {
		if (facebookInterface != null) {
			facebookInterface.activate();
		}
	}
	
	/**
	 * Logs one Base64 line per signing signature, each the SHA-1 digest of that certificate's
	 * bytes; any failure, such as a missing package, is logged and ends the loop.
	 */
	public static void printKeyHash(Activity context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A fresh digest per signature, so each logged line covers only its own
				// certificate.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Logger.logInfo("SoCailUtils", "KeyHash: "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			Logger.logException("SoCailUtils", e);
		}
	}

	/**
	 * Defaults to true, so with no interface the token counts as expired.
	 */
	public static boolean getFacebookAccessTokenExpiredJNI() {
		if (facebookInterface != null)
			return facebookInterface.isAccessTokenExpired();
		return true;
	}

	/**
	 * An empty string, not null, when no interface is registered.
	 */
	public static String getFacebookAccessTokenJNI() {
		if (facebookInterface != null)
			return facebookInterface.getAccessToken();
		return "";
	}

	/**
	 * Reports not logged in when no interface is registered.
	 */
	public static boolean isLoginedFacebookJNI() {
		if (facebookInterface != null)
			return facebookInterface.isLoggedIn();
		else
			return false;
	}

	public static void performPublishJNI(String name, String caption,
			String description, String url, String picture) {
		if (facebookInterface != null)
			facebookInterface.performPublish(name, caption, description, url,
					picture);

	}

	public static void queryUserFrindsListJNI() {
		if (facebookInterface != null)
			facebookInterface.queryFriendsList();
	}

	public static void queryUserInvitableFriendsListJNI(String message) {
		if (facebookInterface != null)
			facebookInterface.queryInvitableFriendsList(message);
	}

	public static void sendDirectedInviteJNI(String inviteeId, String message) {
		if (facebookInterface != null)
			facebookInterface.sendDirectedInvite(inviteeId, message);
	}

	/**
	 * Implemented in native code and bound through JNI; calling one before its native library is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native void initJNI();

	public static native void onFBLoginSucess(boolean success, String id,
			String nickName, String profile_picture);

	public static native void onRequestUserCallBack(String id, String name,
			String email, String profile_picture);

	/**
	 * Takes four String arrays together with a page number and a total count.
	 */
	public static native void onFriendListRecv(String[] friendIDs,
			String[] friendName, String[] friendPics, String[] installedStatus,
			int pageNumber, int totalNumber);

	public static native void onSendRequestCallBack(boolean success, String id,
			String message);

	public static native void onShareCallBack(boolean success);
}
