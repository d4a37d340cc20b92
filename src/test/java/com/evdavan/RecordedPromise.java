/*
 * Records a module's promise result in fields so a test can check it after the call.
 */
package com.evdavan;

import com.facebook.react.bridge.Promise;

/** The host's side of a Promise: keeps what the module resolves or rejects with. */
public class RecordedPromise implements Promise {
    public Object resolved;
    public Throwable rejected;

    @Override
    public void resolve(Object value) {
        resolved = value;
    }

    @Override
    public void reject(String code, String message) {
        // Every reject overload ends up in the three-argument one. Without an error it builds an
        // Exception from the code and the message, such as "Error: no id".
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable error) {
        reject(code, error.getMessage(), error);
    }

    @Override
    public void reject(String code, String message, Throwable error) {
        rejected = error != null ? error : new Exception(code + ": " + message);
    }

    @Override
    public void reject(String message) {
        reject("Error", message, null);
    }

    @Override
    public void reject(Throwable error) {
        reject("Error", error);
    }

    @Override
    public String toString() {
        // A rejection wins over a resolved value when printing.
        return rejected != null ? "rejected: " + rejected : "resolved: " + resolved;
    }
}
