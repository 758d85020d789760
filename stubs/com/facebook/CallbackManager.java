// Stand-in for the Facebook SDK's CallbackManager: routes activity results to the handler registered for the request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new Impl(); }
    }

    // LoginManager and ShareDialog register their handlers here.
    final class Impl implements CallbackManager {
        public interface ResultHandler {
            void onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        public void registerCallback(int requestCode, ResultHandler handler) { handlers.put(requestCode, handler); }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) return false;
            // A null result Intent is read as one with no extras.
            handler.onActivityResult(resultCode, data == null ? new Intent() : data);
            return true;
        }
    }
}
