/*
 * Turns messages that the dispatcher routes to this protocol into typed calls on abstract Receive_
 * methods, which a subclass implements. processMessage handles one-way messages by op name and
 * reads each argument from the message's Properties through the dispatcher's typed getters.
 * processMessageCall answers the single call GetSDKId with whatever message the subclass returns.
 * Ret_GetSDKIdRet builds that answer under PROTOCOL with op "ret". Both entry points are final, so
 * a subclass changes behaviour only through the Receive_ methods.
 */
package com.gallaria.appsflyer;

import android.util.Log;

import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

/**
 * Decodes dispatcher messages by op name into typed Receive_ calls that CISAppsFlyer implements.
 */
abstract class CISAppsFlyerProtocol implements CISApiDispatcher.CISApiProtocol {
    public static final String PROTOCOL_ANALYTICS = "com.gallaria.analytics";
    /**
     * Not final, and Ret_GetSDKIdRet reads it each time it runs, so assigning a new value changes
     * the protocol name on every later answer.
     */
    public static String PROTOCOL = "com.gallaria.appsflyer";

    public void Log(String v) {
        Log.d("CISAppsFlyer", v);
    }

    /**
     * An op that no case names falls through the switch and is ignored without a log. Any
     * exception thrown by a getter or a Receive_ method is caught here and logged with the
     * message's Protocol as the tag, so it never reaches the dispatcher.
     */
    @Override
    public final void processMessage(String op, CISApiDispatcher.CISApiMessage msg) {
        try {
            switch (op) {
                case "SDKInit" :
                    // The category arrives as a number, which fromInteger maps as 0 Login, 1
                    // Social and 2 Supply, and anything else to null. An absent category reads as
                    // 0, so it becomes Login.
                    Receive_SDKInit(msg.getProperty("data", HashMap.class), Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category")));
                    break;
                case "LogEvent" :
                    Receive_LogEvent(msg.getPropertyString("name"),msg.getProperty("data", HashMap.class));
                    break;
                case "LogTransection" :
                    // The message keys differ from the parameter names: "item" goes to itemName,
                    // "sku" to productModel, "price" to currencyAmount and "currencyCode" to
                    // currencyType. An absent price reads as 0.0.
                    Receive_LogTransection(msg.getPropertyString("item"),
                            msg.getPropertyString("transId"),
                            msg.getPropertyString("sku"),
                            msg.getPropertyDouble("price"),
                            msg.getPropertyString("currencyCode"),
                            msg.getProperty("data", HashMap.class));
                    break;
                case "LogException" :
                    // An absent isFatal reads as false.
                    Receive_LogException(msg.getPropertyString("desc"),
                            msg.getPropertyBool("isFatal"),
                            msg.getPropertyString("exceptType"),
                            msg.getPropertyString("stackTrace"),
                            msg.getProperty("data", HashMap.class));
                    break;
                case "LogSpecialEvent" :
                    // AnalyticsSpecialEvent declares no constants, so fromInteger returns null for
                    // every eventType and the receiver is given null.
                    Receive_LogSpecialEvent(Defines.AnalyticsSpecialEvent.fromInteger(msg.getPropertyInt("eventType")), msg.getProperty("data", HashMap.class));
                    break;
                case "LogUserData" :
                    // "userId" goes to accountId and "version" goes to type. An absent age reads
                    // as 0.
                    Receive_LogUserData(msg.getPropertyString("userId"),
                            msg.getPropertyString("gender"),
                            msg.getPropertyInt("age"),
                            msg.getPropertyString("version"));
                    break;
                case "RegisterAccount" :
                    Receive_RegisterAccount(msg.getPropertyString("userId"));
                    break;
                case "StartSession" :
                    Receive_StartSession(msg.getPropertyString("userId"));
                    break;
                case "EndSession" :
                    Receive_EndSession(msg.getPropertyString("userId"));
                    break;
                case "RegistSuperProperty" :
                    Receive_RegistSuperProperty(msg.getProperty("data", HashMap.class));
                    break;
                case "UnregisterSuperProperty" :
                    // Gson converts the keys into a String array, and an absent property gives
                    // null.
                    Receive_UnregisterSuperProperty(msg.getProperty("keys", String[].class));
                    break;
            }
        } catch (Exception e) {
            Log.e(msg.Protocol, "ProcessMsg - "+op+"\n "+e);
            e.printStackTrace();
        }
    }

    /**
     * Only GetSDKId gives an answer. Any other op, or an exception while answering, returns null,
     * which the dispatcher passes on to the engine as no reply.
     */
    @Override
    public final CISApiDispatcher.CISApiMessage processMessageCall(String op, CISApiDispatcher.CISApiMessage msg) {
        try {
            switch (op) {
                case "GetSDKId":
                    return Receive_GetSDKId(Defines.ProtocolCategory.fromInteger(msg.getPropertyInt("category")));
            }
        } catch (Exception e) {
            Log.e(msg.Protocol, "ProcessMsg - "+op+"\n "+e);
            e.printStackTrace();
        }
        return null;
    }


    abstract void Receive_SDKInit(HashMap parameters, Defines.ProtocolCategory category);
    abstract CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);

    abstract void Receive_LogEvent(final String eventId, final HashMap attributes);
    abstract void Receive_LogTransection(String itemName, String transId, String productModel, double currencyAmount, String currencyType, HashMap attr);
    abstract void Receive_LogException(String desc, boolean isFatal, String exceptType, String stackTrace, HashMap attr);
    abstract void Receive_LogSpecialEvent(final Defines.AnalyticsSpecialEvent eventId, HashMap attr);
    abstract void Receive_LogUserData(String accountId, String gender, int age, String type);

    abstract void Receive_RegisterAccount(String accountId);
    abstract void Receive_StartSession(String accountId);
    abstract void Receive_EndSession(String accountId);
    abstract void Receive_RegistSuperProperty(HashMap attr);
    abstract void Receive_UnregisterSuperProperty(String[] attr);


    /**
     * A null id leaves the "id" property out rather than storing null. Because MessageId stays 0
     * here, the dispatcher gives the answer the id of the call it replies to.
     */
    public CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "ret");
        if (id != null) {
            msg.putProperty("id", id);
        }
        return msg;
    }
}
