package com.gallaria.cisframework;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The one door between the game engine and the SDK bridges. Messages cross as JSON:
 * {"Protocol":"com.gallaria.bugly","Op":"SDKInit","MessageId":1,"Properties":{...}}.
 */
public class CISApiDispatcher {
    public interface CISApiProtocol {
        void processMessage(String op, CISApiMessage msg);
        CISApiMessage processMessageCall(String op, CISApiMessage msg);
    }

    // Graph answers (org.json) go out as the plain JSON they hold
    private static final JsonSerializer<Object> ORG_JSON = (src, type, ctx) -> JsonParser.parseString(src.toString());
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, ORG_JSON)
            .create();

    private static final Map<String, CISApiProtocol> receivers = new ConcurrentHashMap<>();
    private static CISApiMessage msgCtx;
    private static Long nextSendMsgId;
    private static long lastMsgId;
    private static Consumer<String> engine = json -> CISApplication.LogD("CISApiDispatcher", "no engine for " + json);

    public static class CISApiMessage {
        public String Protocol;
        public String Op;
        public long MessageId;
        public Map<String, Object> Properties = new HashMap<>();

        public static CISApiMessage create(String protocol, String op) {
            return create(protocol, op, null, null);
        }

        /** messageId null: the message takes its id when it is sent */
        public static CISApiMessage create(String protocol, String op, Map<String, Object> properties, Long messageId) {
            CISApiMessage msg = new CISApiMessage();
            msg.Protocol = protocol;
            msg.Op = op;
            if (properties != null) msg.Properties.putAll(properties);
            if (messageId != null) msg.MessageId = messageId;
            return msg;
        }

        public void putProperty(String name, Object value) {
            Properties.put(name, value);
        }

        public <T> T getProperty(String name, Class<T> cls) {
            Object value = Properties.get(name);
            return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), cls);
        }

        public <T> List<T> getPropertyArray(String name, Class<T> cls) {
            Object value = Properties.get(name);
            return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), TypeToken.getParameterized(List.class, cls).getType());
        }

        public String getPropertyString(String name) {
            Object value = Properties.get(name);
            return value == null ? null : value.toString();
        }

        /** An absent number reads as 0, an absent switch as false */
        public int getPropertyInt(String name) {
            Integer value = getProperty(name, Integer.class);
            return value == null ? 0 : value;
        }

        public double getPropertyDouble(String name) {
            Double value = getProperty(name, Double.class);
            return value == null ? 0 : value;
        }

        public boolean getPropertyBool(String name) {
            return Boolean.TRUE.equals(getProperty(name, Boolean.class));
        }

        public String toJson() {
            return GSON.toJson(this);
        }
    }

    public static void RegistReceiver(String protocol, CISApiProtocol receiver) {
        receivers.put(protocol, receiver);
    }

    /** The message being handled now */
    public static CISApiMessage MsgCtx() {
        return msgCtx;
    }

    /** The next SendMessage goes out under this id, as the reply to that message */
    public static void SetNextSendMsgId(long id) {
        nextSendMsgId = id;
    }

    public static synchronized void SendMessage(CISApiMessage msg) {
        if (nextSendMsgId != null) {
            msg.MessageId = nextSendMsgId;
            nextSendMsgId = null;
        } else if (msg.MessageId == 0) {
            msg.MessageId = NewMsgId();
        }
        engine.accept(msg.toJson());
    }

    private static synchronized long NewMsgId() {
        return ++lastMsgId;
    }

    // The engine's side

    /** Everything that SendMessage sends reaches the engine here, as JSON */
    public static void SetEngineReceiver(Consumer<String> receiver) {
        engine = receiver;
    }

    /** A message from the engine, handled on the calling thread by its protocol's receiver */
    public static void ProcessMessage(String json) {
        Handle(json, false);
    }

    /** A call from the engine: the receiver's answer as JSON, or null */
    public static String ProcessMessageCall(String json) {
        CISApiMessage ret = Handle(json, true);
        return ret == null ? null : ret.toJson();
    }

    private static CISApiMessage Handle(String json, boolean call) {
        CISApiMessage msg = Parse(json);
        CISApiProtocol receiver = receivers.get(msg.Protocol);
        if (receiver == null) {
            CISApplication.Log("CISApiDispatcher", "no receiver for " + msg.Protocol);
            return null;
        }
        CISApiMessage previous = msgCtx;
        msgCtx = msg;
        try {
            if (!call) {
                receiver.processMessage(msg.Op, msg);
                return null;
            }
            CISApiMessage ret = receiver.processMessageCall(msg.Op, msg);
            if (ret != null && ret.MessageId == 0) ret.MessageId = msg.MessageId;
            return ret;
        } finally {
            msgCtx = previous;
        }
    }

    private static CISApiMessage Parse(String json) {
        CISApiMessage msg = GSON.fromJson(json, CISApiMessage.class);
        if (msg.Properties == null) msg.Properties = new HashMap<>();
        if (msg.MessageId == 0) msg.MessageId = NewMsgId();
        // the app's own ids stay above the engine's
        synchronized (CISApiDispatcher.class) {
            lastMsgId = Math.max(lastMsgId, msg.MessageId);
        }
        return msg;
    }
}
