// Stand-in for the Facebook SDK 3 FacebookDialog (the native share dialog of the Facebook app).
// canPresentShareDialog is true only when the Facebook app (com.facebook.katana) is installed;
// otherwise callers use WebDialog. present() starts the app's share screen for a result, which
// UiLifecycleHelper hands to the caller's Callback; the result's extras say whether the dialog
// completed (boolean "didComplete") and how ("completionGesture": "post" or "cancel").
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        public static final int REQUEST_CODE = 0xfb;
    }

    public static class ShareDialogBuilder {
        private final Activity activity;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity);
        }
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final Activity activity;

    private FacebookDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean getNativeDialogDidComplete(Bundle result) {
        return result.getBoolean("didComplete");
    }

    public static String getNativeDialogCompletionGesture(Bundle result) {
        return result.getString("completionGesture");
    }

    public PendingCall present() {
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana"),
                PendingCall.REQUEST_CODE);
        return new PendingCall();
    }
}
