package com.rallezo.core.socialnetworks;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the social sign-in library's network interface (not available here). */
public interface ISocialNetwork {
    int getType();

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void login(Activity activity);

    interface OnStartLoaderListener {
        void onStartLoader(int type);
    }
}
