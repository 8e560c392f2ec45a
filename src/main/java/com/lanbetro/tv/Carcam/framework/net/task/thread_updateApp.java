/*
 * Sends one HTTP GET to a fixed update URL on its own thread and reports through the callback:
 * onSuccess with the response on status 200, onFail with the response on other statuses, and
 * onFail with null when the request throws. The connection manager is shut down in finally on
 * every path.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

/**
 * 检查应用更新的线程.
 */
public class thread_updateApp extends Thread{
	private INetCallBack callback;
	private final String url = "http://camera.vendor.example/sys/appupdate?cp=wifidvr";
	private VLCApplication app;
	
	public thread_updateApp(Context context,INetCallBack callback){
		this.callback = callback;
		// Throws ClassCastException unless the application object is a VLCApplication.
		app = (VLCApplication) context.getApplicationContext();
	}


	@Override
	public void run() {

		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpRes;
		try {
			httpRes = client.execute(httpGet);
			if (httpRes.getStatusLine().getStatusCode() == 200) {// HTTP 请求成功
					// The callback runs on this background thread, not the UI thread.
					callback.onSuccess(httpRes, 57);// 57: 检查更新的请求码
			} else {
				callback.onFail(httpRes, 57);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			callback.onFail(null, 57);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFail(null, 57);
		} finally {
			client.getConnectionManager().shutdown();
		}
		super.run();
	
	
	
	}
	
	

}
