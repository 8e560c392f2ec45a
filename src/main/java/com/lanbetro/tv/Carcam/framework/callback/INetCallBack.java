package com.lanbetro.tv.Carcam.framework.callback;

import org.apache.http.HttpResponse;

/** The answer to a request to the vendor's server, with the request's code. */
public interface INetCallBack {
    void onSuccess(HttpResponse response, int requestCode);

    void onFail(HttpResponse response, int requestCode);
}
