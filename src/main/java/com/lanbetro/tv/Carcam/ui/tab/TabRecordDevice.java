/*
 * Runs the device tab of a camera app: a swipeable pager of camera models while no camera is
 * connected, and the connected model's picture and SSID while one is. initData builds the model
 * list from built-in defaults or a cached hardware list, binds TCPCommService, registers on
 * EventBus and calls onLoadItem. getDevice refreshes that list from the server, and DownFile
 * fetches the icons and help files; each finished download posts an event that rebuilds the pager.
 * Wi-Fi and system-info events reach onEventMainThread, which reruns initNetView to switch layouts
 * on the shared connected flag. A tap on the pager opens the player through itemclick, while the
 * status label resolves a stream URL in GetRTPS_AV1 or offers the Wi-Fi settings. onDestroy
 * unbinds the service and, when the app is not in front, clears the shared lists through Clean.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.CameraCommand;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.guide.Connect_Guid_Activity;
import com.lanbetro.tv.Carcam.ui.tab.adapter.PagerAdapter;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;
import com.lanbetro.tv.Carcam.ui.view.dialog.NotiDialog;
import com.lanbetro.tv.Carcam.ui.view.layout.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.videolan.libvlc.VLCApplication;

public class TabRecordDevice extends KJFragment implements View.OnClickListener {
    static final String TAG = "TabRecordDevice";

    // Live stream paths on the camera
    public static final String DEFAULT_MJPEG_PUSH_URL = "/cgi-bin/liveMJPEG";
    public static final String DEFAULT_RTSP_MJPEG_AAC_URL = "/liveRTSP/av1";
    public static final String DEFAULT_RTSP_H264_URL = "/liveRTSP/v1";
    public static final String DEFAULT_RTSP_H264_AAC_URL = "/liveRTSP/av2";
    public static final String DEFAULT_RTSP_H264_PCM_URL = "/liveRTSP/av4";


    /**
     * Static, so the selected model index is kept outside this instance; onPageSelected and the
     * model-matching loops write it, and the help click passes it to the guide as "currentIndex".
     */
    public static int nCurItem = 0;
    @BindView(id = R.id.viewpager_device)
    private ViewPager viewPager;
    @BindView(id = R.id.tipsBox)
    private LinearLayout tipsBox;
    @BindView(id = R.id.mainBgRl)
    private PercentLinearLayout mainBgRl;
    @BindView(id = R.id.device_name)
    private TextView tvdevice_name;
    @BindView(id = R.id.device_ssid)
    private TextView tvdevice_ssid;
    @BindView(id = R.id.text_connect_guid)
    private TextView text_connect_guid;
    @BindView(id = R.id.model_Image)
    private ImageView model_Image;
    @BindView(id = R.id.center_icon)
    private ImageView center_icon;
    private View v = null;
    @BindView(id = R.id.help_parent)
    private RelativeLayout help_parent;
    @BindView(id = R.id.isonline)
    private TextView isonline;
    /**
     * Models shown by the pager. Each time this list is rebuilt, initPoint is called and a new
     * adapter is set, so the indicator array and the pages keep the same count.
     */
    private List<DeviceInfo> images;
    /**
     * One indicator dot per page, created by initPoint in the same order as images.
     */
    private ImageView[] tips;
    /**
     * Page whose dot is highlighted; onPageSelected uses the old value to clear that dot before it
     * highlights the new one.
     */
    private int currentPage = 0;
    private String online, offline;
    /**
     * When true, the next "wificonnected" event opens the live view; initData and onPause reset it
     * to false.
     */
    private boolean bSelect = false;
    @BindView(id = R.id.SmartTitle)
    private TextView SmartTitle;
    private TCPService mTCPService;
    /**
     * Touch-down and latest touch points, compared on release to tell a tap from a swipe.
     */
    private PointF downP = new PointF();
    private PointF curP = new PointF();
    /**
     * Closed by the "wificonnected" event when it is showing.
     */
    private AlertDialog dialog;
    /**
     * Set by a "got_sys_info" event and cleared by setModelInfo and onDestroy.
     */
    private boolean bconnect_set = false;
    /**
     * The field string after "DVRGetConfig=" from the last config reply; it is also saved under
     * "settingValue".
     */
    public String settingValue;
    PreferencesUtil preferencesUtil;
    private String strTem = "";


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_record_device, container, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();
        strTem = getResources().getString(R.string.device_mc);
        // The connection object is created before binding and kept, because onDestroy needs the
        // same instance to unbind.
        mTCPService = new TCPService();
        preferencesUtil = new PreferencesUtil(getActivity());
        // The binding is made on the application context, and onDestroy unbinds on that same
        // context.
        getActivity().getApplicationContext().bindService(
                new Intent(getActivity(), TCPCommService.class), mTCPService, Context.BIND_AUTO_CREATE);
        Resources res = getResources();
        online = res.getString(R.string.online);
        offline = res.getString(R.string.offline);
        bSelect = false;
        // From here on, bus events reach onEventMainThread; GetDeviceList and DownDevicePicFinish
        // below are posted after this point.
        EventBus.getDefault().register(this);
        isonline.setOnClickListener(this);
        help_parent.setOnClickListener(this);

        images = new ArrayList<DeviceInfo>();
        // Three built-in models: the first three entries of the string array give their names, so
        // that array needs at least three items.
        String[] models = res.getStringArray(R.array.planets_arry);
        DeviceInfo deviceinfo = new DeviceInfo();
        deviceinfo.setObjectName(res.getString(R.string.MC1aMC2));
        deviceinfo.set_icon_local("drawable://" + R.drawable.md_mc1);
        deviceinfo.set_name(models[0]);
        images.add(deviceinfo);
        DeviceInfo deviceinfo6 = new DeviceInfo();
        deviceinfo6.setObjectName(res.getString(R.string.MC3));
        deviceinfo6.set_icon_local("drawable://" + R.drawable.md_mc3);
        deviceinfo6.set_name(models[1]);
        images.add(deviceinfo6);
        DeviceInfo deviceinfo7 = new DeviceInfo();
        deviceinfo7.setObjectName(res.getString(R.string.MC6));
        deviceinfo7.set_icon_local("drawable://" + R.drawable.md_mc6);
        deviceinfo7.set_name(models[2]);
        images.add(deviceinfo7);

        // A hardware list cached by getDevice replaces the defaults, but only when it parses; with
        // no cache or bad JSON the three defaults stay.
        String straa = preferencesUtil.getString("GetHwList", null);
        if (straa != null) {
            if (JsonUtils.parseHwList(straa)) {
                images.clear();
                for (DeviceInfo d : Constant.CarRecordContant.mDeviceData) {
                    // An entry keeps its downloaded icon when the file is there; otherwise a
                    // bundled drawable is picked by a substring of its lowercased name, and an
                    // entry that matches no substring is left out of the pager.
                    if (new File(d.get_icon_local()).exists()) {
                        images.add(d);
                    } else {
                        // For example, a name "XY-MC3" becomes "xy-mc3", fails the first two
                        // checks, contains "mc3" and gets md_mc3.
                        String strname = d.get_name().toLowerCase();
                        if (strname.contains("mc1")) {
                            d.set_icon_local("drawable://" + R.drawable.md_mc1);
                            images.add(d);
                        } else if (strname.contains("mc2")) {
                            d.set_icon_local("drawable://" + R.drawable.md_mc1);
                            images.add(d);
                        } else if (strname.contains("mc3")) {
                            d.set_icon_local("drawable://" + R.drawable.md_mc3);
                            images.add(d);
                        } else if (strname.contains("mc6")) {
                            d.set_icon_local("drawable://" + R.drawable.md_mc6);
                            images.add(d);
                        }
                    }
                }
            }
        }
        // The dots are built before the adapter, so the page count and the number of dots agree.
        initPoint();
        PagerAdapter adapter = new PagerAdapter(getActivity(), images);
        viewPager.setAdapter(adapter);

        // Starts the server refresh; its reply updates the cache and the icons for the next
        // rebuild.
        getDevice();

        // GetDeviceList is posted only while NetUtil reports network access.
        if (NetUtil.hasNet(getActivity()))
            EventBus.getDefault().post(new BusEvent("GetDeviceList"));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                try {
                    {
                        // Moves the highlight from the old page's dot to the new one and publishes
                        // the index in nCurItem.
                        tips[currentPage].setBackgroundResource(
                                R.drawable.not_cur_sel);
                        currentPage = pos;
                        tips[pos].setBackgroundResource(R.drawable.cur_sel);
                        TabRecordDevice.nCurItem = pos;
                        setModelInfo();
                    }

                } catch (Exception ee) {

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The current point is updated on every event, including moves, so on release it
                // holds where the finger lifted.
                curP.x = event.getX();
                curP.y = event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downP.x = event.getX();
                    downP.y = event.getY();
                }

                // A tap means the release point is exactly the down point: down at (120, 300) and
                // up at (120, 300) opens the live view, while up at (121, 300) is treated as a
                // swipe.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // a tap without movement opens the live view
                    if (downP.x == curP.x && downP.y == curP.y) {
                        itemclick();
                        return true;
                    }
                }
                // While a camera is connected the touch is consumed, so the pager does not swipe
                // to other models; while disconnected it is passed on and paging works.
                return Constant.CarRecordContant.bConnected;
            }
        });
        // Sets the first connected or disconnected layout.
        onLoadItem();
    }

    private void getDevice() {
        // The hardware list request runs asynchronously; the failure callback leaves the cache and
        // the pager unchanged.
        ApiUtils.GetHwList(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A reply after the tab has left its activity is dropped.
                if (getActivity() == null)
                    return;
                String strb = arg0.result;
                // An unparsable reply is not cached, so the older cached list is still used on the
                // next start.
                if (!JsonUtils.parseHwList(strb))
                    return;

                Log.e("zwh", "型号请求成功：" + strb);
                PreferencesUtil util = new PreferencesUtil(getActivity());
                // Caches the raw JSON so the next initData and the DownDevicePicFinish rebuild can
                // parse it again.
                util.setString("GetHwList", strb);
                DownLoadDevicePic();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }

    /**
     * Starts one download per help file and per icon for every entry in the shared device data;
     * files already on disk are downloaded again.
     */
    public void DownLoadDevicePic() {
        if (Constant.CarRecordContant.mDeviceData == null) {
            Constant.CarRecordContant.mDeviceData = new ArrayList<DeviceInfo>();

            Constant.CarRecordContant.mDeviceData.clear();
        }

        Configuration cf = getResources().getConfiguration();
        for (int i = 0; i < Constant.CarRecordContant.mDeviceData.size(); i++) {
            String cnhelp = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp();
            String localhelp = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp_local();
            String icon = Constant.CarRecordContant.mDeviceData.get(i).get_icon();
            String localicon = Constant.CarRecordContant.mDeviceData.get(i).get_icon_local();
            // Picks the help file by UI language: a locale whose language is "en" uses the English
            // URL and local path, and any other language uses the cn fields.
            if (cf.locale != null && Locale.ENGLISH.getLanguage().equals(cf.locale.getLanguage())) {
                cnhelp = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp();
                localhelp = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp_local();
            }
            // A file is fetched only when both its remote URL and its local path are known.
            if (cnhelp != null && localhelp != null) {
                DownFile(cnhelp, localhelp);
            }
            if (icon != null && localicon != null) {
                DownFile(icon, localicon);
            }

        }

    }

    /**
     * Fetches strUrl into strFileName on a new thread; a null URL does nothing.
     */
    public void DownFile(final String strUrl, final String strFileName) {
        if (strUrl == null)
            return;
        try {
            // Creates the icon folder before the download starts, so the target path has a parent
            // folder.
            FileUtils.makeDir(Constant.CarRecordContant.CONFIG_ICONPATH);
            new Thread() {
                public void run() {

                    HttpUtils http = new HttpUtils();
                    http.download(strUrl, strFileName, new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            // Each successful file posts its own DownDevicePicFinish event, so the
                            // pager is rebuilt once per finished file rather than once per batch.
                            EventBus.getDefault().post(new BusEvent("DownDevicePicFinish"));
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    });

                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 初始化指示点数组
     */
    private void initPoint() {
        // Throws away the old dots and makes one per model, highlighting currentPage; the 24×24
        // size is in pixels.
        tips = new ImageView[images.size()];
        tipsBox.removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            tips[i] = new ImageView(getActivity());
            tips[i].setBackgroundResource(i == currentPage ? R.drawable.cur_sel : R.drawable.not_cur_sel);
            tipsBox.addView(tips[i], new LinearLayout.LayoutParams(24, 24));
        }
    }

    void setModelInfo() {
        if (!bconnect_set && !Constant.CarRecordContant.bConnected) {
            String curmode = images.get(nCurItem).getObjectName();
            getResources().getString(R.string.device_mc);
            curmode.equals("unknow");
        }
        bconnect_set = false;
    }

    /**
     * Returns null when NetUtil gives no Wi-Fi info; callers treat null as "not on Wi-Fi" and
     * stop.
     */
    private String getSSID() {
        WifiInfo info = NetUtil.checkWifiSsd(getActivity());
        if (info == null) {
            return null;
        }
        return info.getSSID();
    }

    /**
     * Opens the live view only when the connected flag is set, an SSID is known and NetUtil
     * reports a Wi-Fi connection; otherwise the tap does nothing.
     */
    void itemclick() {
        if (Constant.CarRecordContant.bConnected) {
            if (getSSID() == null)
                return;
            if (NetUtil.checkWifiIsConnect(getActivity())) {
                Log.e(TAG, "TCPCommService isTcpCommRunning: " + TCPCommService.isTcpCommRunning());
                Log.e(TAG, "start TCPCommService");
                // Starts the command service on each tap; a start request for a service that is
                // already running only delivers another start to it.
                getActivity().getApplicationContext().startService(new Intent().setClass(getActivity().getApplicationContext(), TCPCommService.class));
                // While any file download is running the user is asked first, because going live
                // from the dialog marks those downloads as not running.
                if (Downning()) {
                    NoticeLive();
                } else {
                    try {
                        // Waits 500 ms on the calling thread before the player is opened.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
                }
            }

        }


    }

    /**
     * textColorsid must name a color state list resource, because it is read with
     * getColorStateList.
     */
    private void setOnlineText(String name, int textColorsid, int drawablebg) {
        Resources res = getActivity().getResources();
        isonline.setText(name);
        isonline.setBackgroundResource(drawablebg);
        ColorStateList csl = (ColorStateList) res.getColorStateList(textColorsid);
        isonline.setTextColor(csl);
    }

    /**
     * Switches the tab between the connected and disconnected layouts; any exception thrown here
     * is caught and ignored, which leaves the layout as it was.
     */
    void initNetView() {
        try {
            if (Constant.CarRecordContant.bConnected) {
                // The time-settings command is sent without waiting for a reply, and only when
                // CameraCommand returns a URL.
                URL commandurl = CameraCommand.commandCameraTimeSettingsUrl();
                if (commandurl != null)
                    new CameraCommand.SendRequestNoNotice().execute(commandurl);
                String ssid = getSSID();
                if (ssid == null)
                    return;
                // The camera's config is requested only while "model_ssid" is not yet stored, so
                // after one good reply later calls skip the request.
                String strpers = preferencesUtil.getString("model_ssid", null);
                if (strpers == null) {
                    ApiUtils.getConfig(new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.d("zwh", "记录仪设置参数" + arg0.result);
                            PreferencesUtil preferencesUtil = new PreferencesUtil(getContext());
                            // The reply is expected as "...DVRGetConfig=" followed by at least
                            // three '$'-separated fields. For example, "DVRGetConfig=A$B$C" stores
                            // model_ssid "A", hv "B" and wifi_ssid "C". Any other reply changes
                            // nothing.
                            String[] reply = arg0.result.split("DVRGetConfig=");
                            if (reply.length < 2 || reply[1].split("\\$").length < 3) {
                                return;
                            }
                            String str = reply[1];
                            String[] strs = null;

                            settingValue = str;
                            Log.d("zwh", "setString=" + settingValue);
                            strs = str.split("\\$");
                            preferencesUtil.setString("settingValue", settingValue);
                            preferencesUtil.setString("model_ssid", strs[0]);
                            preferencesUtil.setString("hv", strs[1]);
                            preferencesUtil.setString("wifi_ssid", strs[2]);
                            // Reloads the model picture through the handler, where message 0 leads
                            // to ModelImageLoad.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    }, VLCApplication.getInstrance().ip);
                }

                // Connected layout: the model picture replaces the pager and the SSID label shows
                // the formatted network name.
                model_Image.setVisibility(View.VISIBLE);
                ModelImageLoad.loadMedelImage(getContext(), model_Image);
                viewPager.setVisibility(View.GONE);
                center_icon.setVisibility(View.GONE);
                setOnlineText(online, R.color.white, R.drawable.bg_statec);
                mainBgRl.setBackgroundColor(getResources().getColor(R.color.white));
                SmartTitle.setTextColor(getResources().getColor(R.color.setting_title));
                tvdevice_ssid.setText(StringUtil.formatSSID(ssid));

                if (NetUtil.checkWifiIsConnect(getActivity())) {
                    Log.e(TAG, "TCPCommService isTcpCommRunning: " + TCPCommService.isTcpCommRunning());
                    Log.e(TAG, "start TCPCommService");
                    getActivity().getApplicationContext().startService(new Intent().setClass(getActivity().getApplicationContext(), TCPCommService.class));

                    getResources().getString(R.string.device_mc);
                    Log.e(TAG, "----TCPCommService.ProductModel: " + TCPCommService.ProductModel);
                    // With no reported model, the first entry whose name holds "/" is chosen and
                    // the loop stops there; otherwise the last entry whose name holds the MC2
                    // string wins, because a match does not stop the loop.
                    if (TCPCommService.ProductModel.equals("unknow")) {
                        int posi = 0;
                        for (DeviceInfo i : images) {
                            String strh = i.getObjectName().toLowerCase();
                            Log.d("zwh", "循环我的型号 " + strh);
                            if (strh.contains("/")) {
                                viewPager.setCurrentItem(posi);
                                currentPage = posi;
                                nCurItem = posi;
                                break;
                            }
                            if (strh.contains(this.getString(R.string.MC2).toLowerCase())) {
                                viewPager.setCurrentItem(posi);
                                currentPage = posi;
                                nCurItem = posi;
                            }
                            posi++;
                        }
                        // Asks the pager to redraw its pages after a page may have been chosen.
                        viewPager.getAdapter().notifyDataSetChanged();

                    } else {
                        // With a known model, the page is chosen by name matching.
                        forSetCurrentDevice();
                    }


                } else {


                    tvdevice_ssid.setText(this.getResources().getString(R.string.sel_device));

                    viewPager.setClickable(true);
                    setModelInfo();

                }

                // Whatever the Wi-Fi check found, the connected layout hides the dots and help
                // area and turns off clicks on the pager.
                if (viewPager != null)
                    viewPager.setClickable(false);
                if (tipsBox != null)
                    tipsBox.setVisibility(View.INVISIBLE);
                if (help_parent != null)
                    help_parent.setVisibility(View.INVISIBLE);

            } else {
                // While disconnected the models' pager is shown, to choose the model whose guide
                // opens.
                viewPager.setVisibility(View.VISIBLE);
                model_Image.setVisibility(View.GONE);
                center_icon.setVisibility(View.VISIBLE);
                setOnlineText(offline, R.color.white, R.drawable.bg_state);
                SmartTitle.setTextColor(getResources().getColor(R.color.white));
                tvdevice_ssid.setText(this.getResources().getString(R.string.sel_device));
                viewPager.setClickable(true);
                if (tipsBox != null)
                    tipsBox.setVisibility(View.VISIBLE);
                if (help_parent != null) {
                    help_parent.setVisibility(View.VISIBLE);
                    mainBgRl.setBackgroundResource(R.drawable.main_device_bg);
                }
                setModelInfo();

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Selects the pager page that matches TCPCommService.ProductModel. A name holding "/" matches
     * when either side equals or is contained in the model, for example "abc/def" with model
     * "DEF-2". Other names are tried for equality, then containment, then, for names longer than
     * three characters, against their first three characters. The first match sets the page and
     * stops.
     */
    private void forSetCurrentDevice() {
        Log.e(TAG, "forSetCurrentDevice : ProductModel : " + TCPCommService.ProductModel);

        int posi = 0;
        for (DeviceInfo i : images) {
            String strh = i.getObjectName().toLowerCase();
            Log.e(TAG, strh);
            if (strh.contains("/")) {
                String[] strs = strh.split("/");
                if (TCPCommService.ProductModel.toLowerCase().equals(strs[0].toLowerCase()) || TCPCommService.ProductModel.toLowerCase().equals(strs[1].toLowerCase())) {
                    viewPager.setCurrentItem(posi);
                    currentPage = posi;
                    nCurItem = posi;
                    break;
                } else if (TCPCommService.ProductModel.toLowerCase().contains(strs[0].toLowerCase())
                        || TCPCommService.ProductModel.toLowerCase().contains(strs[1].toLowerCase())) {
                    viewPager.setCurrentItem(posi);
                    currentPage = posi;
                    nCurItem = posi;
                    break;
                }
            } else {
                Log.e(TAG, "寻找匹配" + strh + "---------------" + TCPCommService.ProductModel);
                if (strh.equals(TCPCommService.ProductModel.toLowerCase())) {
                    viewPager.setCurrentItem(posi);
                    nCurItem = posi;
                    currentPage = posi;
                    break;
                } else if (strh.contains(TCPCommService.ProductModel.toLowerCase())) {
                    viewPager.setCurrentItem(posi);
                    nCurItem = posi;
                    currentPage = posi;
                    break;
                } else if (strh.length() > 3) {
                    // For example, "abcd1" gives the prefix "abc", which matches a model "ABC-X"
                    // after lowercasing.
                    String strnew = strh.substring(0, 3);

                    Log.e(TAG, "新名字：" + strnew);
                    if (TCPCommService.ProductModel.toLowerCase().contains(strnew)) {
                        viewPager.setCurrentItem(posi);
                        nCurItem = posi;
                        currentPage = posi;
                        break;
                    } else if (strnew.toLowerCase().contains(TCPCommService.ProductModel)) {
                        viewPager.setCurrentItem(posi);
                        nCurItem = posi;
                        currentPage = posi;
                        break;
                    } else {
                        // With no prefix match, the inner loop selects the first entry whose name
                        // holds "mc2"; its break leaves only the inner loop, so the outer loop
                        // goes on to the next entry and can still find a better match.
                        for (int j = 0; j < images.size(); j++) {
                            if (images.get(j).getObjectName().toLowerCase().toLowerCase().contains("mc2")) {
                                viewPager.setCurrentItem(j);
                                nCurItem = j;
                                currentPage = j;
                                break;
                            }
                        }
                    }
                }
            }
            posi++;
        }

        // Asks the pager to redraw its pages after the search.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * event
     */
    public void onEventMainThread(BusEvent event) {
        Log.e(TAG, "----" + event.getText());
        if (event.getText().equalsIgnoreCase("wificonnected")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The layout is refreshed before the pending live view is opened, so the connected
            // flag has been applied by then.
            onLoadItem();

            if (bSelect) {
                bSelect = false;
                // Asks before going live while a download is running, the same rule as itemclick.
                if (Downning()) {
                    NoticeLive();
                } else {
                    MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
                }
            }

        } else if (event.getText().equalsIgnoreCase("wifidisconnected")) {
            // On disconnect the identification-code flag and the shared video list are cleared
            // before the layout is switched back to the model pager.
            new PreferencesUtil(getActivity()).setBoolean("Identi_Code_Need", false);
            Constant.CarRecordContant.mVideoInfo.clear();
            onLoadItem();

        } else if (event.getText().equalsIgnoreCase("AllDownComplete")) {
            // The download notification is cancelled both when all downloads finish and when the
            // download service reports it is not running.
            MeHomeService.CancelNoti(getActivity());
        } else if (event.getText().equalsIgnoreCase("isRunning")) {
            MeHomeService.setNotiType();
        } else if (event.getText().equalsIgnoreCase("isNotRunning")) {
            MeHomeService.CancelNoti(getActivity());
        } else if (event.getText().equalsIgnoreCase("DeviceListChange")) {
            onLoadItem();
        } else if (event.getText().equalsIgnoreCase("wifistatechange")) {
            onLoadItem();
        } else if (event.getText().equalsIgnoreCase("Message_SharedPerence_Devices_Update")) {
            onLoadItem();
        } else if (event.getText().equalsIgnoreCase("got_sys_info") ||
                event.getText().equalsIgnoreCase("got_sys_info_2")) {
            String model = event.getModel();
            Log.e(TAG, "----event.getModel():" + model);
            // A null, empty or blank model is ignored, so a partial system-info reply does not
            // move the pager.
            if (model == null || model.trim().equalsIgnoreCase("")) {
                return;
            }

            if (tvdevice_name != null) {
                model.equals("unknow");
                // Marks that the camera's model has arrived before the page is chosen from it.
                bconnect_set = true;

                forSetCurrentDevice();
            } else {
                Log.d("zwh", "tvdevice_nam为null");
            }
        } else if (event.getText().equalsIgnoreCase("DownDevicePicFinish")) {
            // Rebuilds the model list with the same icon fallback rules as initData. The current
            // page is restored only if it is still in range of the new list. The list is read
            // afresh, so an icon that an earlier rebuild replaced by its fallback shows once
            // its download lands.
            if (Constant.CarRecordContant.mDeviceData == null)
                return;
            // Parses the cached list again before the rebuild.
            JsonUtils.parseHwList(preferencesUtil.getString("GetHwList", null));

            // Saves the visible page so it can be shown again once the adapter has been replaced.
            currentPage = viewPager.getCurrentItem();
            images.clear();
            for (DeviceInfo d : Constant.CarRecordContant.mDeviceData) {
                if (new File(d.get_icon_local()).exists()) {
                    images.add(d);
                } else {
                    String strname = d.get_name().toLowerCase();
                    if (strname.contains("mc1")) {
                        d.set_icon_local("drawable://" + R.drawable.md_mc1);
                        images.add(d);
                    } else if (strname.contains("mc2")) {
                        d.set_icon_local("drawable://" + R.drawable.md_mc1);
                        images.add(d);
                    } else if (strname.contains("mc3")) {
                        d.set_icon_local("drawable://" + R.drawable.md_mc3);
                        images.add(d);
                    } else if (strname.contains("mc6")) {
                        d.set_icon_local("drawable://" + R.drawable.md_mc6);
                        images.add(d);
                    }
                }
            }


            tipsBox.removeAllViews();
            // The list and dots are cleared before this check, so when the fragment has already
            // left its activity the pager is not rebuilt.
            if (getActivity() == null)
                return;

            initPoint();
            PagerAdapter adapter = new PagerAdapter(getActivity(), images);
            viewPager.setAdapter(adapter);

            // Restores the old page only when it still exists: with the old page at 2 and a new
            // list of 2 models, no page is restored.
            if (images.size() > currentPage)
                viewPager.setCurrentItem(currentPage);

        }
    }

    /**
     * Stops two services named by action strings, then ends the app's own process; no code after
     * killProcess runs.
     */
    void KillMySelful() {
        VLCApplication.getAppContext().stopService(
                new Intent("zzService"));
        VLCApplication.getAppContext().stopService(
                new Intent("MeHomeService"));
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Runs only while no download is running: it clears and then nulls each shared video list that
     * exists, and then ends the process; any exception is caught and ignored.
     */
    void Clean() {
        try {
            if (Downning())
                return;
            if (Constant.CarRecordContant.mVideoInfo != null) {
                Constant.CarRecordContant.mVideoInfo.clear();
                // Setting the list to null lets Downning create an empty list on its next call.
                Constant.CarRecordContant.mVideoInfo = null;
            }

            if (Constant.CarRecordContant.VideoTotalTime != null) {
                Constant.CarRecordContant.VideoTotalTime.clear();
                Constant.CarRecordContant.VideoTotalTime = null;
            }


            if (Constant.CarRecordContant.VideoTimeRange != null) {
                Constant.CarRecordContant.VideoTimeRange.clear();
                Constant.CarRecordContant.VideoTimeRange = null;
            }


            if (Constant.CarRecordContant.CuteList != null) {
                Constant.CarRecordContant.CuteList.clear();
                Constant.CarRecordContant.CuteList = null;
            }

            if (Constant.CarRecordContant.CombineList != null) {
                Constant.CarRecordContant.CombineList.clear();
                Constant.CarRecordContant.CombineList = null;
            }
            KillMySelful();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause() {
        // A live-view request made before the tab was paused is dropped.
        bSelect = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the connection made in initData on the same application context.
        if (mTCPService != null)
            getActivity().getApplicationContext().unbindService(mTCPService);
        bconnect_set = false;
        // The process is cleaned up and ended only when the app is not the top app, so closing
        // this tab while the app is in front keeps it running.
        if (!VLCApplication.isAppCurrentTop()) {
            MeHomeService.CancelNoti(getActivity());
            Clean();
        }
    }

    /**
     * Reports whether any entry in the shared video list is marked as running; a null list is
     * first replaced by an empty one, which gives false.
     */
    public boolean Downning() {
        boolean isDowning = false;
        if (Constant.CarRecordContant.mVideoInfo == null) {
            Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
            Constant.CarRecordContant.mVideoInfo.clear();
        }
        for (int j = 0; j < Constant.CarRecordContant.mVideoInfo.size(); j++) {
            if (Constant.CarRecordContant.mVideoInfo.get(j).isRunning) {
                isDowning = true;
                break;
            }
        }
        return isDowning;
    }

    private void onLoadItem() {
        initNetView();
    }

    /**
     * Created on the thread that builds the fragment; the config reply in initNetView sends
     * message 0 so the image load runs on this handler's thread and not in the HTTP callback.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ModelImageLoad.loadMedelImage(getContext(), model_Image);
        }
    };
    /**
     * Asks whether to go live while downloads are running; Cancel only closes the dialog.
     */
    private void NoticeLive()
    {
        final ErrorDialog errorDialog = new ErrorDialog(getActivity(),getString(R.string.notice_down_live), 1);
        errorDialog.show();
        errorDialog.getBtn_1().setText(getString(R.string.Cancel));
        errorDialog.getBtn_2().setText(getString(R.string.ok));
        errorDialog.getBtn_2().setTextColor(getActivity().getResources().getColor(R.color.frameActivityBlack));
        errorDialog.setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no shared list, OK does nothing and the dialog stays open.
                if (Constant.CarRecordContant.mVideoInfo == null)
                {
                    return;
                }
                // Marks every download as not running, cancels the download notification and opens
                // the player.
                for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
                    Constant.CarRecordContant.mVideoInfo.get(i).isRunning = false;
                }
                MeHomeService.CancelNoti(getActivity());
                MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);


            }
        });
    }

    @Override
    public void onClick(View v) {
        // The status label either opens the live view or offers the Wi-Fi settings, and the help
        // area opens the connection guide for the selected model.
        switch (v.getId()) {
            case R.id.isonline:
                if (Constant.CarRecordContant.bConnected) {
                    // While connected, the stream address is resolved off the main thread before
                    // the player opens.
                    new GetRTPS_AV1().execute();
                } else {
                    final NotiDialog notiDialog = new NotiDialog(getContext(), getString(R.string.dialog_title), getResources().getString(R.string.connect_dialog));
                    notiDialog.show();
                    notiDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notiDialog.dismiss();
                            // Opens the system Wi-Fi settings so the user can join the camera's
                            // network.
                            final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    notiDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notiDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.help_parent:
                // The guide is started from a new thread; FLAG_ACTIVITY_NEW_TASK is added and the
                // guide is told which model page was selected.
                new Thread() {
                    public void run() {
                        try {
                            System.gc();
                            Intent intent = new Intent(getActivity(), Connect_Guid_Activity.class);
                            intent.putExtra("currentIndex", nCurItem);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //如果要启动的Activity实例已经在栈顶，就直接使用该实例
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }.start();
                break;
        }

    }

    /**
     * Sends the AV1 query to the camera in the background, then opens the player with a stream URL
     * built from the camera address.
     */
    private class GetRTPS_AV1 extends AsyncTask<URL, Integer, String> {

        String CamIp;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so CamIp is set by the time
            // onPostExecute runs.
            CamIp = CameraCommand.getCameraIp(null);
            Log.d("zwh", "IP=" + CamIp);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            // With no query URL from CameraCommand, the result is null and the player gets the
            // MJPEG address.
            URL commandUrl = CameraCommand.commandQueryAV1Url();
            if (commandUrl != null) {
                return CameraCommand.sendRequest(commandUrl);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d("zwh", "GetRTPS_AV1-----" + s);

            boolean isGateWay = true;
            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d = wifiManager.getDhcpInfo();
            // Only when the DHCP info is missing or its gateway is 0 and CameraCommand also gave
            // no address is the alert shown and the player not opened; either source alone lets it
            // go on.
            if ((d == null || d.gateway == 0) && CamIp == null) {
                isGateWay = false;
            }
            if(!isGateWay){
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("Please check your DHCP setup");
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                return;
            }
            // HTTP MJPEG is the default, used when the query returned null.
            String strPath = "http://" + CamIp + "/cgi-bin/liveMJPEG";

            if (s != null) {
                try {
                    int nCur = 4;
                    switch (nCur) {
                        case 1:
                            strPath = "rtsp://" + CamIp + TabRecordDevice.DEFAULT_RTSP_MJPEG_AAC_URL;
                            break;
                        case 2:
                            strPath = "rtsp://" + CamIp + TabRecordDevice.DEFAULT_RTSP_H264_URL;
                            break;
                        case 3:
                            strPath = "rtsp://" + CamIp + TabRecordDevice.DEFAULT_RTSP_H264_AAC_URL;
                            break;
                        case 4:
                            strPath = "rtsp://" + CamIp + TabRecordDevice.DEFAULT_RTSP_H264_PCM_URL;
                            break;
                    }
                } catch (Exception e) {

                }
            }
            // The chosen address is handed to the player as the "videourl" extra.
            Intent intent = new Intent(getActivity(), IjkVideoActivity.class);
            intent.putExtra("videourl",strPath);
            startActivity(intent);
            super.onPostExecute(s);
        }
    }

}
