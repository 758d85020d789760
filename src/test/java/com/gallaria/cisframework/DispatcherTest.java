/*
 * Registers a test protocol with the dispatcher and checks one full exchange: how incoming
 * properties are read, which message id outgoing sends carry, how property values become JSON, and
 * how synchronous calls answer. The echo receiver first records the message and sends an unasked
 * message. It then sets the next send id from the current message context, so that its reply goes
 * out under the request's id.
 */
package com.gallaria.cisframework;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class DispatcherTest extends EngineTestBase {
    /**
     * The last message echo received, kept so the test can inspect it after dispatch returns.
     */
    private CISApiDispatcher.CISApiMessage received;

    private final CISApiDispatcher.CISApiProtocol echo = new CISApiDispatcher.CISApiProtocol() {
        @Override
        public void processMessage(String op, CISApiDispatcher.CISApiMessage msg) {
            received = msg;
            CISApiDispatcher.SendMessage(CISApiDispatcher.CISApiMessage.create("test", "unasked"));
            // This is read while processMessage is still running. The unasked send before it goes
            // out under a fresh id, and only the reply after it reuses the request's id.
            CISApiDispatcher.SetNextSendMsgId(CISApiDispatcher.MsgCtx().MessageId);
            CISApiDispatcher.CISApiMessage reply = CISApiDispatcher.CISApiMessage.create("test", op + "Ret");
            reply.putProperty("result", APIResult.Success(Collections.singleton(Defines.ProtocolCategory.Social)));
            reply.putProperty("graph", new JSONObject(Collections.singletonMap("n", 2)));
            reply.putProperty("error", APIResult.Error(4, "bad", 7));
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
        long id = send("test", "Ask", "{\"data\":{\"k\":\"v\"},\"keys\":[\"a\",\"b\"],\"n\":3}");
        assertEquals(new HashMap<>(Collections.singletonMap("k", "v")), received.getProperty("data", HashMap.class));
        assertEquals("b", received.getProperty("keys", String[].class)[1]);
        assertEquals(3, received.getPropertyInt("n"));
        assertEquals(0, received.getPropertyInt("absent"));
        // Once processMessage has returned, no message context is left.
        assertNull(CISApiDispatcher.MsgCtx());

        assertNotEquals(id, sent.get(0).get("MessageId").getAsLong());
        JsonObject reply = sent.get(1);
        assertEquals(id, reply.get("MessageId").getAsLong());
        assertEquals("AskRet", reply.get("Op").getAsString());
        // An APIResult becomes success plus data, or an error object with code, message and
        // subCode. An enum set becomes the names of its members, and a JSONObject is embedded as
        // it is.
        assertEquals(JsonParser.parseString("{\"result\":{\"success\":true,\"data\":[\"Social\"]},\"graph\":{\"n\":2},"
                + "\"error\":{\"success\":false,\"error\":{\"code\":4,\"message\":\"bad\",\"subCode\":7}}}"),
                reply.get("Properties"));
    }

    @Test
    public void callAnswersOrNull() {
        CISApiDispatcher.RegistReceiver("test", echo);
        assertEquals("ret", call("test", "Known", "{}").get("Op").getAsString());
        assertNull(call("test", "Unknown", "{}"));
        assertNull(call("nobody", "Known", "{}"));
        // Call answers come back as return values, so nothing reaches the engine receiver.
        assertEquals(0, sent.size());
    }
}
