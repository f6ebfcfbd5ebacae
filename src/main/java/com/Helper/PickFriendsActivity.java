/*
 * Hosts a Facebook friend picker and hands the chosen users to the application object.
 * populateParameters writes picker options into a launching Intent. onCreate passes those extras
 * to a new FriendPickerFragment, or finds the existing one after recreation, and wires the error
 * and done listeners. onStart reapplies any selection the application holds and loads friend data.
 * Done stores the selection, sets RESULT_OK and finishes.
 */
package com.Helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

import java.util.List;

public class PickFriendsActivity extends FragmentActivity
{
	public static final Uri		FRIEND_PICKER						= Uri.parse("picker://friend");

	FriendPickerFragment	friendPickerFragment;

	/**
	 * Call this on the launching Intent before starting the activity, since onCreate passes its
	 * extras unchanged to the FriendPickerFragment constructor.
	 */
	public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar)
	{
		 intent.putExtra("com.facebook.widget.FriendPickerFragment.UserId", userId);
		 intent.putExtra("com.facebook.widget.FriendPickerFragment.MultiSelect", multiSelect);
		 intent.putExtra("com.facebook.widget.PickerFragment.ShowTitleBar", showTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pick_friends_activity);

		FragmentManager manager = getSupportFragmentManager();

		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up by its container id instead of being added a second time.
		if (savedInstanceState == null)
		{
			Bundle args = getIntent().getExtras();
			friendPickerFragment = new FriendPickerFragment(args);
			manager.beginTransaction()
					.add(R.id.friend_picker_fragment, friendPickerFragment)
					.commit();
		}
		else
		{
			friendPickerFragment = (FriendPickerFragment) manager.findFragmentById(R.id.friend_picker_fragment);
		}

		friendPickerFragment.setOnErrorListener(new PickerFragment.OnErrorListener()
		{
			@Override
			public void onError(PickerFragment<?> fragment, FacebookException error)
			{
				PickFriendsActivity.this.onError(error);
			}
		});

		friendPickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener()
		{
			@Override
			public void onDoneButtonClicked(PickerFragment<?> fragment)
			{
				((FindTheDifferenceApplication)getApplication()).setSelectedUsers(friendPickerFragment.getSelection());
				// The selection travels through the application object, not the result Intent,
				// which is null here.
				PickFriendsActivity.this.setResult(RESULT_OK, null);
				PickFriendsActivity.this.finish();
			}
		});
	}

	private void onError(Exception error)
	{		
		Toast.makeText(this, "Error!!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			List<GraphUser> selectedUsers = ((FindTheDifferenceApplication)getApplication()).getSelectedUsers();
			// A stored selection is applied only when it is non-empty, and data is loaded either
			// way; any failure shows the error toast.
			if (selectedUsers != null && !selectedUsers.isEmpty())
				friendPickerFragment.setSelection(selectedUsers);
			friendPickerFragment.loadData(false);
		}
		catch (Exception ex)
		{
			onError(ex);
		}
	}
}
