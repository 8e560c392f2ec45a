/*
 * Passes Android's bind and unbind notices on: when the bound binder is the camera link's
 * LocalBinder it keeps that service for getmTCPCommService, clears it on disconnect, and then
 * forwards each notice to the optional callback.
 */
package com.lanbetro.tv.Carcam.framework.net.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

/** The connection a screen binds to the camera link with. */
public class TCPService implements ServiceConnection {
    private TCPCommService mTCPCommService;
    private ITCPBindCallBack callBack;

    public TCPService() {
    }

    public TCPService(ITCPBindCallBack callBack) {
        this.callBack = callBack;
    }

    /** The bound link, or null until it is bound. */
    public TCPCommService getmTCPCommService() {
        return mTCPCommService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of another kind leaves the held service as it was, but the callback is still
        // told.
        if (service instanceof TCPCommService.LocalBinder) {
            mTCPCommService = ((TCPCommService.LocalBinder) service).getService();
        }
        if (callBack != null) {
            callBack.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mTCPCommService = null;
        if (callBack != null) {
            callBack.onServiceDisconnected(name);
        }
    }
}
