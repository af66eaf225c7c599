/*
 * Forwards results sent to this ResultReceiver to the callback given to setReceiver. The Handler
 * passed to the constructor picks the thread the callback runs on.
 */
package com.fenvotor.vpn.presentation.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Передаёт результаты сервисов (например, LocationService) получателю Receiver
 */
public class AppResultReceiver extends ResultReceiver {

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    private Receiver mReceiver;

    public AppResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before setReceiver, or after it is given null, are dropped, not
        // queued.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
