/*
 * Builds a multipart/form-data body for a Volley request from the subclass's getParams and
 * getAttachments: text parts first, then file parts, then the closing delimiter. The whole
 * NetworkResponse is handed to the listener unparsed.
 */
package app.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request sent as multipart/form-data: one text part per getParams() entry, then one
 * file part per getAttachments() entry (part name = map key, file name and type from the
 * Attachment). The raw NetworkResponse goes to the listener.
 */
public abstract class BaseRequest extends Request<NetworkResponse> {

    public final Response.Listener<NetworkResponse> listener;
    /**
     * Fixed per request from the creation time in milliseconds. getBodyContentType and every part
     * must use this same value, so it is set only at construction.
     */
    public final String boundary = "----AppFormBoundary" + System.currentTimeMillis();

    public BaseRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The files to send; null sends none. */
    public Map<String, Attachment> getAttachments() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each value is encoded as UTF-8. A null value throws NullPointerException
                    // here, which the IOException catch does not stop.
                    writePart(body, "name=\"" + entry.getKey() + "\"", null, entry.getValue().getBytes("UTF-8"));
                }
            }
            Map<String, Attachment> attachments = getAttachments();
            if (attachments != null) {
                for (Map.Entry<String, Attachment> entry : attachments.entrySet()) {
                    Attachment file = entry.getValue();
                    writePart(body, "name=\"" + entry.getKey() + "\"; filename=\"" + file.name + "\"", file.mimeType, file.data);
                }
            }
            // The closing delimiter is the boundary followed by two dashes. A request with no
            // parts still gets it, giving a body that holds only this line.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // On IOException, the bytes written so far are still returned.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    public final void writePart(ByteArrayOutputStream body, String disposition, String type, byte[] data) throws IOException {
        // Each part is laid out as: delimiter line, Content-Disposition, an optional Content-Type,
        // a blank line, the raw bytes, then CRLF before the next delimiter.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
                + (type != null ? "Content-Type: " + type + "\r\n" : "") + "\r\n";
        body.write(head.getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
