/*
 * Holds the routing that the Login, Social and Supply protocols share. Each category has one
 * instance, registered with the dispatcher under the category's protocol, and that instance keeps
 * its bridges in a map keyed by each bridge's own protocol string. For each message, sdk looks up
 * the bridge named in the message's "sdk" property. The static builders make the SDKInitResult,
 * result and "ret" messages that the subclasses send or return.
 */
package com.gallaria.cisframework.protocol;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * What the category protocols share: the bridges, keyed by their protocol and named by the engine
 * in the "sdk" property, and the messages that they send.
 */
abstract class CategoryProtocol<I> implements CISApiDispatcher.CISApiProtocol {
    private final Map<String, I> sdks = new HashMap<>();

    void register(String protocol, String sdkProtocol, I impl) {
        // A second registration with the same sdkProtocol replaces the earlier bridge. Registering
        // the category again with the dispatcher only puts this same instance back in place.
        sdks.put(sdkProtocol, impl);
        CISApiDispatcher.RegistReceiver(protocol, this);
    }

    I sdk(CISApiDispatcher.CISApiMessage msg) {
        // Returns null when the property is absent or names no registered bridge, and the
        // subclasses then drop the message.
        return sdks.get(msg.getPropertyString("sdk"));
    }

    static CISApiDispatcher.CISApiMessage SDKInitResult(String protocol, String sdkId, boolean success, APIError error) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(protocol, "SDKInitResult");
        msg.putProperty("sdkId", sdkId);
        msg.putProperty("success", success);
        msg.putProperty("error", error);
        return msg;
    }

    static CISApiDispatcher.CISApiMessage Result(String protocol, String op, APIResult result) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(protocol, op);
        msg.putProperty("result", result);
        return msg;
    }

    static CISApiDispatcher.CISApiMessage GetSDKIdRet(String protocol, String id) {
        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create(protocol, "ret");
        if (id != null) msg.putProperty("id", id);
        return msg;
    }
}
