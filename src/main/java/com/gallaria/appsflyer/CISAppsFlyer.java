/*
 * Bridges the framework's dispatcher messages to the AppsFlyer SDK. onCreate registers this object
 * under PROTOCOL and initializes the SDK with the configured AppKey and a listener that only logs
 * attribution results. onActivityCreated keeps the activity that later SDK calls receive as
 * context. The SDKInit message starts tracking once, after the init done in onCreate. Account
 * registration, session start and transactions become AppsFlyer in-app events, and the other
 * handlers do nothing.
 */
package com.gallaria.appsflyer;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK;

import java.util.HashMap;
import java.util.Map;

public class CISAppsFlyer extends CISAppsFlyerProtocol implements ICIScustomSDK {
	private static final String TAG = "CISAppsFlyer";
	/**
	 * Set on the first SDKInit so that start runs at most once per instance.
	 */
	private boolean m_inited = false;
	/**
	 * Holds the activity last passed to onActivityCreated and is null before the first one. It is
	 * handed to start and to every logEvent call.
	 */
	private Activity m_activity;
	/**
	 * Written only by the start listener: true after a successful start, false after an error.
	 */
	private boolean b_StartSuc = false;

	@Override
    public void onCreate(Application application) {
		CISApiDispatcher.RegistReceiver(PROTOCOL, this);
		// The key is looked up under this class's fully qualified name, so the config entry must
		// use that name.
		String szAppsFlyerDevID = CISApplication.GetConfigData(this.getClass().getName(), "AppKey");
		CISApplication.LogD(TAG,"Appkey: " + szAppsFlyerDevID);
		// Each callback only writes attribution keys and values, or the error text, to the debug
		// log; nothing is stored or forwarded.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override public void onConversionDataSuccess(Map<String, Object> conversionData) {
				for (String attrName : conversionData.keySet())
				{
					CISApplication.LogD(TAG,"attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}
			@Override public void onConversionDataFail(String errorMessage) {
				CISApplication.LogD(TAG,"error getting conversion data: " + errorMessage);
			}

			@Override public void onAppOpenAttribution(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet())
				{
					CISApplication.LogD(TAG,"attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}
			@Override
			public void onAttributionFailure(String errorMessage) {
				CISApplication.LogD(TAG,"error onAttributionFailure : " + errorMessage);
			}
		};

		AppsFlyerLib.getInstance().init(szAppsFlyerDevID, conversionListener, application.getApplicationContext());
		// Debug logging is switched on unconditionally, whatever the build type.
		AppsFlyerLib.getInstance().setDebugLog(true);
	}

	/**
	 * One listener instance is shared by start, and its result only updates b_StartSuc and the
	 * log.
	 */
	AppsFlyerRequestListener appsFlyerRequestListener = new AppsFlyerRequestListener() {
		@Override
		public void onSuccess() {
			b_StartSuc = true;
			CISApplication.LogD(TAG,"appsflyer start success");
		}

		@Override
		public void onError(int code, String message) {
			b_StartSuc = false;
			CISApplication.LogD(TAG,String.format("error on appsflyer start code:%d msg:%s", code, message));
		}
	};

	@Override
	void Receive_SDKInit(HashMap data, Defines.ProtocolCategory cat) {
		// The flag is set before start is called, so a repeated SDKInit returns here even if the
		// first start reported an error.
		if(m_inited) return;
		m_inited = true;
		// Re-reads the same AppKey that init used in onCreate.
		String szAppsFlyerDevID = CISApplication.GetConfigData(this.getClass().getName(), "AppKey");
		AppsFlyerLib.getInstance().start(m_activity, szAppsFlyerDevID, appsFlyerRequestListener);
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
		CISApplication.LogD(TAG,"RegisterAccount UserID: " + accountID);
		// The customer user id is set before logging, so the registration event that follows is
		// sent after the id is in place.
		AppsFlyerLib.getInstance().setCustomerUserId(accountID);
		// The registration event carries an empty value map.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().logEvent(m_activity, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
	}

	@Override
	void Receive_StartSession(String userid) {
		CISApplication.LogD(TAG,"StartSession UserID: " + userid);
		// Login is logged with a null value map; userid only reaches the debug log.
		AppsFlyerLib.getInstance().logEvent(m_activity, AFInAppEventType.LOGIN, null);
	}

	@Override
	void Receive_EndSession(String userid) {

	}

	@Override
	void Receive_LogTransection(String itemId, String transId, String productModel, double currencyAmount, String currencyType, HashMap attribute) {
		CISApplication.LogD(TAG,"LogTransaction TransID: " + transId + " ItemName: " +itemId);
		// Example: itemId "gem_pack", transId "T1", amount 4.99 and "USD" yield revenue 4.99,
		// content type "gem_pack", content id "T1" and currency "USD". productModel and attribute
		// are not sent.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.REVENUE, currencyAmount);
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, itemId);
		eventValue.put(AFInAppEventParameterName.CONTENT_ID, transId);
		eventValue.put(AFInAppEventParameterName.CURRENCY, currencyType);
		AppsFlyerLib.getInstance().logEvent(m_activity, AFInAppEventType.PURCHASE, eventValue);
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
		// This is the only lifecycle hook that keeps state; the others are empty.
		m_activity = activity;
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
