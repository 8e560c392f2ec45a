package com.lanbetro.tv.Carcam.framework.net.service;

import android.content.ComponentName;
import android.os.IBinder;

/** Told when TCPService is bound to or unbound from the camera link. */
public interface ITCPBindCallBack {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
