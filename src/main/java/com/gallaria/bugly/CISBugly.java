/*
 * Connects dispatcher messages to Tencent Bugly crash reporting. onCreate only registers this
 * object under PROTOCOL. The SDKInit message reads AppID and Channel from config, initializes
 * CrashReport once, and restores a user id saved by an earlier StartSession. StartSession writes
 * the id to shared preferences and sets it on CrashReport, so the two handlers share one stored
 * key. Every other handler is empty.
 */
package com.gallaria.bugly;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

public class CISBugly extends CISBuglyProtocol implements ICIScustomSDK {
	/**
	 * Shared-preferences key that carries the user id from StartSession to the next SDKInit.
	 */
	private static final String PREFS_USERIDKEY = "bugly.userid";
	private static final String TAG = "CISBugly";
	/**
	 * Set on the first SDKInit; later calls return early, so CrashReport is initialized at most
	 * once.
	 */
	private boolean m_inited = false;

	@Override
    public void onCreate(Application application) {
		CISApiDispatcher.RegistReceiver(PROTOCOL, this);
	}

	@Override
	void Receive_SDKInit(HashMap data) {
		if(m_inited) return;
		m_inited = true;

		Application app = CISApplication.getApplication();
		String appid = CISApplication.GetConfigData(this.getClass().getName(), "AppID");
		String channel = CISApplication.GetConfigData(this.getClass().getName(), "Channel");
		CISApplication.LogD(TAG, "AppID: " + appid + " channel: " + channel);

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
		strategy.setAppChannel(channel);
		// The framework's debug flag decides Bugly's debug mode.
		CrashReport.initCrashReport(app, appid, CISApplication.getSDKDbg(), strategy);

		// The null default means no id is set when StartSession never stored one.
		String userid = CISApplication.getSharedPrefernce().getString(PREFS_USERIDKEY, null); //get the old userid
		if(userid != null) {
			CISApplication.LogD(TAG, "Get SharePreference userId: " + userid);
			// A restored id gets a "#" prefix, so a stored "42" is reported as "#42", while
			// StartSession sets the id without it.
			CrashReport.setUserId("#"+userid);
		}
	}

	@Override
	CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory cat) {
		return null;
	}

	@Override
	void Receive_LogEvent(String eventId, HashMap attrs) {

	}

	@Override
	void Receive_RegisterAccount(String accountID) {

	}

	@Override
	void Receive_StartSession(String userid) {
		// A null or empty id is ignored, which leaves both the stored id and the active id
		// unchanged.
		if(userid!=null && !userid.isEmpty()){
			SharedPreferences.Editor editor = CISApplication.getSharedPrefernce().edit();
			editor.putString(PREFS_USERIDKEY, userid);
			// apply writes to disk asynchronously, but the new value is visible to later reads of
			// the same preferences at once.
			editor.apply();
			CISApplication.LogD(TAG, "Set UserId Prefs Done: " + userid);
			CrashReport.setUserId(userid);
		}
	}

	@Override
	void Receive_EndSession(String userid) {

	}

	@Override
	void Receive_LogTransection(String itemId, String transId, String productModel, double currencyAmount, String currencyType, HashMap attribute) {

	}

	@Override
	void Receive_RegistSuperProperty(HashMap attr) {

	}

	@Override
	void Receive_UnregisterSuperProperty(String[] attrs) {

	}

	@Override
	void Receive_LogUserData(String accountId, String gender, int age, String type) {

	}

	@Override
	void Receive_LogSpecialEvent(Defines.AnalyticsSpecialEvent eventId, HashMap event) {

	}

	@Override
	void Receive_LogException(String desc, boolean isFatal, String exceptType, String stackTrace, HashMap attr) {

	}

	@Override
	public void onActivityCreated(Activity activity) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
