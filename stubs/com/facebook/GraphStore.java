// Stand-in for Facebook's Graph servers: a small in-process store loaded from a JSON file,
// stubs/facebook-graph.json relative to the working directory, or the file named by the system
// property facebook.graph. It holds "me" (id, name, first_name, last_name), "friends" (id, name,
// devices [{"os": ...}]), "scores" ({score, user: {id, name}}) and app "requests" ({id, message,
// data as a JSON string, from: {id, name}}). It is loaded once per application and keeps what
// the game posts (scores, feed "posts", "requests") while the process runs.
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphStore {
    private static Context owner;
    private static JSONObject root;
    private static int nextId;

    private GraphStore() {
    }

    /** True when the device has an active, connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static JSONObject root(Context context) {
        Context application = context.getApplicationContext();
        if (root == null || owner != application) {
            File file = new File(System.getProperty("facebook.graph", "stubs/facebook-graph.json"));
            try {
                root = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load the Graph store " + file.getAbsolutePath(), e);
            }
            owner = application;
            nextId = 2001;
        }
        return root;
    }

    public static JSONArray friends(Context context) {
        return root(context).optJSONArray("friends");
    }

    /** Stores a feed post ("posts") or an app request ("requests") from the user; returns its id. */
    public static String add(Context context, String list, Bundle parameters, List<String> to) throws JSONException {
        JSONObject root = root(context);
        JSONObject me = root.getJSONObject("me");
        JSONObject item = new JSONObject();
        for (String key : parameters.keySet()) {
            item.put(key, parameters.get(key));
        }
        String id = String.valueOf(nextId++);
        item.put("id", list.equals("posts") ? me.getString("id") + "_" + id : id);
        item.put("from", user(me));
        if (to != null) {
            item.put("to", new JSONArray(to));
        }
        root.append(list, item);
        return item.getString("id");
    }

    /** The answer to a Graph request, or null when the path is unknown. */
    static JSONObject answer(Context context, String path, Bundle parameters, HttpMethod method) throws JSONException {
        JSONObject root = root(context);
        JSONObject me = root.getJSONObject("me");
        JSONObject success = new JSONObject().put("success", true);
        if (path.equals("me") && method == HttpMethod.GET) {
            return me;
        }
        if (path.equals("me/friends") && method == HttpMethod.GET) {
            return new JSONObject().put("data", root.getJSONArray("friends"));
        }
        if (path.endsWith("/scores")) {
            JSONArray scores = root.getJSONArray("scores");
            if (method == HttpMethod.GET) {
                return new JSONObject().put("data", scores);
            }
            String userId = path.substring(0, path.indexOf('/'));
            if (userId.equals("me")) {
                userId = me.getString("id");
            }
            for (int i = scores.length() - 1; i >= 0; i--) {
                if (userId.equals(scores.getJSONObject(i).getJSONObject("user").getString("id"))) {
                    scores.remove(i);
                }
            }
            if (method == HttpMethod.POST) {
                int score = Integer.parseInt(String.valueOf(parameters.get("score")));
                scores.put(new JSONObject().put("score", score).put("user", user(me)));
            }
            return success;
        }
        // A request is read by its id and deleted as <request id>_<user id>.
        String requestId = path.split("_")[0];
        JSONArray requests = root.getJSONArray("requests");
        for (int i = 0; i < requests.length(); i++) {
            if (requestId.equals(requests.getJSONObject(i).getString("id"))) {
                if (method == HttpMethod.DELETE) {
                    requests.remove(i);
                    return success;
                }
                return requests.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject user(JSONObject me) throws JSONException {
        return new JSONObject().put("id", me.getString("id")).put("name", me.getString("name"));
    }
}
