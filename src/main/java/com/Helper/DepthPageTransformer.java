/*
 * Sets each page's alpha, horizontal offset and scale from its position relative to the current
 * page, via ViewHelper. Pages off screen are hidden, and the left page is reset to normal.
 */
package com.Helper;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;
	
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if (position < -1) // [-Infinity,-1)
		{
			ViewHelper.setAlpha(view, 0);
		} 
		else if (position <= 0) // [-1,0]
		{
			ViewHelper.setAlpha(view, 1);
			ViewHelper.setTranslationX(view, 0);
			ViewHelper.setScaleX(view, 1);
			ViewHelper.setScaleY(view, 1);

		} 
		else if (position <= 1) // (0,1]
		{
			ViewHelper.setAlpha(view, 1 - position);
			// Offsetting by -position times width cancels the pager's slide, so the page fades and
			// shrinks in place; e.g. position 0.5 gives alpha 0.5 and scale 0.875.
			ViewHelper.setTranslationX(view, pageWidth * -position);
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			ViewHelper.setScaleX(view, scaleFactor);
			ViewHelper.setScaleY(view, scaleFactor);
		} 
		else // (1,+Infinity]
		{
			ViewHelper.setAlpha(view, 0);
		}
	}
}
