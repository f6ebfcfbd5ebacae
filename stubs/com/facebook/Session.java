// Stand-in for the Facebook SDK 3 Session: one active session, opened by the stand-in's
// LoginButton (open) and closed by it (closeAndClearTokenInformation). Asked permissions are
// always granted, but a read request refuses publish and manage permissions, as the service
// does. Status callbacks are posted on the main thread after each change.
// Tests that need a fresh start call Session.setActiveSession(null).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
            this.permissions = permissions;
        }

        /**
         * The request code and default audience are ignored here, while the SDK keeps them for the
         * login it starts.
         */
        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            return this;
        }
    }

    private static Session activeSession;

    final Context context;
    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** The stand-in's sign-in: opens with "public_profile" and the given permissions. */
    public void open(List<String> newPermissions) {
        permissions.clear();
        permissions.add("public_profile");
        grant(newPermissions, SessionState.OPENED);
    }

    public void closeAndClearTokenInformation() {
        permissions.clear();
        setState(SessionState.CLOSED);
    }

    /**
     * The SDK throws when new permissions are asked of a session that is not open; this stub
     * silently ignores the request then.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (isOpened()) {
            grant(request.permissions, SessionState.OPENED_TOKEN_UPDATED);
        }
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        for (String permission : request.permissions) {
            if (permission.startsWith("publish") || permission.startsWith("manage")) {
                throw new FacebookException("A read request can't ask for " + permission);
            }
        }
        requestNewPublishPermissions(request);
    }

    /**
     * The SDK completes a pending login or permission request here and returns true when it
     * handled the result; this stub does nothing and always returns false.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void grant(List<String> newPermissions, SessionState newState) {
        if (newPermissions != null) {
            for (String permission : newPermissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        setState(newState);
    }

    private void setState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }
}
