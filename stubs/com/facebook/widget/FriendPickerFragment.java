// Stand-in for the Facebook SDK 3 FriendPickerFragment, built in code: a ListView of the user's
// friends from the GraphStore (CheckedTextViews, several to tick unless the argument
// "com.facebook.widget.FriendPickerFragment.MultiSelect" is false) and a button "Done".
// loadData fetches me/friends; a failed fetch goes to the OnErrorListener.
package com.facebook.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class FriendPickerFragment extends PickerFragment<GraphUser> {
    private final List<GraphUser> friends = new ArrayList<GraphUser>();
    private final List<String> selectedIds = new ArrayList<String>();
    private ListView listView;

    public FriendPickerFragment() {
    }

    public FriendPickerFragment(Bundle args) {
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setChoiceMode(isMultiSelect() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(getActivity());
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDoneButtonClickedListener != null) {
                    onDoneButtonClickedListener.onDoneButtonClicked(FriendPickerFragment.this);
                }
            }
        });
        layout.addView(done);
        showFriends();
        return layout;
    }

    /**
     * forceReload is ignored here, so each call issues a new me/friends request; in the real SDK
     * the flag decides whether cached results are reused.
     */
    public void loadData(boolean forceReload) {
        Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> users, Response response) {
                if (response.getError() != null) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(FriendPickerFragment.this, new FacebookException(response.getError().getErrorMessage()));
                    }
                } else {
                    friends.clear();
                    friends.addAll(users);
                    showFriends();
                }
            }
        }).executeAsync();
    }

    public List<GraphUser> getSelection() {
        List<GraphUser> selection = new ArrayList<GraphUser>();
        for (int i = 0; listView != null && i < friends.size(); i++) {
            if (listView.isItemChecked(i)) {
                selection.add(friends.get(i));
            }
        }
        return selection;
    }

    public void setSelection(List<GraphUser> graphUsers) {
        selectedIds.clear();
        for (GraphUser user : graphUsers) {
            selectedIds.add(user.getId());
        }
        showFriends();
    }

    private boolean isMultiSelect() {
        return getArguments() == null || getArguments().getBoolean("com.facebook.widget.FriendPickerFragment.MultiSelect", true);
    }

    private void showFriends() {
        if (listView == null) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (GraphUser friend : friends) {
            names.add(friend.getName());
        }
        // Rows show only the friends' names in the platform's stock list layouts; the real picker
        // also shows each friend's profile picture.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), isMultiSelect()
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < friends.size(); i++) {
            listView.setItemChecked(i, selectedIds.contains(friends.get(i).getId()));
        }
    }
}
