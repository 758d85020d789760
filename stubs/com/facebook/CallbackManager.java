// Stand-in for the Facebook SDK's CallbackManager: routes activity results to the handler registered for the request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new Impl(); }
    }

    // LoginManager and ShareDialog register here: a cancel, an "error" extra or a success made from the result.
    final class Impl implements CallbackManager {
        private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

        public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
            handlers.put(requestCode, (resultCode, data) -> {
                String error = data.getStringExtra("error");
                if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
                else if (error != null) callback.onError(new FacebookException(error));
                else callback.onSuccess(success.apply(data));
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
            if (handler == null) return false;
            // A null result Intent is read as one with no extras.
            handler.accept(resultCode, data == null ? new Intent() : data);
            return true;
        }
    }
}
