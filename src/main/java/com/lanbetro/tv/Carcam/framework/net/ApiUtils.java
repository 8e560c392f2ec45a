/*
 * Static helpers that send HTTP requests, either to a remote app server at fixed addresses or to
 * the dash camera at a caller-supplied or application-held IP, and hand each reply to the caller's
 * callback asynchronously. Most methods build a new xUtils HttpUtils per call with 10-second
 * connect and socket timeouts, and no method keeps state between calls. Camera commands go to
 * Config.cgi as action and property query parameters. The ini download uses KJHttp to write into a
 * temp file that replaces the real file on success. The two config setters rewrite fields of a
 * dollar-separated config string, send it, and save the plain string under the settingValue
 * preference.
 */
package com.lanbetro.tv.Carcam.framework.net;

import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanbetro.tv.Carcam.common.bean.FileFormat;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;

import java.io.File;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.videolan.libvlc.VLCApplication;

/**
 * api工具类
 */
public class ApiUtils {

    /**
     * Log tag for the upload and ini download paths; most other methods log under the fixed devlog
     * tag instead.
     */
    private static final String TAG = "Apiutils";

    /**
     * 获得首页视频列表
     */
    public static void GetAppVideoList(RequestCallBack back) {
        HttpUtils httpUtils = new HttpUtils();
        // Both limits are in milliseconds, so 10000 gives the connection and each socket read ten
        // seconds before the request fails through the callback's failure path.
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        // send returns at once and the result arrives later on back, so callers must not expect
        // data when this method returns.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.dashcam.example/app/video", back);
    }

    /**
     * 获取硬件列表
     */
    public static void GetHwList(RequestCallBack back) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        // Fixed query string; nothing here parses the reply, and back receives it as delivered.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.dashcam.example/sys/hwlist?cp=wifidvr", back);
    }

    /**
     * 获取自媒体视频列表
     */
    public static void GetVideoListFormUrl(String url, RequestCallBack back) {
        // The caller supplies the full address, so any query string and encoding must already be
        // in url.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        //进行请求获取回调
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);
    }

    /**
     * 获取自媒体视频列表的接口尝试
     */
    public static void GetVideoListTry( String url, RequestCallBack back) {
        // Same behaviour as GetVideoListFormUrl: same timeouts, same GET and a caller-built url.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        //进行请求获取回调
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);

    }

    public static void UploadImage(String userToken, RequestCallBack back) {
        // A null token makes the method return without sending anything, so back is never called
        // and the caller gets no success or failure signal.
        if (userToken == null) {
            return;
        }
        String imgFile = Constant.SDPath.PATH_PROFILE_IMAGE;
        Log.e(TAG, "UploadImage");
        // The image is read from a fixed profile path on storage, so the picture must already be
        // saved there before this is called.
        File file = new File(imgFile);
        // 如果找不到头像文件，则认为头像存储失败
        if (!file.exists()) {
            // Same silent return as above when the file is missing.
            return;
        }
        //构造请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("ut", userToken);
        // Passing a File adds it as a file part, so the POST goes out as a multipart body
        // alongside the ut field. This HttpUtils instance gets no timeout settings, so the library
        // defaults apply.
        params.addBodyParameter("img", file);
        //进行请求获取回调
        (new HttpUtils()).send(HttpRequest.HttpMethod.POST,
                "http://api.dashcam.example/user/images",
                params, back);
    }

    /**
     * APP启动广告页面获取数据
     */
    public static void GetAdImgs(RequestCallBack back) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        // The query names the android platform; the raw reply goes to back.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.dashcam.example/app/start?os=android&cp=wifidvr", back);
    }

    /**
     * 获取广场分类接口
     */
    public static void GetShareType(RequestCallBack back) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.dashcam.example/app/shareclass", back);
    }

    /**
     * 获取广场列表
     */
    public static void GetSquareListWithType(RequestCallBack back, int page,
                                             int typeId) {
        //拼出目标地址
        String url = "http://api.dashcam.example/app/sharelist?" + "&page=" + page + "&cid=" + typeId;
        // page and typeId are appended as decimal text, so page 3 and typeId 7 end the URL with
        // page=3&cid=7.
        Log.d("devlog", "根据typeid请求列表" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);
    }

    /**
     * 删除分享实体
     */
    public static void delShareEntity(RequestCallBack back, String uid, String sid) {
        //拼出目标地址
        String url = "http://api.dashcam.example/app/sharedel?" + "&uid=" + uid + "&sid=" + sid;
        // uid and sid are concatenated without encoding, so they must already be URL-safe values.
        Log.d("devlog", "删除接口" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);
    }

    /**
     * 获取广场的top项
     */
    public static void getSquareTop(RequestCallBack back) {
        String url = "http://api.dashcam.example/app/sharetop";
        Log.d("devlog", "获取广场的top项" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    /**
     * 下载文件接口
     */
    public static void GoDownloadSystemIni(final LoadSystemIniListener loadSystemIniListener) {
        //本次请求的网址
        String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=getiniconfig";
        //临时系统ini文件(以tmp结尾的)
        final String downloadTempName = Constant.SDPath.PATH_SYSTEM_INI + ".tmp";
        //先删除之前的上次临时文件，如果存在
        SomeUtils.deleteFile(downloadTempName);
        //下载文件于本地路径

        KJHttp kjHttp = new KJHttp();
        //先清除下
        kjHttp.cleanCache();

        //开始下载文件
        kjHttp.download(downloadTempName, url, new HttpCallBack() {
            //开始下载
            @Override
            public void onPreStart() {
                super.onPreStart();

                Log.e(TAG, "开始下载ini文件");
            }

            //下载成功
            @Override
            public void onSuccess(byte[] data) {
                // Runs after KJHttp has written the body to the temp path. The real ini is
                // replaced only at this point, so a failed download leaves the previous ini in
                // place.
                super.onSuccess(data);
                Log.d(TAG, "下载system.ini成功 : ");
                //首先检测目标文件是否存在
                String downloadfileName = Constant.SDPath.PATH_SYSTEM_INI;
                // 如果目标文件已存在，则先删除该文件
                File fileTemp = new File(downloadfileName);
                // Deleting the existing ini first frees the target name for the temp file to take.
                if (fileTemp.exists()) {
                    FileUtils.deleteFile(fileTemp);
                }
                // 检测下载的临时文件，如果存在，则重命名文件
                File temp = new File(Constant.SDPath.PATH_SYSTEM_INI + ".tmp");
                // The rename runs only when the temp file is present, but downloadSuccess below is
                // sent in either case.
                if (temp.exists()) {
                    FileUtils.renameToNewFile(Constant.SDPath.PATH_SYSTEM_INI + ".tmp", Constant.SDPath.PATH_SYSTEM_INI);
                }
                // The listener is optional; with null, the file is still replaced, just without
                // notice.
                if (loadSystemIniListener != null) {
                    loadSystemIniListener.downloadSuccess();
                }
            }

            //加载完成
            @Override
            public void onFinish() {
                // Nothing is done on finish; success and failure are handled in their own
                // callbacks.
                super.onFinish();
            }

            //下载失败
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure the existing ini is left as it was, and the listener gets
                // downloadFail with no error details.
                super.onFailure(errorNo, strMsg);
                Log.d(TAG, "下载system.ini失败 : " + strMsg);
                if (loadSystemIniListener != null) {
                    loadSystemIniListener.downloadFail();
                }
            }
        });
    }

    /**
     * 获取支持分辨率列表
     */
    public static void getResolutionList(RequestCallBack back) {
        //本次请求的网址
        String url = "http://" + VLCApplication.getInstrance().ip + "/ini.htm?cmd=getrecordmodesupportlist";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);

    }

    /**
     * 获取机端现有视频列表
     */
    public static void GetMachineVideoList(RequestCallBack<String> back, String url) {
        // url 必须为现成的完整地址
        HttpUtils httpUtils = new HttpUtils();
        // No timestamp is added here, so the caller's url is requested exactly as passed.
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);
    }

    /**
     * 获取机端拼接视频列表
     */
    public static void GetMachineVideoListEx(RequestCallBack<String> back, String ip, String property, FileFormat.Format format,
                                             int count, int from, String action) {
        // format is concatenated through its toString, and t is the current time in milliseconds,
        // so each call yields a distinct URL. For example, action dir, count 16 and from 0 give
        // ...&count=16&from=0&t=<millis>.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=" + action + "&property=" + property + "&format="
                + format + "&count=" + count + "&from=" + from + "&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    /**
     * 获取机端目录列表
     */
    public static void GetListCommon(RequestCallBack<String> back, String ip, String property, FileFormat.Format format, int count,
                                     int from) {
        // Same query as the Ex variant but with action fixed to dir and no t parameter, so two
        // identical calls produce the same URL.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=dir&property=" + property + "&format="
                + format + "&count=" + count + "&from=" + from;
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void GetStatus(RequestCallBack<String> back, String ip) {
        // Reads the device status; the timestamp keeps consecutive polls from sharing a URL.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=get&property=DVRGetStatus&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void setFontVideo(RequestCallBack<String> back, String ip) {
        // Switches the preview source to the front camera; setBackVideo sends the same property
        // with the value rear.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=setcamid&property=Camera.Preview.Source.1.Camid&value=front&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void setBackVideo(RequestCallBack<String> back, String ip) {
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=setcamid&property=Camera.Preview.Source.1.Camid&value=rear&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void reSet(RequestCallBack<String> back, String ip) {
        // Requests a factory reset; nothing here asks for confirmation, and the command goes out
        // as soon as the method is called.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=set&property=FactoryReset&value=1&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void reSetGesture(RequestCallBack<String> back, String ip) {
        // Same shape as reSet, but for the GestureReset property.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=set&property=GestureReset&value=1&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void getConfig(RequestCallBack<String> back, String ip) {
        // Fetches the device configuration through the DVRGetConfig property; the reply goes to
        // back unparsed.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=get&property=DVRGetConfig&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void formatSd(RequestCallBack<String> back, String ip) {
        // Sends the format command for SD0 immediately, with no check or confirmation in this
        // method.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=set&property=SD0&value=format&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }

    public static void setSetConfig(RequestCallBack<String> back, String ip, int newValue, String value, int vType,
                                    PreferencesUtil mPreferencesUtil) {
        // value is split on a literal dollar sign. For example, "1$0$2" with vType 1 and newValue
        // 5 becomes 1$5$2$. split drops trailing empty fields, so "1$0$$" yields only two fields.
        String[] fields = value.split("\\$");
        // vType must be a valid index into fields, or ArrayIndexOutOfBoundsException is thrown
        // before any request is made.
        fields[vType] = newValue + "";
        StringBuilder sb = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        // Each field is followed by a dollar sign, including the last one, so the rebuilt string
        // ends with one. Fields are encoded one at a time, so the separators stay literal while
        // characters such as spaces or ampersands inside a field are percent-encoded.
        for (String field : fields) {
            sb.append(field + "$");
            encoded.append(Uri.encode(field) + "$");
        }
        Log.d("devlog", "转换成功" + sb.toString());
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=set&property=DVRSetConfig&value=" + encoded.toString()
                + "&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);
        // The plain string is saved as soon as the request is queued and before the camera
        // answers, so settingValue reflects what was sent even if the request later fails.
        mPreferencesUtil.setString("settingValue", sb.toString());

    }

    public static void setSetSSIDConfig(RequestCallBack<String> back, String ip, String value, String SSID,
                                         String pwd, int SSIDVtype, int pwdType, PreferencesUtil mPreferencesUtil) {
        // Same rewrite as setSetConfig, but for two fields at once.
        String[] fields = value.split("\\$");
        // Appending "" turns a null SSID or pwd into the text null. If SSIDVtype equals pwdType,
        // the password write below overwrites the SSID.
        fields[SSIDVtype] = SSID + "";
        fields[pwdType] = pwd + "";
        StringBuilder sb = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (String field : fields) {
            sb.append(field + "$");
            encoded.append(Uri.encode(field) + "$");
        }
        // 配置中含有wifi密码，不写入日志
        Log.d("devlog", "转换成功");
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=set&property=DVRSetConfig&value=" + encoded.toString()
                + "&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + "http://" + ip + "/cgi-bin/Config.cgi?action=set&property=DVRSetConfig");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, back);
        // As in setSetConfig, the preference is written before any reply arrives.
        mPreferencesUtil.setString("settingValue", sb.toString());

    }

    public static void getGpsData(RequestCallBack<String> back, String ip) {
        // Lists GPS entries with a fixed count of 16 starting at index 0, so this method cannot
        // page any further.
        String url = "http://" + ip + "/cgi-bin/Config.cgi?action=dir&property=GPS&format=all&count=16&from=0&t=" + System.currentTimeMillis();
        Log.d("devlog", "请求数据url" + url);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, back);

    }
}
