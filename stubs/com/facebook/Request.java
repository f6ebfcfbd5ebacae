// Stand-in for the Facebook SDK 3 Request: a Graph request answered by the in-process GraphStore.
// The answer is posted on the main thread. With no open session, no network or an unknown path
// the Response carries a FacebookRequestError.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, null, HttpMethod.GET, callback);
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                if (response.getGraphObject() != null) {
                    users = new ArrayList<GraphUser>();
                    JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
                    for (int i = 0; i < data.length(); i++) {
                        users.add(GraphObject.Factory.create(data.optJSONObject(i), GraphUser.class));
                    }
                }
                callback.onCompleted(users, response);
            }
        });
    }

    public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
        new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted((GraphUser) response.getGraphObject(), response);
            }
        }).executeAsync();
    }

    /**
     * The SDK sends these as one batch request; this stub posts and answers each request on its
     * own.
     */
    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, which runs the request on a background task and returns a RequestAsyncTask,
     * this stub posts both the work and the callback onto the main looper and returns nothing.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError("No open session"));
        }
        if (!GraphStore.isOnline(session.context)) {
            return new Response(null, new FacebookRequestError("No network connection"));
        }
        try {
            JSONObject answer = GraphStore.answer(session.context, graphPath, parameters, httpMethod);
            if (answer != null) {
                return new Response(GraphObject.Factory.create(answer), null);
            }
        } catch (JSONException e) {
            // answered as an unknown path below
        }
        return new Response(null, new FacebookRequestError("Unknown path: " + graphPath));
    }
}
