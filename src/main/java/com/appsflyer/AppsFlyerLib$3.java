/*
 * Merges incoming entries into the attribution map given at construction, saves that map as JSON
 * under the key deeplinkAttribution, then passes it to AppsFlyerLib.access$2000; the failure path
 * saves the unchanged map and reports the message, only when AppsFlyerLib.ˏॱ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements t_2.d_2 {
  private AppsFlyerLib appsFlyerLib;
  
  private Map attributionData;
  
  private WeakReference contextRef;
  
  AppsFlyerLib$3(AppsFlyerLib paramAppsFlyerLib, Map paramMap, WeakReference paramWeakReference) {
    this.appsFlyerLib = paramAppsFlyerLib;
    this.attributionData = paramMap;
    this.contextRef = paramWeakReference;
  }
  
  private void saveDeeplinkAttribution(Map<String, String> paramMap) {
    // The context is held weakly, so nothing is saved once it has been collected.
    if (this.contextRef.get() != null) {
      String str = (new JSONObject(paramMap)).toString();
      AppsFlyerLib.access$2900((Context) this.contextRef.get(), "deeplinkAttribution", str);
    } 
  }
  
  @Override
  public final void ˊ(String paramString) {
    if (AppsFlyerLib.ˏॱ != null) {
      saveDeeplinkAttribution(this.attributionData);
      AppsFlyerLib.ˏॱ.onAttributionFailure(paramString);
    } 
  }
  
  @Override
  public final void ˋ(Map<String, String> paramMap) {
    // Incoming values overwrite existing keys, changing the caller's map object itself.
    for (String str : paramMap.keySet())
      this.attributionData.put(str, paramMap.get(str)); 
    saveDeeplinkAttribution(this.attributionData);
    AppsFlyerLib.access$2000(this.attributionData);
  }
}
