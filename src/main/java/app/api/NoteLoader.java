/*
 * Fetches one text note from a caller-given URL through ProgressRequest and passes the reply's
 * "note" field to a StringCallback. Nothing is fetched until loadNote is called.
 */
package app.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class NoteLoader implements ResponseListener {
    public Context context;
    public StringCallback noteListener;
    public String url;
    public HashMap<String, String> params;

    public NoteLoader(Context context, String url, HashMap<String, String> params, StringCallback noteListener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.noteListener = noteListener;
    }

    public void loadNote() {
        new ProgressRequest(context, url, params, this, Boolean.TRUE).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies and replies without a "note" key produce no callback at all, so the caller
        // must not rely on one arriving.
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String note = jsonObject.getString("note");
                noteListener.onResult(note);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
