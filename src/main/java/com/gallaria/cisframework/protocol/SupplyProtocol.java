/*
 * Routes engine messages of the supplementary category to the bridge named in each message's "sdk"
 * property, and that bridge implements IFacebookProtocol. SDKInit, Facebook_IsLikeTo and
 * Facebook_NavigateToHomepage are one-way messages, and GetSDKId is the only call answered. The
 * result for IsLikeTo goes back as a separate one-way message with op Facebook_IsLikeToRet, built
 * by Send_Facebook_IsLikeToRet.
 */
package com.gallaria.cisframework.protocol;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

/**
 * The supplementary category: a bridge's own extra calls, reached by the engine naming the bridge
 * in the "sdk" property.
 */
public class SupplyProtocol extends CategoryProtocol<SupplyProtocol.IFacebookProtocol> {
    public static final String PROTOCOL = "com.gallaria.supply";
    private static final SupplyProtocol instance = new SupplyProtocol();

    public interface IFacebookProtocol {
        void Receive_SDKInit(HashMap info, Defines.ProtocolCategory category);
        CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
        void Receive_Facebook_IsLikeTo(String id);
        void Receive_Facebook_NavigateToHomepage(String id);
    }

    public enum SupplementarySDKEnum {
        FacebookSupplementarySDKInfo
    }

    public static void RegisterProtocol(String sdkProtocol, IFacebookProtocol impl) {
        instance.register(PROTOCOL, sdkProtocol, impl);
    }

    @Override
    public void processMessage(String op, CISApiDispatcher.CISApiMessage msg) {
        IFacebookProtocol sdk = sdk(msg);
        if (sdk == null) return;
        switch (op) {
            case "SDKInit":
                // The category is fixed to Supply, whatever the message carries.
                sdk.Receive_SDKInit(msg.getProperty("data", HashMap.class), Defines.ProtocolCategory.Supply);
                break;
            case "Facebook_IsLikeTo":
                // An absent id reaches the bridge as null.
                sdk.Receive_Facebook_IsLikeTo(msg.getPropertyString("id"));
                break;
            case "Facebook_NavigateToHomepage":
                sdk.Receive_Facebook_NavigateToHomepage(msg.getPropertyString("id"));
                break;
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String op, CISApiDispatcher.CISApiMessage msg) {
        IFacebookProtocol sdk = sdk(msg);
        // Any other op, or a bridge that is not registered, returns null.
        if (sdk != null && "GetSDKId".equals(op)) return sdk.Receive_GetSDKId(Defines.ProtocolCategory.Supply);
        return null;
    }

    public static void Send_SDKInitResult(String sdkId, boolean success, APIError error) {
        CISApiDispatcher.SendMessage(SDKInitResult(PROTOCOL, sdkId, success, error));
    }

    public static void Send_Facebook_IsLikeToRet(APIResult result) {
        // SendMessage uses the id set by SetNextSendMsgId when there is one, and otherwise a new
        // id. To tie this message to the engine's request, the bridge sets that id before sending.
        CISApiDispatcher.SendMessage(Result(PROTOCOL, "Facebook_IsLikeToRet", result));
    }

    public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
        return GetSDKIdRet(PROTOCOL, id);
    }
}
