/*
 * Adds fixed request parameters from the shared AicsState (game id, client id, a device key and,
 * in the common set, a language code) to a caller's map, and turns that map into a NameValuePair
 * array for a request. Each to*Pairs method calls its matching add* method first, so the caller's
 * map is changed in place before it is converted.
 */
package app.http;

import android.util.Log;

import java.util.HashMap;

import aics.AicsState;
import aics.ExceptionLogger;

public abstract class CommonParams {

    /**
     * 增加必传公共参数
     * @param mapParams 公共参数map引用
     */
    public static void addCommonParams(HashMap mapParams) {
        // A null map is only logged and left alone. The toCommonPairs path then fails on size(),
        // and that method returns null.
        if (mapParams == null) {
            Log.e("aics.HttpParamUtils", "mapParams is null, return");
            return;
        }
        // An exception stops the puts part way, so the map may hold only some of the keys, and the
        // exception is logged, not rethrown. Entries the caller already had under these keys are
        // overwritten.
        try {
            mapParams.put("game_id", AicsState.UserInfo.gameId);
            mapParams.put("language_code", AicsState.UserInfo.languageCode);
            mapParams.put("client_id", AicsState.clientId);
            String deviceKey = AicsState.getDeviceKey();
            // A missing device key is sent as an empty string rather than being left out.
            mapParams.put("unique_id", deviceKey == null ? "" : deviceKey);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 增加必传公共参数
     * @param mapParams 公共参数map引用
     */
    public static void addBaseParams(HashMap mapParams) {
        if (mapParams == null) {
            Log.e("aics.HttpParamUtils", "mapParams is null, return");
            return;
        }
        try {
            mapParams.put("game_id", AicsState.UserInfo.gameId);
            mapParams.put("client_id", AicsState.clientId);
            String deviceKey = AicsState.getDeviceKey();
            mapParams.put("unique_id", deviceKey == null ? "" : deviceKey);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns its argument unchanged, so null gives null.
     */
    public static String identity(String value) {
        return value;
    }

    /**
     * 公共参数map转为公共参数对
     * @return 公共参数对
     */
    public static NameValuePair[] toCommonPairs(HashMap mapParams) {
        try {
            addCommonParams(mapParams);
            // The array is sized after the common keys are added, so it has room for every entry.
            // Pair order follows the HashMap's key order, not insertion order. Values pass through
            // String.valueOf, so a null value becomes the text "null".
            NameValuePair[] params = new NameValuePair[mapParams.size()];
            for (int i = 0; i < mapParams.size(); i++) {
                String tmpKey = mapParams.keySet().toArray()[i].toString();
                String tmpValue = String.valueOf(mapParams.get(tmpKey));
                params[i] = new NameValuePair(tmpKey, tmpValue);
            }
            return params;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Reached when the map is null or the conversion throws.
        return null;
    }

    /**
     * Works like toCommonPairs but goes through addBaseParams, so language_code is not added.
     */
    public static NameValuePair[] toBasePairs(HashMap mapParams) {
        try {
            addBaseParams(mapParams);
            NameValuePair[] params = new NameValuePair[mapParams.size()];
            for (int i = 0; i < mapParams.size(); i++) {
                String tmpKey = mapParams.keySet().toArray()[i].toString();
                String tmpValue = String.valueOf(mapParams.get(tmpKey));
                params[i] = new NameValuePair(tmpKey, tmpValue);
            }
            return params;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }
}
