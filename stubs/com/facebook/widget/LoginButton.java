// Stand-in for the Facebook SDK 3 LoginButton: a plain Button. A tap while the active session is
// closed signs in (the session opens with the permissions set on the button); a tap while it is
// open logs out. With no network the tap reports a FacebookOperationCanceledException to the
// OnErrorListener (the real login dialog ends as cancelled when it cannot load).
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphStore;
import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    private List<String> permissions;
    private OnErrorListener onErrorListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public void setPublishPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    private void onTap() {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.closeAndClearTokenInformation();
        } else if (!GraphStore.isOnline(getContext())) {
            if (onErrorListener != null) {
                onErrorListener.onError(new FacebookOperationCanceledException("No network connection"));
            }
        } else {
            if (session == null) {
                session = new Session(getContext());
                Session.setActiveSession(session);
            }
            session.open(permissions);
        }
    }
}
