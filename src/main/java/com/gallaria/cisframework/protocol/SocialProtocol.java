/*
 * Routes engine messages of the social category to the bridge named in each message's "sdk"
 * property, and builds the bridges' messages back. Gson converts the enums and share content from
 * their JSON form, so an enum travels by its constant name. Apart from routing, awakeActions
 * holds, for each bridge name, the test actions the engine may be told of. InitUnitTest must run
 * first for a bridge, then AwakeAction adds names, and TriggerAction sends a TriggerAction message
 * only for a name that has been awakened.
 */
package com.gallaria.cisframework.protocol;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The social category: sharing, reached by the engine naming the bridge in the "sdk" property.
 * In SDK debug mode a bridge awakens test actions, which tell the engine when they are triggered.
 */
public class SocialProtocol extends CategoryProtocol<SocialProtocol.ISocialProtocol> {
    public static final String PROTOCOL = "com.gallaria.social";
    private static final SocialProtocol instance = new SocialProtocol();
    /**
     * Keyed by the sdk string that was given to InitUnitTest.
     */
    private static final Map<String, Set<String>> awakeActions = new HashMap<>();

    public interface ISocialProtocol {
        void Receive_SDKInit(HashMap info, Defines.ProtocolCategory category);
        CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
        void Receive_ShareContent(CISSocialType type, CISShareType shareType, CISShareContent content);
        CISApiDispatcher.CISApiMessage Receive_GetSupportedShareTypes(CISSocialType type);
        CISApiDispatcher.CISApiMessage Receive_GetSupportedSocialTypes();
    }

    public enum SocialSDKEnum {
        FacebookSocialSDKInfo
    }

    public enum CISSocialRetCode {
        /**
         * The codes are numbered from 1, and getValue gives that number, not the ordinal.
         */
        AppNotInstalled(1), Cancel(2), Failed(3);

        private final int value;

        CISSocialRetCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CISSocialType {
        Facebook
    }

    public enum CISShareType {
        Image
    }

    public static class CISShareContent {
        /**
         * Filled from the imagePath key of the message's "content" object.
         */
        public String imagePath;
    }

    public static void RegisterProtocol(String sdkProtocol, ISocialProtocol impl) {
        instance.register(PROTOCOL, sdkProtocol, impl);
    }

    @Override
    public void processMessage(String op, CISApiDispatcher.CISApiMessage msg) {
        ISocialProtocol sdk = sdk(msg);
        if (sdk == null) return;
        switch (op) {
            case "SDKInit":
                sdk.Receive_SDKInit(msg.getProperty("data", HashMap.class), Defines.ProtocolCategory.Social);
                break;
            case "ShareContent":
                // An absent socialType, shareType or content reaches the bridge as null.
                sdk.Receive_ShareContent(msg.getProperty("socialType", CISSocialType.class),
                        msg.getProperty("shareType", CISShareType.class),
                        msg.getProperty("content", CISShareContent.class));
                break;
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String op, CISApiDispatcher.CISApiMessage msg) {
        ISocialProtocol sdk = sdk(msg);
        if (sdk == null) return null;
        switch (op) {
            case "GetSDKId":
                // The category is fixed to Social, whatever the message carries.
                return sdk.Receive_GetSDKId(Defines.ProtocolCategory.Social);
            case "GetSupportedShareTypes":
                return sdk.Receive_GetSupportedShareTypes(msg.getProperty("socialType", CISSocialType.class));
            case "GetSupportedSocialTypes":
                return sdk.Receive_GetSupportedSocialTypes();
        }
        return null;
    }

    public static void Send_SDKInitResult(String sdkId, boolean success, APIError error) {
        CISApiDispatcher.SendMessage(SDKInitResult(PROTOCOL, sdkId, success, error));
    }

    public static void Send_ShareContentResult(APIResult result) {
        CISApiDispatcher.SendMessage(Result(PROTOCOL, "ShareContentResult", result));
    }

    public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
        return GetSDKIdRet(PROTOCOL, id);
    }

    /**
     * Both answers use op "ret" and carry the result under "result". The dispatcher gives them the
     * call's MessageId when their own id is 0.
     */
    public static CISApiDispatcher.CISApiMessage Ret_GetSupportedShareTypesRet(APIResult result) {
        return Result(PROTOCOL, "ret", result);
    }

    public static CISApiDispatcher.CISApiMessage Ret_GetSupportedSocialTypesRet(APIResult result) {
        return Result(PROTOCOL, "ret", result);
    }

    // Test actions

    /** Starts the bridge's test with no action awake */
    public static void InitUnitTest(String sdk) {
        // Replaces any earlier set, so calling it again clears every action awakened before.
        awakeActions.put(sdk, new HashSet<>());
    }

    public static void AwakeAction(String sdk, String name) {
        Set<String> actions = awakeActions.get(sdk);
        // When InitUnitTest has not run for that bridge, the name is dropped.
        if (actions != null) actions.add(name);
    }

    public static void TriggerAction(String sdk, String name) {
        // Passes a null error.
        TriggerAction(sdk, name, null);
    }

    /** Tells the engine of an awakened action: its bridge, name and error */
    public static void TriggerAction(String sdk, String name, APIError error) {
        Set<String> actions = awakeActions.get(sdk);
        // After InitUnitTest("fb") and AwakeAction("fb", "share"), TriggerAction("fb", "share")
        // sends a message and TriggerAction("fb", "like") sends nothing. A triggered action stays
        // awake, so it can be sent again.
        if (actions == null || !actions.contains(name)) return;
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "TriggerAction");
        msg.putProperty("sdk", sdk);
        msg.putProperty("name", name);
        msg.putProperty("error", error);
        CISApiDispatcher.SendMessage(msg);
    }
}
