/*
 * Bridges the Facebook Android SDK to the framework's login, social-share and supplementary
 * protocols. One instance is registered under a single protocol name for all three protocols and
 * for the generic message dispatcher. Requests arrive as Receive_ calls or as named dispatcher
 * messages. Most answers are sent later from Facebook callbacks, so each handler captures the
 * current message id first and restores it with SetNextSendMsgId just before replying.
 * Receive_SDKInit must run before login or share, because it creates the callback manager that
 * onActivityResult feeds and registers the one login callback, which also resumes a like check
 * that needed a login for the user_likes permission.
 */
package com.gallaria.facebooksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApplication;
import com.gallaria.cisframework.CISNative;
import com.gallaria.cisframework.Defines;
import com.gallaria.cisframework.ICIScustomSDK1;
import com.gallaria.cisframework.protocol.LoginProtocol;
import com.gallaria.cisframework.protocol.SocialProtocol;
import com.gallaria.cisframework.protocol.SupplyProtocol;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves every protocol it implements, so the callback manager, the host activity and
 * the pending message ids are shared by the login, share and like-check flows.
 */
public class CISFacebookSDK implements CISApiDispatcher.CISApiProtocol, LoginProtocol.ILoginProtocol, ICIScustomSDK1, SocialProtocol.ISocialProtocol, SupplyProtocol.IFacebookProtocol
{
    /**
     * Name under which the instance registers with each protocol and the dispatcher, and the
     * protocol tag on every reply message it builds.
     */
    public static final String PROTOCOL = "com.gallaria.facebook";

    private ProfileTracker    profileTracker;
    /**
     * Created once in Receive_SDKInit and shared by the login manager and every share dialog; it
     * stays null until then, which is why onActivityResult checks it.
     */
    private CallbackManager   callbackManager;
    /**
     * Set after the first setup pass so repeated init calls only resend the init result.
     */
    private boolean           bInit      = false;
    /**
     * Host activity for the login and share dialogs, taken from the most recent onActivityCreated.
     */
    private Activity          activity;
    /**
     * Last known profile, written by the tracker and after each tracked login success.
     */
    private Profile           mProfile;

    // Message id of the pending login request, answered from the login callback
    Long    authMsgID;
    /**
     * Graph id for the pending like check; while non-null it also tells the login callback to
     * start the check after a login that has no tracked login request.
     */
    String like_check_targetId;
    // Message id of the pending like check, answered from the Graph callback
    long like_check_msgId;

    /**
     * Registers this same instance for login, social and supply calls and as the receiver of raw
     * dispatcher messages, all under PROTOCOL.
     */
    @Override
    public void onCreate(Application application)
    {
        LoginProtocol.RegisterProtocol(PROTOCOL, this);
        SocialProtocol.RegisterProtocol(PROTOCOL, this);
        SupplyProtocol.RegisterProtocol(PROTOCOL, this);
        CISApiDispatcher.RegistReceiver(PROTOCOL, this);
    }

    @Override
    public void Receive_SDKInit(HashMap info, Defines.ProtocolCategory protocolCategory)
    {
        // Setup runs once; a later call, for example for another protocol category, skips straight
        // to sending that category's init result.
        if (!bInit)
        {
            // The SDK debug flag follows the framework's verbose-log setting, and request logging
            // is added only in that mode.
            FacebookSdk.setIsDebugEnabled(CISApplication.getLogVerb());
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            FacebookSdk.setIsDebugEnabled(CISApplication.getLogVerb());
            if (CISApplication.getLogVerb())
            {
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            }

            callbackManager = CallbackManager.Factory.create();

            profileTracker = new ProfileTracker()
            {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile)
                {
                    CISApplication.Log(CISFacebookSDK.PROTOCOL, "onCurrentProfileChanged: " + newProfile);
                    mProfile = newProfile;
                }
            };
            profileTracker.startTracking();

            bInit = true;

            // In SDK debug mode the five share outcomes are armed as test actions, which
            // Receive_ShareContent later triggers at the matching points.
            if (CISApplication.getSDKDbg())
            {
                SocialProtocol.InitUnitTest(PROTOCOL);
                SocialProtocol.AwakeAction(PROTOCOL, "ShareContent_ShareImage_AppInstalled");
                SocialProtocol.AwakeAction(PROTOCOL, "ShareContent_ShareImage_AppNotInstalled");
                SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Succeeded");
                SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Failed");
                SocialProtocol.AwakeAction(PROTOCOL, "ShareContentResult_Canceled");
            }

            // Only one login callback is registered, so it serves Receive_LoginRequest,
            // LoginRequest and the login started by the like check; authMsgID tells a tracked
            // login request apart from the others.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                    // No tracked login request: if a like check is waiting for permissions it runs
                    // now, otherwise the result is dropped.
                    if (authMsgID == null)
                    {
                        if (like_check_targetId != null)
                        {
                            checkFacebookIsLikeTo();
                        }
                        return;
                    }
                    // The id is restored before sending and then cleared, so a later untracked
                    // login is not answered against it.
                    CISApiDispatcher.SetNextSendMsgId(authMsgID);
                    authMsgID = null;
                    LoginProtocol.CISLoginUserData retData = new LoginProtocol.CISLoginUserData();
                    AccessToken retToken = loginResult.getAccessToken();
                    retData.userid = retToken.getUserId();
                    retData.token = retToken.getToken();
                    retData.ptype = "facebook";
                    // The username is filled only when a current profile is already available
                    // right after the fetch is started; userid and token always come from the
                    // access token.
                    Profile.fetchProfileForCurrentAccessToken();
                    Profile profile = Profile.getCurrentProfile();
                    mProfile = profile;
                    if (profile != null)
                        retData.username = profile.getName();
                    CISApplication.Log("CISFB", "login success:" + retData.toString());
                    LoginProtocol.Send_LoginRequestResult(APIResult.Success(retData));
                }

                @Override
                public void onCancel()
                {
                    // For a tracked login, cancel maps to SDK_USER_CANCEL and error maps to
                    // SDK_AUTH_FAILED with the exception message; for an untracked login nothing
                    // is sent.
                    if (authMsgID == null)
                    {
                        return;
                    }
                    CISApiDispatcher.SetNextSendMsgId(authMsgID);
                    authMsgID = null;
                    LoginProtocol.Send_LoginRequestResult(APIResult.Error(LoginProtocol.CISLoginRetCode.SDK_USER_CANCEL.getValue(),"",0));
                }

                @Override
                public void onError(FacebookException exception)
                {
                    if (authMsgID == null)
                    {
                        return;
                    }
                    CISApiDispatcher.SetNextSendMsgId(authMsgID);
                    authMsgID = null;
                    LoginProtocol.Send_LoginRequestResult(APIResult.Error(LoginProtocol.CISLoginRetCode.SDK_AUTH_FAILED.getValue(), exception.getMessage(), 0));
                }
            });
        }
        // The init result is sent on every call and names the Facebook SDK entry of whichever
        // category asked; any other category gets no reply.
        if (protocolCategory == Defines.ProtocolCategory.Login)
        {
            LoginProtocol.Send_SDKInitResult(Defines.LoginSDKEnum.FacebookLoginSDKInfo.toString(), true, null);
        }
        else if (protocolCategory == Defines.ProtocolCategory.Social)
        {
            SocialProtocol.Send_SDKInitResult(SocialProtocol.SocialSDKEnum.FacebookSocialSDKInfo.toString(), true, null);
        }
        else if (protocolCategory == Defines.ProtocolCategory.Supply)
        {
            SupplyProtocol.Send_SDKInitResult(SupplyProtocol.SupplementarySDKEnum.FacebookSupplementarySDKInfo.toString(), true, null);
        }
    }

    @Override
    public void Receive_ShareContent(SocialProtocol.CISSocialType type, SocialProtocol.CISShareType shareType, SocialProtocol.CISShareContent content)
    {
        // Captured now because the share callbacks run later, when the dispatcher context may
        // describe another message.
        final long shareID = CISApiDispatcher.MsgCtx().MessageId;
        // Without the com.facebook.katana package the share fails at once: the not-installed and
        // failed test actions fire, and an AppNotInstalled error goes back under the captured id.
        if (!CISNative.IsPackageInstalled("com.facebook.katana"))
        {
            SocialProtocol.CISSocialRetCode retCode = SocialProtocol.CISSocialRetCode.AppNotInstalled;
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContent_ShareImage_AppNotInstalled", APIError.create(retCode.getValue(), "App Not Installed", retCode.getValue()));
            SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Failed", APIError.create(retCode.getValue(), "App Not Installed", retCode.getValue()));

            CISApiDispatcher.SetNextSendMsgId(shareID);
            SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(retCode.getValue(), "App Not Installed", retCode.getValue())));
            return;
        }

        SocialProtocol.TriggerAction(PROTOCOL, "ShareContent_ShareImage_AppInstalled");

        // The file at content.imagePath is decoded as an ARGB_8888 bitmap and wrapped as the
        // single photo of the share content.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap image = BitmapFactory.decodeFile(content.imagePath, options);

        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        // A fresh dialog is made for each share and registers its own callback on the shared
        // manager, so each callback holds its own shareID.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
                {
                    @Override
                    public void onSuccess(Sharer.Result result)
                    {
                        SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Succeeded");

                        CISApiDispatcher.SetNextSendMsgId(shareID);
                        SocialProtocol.Send_ShareContentResult(APIResult.Success());
                    }

                    @Override
                    public void onCancel()
                    {
                        SocialProtocol.CISSocialRetCode retCode = SocialProtocol.CISSocialRetCode.Cancel;
                        // Cancel is reported with the Cancel code, using the enum name as the
                        // message.
                        SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Canceled", APIError.create(retCode.getValue(), retCode.name(), retCode.getValue()));

                        CISApiDispatcher.SetNextSendMsgId(shareID);
                        SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(retCode.getValue(), retCode.name(), retCode.getValue())));
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        // An error whose message is exactly "UnknownError" is reported as a
                        // successful share; any other error becomes a Failed result that carries
                        // the exception message.
                        if ("UnknownError".equals(exception.getMessage()))
                        {
                            SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Succeeded");

                            CISApiDispatcher.SetNextSendMsgId(shareID);
                            SocialProtocol.Send_ShareContentResult(APIResult.Success());
                            return;
                        }
                        SocialProtocol.CISSocialRetCode retCode = SocialProtocol.CISSocialRetCode.Failed;
                        SocialProtocol.TriggerAction(PROTOCOL, "ShareContentResult_Failed", APIError.create(retCode.getValue(), exception.getMessage(), retCode.getValue()));

                        CISApiDispatcher.SetNextSendMsgId(shareID);
                        SocialProtocol.Send_ShareContentResult(APIResult.Error(APIError.create(retCode.getValue(), exception.getMessage(), retCode.getValue())));
                    }
                });

        // The outcome comes back through onActivityResult into the callback manager, which
        // dispatches it to the callback above.
        shareDialog.show(photoContent);
    }

    @Override
    public void Receive_LoginRequest(HashMap param)
    {
        CISApplication.Log("CISFB", "start login");
        if (!CISNative.IsPackageInstalled("com.facebook.katana"))
        {//Facebook应用未安装
            CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
            LoginProtocol.Send_LoginRequestResult(APIResult.Error(LoginProtocol.CISLoginRetCode.SDK_APP_NOT_INSTALLED.getValue(),"",0));
            return;
        }
        // A new request replaces any id still pending, so only the latest login request gets an
        // answer.
        authMsgID = CISApiDispatcher.MsgCtx().MessageId;

        // public_profile and email are always requested. A "permission" entry adds more as a
        // comma-separated string, so "user_friends,user_birthday" gives four permissions in all.
        // The parts are neither trimmed nor deduplicated.
        List<String> permissions = new ArrayList<String>();
        permissions.add("public_profile");
        permissions.add("email");
        if(param != null && param.containsKey("permission")) {
            Object permission = param.get("permission");
            if(permission != null) {
                permissions.addAll(Arrays.asList(permission.toString().split(",")));
            }
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void Receive_Logout()
    {
        // Logs out without sending any reply.
        LoginManager.getInstance().logOut();
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category)
    {
        // Returns the Facebook SDK id message for the requested category, or null for any category
        // not listed.
        switch (category)
        {
            case Login:
                return LoginProtocol.Ret_GetSDKIdRet(Defines.LoginSDKEnum.FacebookLoginSDKInfo.toString());

            case Social:
                return SocialProtocol.Ret_GetSDKIdRet(SocialProtocol.SocialSDKEnum.FacebookSocialSDKInfo.toString());

            case Supply:
                return SupplyProtocol.Ret_GetSDKIdRet(SupplyProtocol.SupplementarySDKEnum.FacebookSupplementarySDKInfo.toString());
        }
        return null;
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSupportedShareTypes(SocialProtocol.CISSocialType type)
    {
        // Only image sharing is advertised, matching Receive_ShareContent, which always builds a
        // photo share.
        return SocialProtocol.Ret_GetSupportedShareTypesRet(APIResult.Success(new SocialProtocol.CISShareType[]{SocialProtocol.CISShareType.Image}));
    }

    @Override
    public CISApiDispatcher.CISApiMessage Receive_GetSupportedSocialTypes()
    {
        return SocialProtocol.Ret_GetSupportedSocialTypesRet(APIResult.Success(new SocialProtocol.CISSocialType[]{SocialProtocol.CISSocialType.Facebook}));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards activity results so the login and share callbacks can fire; before init there
        // is no manager, so results are ignored.
        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void Receive_Facebook_IsLikeTo(String id)
    {
        // A null or empty id is rejected at once with ParamInvalid under the current message id.
        if (id == null || id.isEmpty()) {
            CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
            SupplyProtocol.Send_Facebook_IsLikeToRet(APIResult.Error(Defines.APICommonError.ParamInvalid.getValue(), "id cannot be empty"));
            return;
        }
        // Target and message id are stored for checkFacebookIsLikeTo, which answers later; a
        // second check made before the first finishes overwrites both.
        this.like_check_targetId = id;
        this.like_check_msgId = CISApiDispatcher.MsgCtx().MessageId;

        // When a token already holds user_likes, the Graph query starts directly.
        if(AccessToken.getCurrentAccessToken() != null &&
            AccessToken.getCurrentAccessToken().getPermissions() != null &&
            AccessToken.getCurrentAccessToken().getPermissions().contains("user_likes")) {
            //unsafe check. 这里异步的，有可能在请求过程中状态发生变化
            checkFacebookIsLikeTo();
        }
        else {
            // Otherwise a login asking for user_likes is started; authMsgID is not set, so the
            // login callback runs the pending like check on success.
            CISApplication.LogD(CISFacebookSDK.PROTOCOL, "no access token, try login first and request permission");
            List<String> permissions = new ArrayList<String>();
            permissions.add("user_likes");
            permissions.add("email");
            permissions.add("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    @Override
    public void Receive_Facebook_NavigateToHomepage(String id)
    {

    }

    @Override
    public void onCreateInAllProcesses(Application application, boolean isMainProcess)
    {

    }

    @Override
    public void onActivityCreated(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    @Override
    public void processMessage(String name, CISApiDispatcher.CISApiMessage param)
    {
        // Only GetUserFriends is handled as a one-way message; any other name is ignored.
        switch (name)
        {
            case "GetUserFriends":
                GetUserFriends(param);
                break;
        }
    }

    @Override
    public CISApiDispatcher.CISApiMessage processMessageCall(String name, CISApiDispatcher.CISApiMessage param)
    {
        CISApiDispatcher.CISApiMessage retMsg = null;
        // Synchronous calls return a reply message directly; an unknown name yields null.
        switch (name)
        {
            case "GetCurrentAccessToken":
                retMsg = LoginGetCurrentAccessToken();
                break;
            case "IsInitialized":
                retMsg = IsInitialized();
                break;
            case "IsLogined":
                retMsg = IsLogined();
                break;
        }
        return retMsg;
    }

    public void LoginRequest(CISApiDispatcher.CISApiMessage param)
    {
        // Starts a login with the caller's permission array; authMsgID stays unset, so the login
        // callback sends no login result for it.
        LoginManager.getInstance().logInWithReadPermissions(activity, param.getPropertyArray("permission", String.class));
    }

    //查询当前用户的好友
    public void GetUserFriends(CISApiDispatcher.CISApiMessage msgCtx)
    {
        CISApplication.LogD(PROTOCOL, "start get user friends");
        // Captured for the Graph callback, which replies after the dispatcher has moved on.
        Long dstMsgId = msgCtx.MessageId;
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Every outcome is sent as a GetUserFriendsRet message with a "result" property: NeedLogin
        // when there is no token, OperationFailed when the token lacks user_friends.
        if (accessToken == null)
        {
            APIResult api = APIResult.Error(Defines.APICommonError.NeedLogin.getValue(), "access token is null", 0);

            CISApiDispatcher.SetNextSendMsgId(dstMsgId);
            CISApiDispatcher.CISApiMessage retMsg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GetUserFriendsRet");
            retMsg.putProperty("result", api);
            CISApiDispatcher.SendMessage(retMsg);
            return;
        }
        else if(!accessToken.getPermissions().contains("user_friends")) {
            APIResult api = APIResult.Error(Defines.APICommonError.OperationFailed.getValue(), "require user_friends permission", 0);

            CISApiDispatcher.SetNextSendMsgId(dstMsgId);
            CISApiDispatcher.CISApiMessage retMsg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GetUserFriendsRet");
            retMsg.putProperty("result", api);
            CISApiDispatcher.SendMessage(retMsg);
            return;
        }

        CISApplication.LogD(PROTOCOL, accessToken.getUserId() + "   " + accessToken.isExpired());

        // Requests the <userId>/friends edge with only the id and name fields.
        Bundle params = new Bundle();
        params.putString("fields", "id,name");

        /* make the API call */
        GraphRequest request = new GraphRequest(accessToken, accessToken.getUserId() + "/friends", params,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                CISApiDispatcher.CISApiMessage retMsg = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "GetUserFriendsRet");
                APIResult result;
                // A Graph error becomes RequestError carrying Facebook's message and code;
                // otherwise the whole response JSON object is the success payload.
                if (null != error)
                {
                    CISApplication.LogD(PROTOCOL, "get user friend error");

                    result = APIResult.Error(Defines.APICommonError.RequestError.getValue(), error.getErrorMessage(), error.getErrorCode());
                }
                else
                {
                    CISApplication.LogD(PROTOCOL, "get user friend success:" + response.getRawResponse());

                    result = APIResult.Success(response.getJSONObject());
                }

                retMsg.putProperty("result", result);

                // The id is restored just before sending so the reply pairs with the original
                // request.
                CISApiDispatcher.SetNextSendMsgId(dstMsgId);
                CISApiDispatcher.SendMessage(retMsg);
            }
        });
        request.executeAsync();
    }

    public CISApiDispatcher.CISApiMessage LoginGetCurrentAccessToken()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Map<String, Object> mapRet = new HashMap<String, Object>();
        // Not logged in: the answer holds no token
        if (accessToken != null)
        {
            mapRet.put("UserId", accessToken.getUserId());
            mapRet.put("TokenString", accessToken.getToken());
            mapRet.put("Permissions", accessToken.getPermissions());
        }

        // The map holds UserId, TokenString and Permissions only when a token exists; the reply is
        // named getAccessTokenResp.
        return CISApiDispatcher.CISApiMessage.create(PROTOCOL, "getAccessTokenResp", mapRet, null);
    }

    public CISApiDispatcher.CISApiMessage IsInitialized()
    {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "inited", null, null);
        // Reports the Facebook SDK's own initialized flag under "inited", not this class's bInit.
        message.putProperty("inited", FacebookSdk.isInitialized());
        return message;
    }

    public CISApiDispatcher.CISApiMessage IsLogined()
    {
        CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL, "isLogined", null, null);
        // logined is true only for a current token that the SDK regards as active.
        message.putProperty("logined", AccessToken.isCurrentAccessTokenActive());
        return message;
    }

    /**
     * Asks the Graph API for the user's likes, filtered by like_check_targetId, and answers the
     * pending like check under like_check_msgId. The success value is true when the returned data
     * array is non-empty: one matching page gives true, and an empty array gives false.
     */
    private void checkFacebookIsLikeTo()
    {
        CISApplication.LogD(PROTOCOL, "check like status");
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/likes",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Cleared first so a later untracked login success does not start the
                        // check again; the id is restored so each of the three possible replies
                        // below pairs with the original request.
                        like_check_targetId = null;
                        CISApiDispatcher.SetNextSendMsgId(like_check_msgId);

                        try {
                            if(response != null && response.getError() != null) {
                                SupplyProtocol.Send_Facebook_IsLikeToRet(APIResult.Error(Defines.APICommonError.RequestError.getValue(), response.getError().getErrorMessage(), response.getError().getErrorCode()));
                                return;
                            }
                            JSONObject graphResult = response.getJSONObject();
                            // A response without a data array is reported as RequestError, with
                            // that same code also passed as the detail code.
                            if(graphResult == null || !graphResult.has("data")) {
                                SupplyProtocol.Send_Facebook_IsLikeToRet(APIResult.Error(Defines.APICommonError.RequestError.getValue(), "request data is something error", Defines.APICommonError.RequestError.getValue()));
                                return;
                            }
                            //true: user check more than one  false: user check less than one
                            SupplyProtocol.Send_Facebook_IsLikeToRet(APIResult.Success(graphResult.getJSONArray("data").length() > 0));
                        }
                        catch (JSONException ex) {
                            // A malformed data field ends as RequestError with the exception text.
                            SupplyProtocol.Send_Facebook_IsLikeToRet(APIResult.Error(Defines.APICommonError.RequestError.getValue(), ex.toString()));
                            return;
                        }

                    }
                });
        // The target id is read here while the request is being built, before its callback can run
        // and clear it.
        Bundle params = new Bundle();
        params.putString("target_id", like_check_targetId);
        request.setParameters(params);
        request.executeAsync();
    }

}
