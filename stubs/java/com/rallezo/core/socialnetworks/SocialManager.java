package com.rallezo.core.socialnetworks;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the social sign-in library's SocialManager (not available here): forwards to the registered networks. */
public class SocialManager {
    private final List<ISocialNetwork> networks = new ArrayList<>();
    private ISocialNetwork.OnStartLoaderListener callbacks;

    public void addSocialNetwork(ISocialNetwork network) {
        networks.add(network);
    }

    public void setCallbacks(ISocialNetwork.OnStartLoaderListener callbacks) {
        this.callbacks = callbacks;
    }

    public void create(Activity activity) {
        for (ISocialNetwork network : networks) {
            network.onCreate(activity);
        }
    }

    public void resume(Activity activity) {
        for (ISocialNetwork network : networks) {
            network.onResume(activity);
        }
    }

    public void result(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ISocialNetwork network : networks) {
            network.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy(Activity activity) {
        for (ISocialNetwork network : networks) {
            network.onDestroy(activity);
        }
    }

    public void login(Activity activity, int type) {
        for (ISocialNetwork network : networks) {
            if (network.getType() == type) {
                if (callbacks != null) {
                    callbacks.onStartLoader(type);
                }
                network.login(activity);
                return;
            }
        }
    }
}
