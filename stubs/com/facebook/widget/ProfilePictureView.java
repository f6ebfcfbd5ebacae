// Stand-in for the Facebook SDK 3 ProfilePictureView: a plain placeholder that loads no picture,
// light grey without a profile id and blue with one.
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProfileId(null);
    }

    public void setProfileId(String profileId) {
        setBackgroundColor(profileId == null ? Color.LTGRAY : Color.rgb(59, 89, 152));
    }

    public void setCropped(boolean cropped) {
    }
}
