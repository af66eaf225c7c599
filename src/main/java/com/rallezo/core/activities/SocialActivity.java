/*
 * An account authenticator activity that owns a SocialManager and forwards lifecycle events
 * (create, resume, activity result, destroy) and login requests to it. onCreate builds the
 * manager, then calls the subclass hook initSocialNetworks, then calls create(this). This order
 * means networks registered in the hook exist before the manager is created. The other lifecycle
 * callbacks skip the manager while it is null.
 */
package com.rallezo.core.activities;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.Bundle;

import com.rallezo.core.socialnetworks.ISocialNetwork;
import com.rallezo.core.socialnetworks.SocialManager;

public abstract class SocialActivity extends AccountAuthenticatorActivity {
    protected SocialManager socialManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        socialManager = new SocialManager();
        initSocialNetworks();
        socialManager.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (socialManager != null)
            socialManager.resume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialManager != null)
            socialManager.result(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (socialManager != null)
            socialManager.destroy(this);
    }

    abstract protected void initSocialNetworks();

    public void login(int type) {
        if (socialManager != null)
            socialManager.login(this, type);
    }

    /**
     * Must be called after onCreate, since socialManager is assigned there and is not null-checked
     * here.
     */
    public void setCallbacks(ISocialNetwork.OnStartLoaderListener callbacks){
        socialManager.setCallbacks(callbacks);
    }
}
