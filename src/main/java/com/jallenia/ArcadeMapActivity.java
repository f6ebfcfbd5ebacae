/*
 * Shows the arcade level map as pages of level grids with pulsing previous and next arrows, and
 * either starts a level or warns that it is locked. Much of the state is static (current page,
 * application, activity, pager, adapter, isPaused), so the static levelSelected and lockedLevel
 * can act without an instance. isPaused decides whether background music is paused or resumed
 * across lifecycle steps. A logout broadcast finishes the screen. Native ads, once loaded, fill a
 * looping carousel that auto-scrolls until it is touched or the screen is destroyed.
 */
package com.jallenia;

import CustomComponents.AlertInfo;
import CustomComponents.NativeAdsAdapter;
import CustomComponents.PagerGalleryAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.TalmeFen.TalmeFenActivity;
import com.Helper.DepthPageTransformer;
import com.google.android.gms.ads.formats.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.start.AdHelper;

import java.util.ArrayList;

public class ArcadeMapActivity extends FragmentActivity implements HeaderFragment.OnSettingsSelectListener, AdHelper.AdsListener
{
	/**
	 * Index of the shown level page. It is static, so it outlives activity instances, and
	 * levelSelected uses it to turn a cell into a level number at 12 cells per page.
	 */
	static int	currentLevelGrid;
	static FindTheDifferenceApplication	application;
	private static Activity							activity;
	private static ViewPager						pager;
	private static PagerGalleryAdapter				_PagerAdapter;
	/**
	 * When true, onPause pauses the shared music player and onResume starts it. Handlers that open
	 * another screen set it false so music carries on, and onResume then sets it back to true.
	 */
	static boolean										isPaused	= true;

	public static ImageView	nextImageView;
	public static ImageView	prevImageView;
	HeaderFragment headerFragment;

	// Native Ad
	ArrayList<NativeAd> localNativeAdsList;
	/**
	 * Schedules the ad carousel's timed rotation; null means none is scheduled, and a touch nulls
	 * it so only a later animateNative call restarts rotation.
	 */
	Handler animateLoopHandler;
	Runnable animateCallback;
	LoopRecyclerViewPager mRecyclerView;
	
	BroadcastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.package.ACTION_LOGOUT");
        
        // Finishes this screen when the logout action is broadcast; it is unregistered in
        // onDestroy.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            	Log.d("onReceive", "Logout in progress");
                finish();
            }
        };

        //registering our receiver
        this.registerReceiver(receiver, filter);
		
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.arcade_level_map_layout);
		application			= ((FindTheDifferenceApplication) getApplication());
		application.clicked = false;
		application.setLocale(application.getLanguage());
		FindTheDifferenceApplication.isPaused = true;
		application.LoadUsersLevels();
		// Stored statically so lockedLevel can show its dialog and read strings without an
		// instance.
		this.activity = this;

		final int nativeNo = getResources().getInteger(R.integer.nativeNo);

		AdHelper.getInstance(this).initializeAdMobNative(this, nativeNo);		
		pager			= (ViewPager) findViewById(R.id.pager);
		_PagerAdapter	= new PagerGalleryAdapter(ArcadeMapActivity.this);
		pager.setAdapter(_PagerAdapter);
		pager.setPageTransformer(true, new DepthPageTransformer());
		// Reopens the page last shown, kept in the static currentLevelGrid.
		pager.setCurrentItem(currentLevelGrid);

		prevImageView	= (ImageView) findViewById(R.id.PreviewImageView);
		nextImageView	= (ImageView) findViewById(R.id.NextImageView);
		Animation animation = AnimationUtils.loadAnimation(ArcadeMapActivity.this,
				R.anim.pulse_arrows);
		// Both arrows share one endlessly repeating animation instance. An arrow with no page on
		// its side starts hidden.
		animation.setDuration(550);
		animation.setRepeatCount(Animation.INFINITE);
		prevImageView.startAnimation(animation);
		prevImageView.setVisibility(currentLevelGrid > 0 ? View.VISIBLE : View.GONE);
		nextImageView.startAnimation(animation);
		if (currentLevelGrid == _PagerAdapter.getCount() - 1)
			nextImageView.setVisibility(View.GONE);

		headerFragment = (HeaderFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.headerFragment);
		
		setListeners();
	}

	public void setListeners()
	{
		prevImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (application.isSoundOn())
					application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
				// The guard keeps the index from going below 0, and the arrows are then updated
				// for the new page.
				if (pager.getCurrentItem() > 0)
				{
					pager.setCurrentItem(pager.getCurrentItem() - 1);

					if (pager.getCurrentItem() == 0)
						prevImageView.setVisibility(View.GONE);

					if (nextImageView.getVisibility() == View.INVISIBLE || nextImageView.getVisibility() == View.GONE)
						nextImageView.setVisibility(View.VISIBLE);
				}
				// Recorded even when nothing moved, keeping the static index in step with the
				// pager.
				currentLevelGrid = pager.getCurrentItem();
			}

		});

		nextImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (application.isSoundOn())
					application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
				// For example, with 4 pages, moving from index 2 to 3 reaches the last index and
				// hides the next arrow.
				if ((_PagerAdapter.getCount() - 1) > pager.getCurrentItem())
				{
					pager.setCurrentItem(pager.getCurrentItem() + 1);
					if ((_PagerAdapter.getCount() - 1) == pager.getCurrentItem())
					{
						nextImageView.setVisibility(View.GONE);
					}

					if (prevImageView.getVisibility() == View.INVISIBLE || prevImageView.getVisibility() == View.GONE)
					{
						prevImageView.setVisibility(View.VISIBLE);
					}
				}
				currentLevelGrid = pager.getCurrentItem();
			}

		});

		// Swipes bypass the arrow handlers, so visibility and currentLevelGrid are worked out
		// again from the current page on every scroll-state change.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				if (pager.getCurrentItem() == 0)
				{
					nextImageView.setVisibility(View.VISIBLE);
					prevImageView.setVisibility(View.GONE);
				}
				else if (pager.getCurrentItem() == (_PagerAdapter.getCount() - 1))
				{
					nextImageView.setVisibility(View.GONE);
					prevImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					prevImageView.setVisibility(View.VISIBLE);
					nextImageView.setVisibility(View.VISIBLE);
				}
				currentLevelGrid = pager.getCurrentItem();

			}
		});
	}

	@Override
	public void onSettingsButtonClicked()
	{
		// Cleared so the coming onPause leaves music playing while Settings is open.
		isPaused = false;
		FindTheDifferenceApplication.isPaused = false;
		
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);

		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);
	}
	
	@Override
	public void onEarnButtonClicked() 
	{
		isPaused = false;
        FindTheDifferenceApplication.isPaused = false;
		
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
        
		Intent intent = new Intent(this, EarnActivity.class);
        startActivity(intent);
	}

	/**
	 * Builds a fresh adapter so the pages reflect current level data, then reapplies the
	 * transformer and returns to the saved page. The header is refreshed by calling its onResume
	 * directly.
	 */
	public void refreshArcadeMap()
	{
		headerFragment.onResume();
		_PagerAdapter	= new PagerGalleryAdapter(ArcadeMapActivity.this);
		pager.setAdapter(_PagerAdapter);
		pager.setPageTransformer(true, new DepthPageTransformer());
		pager.setCurrentItem(currentLevelGrid);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		application.clicked = false;
		refreshArcadeMap();
		
		// A false flag means this screen is returning from one of its own launches, where music
		// was left running, so the flag is only reset.
		if (isPaused)
		{
			if (application.mediaPlayer != null) 
			{
				if (application.isMusicOn())
				{
					if (!application.mediaPlayer.isPlaying())
					{
						application.mediaPlayer.start();
					}
				}
			}
			else
			{
				if (application.isMusicOn())
				{
					// The player is created on the first resume with music on, kept on the
					// application object, and loops.
					application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
					application.mediaPlayer.setLooping(true);
					application.mediaPlayer.start();
				}
			}
		}
		else
			isPaused = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (isPaused)
		{
			if (application.mediaPlayer != null) 
			{
				application.mediaPlayer.pause();
			}
		}
	}
 
    @Override
    protected void onDestroy() {
        //Don't forget to unregister the Receiver now
    	
    	try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the exception is caught and logged.
            if (receiver != null)
            {
            	unregisterReceiver(receiver);
            }
        }
        catch (IllegalArgumentException e)
        {
        	e.printStackTrace();
        }
        // The carousel's self-rescheduling rotation ends with the screen.
        if (animateLoopHandler != null)
        	animateLoopHandler.removeCallbacks(animateCallback);
    	
        super.onDestroy();
    }
	
	/**
	 * Plays the click sound and shows the locked-level message through the static activity
	 * reference.
	 */
	public static void lockedLevel()
	{
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
		new AlertInfo(activity, activity.getString(R.string.messageLevelLocked), 0).show();
	}

	/**
	 * Maps a grid cell to a 1-based level number, page*12 + position + 1, and opens it only if its
	 * 0-based index does not exceed the count of stored arcade scores.
	 */
	public static void levelSelected(Context context, int position)
	{
		// clicked blocks repeated taps. It is cleared when a level opens; on the locked path it
		// stays set until onCreate or onResume clears it.
		if (!application.clicked)
		{
			application.clicked = true;
			// Example: page 1, cell 3 gives index 15. With 15 scores it opens level 16, and with
			// 14 the level is locked.
			if (((currentLevelGrid * 12) + position) <= FindTheDifferenceApplication.ArcadeScoresByLevel.size())
			{
				application.clicked = false;
				isPaused = false;
				if (application.isSoundOn())
					application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
				Intent intent = new Intent(context, TalmeFenActivity.class);
				intent.putExtra("levelVal", (currentLevelGrid * 12) + position + 1);
				context.startActivity(intent);
			}
			else
			{
				// This sound plays in addition to the click sound that lockedLevel plays itself.
				if (application.isSoundOn())
					application.soundPool.play(application.soundIds[3], 1, 1, 1, 0, 1f);
				lockedLevel();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
		super.onBackPressed();
		// Cleared after finishing is requested, so the following onPause leaves the music running.
		isPaused = false;
	}
	
	@Override
	public void nativeLoaded() {
		nativeAdsSetup();
	}

	@Override
	public void nativeFailed() {	}
	
	/**
	 * The first call sets up the horizontal looping carousel and its touch handler and shows the
	 * ad layout; later calls only swap in a new adapter with the current ads. Both paths then call
	 * animateNative.
	 */
	private void nativeAdsSetup() {
		mRecyclerView = (LoopRecyclerViewPager) findViewById(R.id.native_view);

		if (null != mRecyclerView && mRecyclerView.getAdapter() == null) {
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
			        this, LinearLayoutManager.HORIZONTAL, false);
			mRecyclerView.setTriggerOffset(0.1f);
			mRecyclerView.setFlingFactor(0.1f);
			mRecyclerView.setLayoutManager(mLinearLayoutManager);
			mRecyclerView.setAdapter(new NativeAdsAdapter(this, AdHelper.getInstance(this).getAdMobNativeAds()));
			mRecyclerView.setSinglePageFling(false);
			mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the carousel cancels auto-rotation; returning false still lets the
                    // touch reach the view's own scrolling.
                    if (animateLoopHandler != null) {
                        animateLoopHandler
                                .removeCallbacks(animateCallback);
                    }
                    animateLoopHandler = null;
                    return false;
                }
            });
			findViewById(R.id.nativeAdLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.nativeAdLayout).setAlpha(1f);
		} else {
			mRecyclerView.setAdapter(new NativeAdsAdapter(this,
			        AdHelper.getInstance(this).getAdMobNativeAds()));
		}

		// automate native Ad view rotation
		long scrollItemTimeInMillisec = getResources().getInteger(
		        R.integer.nativeScrollTime);
		// The nativeScrollTime resource is the delay, in milliseconds, between rotation steps.
		animateNative(scrollItemTimeInMillisec);
	}
	
	/**
	 * Does nothing while a rotation is already scheduled, so repeated ad loads don't stack
	 * callbacks.
	 */
	public void animateNative(final long scrollItemTimeInMillisec) {
		// if handler is null, create the handler and callback function
		if (animateLoopHandler == null) {
			// create callback function
			animateCallback = new Runnable() {
				@Override
				public void run() {
					// At the last item it jumps back to 0; otherwise it smooth-scrolls one ahead,
					// e.g. from 2 to 3 with 5 items.
					if (mRecyclerView.getCurrentPosition() == (mRecyclerView
					        .getAdapter().getItemCount() - 1)) {
						mRecyclerView.scrollToPosition(0);
					} else {
						mRecyclerView
						        .smoothScrollToPosition((mRecyclerView
						                .getCurrentPosition() + 1) % mRecyclerView
						                .getAdapter().getItemCount());
					}
					// Reposts itself, so rotation continues until the callbacks are removed on
					// touch or in onDestroy.
					animateLoopHandler.postDelayed(this,
					        scrollItemTimeInMillisec);
				}
			};
			animateLoopHandler = new Handler();
			animateLoopHandler.postDelayed(animateCallback,
			        scrollItemTimeInMillisec);
		}
	}
}
