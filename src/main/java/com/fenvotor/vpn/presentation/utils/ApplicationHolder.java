/*
 * Keeps one process-wide Application reference in a lazily created singleton, so code without a
 * Context can fetch it once startup code has called setApplication; until then getApplication
 * returns null.
 */
package com.fenvotor.vpn.presentation.utils;

import android.app.Application;

public class ApplicationHolder {

    private static ApplicationHolder mInstance = null;

    private Application mApplication = null;

    private ApplicationHolder(){
    }
    public static ApplicationHolder getInstance(){
        if(ApplicationHolder.mInstance == null){
            ApplicationHolder.mInstance = new ApplicationHolder();
        }
        return ApplicationHolder.mInstance;
    }
    public void setApplication(Application application) {
        this.mApplication = application;
    }
    
    public Application getApplication() {
        return mApplication;
    }

}
