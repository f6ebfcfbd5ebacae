package com.jallenia;

import CustomComponents.AlertInfo;
import CustomComponents.CustomOffersAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Helper.InternetHelper;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.start.AdHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen that grants coins for a Facebook share, Facebook friend invites and a rewarded video.
 * Coin totals live on the application object and are written with saveInventory() after each
 * grant.
 */
public class EarnActivity extends Activity implements AdHelper.RewardListener{

	Context context;
	
	private FindTheDifferenceApplication application;

	String []offers;
	
	String []coinsPerOffer;
	
	/**
	 * Static so it survives across instances. False means the next pause/resume is navigation
	 * inside the game: music is left running, and onResume sets the flag back to true. True means
	 * the app is leaving or returning, so music is paused or resumed.
	 */
	static boolean isPaused = true;
	
	LinearLayout earnLinLayout;
	
	LinearLayout branchWithApple;
	
	ImageView appleImageView;
	
	RelativeLayout mainHolederEarnRelLay;
	
	/**
	 * Row icons, indexed in the same order as offers and coinsPerOffer. The adapter gets all three
	 * arrays, so they must stay the same length and order.
	 */
	Integer[] imageId = {
			R.drawable.earn1,
			R.drawable.earn1,
			R.drawable.earn2,
		};
	
	private ListView listOfOffers;
	
	//For facebook
		
	private UiLifecycleHelper uiHelper;
	    
	private WebDialog dialog = null;
	private String dialogAction = null;
	private Bundle dialogParams = null;
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	};
	
	/**
	 * Set to true at the start of each getSelectedFriednsInvitation and cleared when it adds a new
	 * friend ID. The request dialog reads it to choose which toast to show.
	 */
	public boolean friendAlreadyInvited = true;

	
	/**
	 * Function that us used for creating of EarnActivity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Volume Control... Game Volume only
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		
		setContentView(R.layout.earn_activity);
		
		AdHelper.getInstance(this).addAdMobBanner((RelativeLayout)findViewById(R.id.rlAdViewHolder));	
		AdHelper.getInstance(this).initAdMobRewardedVideo();
		
		application = (FindTheDifferenceApplication)getApplication();
		
		context = getApplicationContext();
		
		//For facebook
		
		uiHelper = new UiLifecycleHelper(this, callback);
        // Every lifecycle callback below is forwarded to uiHelper so the Facebook session and
        // pending dialog calls are tracked.
        uiHelper.onCreate(savedInstanceState);
		
		application.loadInventory();

		// Applies the stored language to the resources. Strings read after this call, including
		// the offers below and those in the adapter, follow it.
		setLocale(application.getLanguage());
		
		offers = new String[]
				{
		                getString(R.string.shareFB),
		                getString(R.string.inviteFriends),
		                getString(R.string.watch_clip),
                };
		
		coinsPerOffer = new String[]
				{
			        getString(R.string.coinsPerFBShare),
		            getString(R.string.coinsPerFBActivities),
		            getString(R.string.coinsPerVideoWatch),
                };
		
		
		
		listOfOffers = (ListView)findViewById(R.id.listOfOffers);
		
		earnLinLayout = (LinearLayout)findViewById(R.id.mainHolederSettings);
		
		branchWithApple = (LinearLayout)findViewById(R.id.branchWithApple);
		
		appleImageView = (ImageView)findViewById(R.id.appleImageView);
	
		mainHolederEarnRelLay = (RelativeLayout)findViewById(R.id.mainHolederEarnRelLay);

		CustomOffersAdapter adapter = new CustomOffersAdapter(this, offers, coinsPerOffer, imageId, application);
		listOfOffers.setAdapter(adapter);
		
		listOfOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Play Sound
				if(application.isSoundOn()){
					// SoundPool.play(id, leftVolume, rightVolume, priority, loop, rate): full
					// volume, priority 1, no loop, normal speed.
					application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
				}
				
				// An option that opens another activity must not stop the music in the coming
				// onPause; one that shows a dialog on this screen sets the flag back.
				isPaused = false ;
				
				// Positions follow the offers array: 0 share, 1 invite, 2 video.
				switch (position)
				{
				   case 0: shareFB();
				           break;
				   case 1: inviteFriends();  
						  break;
				   case 2: showAdVideo();   
						   break;      
						   
				}
			}


		});
		
		//Set Animations
		setAnimations();
	}
	
	/**
	 *  Function that us ised for building EarnActivity UI,animations,etc 
	 */
	public void setAnimations(){
		
        //Set earnLinLayout animation
		Animation startEarnAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_earn_drop);
		// Keeps the views at the animation's end state instead of snapping back.
		startEarnAnimation.setFillAfter(true);
		earnLinLayout.startAnimation(startEarnAnimation);
		
		//Set branchWithApple animation
		Animation branchWithAppleAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_branch_with_apple);
		branchWithAppleAnimation.setFillAfter(true);
		branchWithApple.startAnimation(branchWithAppleAnimation);
		
		//Set appleImageView animation
		Animation appleAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_apple);
		appleAnimation.setFillAfter(true);
		appleAnimation.setFillEnabled(true);
		// The apple swings back and forth forever, reversing at each end.
		appleAnimation.setRepeatCount(Animation.INFINITE);
		appleAnimation.setRepeatMode(Animation.REVERSE);
		appleImageView.startAnimation(appleAnimation);
	}
	
	/**
	 * Function that is used for showing a rewarded video ad
	 */
	private void showAdVideo(){
		if(InternetHelper.isNetworkAvailable(getApplicationContext())){
    		AdHelper.getInstance(this).showRewardedVideo ();
    	}else{
    		new AlertInfo(this,getResources().getString(R.string.error_connection), 1).show();
    		isPaused = true;
    	}
	}
	
	/**
	 * Function that is used for sharing on facebook
	 * It will check if there is internet connection
	 * It will check if there is already an acive session
	 */
	protected void shareFB(){
		
		if(InternetHelper.isNetworkAvailable(getApplicationContext())){
    		// With no open session the user is sent to log in first. The share is not retried here
    		// after login.
    		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
    			sendBrag();
    		}else{
    			AskUserToLogin();
    		}
    	}else{
    		new AlertInfo(this,getResources().getString(R.string.error_connection), 1).show();
    		isPaused = true;
    	}
	}
	
	/**
	 * Function that is used for inviting facebook friends
	 * It will check if there is internet connection
	 * It will check if there is already an acive session
	 */
	protected void inviteFriends(){
		
		if(InternetHelper.isNetworkAvailable(getApplicationContext())){
    		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
    			sendRequestDialog();
    		}else{
    			AskUserToLogin();
    		}
    	}else{
    		new AlertInfo(this,getResources().getString(R.string.error_connection), 1).show();
    		isPaused = true;
    	}
	}
	
	/**
	 * Function that is used for sharing on facebook
	 * It will check if there is already installed facebook application on the device or not,
	 * If there is no application it will continue sharing with webview
	 */
	private void sendBrag(){
				
		String link = getString(R.string.linkAppNativeShare);
		String name = getString(R.string.name_share_fb);
		String description = getString(R.string.description_share_fb);
		String picture = getString(R.string.link_icon);
		
		if(FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			
		    // Publish the post using the Share Dialog
			
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
			        .setLink(link)
			        .setName(name)
			        .setDescription(description)
			        .setPicture(picture)
			        .build();
			// The pending call lets uiHelper match the result in onActivityResult, where coins are
			// added once the story is posted.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
		    // Fallback: publish the post using the Feed Dialog
			publishFeedDialog();
		}		
	}
	
	/**
	 * Function that is used for sharing on facebook
	 * It will not check the device if ther is an installed application 
	 * It will continue sharing with webview
	 */
	private void publishFeedDialog() {

	    Bundle params = new Bundle();
	    params.putString("name", getString(R.string.name_share_fb));
	    params.putString("description", getString(R.string.description_share_fb));
	    params.putString("link", getString(R.string.linkAppNativeShare));
	    params.putString("picture", getString(R.string.link_icon));

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(EarnActivity.this,
	        		getString(R.string.applicationId),
	            params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) {
		                    // When the story is posted, reward the user
		                    final String postId = values.getString("post_id");
		                    // Coins are only granted when Facebook returns a post_id, that is,
		                    // when the story was actually posted.
		                    if (postId != null) 
		                    {
		            			application.setCoins(application.getCoins()+ FindTheDifferenceApplication.COINS_PER_SHARE);
		                        application.saveInventory();
		                    }
		                } 
		                else 
		                {
		                    // An error occurred, or the user cancelled the dialog.
		                }
						
					}
	            })
	        .build();
	    feedDialog.show();
	    isPaused = true;
	}

	/**
	 * Function that is used for this activity life cycle for resuming method
	 */
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		
		// The player is kept on the application so one track continues across activities. It is
		// restarted if it exists but is stopped, or created as a looping player if none exists
		// yet, and in both cases only while music is on.
		if(isPaused){
			if (application.mediaPlayer != null) {
				
				if(application.isMusicOn() && !application.mediaPlayer.isPlaying()){
					application.mediaPlayer.start();
				}
			}else if(application.isMusicOn()){
				
				application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
				application.mediaPlayer.setLooping(true);
				application.mediaPlayer.start();
				
			}
		}else {
			isPaused = true;
		}

	}
	
	/**
	 * Function that is used for this activity life cycle for pausing method
	 */
	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		
		// Pause the music
		if(isPaused){
			if(application.mediaPlayer != null){
				application.mediaPlayer.pause();
		    }
		}
	}

	/**
	 * Function that is used for sending request (invitation) to certain Facebook friend 
	 */
	private void sendRequestDialog() {
	    Bundle params = new Bundle();
	    params.putString("message", getString(R.string.invitationFBText));

	    WebDialog requestsDialog = (
	        new WebDialog.RequestsDialogBuilder(EarnActivity.this,
	            Session.getActiveSession(),
	            params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
			
					@Override
				public void onComplete(Bundle values,
						FacebookException error) {
					if (error != null) 
					{
					    if (error instanceof FacebookOperationCanceledException) 
					    {
					    // User clicked the "x" button
					    }
				    	else 
				    	{
				    	// Generic, ex: network error
				    	}
				    }
					else 
					{
						// If the user cancels, there will be no value
						// included for the "request" key in the returned Bundle.
						
						ArrayList<String> selectedFriendsInvitation = getSelectedFriednsInvitation(values);
						application.setInvitedFriendsIds(selectedFriendsInvitation);
						application.saveInventory();
						
						if (values.getString("request") != null) 
						{
							Log.v("Request sent", "Request sent");
							
							if(friendAlreadyInvited){
								Toast.makeText(getApplicationContext(), getString(R.string.friend_already_invited), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), getString(R.string.friend_successfully_invited), Toast.LENGTH_SHORT).show();
							}
							
						} else 
						{
							Log.v("Request canceled", "Request canceled");
							
							Toast.makeText(getApplicationContext(), getString(R.string.error_friend_invited), Toast.LENGTH_SHORT).show();
						}
					}   
				}
			})
	        .build();
	    
	    Window dialog_window = requestsDialog.getWindow();
	    // Must be set before show() to take effect on the dialog window.
	    dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestsDialog.show();
	    isPaused = true;
	}
	
	/**
	 * Function that is used for increasing amount of coins for inviting friends of certain user
	 * @param values - Bundle returned by the request dialog
	 */
	public ArrayList<String> getSelectedFriednsInvitation(Bundle values){
    	/*get all invited friends*/   
    	friendAlreadyInvited = true;
    	application.loadInventory();
    	ArrayList<String> invitedFriends = application.getInvitedFriendsIds();
		if (values != null) {
		    // Read the invited friend IDs ("to[0]", "to[1]", ...) until none is left
		    values.getString("request");
		    int i = 0;
		    String friendNumber;
		    String fbID;
		      
		    // Reads "to[0]", "to[1]", and so on until a key is missing. An empty ID is skipped but
		    // does not stop the loop. Example: to[0]="A" already stored, to[1]="B" new, to[2]
		    // missing gives one COINS_BY_INVITE_FRIENDS grant, adds "B" and stops. With values ==
		    // null the stored list is returned unchanged.
		    do{
		    	 friendNumber = "to[" + i + "]";
			     fbID = values.getString(friendNumber);

			     // Only IDs not already in the list earn coins, so the same friend is rewarded
			     // once.
			     if((!TextUtils.isEmpty(fbID)) && !(invitedFriends.contains(fbID))){
			    	invitedFriends.add(fbID);
				     
				    //increase the coins number
		            application.setCoins(application.getCoins() + FindTheDifferenceApplication.COINS_BY_INVITE_FRIENDS);
		            friendAlreadyInvited = false;
			     }
			     
			     i++;
		    	    
		    }while(fbID != null);      
		  
		}
		return invitedFriends;    
    }
	
	/**
	 * Function that is used for asking user to login goin facebook
	 * It starts UserToFbActivity
	 */
	private void AskUserToLogin(){
		startActivity(new Intent(this, UserToFbActivity.class)); 
	}
	
	/**
	 * Function that is used for implementing onActivityResult() method
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	        	if (FacebookDialog.getNativeDialogDidComplete(data) && "post".equals(FacebookDialog.getNativeDialogCompletionGesture(data))) {
	        		application.setCoins(application.getCoins()+ FindTheDifferenceApplication.COINS_PER_SHARE);
	        		application.saveInventory();
	        	}
	        }
	    });
	    
	}

	/**
	 * Function that is used for session state changed for facebook
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		
	}
   
	/**
	 * Function that is called when this acttivity is distroyed
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}

	/**
	 * Function that is used for saving instances data
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Function that is used for connection error
	 */
	protected void onConnectFail() {
		
	}
	
	/**
	 * Function that is used for implementing of the pressing on 'back' button  
	 */
	@Override
	public void onBackPressed() {
		
		//Play Sound
		if(application.isSoundOn()){
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
		}
	    // Keeps the music playing into the activity shown after this one finishes.
	    isPaused = false ;
	    
	    //Set animation for main relative layout's home activity
	  	Animation mainHolederEarnRelLayAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_earn_up);
	  	mainHolederEarnRelLayAnimation.setFillAfter(true);
	  	mainHolederEarnRelLay.startAnimation(mainHolederEarnRelLayAnimation);
	  	
	  	//Close the activity when the animation ends
	  	mainHolederEarnRelLayAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {	
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
	}
	
	 /**
	 * Function that is used for setting language by string in arguments
	 * @param lang -New locale
	 */
	@SuppressWarnings("deprecation")
	private void setLocale(String lang) {
		 
	    Locale myLocale = new Locale(lang);
	    // Changes the JVM default locale as well as this activity's resources.
	    Locale.setDefault(myLocale);
	    
	    Log.v("LOCALE", Locale.getDefault().toString());
	
	    Configuration config = new Configuration();
	    config.locale = myLocale;
	    onConfigurationChanged(config);
	}
	 
	/**
	 * Change the configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration config) 
	{
	    super.onConfigurationChanged(config);
	    // Pushes the configuration into the base context's resources so later getString() calls
	    // use its locale. This method is also the system callback for real configuration changes.
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Method called when rewarded video command is complete
	 */
	@Override
	public void onRewardCompleted() {
		
		application.setCoins(application.getCoins()+ FindTheDifferenceApplication.BONUS_WATCHED_VIDEO);
		application.saveInventory();
	}
}
