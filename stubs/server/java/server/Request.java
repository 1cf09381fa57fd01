// Part of the app's server stand-in (see AppServer): one request after the envelope is opened.
// Parameter names are already decrypted; values stay as sent, and each handler reads them the way
// its caller sends them: dec() for encrypted values, raw() for plain ones, val() where callers differ.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Request {

    /** Thrown for a missing or unreadable value; answered with ResultCode.INVALID_REQUEST_DATA. */
    static final class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    /** A file part: its file name as sent and its bytes. */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    final String path;
    final Map<String, List<String>> params = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    /** Set by the envelope for endpoints that need a session. */
    Member member;

    Request(String path) {
        this.path = path;
    }

    void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    String raw(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    String dec(String name) throws BadRequest {
        String value = Crypto.decrypt(raw(name));
        if (value == null) {
            throw new BadRequest("missing or unreadable " + name);
        }
        return value.trim();
    }

    /** Decrypted value, "" when the parameter is absent or unreadable. */
    String opt(String name) {
        String value = Crypto.decrypt(raw(name));
        return value == null ? "" : value.trim();
    }

    /** For endpoints some callers send encrypted and others plain: decrypted if it decrypts. */
    String val(String name) {
        String value = raw(name);
        if (value == null) {
            return "";
        }
        String plain = Crypto.decrypt(value);
        return (plain != null ? plain : value).trim();
    }

    /** Every decrypted value sent under name (LOGIN receives "password" twice). */
    List<String> decAll(String name) {
        List<String> out = new ArrayList<>();
        for (String value : params.getOrDefault(name, Collections.emptyList())) {
            String plain = Crypto.decrypt(value);
            if (plain != null) {
                out.add(plain.trim());
            }
        }
        return out;
    }
}
