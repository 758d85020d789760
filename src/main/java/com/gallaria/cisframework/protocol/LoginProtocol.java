/*
 * Routes engine messages of the login category to the login bridge named in each message's "sdk"
 * property, and sends the bridges' results back. A bridge joins through RegisterProtocol, which
 * adds it to the shared map and registers the single instance with the dispatcher. SDKInit,
 * LoginRequest and Logout are one-way messages. GetSDKId is the only call answered, and its answer
 * is built with Ret_GetSDKIdRet.
 */
package com.gallaria.cisframework.protocol;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.Defines;

import java.util.HashMap;

/**
 * The login category: the engine reaches a login bridge here, naming it in the "sdk" property.
 */
public class LoginProtocol extends CategoryProtocol<LoginProtocol.ILoginProtocol> {
    public static final String PROTOCOL = "com.gallaria.login";
    private static final LoginProtocol instance = new LoginProtocol();

    public interface ILoginProtocol {
        void Receive_SDKInit(HashMap info, Defines.ProtocolCategory category);
        CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category);
        void Receive_LoginRequest(HashMap param);
        void Receive_Logout();
    }

    public static class CISLoginUserData {
        public String userid;
        public String token;
        public String ptype;
        public String username;

        @Override
        public String toString() {
            // Prints the four fields as name=value pairs separated by spaces, and a null field
            // prints as null.
            return "userid=" + userid + " token=" + token + " ptype=" + ptype + " username=" + username;
        }
    }

    public enum CISLoginRetCode {
        /**
         * The codes are numbered from 1, and getValue gives that number, not the ordinal.
         */
        SDK_USER_CANCEL(1), SDK_AUTH_FAILED(2), SDK_APP_NOT_INSTALLED(3);

        private final int value;

        CISLoginRetCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void RegisterProtocol(String sdkProtocol, ILoginProtocol impl) {
        instance.register(PROTOCOL, sdkProtocol, impl);
    }

    @Override
    public void processMessage(String op, CISApiDispatcher.CISApiMessage msg) {
        ILoginProtocol sdk = sdk(msg);
        if (sdk == null) return;
        switch (op) {
            case "SDKInit":
                // The category is fixed to Login, whatever the message carries.
                sdk.Receive_SDKInit(msg.getProperty("data", HashMap.class), Defines.ProtocolCategory.Login);
                break;
            case "LoginRequest":
                sdk.Receive_LoginRequest(msg.getProperty("data", HashMap.class));
                break;
            case "Logout":
                sdk.Receive_Logout();
                break;
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String op, CISApiDispatcher.CISApiMessage msg) {
        ILoginProtocol sdk = sdk(msg);
        // Any other op, or a bridge that is not registered, returns null.
        if (sdk != null && "GetSDKId".equals(op)) return sdk.Receive_GetSDKId(Defines.ProtocolCategory.Login);
        return null;
    }

    public static void Send_SDKInitResult(String sdkId, boolean success, APIError error) {
        CISApiDispatcher.SendMessage(SDKInitResult(PROTOCOL, sdkId, success, error));
    }

    public static void Send_LoginRequestResult(APIResult result) {
        // SendMessage gives this message a new id, or the id set by SetNextSendMsgId, so a bridge
        // replying to a particular request sets that id first.
        CISApiDispatcher.SendMessage(Result(PROTOCOL, "LoginRequestResult", result));
    }

    public static CISApiDispatcher.CISApiMessage Ret_GetSDKIdRet(String id) {
        return GetSDKIdRet(PROTOCOL, id);
    }
}
