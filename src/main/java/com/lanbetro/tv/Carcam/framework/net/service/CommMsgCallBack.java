package com.lanbetro.tv.Carcam.framework.net.service;

/** Told, on the link's thread, whether a command was written to the camera. */
public interface CommMsgCallBack {
    void onCommMsgSendResult(boolean sent);
}
