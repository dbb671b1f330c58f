/*
 * Static helpers for a lock screen ad service: they start the service, send reward-history and
 * activation requests through ApiClient, and store settings in a single shared preferences file.
 * Both requests send the media key, the usn and the advertising id from DeviceInfo, and each
 * result goes to the caller's callback through a response handler. isLockScreenActive says yes
 * only when the stored activation flag is set and the stored package name equals this app's
 * package. deactivateLockScreen clears both of those values. A framework object is fetched on
 * first use, kept in a static field, and shared by startFrameworkApplication and sendCustomEvent.
 */
package com.igaworks.adpopcorn.pluslock.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.igaworks.adpopcorn.pluslock.IgawPlusLockService;
import com.igaworks.adpopcorn.pluslock.net.ApiClient;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;
import com.igaworks.adpopcorn.pluslock.util.DeviceInfo;
import com.igaworks.adpopcorn.pluslock.util.Logger;
import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LockScreenHelper {
  
    /**
     * 플러스락 스크린 서비스 시작
     */
    public static void startLockScreenService(Context context) {
    	// Logs the SDK version before starting the service.
    	Logger.log(context,
				"PlusLockSDK" ,
				"startLockScreenService version_ "+SdkVersion.VERSION,
				Log.VERBOSE);
    	
    	
    	// The explicit intent names the service class, with its component built from the
    	// application context.
    	Intent intentService = new Intent(context.getApplicationContext(), IgawPlusLockService.class);

    	context.startService(intentService);
    }
    
    /**
     * 플러스락 적립 히스토리
     */
    public static void requestRewardHistory(Context context, final IPlusLockRewardHistoryCallback callback){
    	// The action code and cache flag are passed unchanged to ApiClient.request, which decides
    	// what they select.
    	final int action = 6;
    	final boolean is_use_cache = true;

    	// The handler wraps the caller's callback, so results reach the caller through it rather
    	// than through a return value.
    	RewardHistoryResponseHandler callbackListener = new RewardHistoryResponseHandler(callback);
    	ApiClient httpClient = new ApiClient(context);
    	DeviceInfo devInfo = DeviceInfo.getInstance(context);
    	List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    	nvps.add(new BasicNameValuePair("media_key", devInfo.getMediaKey(context)));
    	nvps.add(new BasicNameValuePair("usn", devInfo.getUsn(context)));
        nvps.add(new BasicNameValuePair("google_ad_id", devInfo.getGoogleAdId(context)));

        httpClient.request(action, nvps, is_use_cache, callbackListener);
    }
    
    /**
     * 플러스락 서비스  ON/OFF
     */
    public static void requestActivation(Context context, final boolean isActive, final IPlusLockResultCallback callback){
    	final int action = 0;
    	final boolean is_use_cache = true;

    	// The activation handler also receives the context and the requested state along with the
    	// callback.
    	ActivationResponseHandler callbackListener = new ActivationResponseHandler(context, isActive, callback);
    	ApiClient httpClient = new ApiClient(context);
    	DeviceInfo devInfo = new DeviceInfo(context);
    	List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    	nvps.add(new BasicNameValuePair("media_key", devInfo.getMediaKey(context)));
    	nvps.add(new BasicNameValuePair("google_ad_id", devInfo.getGoogleAdId(context)));
    	nvps.add(new BasicNameValuePair("usn", devInfo.getUsn(context)));
    	// String concatenation sends the flag as the text "true" or "false".
    	nvps.add(new BasicNameValuePair("is_activate", isActive+""));
        httpClient.request(action, nvps, is_use_cache, callbackListener);
    }
    
    /**
     * 플러스락 서비스가 동일 app에서 동작중인지 판단 여부
     */
    public static boolean isLockScreenActive(Context context){
    	
    	SharedPreferences pref;
    	// From API 11 Context.MODE_MULTI_PROCESS is added so a read picks up values
    	// committed by another process of the app. Older versions open the file with MODE_PRIVATE
    	// only.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    	else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
    	
    	// An unset flag reads as false, so a fresh install reports inactive.
    	boolean isActivated = pref.getBoolean("activate_lockcreen", false);
    	
    	Log.d("PlusLockSDK", "is_activate : "+isActivated);
    	if(isActivated){
    		// The default is an empty string, which cannot equal a real package name. A missing
    		// value therefore gives false even if the flag is set.
    		String servicePackageName = loadData(context, "activate_package_name", "");
    		
    		Log.d("PlusLockSDK", "servicePackageName : "+servicePackageName);
    		Log.d("PlusLockSDK", "context.getPackageName() : "+context.getPackageName());
    		
    		// Activation by another app leaves a different package name stored here, so this
    		// returns false for the calling app.
    		if(servicePackageName.equals(context.getPackageName())) {
    			return true;
    		}else {
    			return false;
    		}
		}else{
			return false;
		}
    }
    
    /**
     * 플러스락 서비스 OFF
     */
    public static void deactivateLockScreen(Context context){

        SharedPreferences pref;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
        // Both the flag and the stored package name are cleared, so either check in
        // isLockScreenActive alone would now return false.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("activate_lockcreen", false);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
        saveData(context, "activate_package_name", "");
    }

    public static void saveBooleanData(Context context, String key, boolean val){
        // Any exception, for example from a null context, is caught and dropped, so callers get no
        // sign of a failed write.
        try{


            SharedPreferences pref;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
            else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean(key, val);
            editor.commit();

            Logger.log(context, "PlusLockSDK", "saveBooleanData : key : "+ key+ ", value : "+val, Log.DEBUG);
        }catch(Exception e){

        }
    }

    public static boolean loadBooleanData(Context context, String key, boolean val){

        // With a null context the given default is returned without reading or logging.
        if(context != null){

            SharedPreferences pref;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
            else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);

            // The passed value doubles as the default returned when the key is absent.
            val = pref.getBoolean(key, val);

            Logger.log(context, "PlusLockSDK", "loadBooleanData : key : "+ key+ ", value : "+val, Log.DEBUG);
        }

        return val;
    }
    
    /**
     * Same file and error handling as saveBooleanData, but stores a string; deactivateLockScreen
     * uses it to blank the package name.
     */
    public static void saveData(Context context, String key, String val){
    	try{
    		
    		
    		SharedPreferences pref;
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    		else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = pref.edit();
    		
    		editor.putString(key, val);
    		editor.commit();
    		
    		Logger.log(context, "PlusLockSDK", "saveData : key : "+ key+ ", value : "+val, Log.DEBUG);
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Long variant of the same pattern; exceptions are likewise swallowed.
     */
    public static void saveLongData(Context context, String key, long val){
    	try{
    		SharedPreferences pref;
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    		else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = pref.edit();
    		
    		editor.putLong(key, val);
    		editor.commit();
    		
    		Logger.log(context, "PlusLockSDK", "saveLongData : key : "+ key+ ", value : "+val, Log.DEBUG);
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Returns the passed default when the key is missing or the context is null;
     * isLockScreenActive relies on this with an empty default.
     */
    public static String loadData(Context context, String key, String val){
    	
    	if(context != null){
    		
    		SharedPreferences pref;
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    		else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);

    		val = pref.getString(key, val);
    		
    		Logger.log(context, "PlusLockSDK", "loadData : key : "+ key+ ", value : "+val, Log.DEBUG);
    	}
    	
    	return val;
	}
    
    /**
     * Long counterpart of loadData with the same null-context and default behavior.
     */
    public static long loadLongData(Context context, String key, long val){
    	
    	if(context != null){
    		SharedPreferences pref;
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    		else pref = context.getSharedPreferences("com.igaworks.adpopcorn.pluslock", Context.MODE_PRIVATE);
    		val = pref.getLong(key, val);
    		Logger.log(context, "PlusLockSDK", "loadLongData : key : "+ key+ ", value : "+val, Log.DEBUG);
    	}
    	
    	return val;
	}
    
    public static void sendActionBroadcast(Context context){
		// The broadcast carries only the action string, with no extras or target package.
		Intent broadcastIntent = new Intent(IntentActions.BROADCAST_ACTION);
		context.sendBroadcast(broadcastIntent);
    }
    
    /**
     * Fetched lazily by both methods below and reused after the first successful lookup.
     */
    private static CommonFrameworkImpl framework;
    public static void startFrameworkApplication(Context context){
    	try{
	    	if(framework == null){
    	   		// If the factory returns a different type, the cast throws and the catch drops the
    	   		// error, leaving framework null.
    	   		framework = (CommonFrameworkImpl)CommonFrameworkFactory.getCommonFramework();
	    	}
        	
	    	// If framework is still null here, the call throws and the surrounding catch drops it.
	    	framework.startApplication(context);
    	}catch(Exception e){}
    }
    
    public static void sendCustomEvent(String lockScreenFlow, String lockScreenEvent){
    	try{
    		if(framework == null){
    	   		framework = (CommonFrameworkImpl)CommonFrameworkFactory.getCommonFramework();
	    	}
        	
        	// For example, flow "unlock" with event "click" becomes "unlock_click", while a null
        	// or empty event leaves the flow unchanged.
        	if(lockScreenEvent != null && lockScreenEvent.length() >0){
        		lockScreenFlow += "_"+lockScreenEvent;
        	}
        	if(framework != null){
        		// Sends the combined name under a fixed group string together with the SDK
        		// version; nothing is sent if no framework could be obtained.
        		framework.custom("pluslock", lockScreenFlow, SdkVersion.VERSION);
        	}
    	}catch(Exception e){}
    }
}
