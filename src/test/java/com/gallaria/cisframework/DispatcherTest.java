package com.gallaria.cisframework;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DispatcherTest extends EngineTestBase {
    private CISApiDispatcher.CISApiMessage received;

    private final CISApiDispatcher.CISApiProtocol echo = new CISApiDispatcher.CISApiProtocol() {
        @Override
        public void processMessage(String op, CISApiDispatcher.CISApiMessage msg) {
            received = msg;
            CISApiDispatcher.SendMessage(CISApiDispatcher.CISApiMessage.create("test", "unasked"));
            CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
            CISApiDispatcher.CISApiMessage reply = CISApiDispatcher.CISApiMessage.create("test", op + "Ret");
            reply.putProperty("result", APIResult.Success(Collections.singleton(Defines.ProtocolCategory.Social)));
            reply.putProperty("graph", new JSONObject(Collections.singletonMap("data", Arrays.asList(1, 2))));
            reply.putProperty("error", APIResult.Error(Defines.APICommonError.RequestError.getValue(), "bad", 7));
            CISApiDispatcher.SendMessage(reply);
        }

        @Override
        public CISApiDispatcher.CISApiMessage processMessageCall(String op, CISApiDispatcher.CISApiMessage msg) {
            return "Known".equals(op) ? CISApiDispatcher.CISApiMessage.create("test", "ret") : null;
        }
    };

    @Test
    public void messageRoundTripAndReplyUnderRequestId() {
        CISApiDispatcher.RegistReceiver("test", echo);
        long id = send("test", "Ask", "{\"data\":{\"k\":\"v\"},\"keys\":[\"a\",\"b\"],\"n\":3,\"price\":4.99,\"on\":true}");

        assertEquals(new HashMap<>(Collections.singletonMap("k", "v")), received.getProperty("data", HashMap.class));
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(received.getProperty("keys", String[].class)));
        List<String> keys = received.getPropertyArray("keys", String.class);
        assertEquals("b", keys.get(1));
        assertEquals(3, received.getPropertyInt("n"));
        assertEquals(4.99, received.getPropertyDouble("price"), 0);
        assertEquals(true, received.getPropertyBool("on"));
        assertEquals(0, received.getPropertyInt("absent"));
        assertNull(CISApiDispatcher.MsgCtx());

        assertEquals(2, sent.size());
        JsonObject unasked = sent.get(0), reply = sent.get(1);
        assertEquals(false, unasked.get("MessageId").getAsLong() == id);
        assertEquals(id, reply.get("MessageId").getAsLong());
        assertEquals("AskRet", reply.get("Op").getAsString());
        JsonObject props = reply.getAsJsonObject("Properties");
        assertEquals("{\"success\":true,\"data\":[\"Social\"]}", props.get("result").toString());
        assertEquals("{\"data\":[1,2]}", props.get("graph").toString());
        assertEquals("{\"success\":false,\"error\":{\"code\":4,\"message\":\"bad\",\"subCode\":7}}", props.get("error").toString());
    }

    @Test
    public void callAnswersOrNull() {
        CISApiDispatcher.RegistReceiver("test", echo);
        assertEquals("ret", call("test", "Known", "{}").get("Op").getAsString());
        assertNull(call("test", "Unknown", "{}"));
        assertNull(call("nobody", "Known", "{}"));
        assertEquals(0, sent.size());
    }
}
