// Stand-in for the Facebook SDK 3 WebDialog: a plain Dialog built in code instead of a web page.
// The feed dialog shows the post's name and description; the requests dialog shows the message
// and a ListView of the user's friends from the GraphStore to tick (CheckedTextViews; the "to"
// parameter, comma-separated ids, ticks them beforehand). The button "Send" stores the post or
// the request in the GraphStore and completes with post_id, or with request and to[0], to[1], ...
// (an empty Bundle when no friend is ticked); the button "Cancel" or Back completes with a
// FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphStore;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class BuilderBase {
        private final Context context;
        private final boolean requests;
        private final Bundle parameters;
        private OnCompleteListener listener;

        BuilderBase(Context context, boolean requests, Bundle parameters) {
            this.context = context;
            this.requests = requests;
            this.parameters = parameters;
        }

        public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, requests, parameters, listener);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase {

        /**
         * Ignores the session and never checks that it is open, unlike the real builder, which
         * refuses a session that is not open.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, false, parameters);
        }

        /**
         * The application id is ignored.
         */
        public FeedDialogBuilder(Context context, String applicationId, Bundle parameters) {
            super(context, false, parameters);
        }
    }

    public static class RequestsDialogBuilder extends BuilderBase {

        /** As the service's dialog does, it refuses a session that is not open. */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, true, parameters);
            if (session == null || !session.isOpened()) {
                throw new FacebookException("The session is not open");
            }
        }
    }

    private final Bundle parameters;
    private final OnCompleteListener listener;
    private final List<String> friendIds = new ArrayList<String>();
    private ListView friendsList;

    WebDialog(Context context, boolean requests, Bundle parameters, OnCompleteListener listener) {
        super(context);
        this.parameters = parameters;
        this.listener = listener;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        layout.addView(text);
        if (requests) {
            text.setText(parameters.getString("message"));
            List<String> names = new ArrayList<String>();
            JSONArray friends = GraphStore.friends(context);
            for (int i = 0; i < friends.length(); i++) {
                friendIds.add(friends.optJSONObject(i).optString("id"));
                names.add(friends.optJSONObject(i).optString("name"));
            }
            friendsList = new ListView(context);
            friendsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            friendsList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
            String to = parameters.getString("to");
            if (to != null) {
                for (String id : to.split(",")) {
                    if (friendIds.contains(id.trim())) {
                        friendsList.setItemChecked(friendIds.indexOf(id.trim()), true);
                    }
                }
            }
            layout.addView(friendsList);
        } else {
            // Only the name and description are shown; the link and picture parameters are not
            // displayed, unlike the real feed dialog's post preview.
            text.setText(parameters.getString("name") + "\n" + parameters.getString("description"));
        }

        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(send);
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
            }
        });
    }

    private void send() {
        dismiss();
        Bundle values = new Bundle();
        try {
            if (friendsList == null) {
                // The post is stored in the local GraphStore and gets its id from there, not from
                // the service's web dialog.
                values.putString("post_id", GraphStore.add(getContext(), "posts", parameters, null));
            } else {
                List<String> to = new ArrayList<String>();
                for (int i = 0; i < friendIds.size(); i++) {
                    if (friendsList.isItemChecked(i)) {
                        to.add(friendIds.get(i));
                    }
                }
                if (!to.isEmpty()) {
                    values.putString("request", GraphStore.add(getContext(), "requests", parameters, to));
                    for (int i = 0; i < to.size(); i++) {
                        values.putString("to[" + i + "]", to.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            complete(null, new FacebookException(e.getMessage()));
            return;
        }
        complete(values, null);
    }

    private void complete(Bundle values, FacebookException error) {
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }
}
