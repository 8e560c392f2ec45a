/*
 * Lists the recordings and photos stored on the device at the app's saved IP address, across six
 * ViewPager pages: loop, rear camera, gesture, event, parking and photo. From there the user can
 * play one item full screen or download a selection. Each listing is requested twelve entries at a
 * time from a running offset. The parsing callback collects entries into a Temp list, and the next
 * page is requested through a handler message. When a page comes back short, handler messages copy
 * Temp into the visible list and refresh that page's adapter on the main thread. Page index,
 * title-map key, adapter type and view order share one numbering, which every page switch relies
 * on; selections live in static sets on VLCApplication that the download dialog also receives.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.RxBus;
import com.lanbetro.tv.Carcam.common.bean.FileBrowserModel;
import com.lanbetro.tv.Carcam.common.bean.FileFormat;
import com.lanbetro.tv.Carcam.common.bean.FileNode;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ViewPagerAdapter;
import com.lanbetro.tv.Carcam.ui.video.adapter.GridViewLoopVideoAdapter;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;
import com.lanbetro.tv.Carcam.ui.view.dialog.ProgressDialg;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.VLCApplication;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 视频浏览
 */
public class VideoBrowseActivity extends Activity implements View.OnClickListener {

    private final String TAG = VideoBrowseActivity.class.getSimpleName();

    /**
     * Header tab of page 1; kept as a field because the handler makes it visible only after the
     * rear-camera check succeeds, otherwise it keeps its layout visibility.
     */
    RelativeLayout container_navi_secondCamera;
    /**
     * One pull-to-refresh view per page, all sharing mXrefreshViewListener, which picks its action
     * from the current page index rather than from which view was pulled; the handler's
     * STOPREFRESH messages end the spinning indicators.
     */
    private XRefreshView XrefreshLoop, XrefreshRelate, XrefreshException, XrefreshMonitor,XrefreshSecondaryCamera,XrefreshImage;
    /**
     * Placeholder layouts shown when a page's visible list is empty after publishing and hidden as
     * soon as it holds at least one entry.
     */
    private RelativeLayout noXrefreshLoop, noXrefreshRelate, noXrefreshException, noXrefreshMonitor,noXrefreshSecondary,noXrefreshImage;

    /**
     * When true, grid taps toggle selection instead of playing, the back button starts a download,
     * and pulls are blocked through setZForbidenRefresh; onClick flips it and ResetMultiSelect
     * turns it off.
     */
    private boolean MultiSelectMode = false;

    //标题列表
    private HashMap<Integer, TextView> tv_titles = new HashMap<>();
    /**
     * Its current item is the page index that the click, refresh and download switches all branch
     * on, so views must be added in the same order as the title keys and adapter types.
     */
    private ViewPager vp_video;
    //放inflate出来的view的viewpager
    private ArrayList<View> mViewsViewPager;

    //在线循环视频列表
    private List<OnlineVideoBean> OnlineLoopList = new ArrayList<OnlineVideoBean>();
    /**
     * The parsing methods append each fetched page to the Temp list; the visible list, which the
     * adapter shows and item clicks index into, is replaced with Temp's contents only in the
     * handler, so grid positions never point into a half-loaded list.
     */
    private List<OnlineVideoBean> OnlineLoopListTemp = new ArrayList<OnlineVideoBean>();

    //在线停车监控视频列表
    private List<OnlineVideoBean> OnlineMonitorList = new ArrayList<OnlineVideoBean>();
    /**
     * Parking listing pair: onRefresh and the first monitoring tab click start from an empty Temp
     * list and fromIndexParking 0.
     */
    private List<OnlineVideoBean> OnlineMonitorListTemp = new ArrayList<OnlineVideoBean>();
    //在线手势视频列表
    private List<OnlineVideoBean> OnlineRelateList = new ArrayList<OnlineVideoBean>();
    private List<OnlineVideoBean> OnlineRelateListTemp = new ArrayList<OnlineVideoBean>();
    //在线异常视频列表
    private List<OnlineVideoBean> OnlineExceptionList = new ArrayList<OnlineVideoBean>();
    /**
     * Event listing pair; the exception tab click fetches only while the Temp list is empty, so a
     * second visit shows the cached list.
     */
    private List<OnlineVideoBean> OnlineExceptionListTemp = new ArrayList<OnlineVideoBean>();
    //在线照片列表
    private List<OnlineVideoBean> OnlineImageList = new ArrayList<OnlineVideoBean>();
    /**
     * Unlike the other pages, ProcessImageJsonEx appends each photo to both image lists at once,
     * and onClick uses the Temp list's emptiness to decide whether the photo page still needs its
     * first load.
     */
    private List<OnlineVideoBean> OnlineImageListTemp = new ArrayList<OnlineVideoBean>();
    //在线后摄像头列表
    private List<OnlineVideoBean> OnlineSecondaryList = new ArrayList<OnlineVideoBean>();
    /**
     * Filled by the loop listing, whose entries without "A" in their name land here, and also by
     * ProcessBackCameraJson.
     */
    private List<OnlineVideoBean> OnlineSecondaryListTemp = new ArrayList<OnlineVideoBean>();


    //Handler消息
    private final int MESSAGE_REFRESH_LOOP_VIDEO = 1;
    /**
     * Each code is a `what` value dispatched by the handler's switch; REFRESH codes publish Temp
     * into the visible list, STOPREFRESH codes end pull indicators.
     */
    private final int MESSAGE_REFRESH_RELATE_VIDEO = 2;
    private final int MESSAGE_REFRESH_EXCEPTION_VIDEO = 3;
    private final int MESSAGE_REFRESH_MONITORING_VIDEO = 4;
    private final int MESSAGE_REFRESH_RESET_MULTISELECT = 5;
    private final int MESSAGE_LOOP_STOPREFRESH = 6;
    private final int MESSAGE_RELATE_STOPREFRESH = 7;
    private final int MESSAGE_SHOW_SECONDCAMERA = 8;
    private final int MESSAGE_SHOW_SECONDCAMERA_REFRESH = 12;
    private final int MESSAGE_SECONDCAMERA_STOPREFRESH = 13;
    private final int MESSAGE_REFRESH_IMAGE = 17;
    /**
     * Codes 14, 15, 16 and 18 are written as literals for continuing loop, event, parking and
     * photo paging, so a new constant must avoid those values as well as the named ones.
     */
    private final int MESSAGE_IMAGE_STOPREFRESH = 19;
    // 失败
    private final int MESSAGE_INTERNET_ERROR = 10;
    // 下载完成以后刷新界面
    private final int MESSAGE_RETURN_DOWNLOAD_VIDEO = 11;
    //Xreresh 监听器
    private MXrefreshViewListener mXrefreshViewListener;
    //在线loop的adapter
    private GridViewLoopVideoAdapter gridViewLoopAdapter;
    //在线异常的adapter
    private GridViewLoopVideoAdapter gridViewExceptionAdapter;
    //在线后摄像头的adapter
    private GridViewLoopVideoAdapter gridViewSecondaryCameraAdapter;

    /**
     * Each adapter is given the page index as its type in onCreate and receives its page's visible
     * list through setList in the handler.
     */
    private GridViewLoopVideoAdapter gridViewRelateAdapter;
    private GridViewLoopVideoAdapter gridViewMonitorAdapter;
    private GridViewLoopVideoAdapter gridViewImageAdapter;


    private NotesDataHelper notesDB;
    private PreferencesUtil preferencesUtil;
    /**
     * Passed to bindService as the connection object and kept so onDestroy can unbind that same
     * instance.
     */
    protected TCPService sss;


    /**
     * 获取下面图标的点击事件
     */
    private MGridViewOnItemClickListener mGridViewOnItemClickListener;
    /**
     * Built in initViews; the handler dismisses it when the event or photo list is published and
     * on MESSAGE_INTERNET_ERROR.
     */
    private ProgressDialg progressDialg;


    private TextView tv_change_mode;
    private ImageView backArrow;
    /**
     * All six grids share one item-click listener, which tells the pages apart through vp_video's
     * current item.
     */
    GridView gv_image, gv_loop, gv_relate, gv_exception, gv_monitoring, gv_sec;

    /**
     * Serves taps on every grid; because only the visible page's grid can be tapped, the current
     * page index selects which visible list the position refers to.
     */
    class MGridViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override //点击全屏播放
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In selection mode a tap toggles the tapped bean's membership in that page's static
            // set, then notifies the adapter so the grid redraws; tapping position 3 twice on page
            // 0 adds and then removes the same bean.
            if (MultiSelectMode) {
                Log.d("zwh", "点击的是：" + vp_video.getCurrentItem());
                switch (vp_video.getCurrentItem()) {
                    case 0:
                        // Positions index the visible list rather than Temp, because the adapter
                        // was handed the visible list in the handler.
                        OnlineVideoBean bean0 = OnlineLoopList.get(position);
                        if (VLCApplication.OnlineLoopSelectedSet.contains(bean0)) {
                            VLCApplication.OnlineLoopSelectedSet.remove(bean0);
                        } else {
                            VLCApplication.OnlineLoopSelectedSet.add(bean0);
                        }
                        gridViewLoopAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        OnlineVideoBean beanSecondary = OnlineSecondaryList.get(position);
                        if (VLCApplication.OnlineSecondarySelectedSet.contains(beanSecondary)) {
                            VLCApplication.OnlineSecondarySelectedSet.remove(beanSecondary);
                        } else {
                            VLCApplication.OnlineSecondarySelectedSet.add(beanSecondary);
                        }
                        gridViewSecondaryCameraAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        OnlineVideoBean bean1 = OnlineRelateList.get(position);
                        if (VLCApplication.OnlineRelateSelectedSet.contains(bean1)) {
                            VLCApplication.OnlineRelateSelectedSet.remove(bean1);
                        } else {
                            VLCApplication.OnlineRelateSelectedSet.add(bean1);
                        }
                        gridViewRelateAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        OnlineVideoBean bean2 = OnlineExceptionList.get(position);
                        if (VLCApplication.OnlineExceptionSelectedSet.contains(bean2)) {
                            VLCApplication.OnlineExceptionSelectedSet.remove(bean2);
                        } else {
                            VLCApplication.OnlineExceptionSelectedSet.add(bean2);
                        }
                        gridViewExceptionAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        OnlineVideoBean bean3 = OnlineMonitorList.get(position);
                        if (VLCApplication.OnlineMonitorSelectedSet.contains(bean3)) {
                            VLCApplication.OnlineMonitorSelectedSet.remove(bean3);
                        } else {
                            VLCApplication.OnlineMonitorSelectedSet.add(bean3);
                        }
                        gridViewMonitorAdapter.notifyDataSetChanged();
                        break;
                    case 5:
                        OnlineVideoBean bean4 = OnlineImageList.get(position);
                        if (VLCApplication.OnlineImageSelectedSet.contains(bean4)) {
                            VLCApplication.OnlineImageSelectedSet.remove(bean4);
                        } else {
                            VLCApplication.OnlineImageSelectedSet.add(bean4);
                        }
                        gridViewImageAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                //全屏模式播放
                //弹出一个activity
                OnlineVideoBean onlineVideoBean = null;
                switch (vp_video.getCurrentItem()) {
                    case 0:
                        onlineVideoBean = OnlineLoopList.get(position);
                        break;
                    case 1:
                        onlineVideoBean = OnlineSecondaryList.get(position);
                        break;
                    case 2:
                        onlineVideoBean = OnlineRelateList.get(position);
                        break;
                    case 3:
                        onlineVideoBean = OnlineExceptionList.get(position);
                        break;
                    case 4:
                        onlineVideoBean = OnlineMonitorList.get(position);
                        break;
                    case 5:
                        onlineVideoBean = OnlineImageList.get(position);
                        break;
                }
                if (onlineVideoBean == null) {
                    ToastUtil.getShortToastByString(VideoBrowseActivity.this, "ERROR");
                    return;
                }

                // The play address is also stored in a shared static field before the player
                // activity starts.
                Constant.CarRecordContant.strUrlPlay = onlineVideoBean.getMp4_url();
                Log.d("zwh", "Video列表-播放地址" + onlineVideoBean.getMp4_url());
                PlayOnlineVideo(vp_video.getCurrentItem(), onlineVideoBean, onlineVideoBean.getMp4_url());
            }
        }


    }

    /**
     * Starts the full-screen player with the url, the bean and type 1; the page index is stored as
     * the bean's tag so that, if the bean later comes back through EventBus, the handler can pick
     * the right download folder from it.
     */
    void PlayOnlineVideo(final int currentItem, OnlineVideoBean bean, String url) {
        Intent toFullScreenPlayer = new Intent(this, IjkVideoLocalActivity.class);
        toFullScreenPlayer.putExtra("videourl", url);
        bean.setTag(currentItem);
        toFullScreenPlayer.putExtra("bean", bean);
        toFullScreenPlayer.putExtra("type", 1);
        startActivity(toFullScreenPlayer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("zwh", "oncreate");
        setContentView(R.layout.activity_video_browse);
        notesDB = new NotesDataHelper(this);
        // Registered before the BackVideoSend post at the end of onCreate, so a have_back_video
        // reply on the bus can reach onEventMainThread.
        EventBus.getDefault().register(this);
        preferencesUtil = new PreferencesUtil(this);

        // The TCP service is bound for the activity's lifetime and unbound in onDestroy.
        BindService();

        // Listeners and adapters are created before initViews because initViews attaches them to
        // the grids and refresh views.
        mGridViewOnItemClickListener = new MGridViewOnItemClickListener();
        mXrefreshViewListener = new MXrefreshViewListener();

        gridViewLoopAdapter = new GridViewLoopVideoAdapter(this);
        gridViewRelateAdapter = new GridViewLoopVideoAdapter(this);
        gridViewExceptionAdapter = new GridViewLoopVideoAdapter(this);
        gridViewMonitorAdapter = new GridViewLoopVideoAdapter(this);
        gridViewSecondaryCameraAdapter = new GridViewLoopVideoAdapter(this);
        gridViewImageAdapter = new GridViewLoopVideoAdapter(this);

        // Types equal the page indices used by the ViewPager, the title map and the click
        // switches: 0 loop, 1 rear camera, 2 gesture, 3 event, 4 parking, 5 photo.
        gridViewLoopAdapter.setType(0);
        gridViewSecondaryCameraAdapter.setType(1);
        gridViewRelateAdapter.setType(2);
        gridViewExceptionAdapter.setType(3);
        gridViewMonitorAdapter.setType(4);
        gridViewImageAdapter.setType(5);

        // The selected sets are static on VLCApplication and outlive this activity, so any
        // selection left from an earlier visit is dropped here.
        VLCApplication.OnlineLoopSelectedSet.clear();
        VLCApplication.OnlineRelateSelectedSet.clear();
        VLCApplication.OnlineExceptionSelectedSet.clear();
        VLCApplication.OnlineMonitorSelectedSet.clear();
        VLCApplication.OnlineImageSelectedSet.clear();
        VLCApplication.OnlineSecondarySelectedSet.clear();

        // Must run after the adapters exist, since it calls setAdapter on every grid.
        initViews();

        ApiUtils.GetStatus(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("zwh", "获取记录仪状态" + responseInfo.result);
                // Everything after the "DVRGetStatus=" marker is split on "$"; for a body
                // "DVRGetStatus=a$b$1$c" items becomes [a, b, 1, c] and items[2] parses to 1. A
                // body without the marker or with fewer than three fields throws here.
                String res = responseInfo.result.split("DVRGetStatus=")[1];
                String[] items = res.split("\\$");
                //后拉摄像头
                isBack = Integer.parseInt(items[2]);
                // Any nonzero value posts MESSAGE_SHOW_SECONDCAMERA, which makes the rear tab
                // visible; zero leaves the tab as the layout defines it.
                if (isBack != 0) {
                    Log.d("zwh", "有后拉镜头");
                    handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA);//显示后摄像头
                } else {
                    Log.d("zwh", "mei拉镜头");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }, VLCApplication.getInstrance().ip);
        // Loads the first loop page at once with fromIndex 0; event, parking and photo pages load
        // on their first tab click.
        GetMachineVideoList();
        EventBus.getDefault().post(new BusEvent("BackVideoSend"));
    }

    /**
     * Third field of the status reply; read only in the status callback.
     */
    int isBack;

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("zwh", "onresume");

        // A bean that arrived through EventBus while this activity was in the background is turned
        // into a download request here, once the activity can show the download dialog.
        if (bean != null) {
            Message msg = new Message();
            msg.what = MESSAGE_RETURN_DOWNLOAD_VIDEO;
            Bundle data = new Bundle();
            data.putSerializable("bean", bean);

            msg.setData(data);
            handler.sendMessage(msg);

            // Cleared so a later resume does not start the same download again.
            bean = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("zwh", "onstop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("zwh", "ondestroy");
        EventBus.getDefault().unregister(this);
        // Drops queued publish and page-continuation messages so none of them touches views or
        // starts requests after destruction.
        handler.removeCallbacksAndMessages(null);
        if (sss != null) {
            unbindService(sss);
        }

    }

    /**
     * Paints the title whose key equals the current page in the highlight colour and all others
     * black; keys must match page indices for this to mark the right tab.
     */
    private void ReFreshTvTitle() {
        for (int id : tv_titles.keySet()) {
            if (id == vp_video.getCurrentItem()) {
                tv_titles.get(id).setTextColor(getResources().getColor(R.color.smooth_yel));
            } else {
                tv_titles.get(id).setTextColor(getResources().getColor(R.color.black));
            }
        }

    }


    /**
     * 监听ViewPager的滑动，修改标题
     */
    class MPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int arg0) {
            // Keeps the title colours in step with swipes; initViews calls the same method once
            // for the starting page.
            ReFreshTvTitle();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /*
    * 返回键：多选模式下下载所有选中的文件，否则关闭页面
    * */
    public void back(View view) {
        // In selection mode the back button downloads everything selected across all pages, not
        // just the current one.
        if (MultiSelectMode) {
            DownloadVideo(vp_video.getCurrentItem());
        } else {
            finish();
        }
    }

    /**
     * Last bean delivered through EventBus; onResume consumes it and resets it to null.
     */
    OnlineVideoBean bean = null;

    /**
     * Only stores the bean; greenrobot EventBus calls onEventMainThread methods on the main
     * thread, and the download itself waits for onResume.
     */
    public void onEventMainThread(OnlineVideoBean OnlineVideoBean) {
        Log.e("zwh", "收到event2222222 : " + OnlineVideoBean.getMp4_url());
        bean = OnlineVideoBean;
    }

    /**
     * Matches the event text case-insensitively; only have_back_video has an effect, showing the
     * rear tab the same way a nonzero status field does.
     */
    public void onEventMainThread(BusEvent messageEvent) {
        if (messageEvent.getText().equalsIgnoreCase("wo_qu_ni_ma")) {
            Log.e("zwh", "接受到eventBus消息::wo_qu_ni_ma");
        } else if (messageEvent.getText().equalsIgnoreCase("have_back_video")) {
            Log.d("zwh", "有后拉");
            handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA);//显示后摄像头
        } else if (messageEvent.getText().equalsIgnoreCase("not_back_video")) {
            Log.d("zwh", "无后拉");
        }
    }

    /**
     * 下载的单项方法
     */
    private void DownloadVideoOnActiviyResult(final int currentItem, OnlineVideoBean bean) {
        // Downloads one bean: the current page's set is cleared first so the dialog receives
        // exactly this bean, and the bean's target folder is chosen by the page index taken from
        // its tag.
        fragmentdialog_downloading dia = new fragmentdialog_downloading();

        switch (currentItem) {
            case 0:
                VLCApplication.OnlineLoopSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
                VLCApplication.OnlineLoopSelectedSet.add(bean);
                dia.setVideoList(VLCApplication.OnlineLoopSelectedSet);
                break;
            case 1:
                VLCApplication.OnlineSecondarySelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_SecondaryCarmera_path);
                VLCApplication.OnlineSecondarySelectedSet.add(bean);
                dia.setVideoList(VLCApplication.OnlineSecondarySelectedSet);
                break;
            case 2:
                VLCApplication.OnlineRelateSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Gesture_path);
                VLCApplication.OnlineRelateSelectedSet.add(bean);
                dia.setVideoList(VLCApplication.OnlineRelateSelectedSet);
                break;
            case 3:
                VLCApplication.OnlineExceptionSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
                VLCApplication.OnlineExceptionSelectedSet.add(bean);
                dia.setVideoList(VLCApplication.OnlineExceptionSelectedSet);
                break;
            case 4:
                VLCApplication.OnlineMonitorSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
                VLCApplication.OnlineMonitorSelectedSet.add(bean);
                dia.setVideoList(VLCApplication.OnlineMonitorSelectedSet);
                break;
            case 5:
                VLCApplication.OnlineImageSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Image_New_sd_path);
                VLCApplication.OnlineImageSelectedSet.add(bean);
                dia.setVideoList(VLCApplication.OnlineImageSelectedSet);
                break;
        }
        // The dialog reports back through this callback; only dismissal changes state here.
        dia.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
            @Override
            public void OnDismiss() {
                // The single file is not left selected for the next batch.
                for (Set<OnlineVideoBean> set : Arrays.asList(VLCApplication.OnlineLoopSelectedSet, VLCApplication.OnlineSecondarySelectedSet,
                        VLCApplication.OnlineRelateSelectedSet, VLCApplication.OnlineExceptionSelectedSet,
                        VLCApplication.OnlineMonitorSelectedSet, VLCApplication.OnlineImageSelectedSet)) {
                    set.remove(bean);
                }
                //刷新状态
                handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);
                // Announces completion on the RxBus under the "TabMedia" tag so other screens can
                // refresh their local media.
                RxBus.get().post("TabMedia", "VideoDownloadComplete");
            }

            @Override
            public void OnDownLoadSuccess(String originURL, String targetPath) {
                Log.d("zwh", "視頻下載成功的" + currentItem);


            }
        });
        dia.show(getFragmentManager(), "dialog");
    }

    /**
     * 下载的全部方法
     */
    private void DownloadVideo(final int currentItem) {
        Log.d("zwh", "下载视频");
        fragmentdialog_downloading dia = new fragmentdialog_downloading();
        //set中存储需要下载的所有文件


        HashSet<OnlineVideoBean> SettarpathSet = new HashSet<>();
        // Each bean's target folder is set from the set it came from before being added to the
        // union, so loop beans go to the loop folder, rear-camera beans to the rear folder, and so
        // on.
        if (VLCApplication.OnlineLoopSelectedSet != null && VLCApplication.OnlineLoopSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineLoopSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
            }
            SettarpathSet.addAll(VLCApplication.OnlineLoopSelectedSet);
        }
        if (VLCApplication.OnlineRelateSelectedSet != null && VLCApplication.OnlineRelateSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineRelateSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Gesture_path);
            }
            SettarpathSet.addAll(VLCApplication.OnlineRelateSelectedSet);
        }
        if (VLCApplication.OnlineExceptionSelectedSet != null && VLCApplication.OnlineExceptionSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineExceptionSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
            }
            SettarpathSet.addAll(VLCApplication.OnlineExceptionSelectedSet);
        }
        if (VLCApplication.OnlineMonitorSelectedSet != null && VLCApplication.OnlineMonitorSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineMonitorSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
            }
            SettarpathSet.addAll(VLCApplication.OnlineMonitorSelectedSet);
        }
        if (VLCApplication.OnlineSecondarySelectedSet != null && VLCApplication.OnlineSecondarySelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineSecondarySelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_SecondaryCarmera_path);
            }
            SettarpathSet.addAll(VLCApplication.OnlineSecondarySelectedSet);
        }
        if (VLCApplication.OnlineImageSelectedSet != null && VLCApplication.OnlineImageSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineImageSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Image_New_sd_path);
            }
            SettarpathSet.addAll(VLCApplication.OnlineImageSelectedSet);
        }
        // With nothing selected no dialog opens and selection mode stays on.
        if (SettarpathSet.size() <= 0) {
            return;
        }

        // The dialog receives the union, not the static sets, so clearing those later does not
        // change the running download.
        dia.setVideoList(SettarpathSet);


        dia.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
            @Override
            public void OnDismiss() {
                //刷新状态
                handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);
                // Posted after the dialog closes, the same way as in the single-file download.
                RxBus.get().post("TabMedia", "VideoDownloadComplete");
            }

            @Override
            public void OnDownLoadSuccess(String originURL, String targetPath) {
                Log.d("zwh", "視頻下載成功的" + currentItem);
            }
        });
        dia.show(getFragmentManager(), "dialog");
    }

    //完成以后重新初始化
    private void ResetMultiSelect() {
        // Only acts when selection mode is on, so a dismissal after a single-file download outside
        // selection mode leaves the grids untouched.
        if (MultiSelectMode == false) {
            return;
        }

        // With the flag now false, every ternary below picks the Choose label and the back arrow,
        // and the guarded block clears all six selected sets.
        MultiSelectMode = false;

        XrefreshException.setZForbidenRefresh(MultiSelectMode);
        XrefreshLoop.setZForbidenRefresh(MultiSelectMode);
        XrefreshRelate.setZForbidenRefresh(MultiSelectMode);
        XrefreshMonitor.setZForbidenRefresh(MultiSelectMode);
        // Guarded separately because only this refresh view is null-checked in initViews as well.
        if (XrefreshSecondaryCamera != null) {
            XrefreshSecondaryCamera.setZForbidenRefresh(MultiSelectMode);
        }
        XrefreshImage.setZForbidenRefresh(MultiSelectMode);

        //初始化所有的adapter
        gridViewLoopAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewRelateAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewExceptionAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewMonitorAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewSecondaryCameraAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewImageAdapter.setMultiSelectMode(MultiSelectMode);

        gridViewLoopAdapter.notifyDataSetChanged();
        gridViewRelateAdapter.notifyDataSetChanged();
        gridViewExceptionAdapter.notifyDataSetChanged();
        gridViewMonitorAdapter.notifyDataSetChanged();
        gridViewSecondaryCameraAdapter.notifyDataSetChanged();
        gridViewImageAdapter.notifyDataSetChanged();
        VLCApplication.OnlineImageSelectedSet.clear();

        tv_change_mode.setText(getString(MultiSelectMode ? R.string.cancel : R.string.choose));
        if (MultiSelectMode == false) {
            VLCApplication.OnlineLoopSelectedSet.clear();
            VLCApplication.OnlineRelateSelectedSet.clear();
            VLCApplication.OnlineExceptionSelectedSet.clear();
            VLCApplication.OnlineMonitorSelectedSet.clear();
            VLCApplication.OnlineImageSelectedSet.clear();
            VLCApplication.OnlineSecondarySelectedSet.clear();
        }
        backArrow.setImageResource(MultiSelectMode ? R.drawable.online_download : R.drawable.black_left_arrow);
        ((TextView) findViewById(R.id.tv_back)).setText(MultiSelectMode ? R.string.download : R.string.back);
    }

    /**
     * Requests one page of twelve parking entries starting at fromIndexParking; a fresh file list
     * is created per call, so each callback parses only its own page.
     */
    private void GetMonitorVideoList() {
        List<FileNode> mFileList = new ArrayList<>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.d("zwh", "获取数据成功" + res);
                // Everything after the last '>' is cut off so the XML parser sees only the
                // document; for "<a/>xyz" the trimmed text is "<a/>".
                res = res.substring(0, res.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    // Without this stream, parse would fail and the error would only be logged
                    // below.
                    inputStream = new ByteArrayInputStream(res.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止DOCTYPE，防止XML外部实体注入
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document documentEx = builder.parse(inputStream);
                    // The returned value is added to the parking offset and compared with the page
                    // size 12 to decide whether to fetch again.
                    int back = FileBrowserModel.parseDirectoryModel(documentEx, "Parking", mFileList);
                    try {
                        ProcessParkinJsonEx(mFileList, back);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (ParserConfigurationException e) {
                    // Parse and model errors are only logged; no stop-refresh message is sent on
                    // that path.
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed parking request sends the loop stop code, which stops the loop, rear
                // and parking indicators together.
                handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            }
        }, VLCApplication.getInstrance().ip, "Parking", FileFormat.Format.all, 12, fromIndexParking, "dir");
    }

    /**
     * Requests one page of twelve photo entries from imgFromIndex; unlike the video pages, nothing
     * here or in onRefresh resets that offset or clears the photo lists first.
     */
    private void loadImageFromCamera() {
        List<FileNode> fileList = new ArrayList<>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.d("zwh", "获取数据成功" + res);
                res = res.substring(0, res.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(res.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止DOCTYPE，防止XML外部实体注入
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document documentEx = builder.parse(inputStream);
                    // The value returned is added to imgFromIndex in ProcessImageJsonEx and
                    // compared with 12 to decide whether to continue.
                    int back = FileBrowserModel.parseDirectoryModel(documentEx, "Photo", fileList);
                    ProcessImageJsonEx(fileList, back);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handler.sendEmptyMessage(MESSAGE_IMAGE_STOPREFRESH);
            }
        }, VLCApplication.getInstrance().ip, "Photo", FileFormat.Format.all, 12, imgFromIndex, "dir");
        //尝试去取Gps
        ApiUtils.GetListCommon(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.d("zwh", "请求gps" + res);

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }, VLCApplication.getInstrance().ip, "Normal", FileFormat.Format.nmea, 12, 0);
    }

    /**
     * Turns parsed photo nodes into beans; cover and full-size url are the same address, and a
     * null list only stops the indicator.
     */
    private void ProcessImageJsonEx(List<FileNode> fileList, int back) {
        if (fileList != null) {
            for (FileNode node : fileList) {
                String title = node.mName;
                //下载到本地的名称
                String localName = "G" + DateUtil.toChineseNewMonth(node.mTime) + ".JPG";
                //在线播放的名称
                String mUrl = title.substring(0, title.indexOf(".JPG") + 4);


                OnlineVideoBean onlinebean = new OnlineVideoBean();
                onlinebean.setFilename(localName);
                onlinebean.setVideoType("image");
                onlinebean.setCover_url("http://" + VLCApplication.getInstrance().ip + mUrl);
                onlinebean.setMp4_url("http://" + VLCApplication.getInstrance().ip + mUrl);
                OnlineImageListTemp.add(onlinebean);
                OnlineImageList.add(onlinebean);
            }
            // For 30 photos the offset moves 0 to 12 to 24 to 30; the third reply returns 6, which
            // is below 12 and ends paging.
            imgFromIndex = imgFromIndex + back;

            // A full page of 12 means more may follow, so message 18 fetches the next page; a
            // short page, including 0, publishes.
            if (back != 12) {
                handler.sendEmptyMessage(MESSAGE_IMAGE_STOPREFRESH);
                handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
            } else {
                //整页返回，继续获取下一页
                handler.sendEmptyMessage(18);
            }
        } else {
            handler.sendEmptyMessage(MESSAGE_IMAGE_STOPREFRESH);
        }
    }

    /**
     * 初始化服务处理
     */
    private void BindService() {
        // Binding with BIND_AUTO_CREATE starts the service if it is not running; the connection
        // object is kept for unbinding.
        sss = new TCPService();
        bindService(new Intent(this, TCPCommService.class),
                sss,
                Context.BIND_AUTO_CREATE);
    }

    private void initViews() {

        // Looks up the shared header views, wires the six tab containers and titles, inflates one
        // layout per page and hands them to the ViewPager.
        progressDialg = new ProgressDialg(this, getString(R.string.isloading));
        backArrow = ((ImageView) findViewById(R.id.backArrow));
        ((TextView) findViewById(R.id.tv_indicator)).setText(getString(R.string.onlineVedio));
        tv_change_mode = (TextView) findViewById(R.id.tv_change_mode);
        tv_change_mode.setTextColor(Color.BLACK);
        ((RelativeLayout) findViewById(R.id.share_container)).setOnClickListener(this);

        RelativeLayout container_Loop = (RelativeLayout) findViewById(R.id.container_navi_loop);
        RelativeLayout container_Relate = (RelativeLayout) findViewById(R.id.container_navi_relate);
        RelativeLayout container_Exception = (RelativeLayout) findViewById(R.id.container_navi_exception);
        RelativeLayout container_Monitoring = (RelativeLayout) findViewById(R.id.container_navi_monitoring);
        RelativeLayout container_Image = (RelativeLayout) findViewById(R.id.container_image);
        container_navi_secondCamera = (RelativeLayout) findViewById(R.id.container_navi_secondCamera);

        container_Loop.setOnClickListener(this);
        container_Relate.setOnClickListener(this);
        container_Exception.setOnClickListener(this);
        container_Monitoring.setOnClickListener(this);
        container_Image.setOnClickListener(this);
        // The rear tab's container gets its click listener now even if it stays hidden until the
        // rear-camera check succeeds.
        container_navi_secondCamera.setOnClickListener(this);

        TextView tv_Loop = (TextView) findViewById(R.id.tv_loop);
        TextView tv_Relate = (TextView) findViewById(R.id.tv_relate);
        TextView tv_Exception = (TextView) findViewById(R.id.tv_exception);
        TextView tv_Monitoring = (TextView) findViewById(R.id.tv_monitoring);
        TextView tv_Image = (TextView) findViewById(R.id.tv_image);
        TextView tv_SecondaryCamera = (TextView) findViewById(R.id.tv_second_camera);

        // Keys are page indices, not view ids, so ReFreshTvTitle can compare them with the current
        // page.
        tv_titles.clear();
        tv_titles.put(0, tv_Loop);
        tv_titles.put(1, tv_SecondaryCamera);
        tv_titles.put(2, tv_Relate);
        tv_titles.put(3, tv_Exception);
        tv_titles.put(4, tv_Monitoring);
        tv_titles.put(5, tv_Image);

        ((ImageView) findViewById(R.id.show_popupwindow)).setVisibility(View.GONE);

        // Page layouts are inflated without a parent because the ViewPager adapter adds them
        // itself.
        View loopview = View.inflate(this, R.layout.item_online_loop, null); // 引入第一个布局
        View relateview = View.inflate(this, R.layout.item_online_relate, null); // 第二个布局
        View exceptionview = View.inflate(this, R.layout.item_online_exception, null); // 第三个布局
        View monitoringview = View.inflate(this, R.layout.item_online_monitoring, null); // 第四个布局
        View imageview = View.inflate(this, R.layout.item_image, null); // 照片布局
        View secondarycameraview = View.inflate(this, R.layout.item_online_secondaraycamera, null); // 后摄像头布局

        XrefreshLoop = (XRefreshView) loopview.findViewById(R.id.XrefreshLoop);
        XrefreshRelate = (XRefreshView) relateview.findViewById(R.id.XrefreshRelate);
        XrefreshException = (XRefreshView) exceptionview.findViewById(R.id.XrefreshException);
        XrefreshMonitor = (XRefreshView) monitoringview.findViewById(R.id.XrefreshMonitor);
        XrefreshImage = (XRefreshView) imageview.findViewById(R.id.XrefreshMonitor);
        XrefreshSecondaryCamera = (XRefreshView) secondarycameraview.findViewById(R.id.XrefreshSecondaryCamera);

        noXrefreshLoop = (RelativeLayout) loopview.findViewById(R.id.gv_loop_no_tip);
        noXrefreshRelate = (RelativeLayout) relateview.findViewById(R.id.gv_relate_no_tip);
        noXrefreshException = (RelativeLayout) exceptionview.findViewById(R.id.gv_exception_no_tip);
        noXrefreshMonitor = (RelativeLayout) monitoringview.findViewById(R.id.gv_monitoring_no_tip);
        noXrefreshImage = (RelativeLayout) imageview.findViewById(R.id.gv_monitoring_no_tip);
        noXrefreshSecondary = (RelativeLayout) secondarycameraview.findViewById(R.id.gv_secondary_no_tip);

        XrefreshLoop.setXRefreshViewListener(mXrefreshViewListener);
        XrefreshRelate.setXRefreshViewListener(mXrefreshViewListener);
        XrefreshException.setXRefreshViewListener(mXrefreshViewListener);
        XrefreshMonitor.setXRefreshViewListener(mXrefreshViewListener);
        if (XrefreshSecondaryCamera != null) {
            XrefreshSecondaryCamera.setXRefreshViewListener(mXrefreshViewListener);
        }
        XrefreshImage.setXRefreshViewListener(mXrefreshViewListener);

        // Filled below in page-index order, which the whole activity treats as fixed.
        mViewsViewPager = new ArrayList<>();

        gv_loop = (GridView) loopview.findViewById(R.id.gv_loop);
        gv_loop.setAdapter(gridViewLoopAdapter);
        gv_loop.setOnItemClickListener(mGridViewOnItemClickListener);

        gv_relate = (GridView) relateview.findViewById(R.id.gv_relate);
        gv_exception = (GridView) exceptionview.findViewById(R.id.gv_exception);
        gv_monitoring = (GridView) monitoringview.findViewById(R.id.gv_monitoring);
        gv_sec = (GridView) secondarycameraview.findViewById(R.id.gv_secondary_camera);

        gv_relate.setAdapter(gridViewRelateAdapter);
        gv_exception.setAdapter(gridViewExceptionAdapter);
        gv_monitoring.setAdapter(gridViewMonitorAdapter);
        gv_sec.setAdapter(gridViewSecondaryCameraAdapter);

        gv_relate.setOnItemClickListener(mGridViewOnItemClickListener);
        gv_exception.setOnItemClickListener(mGridViewOnItemClickListener);
        gv_monitoring.setOnItemClickListener(mGridViewOnItemClickListener);
        gv_sec.setOnItemClickListener(mGridViewOnItemClickListener);

        gv_image = (GridView) imageview.findViewById(R.id.gv_monitoring);
        gv_image.setAdapter(gridViewImageAdapter);
        gv_image.setOnItemClickListener(mGridViewOnItemClickListener);

        // Adding order defines the page indices: loop 0, rear camera 1, gesture 2, event 3,
        // parking 4, photo 5.
        mViewsViewPager.add(loopview);
        mViewsViewPager.add(secondarycameraview);
        mViewsViewPager.add(relateview);
        mViewsViewPager.add(exceptionview);
        mViewsViewPager.add(monitoringview);
        mViewsViewPager.add(imageview);

        vp_video = (ViewPager) findViewById(R.id.vp_video);
        vp_video.setAdapter(new ViewPagerAdapter(mViewsViewPager));
        vp_video.addOnPageChangeListener(new MPageChangeListener());
        // Starts on the loop page and highlights its title at once, because setting the current
        // item does not trigger onPageSelected here.
        vp_video.setCurrentItem(0);
        ReFreshTvTitle();

    }

    /**
     * Offsets for the next page request; each grows by the value returned from parsing and returns
     * to 0 on a pull refresh.
     */
    private int fromIndex = 0;     //从XREFRESH上一次的成功获取的文件数开始获取
    private int fromIndexParking = 0;
    /**
     * Event listing offset, used by GetMachineRelateExceptionVideoList and reset by a pull on page
     * 3.
     */
    private int fromIndexEvent = 0;

    /**
     * Photo offset; only ProcessImageJsonEx changes it.
     */
    private int imgFromIndex = 0;


    /**
     * One listener serves every refresh view; only onRefresh does work, since further pages are
     * fetched automatically rather than on load-more.
     */
    class MXrefreshViewListener implements XRefreshView.XRefreshViewListener {


        /**
         * A pull resets the page's offset and Temp list before reloading, so the list is rebuilt
         * from the first file. Case 1 reloads the loop listing, which carries the rear-camera
         * files. Page 2, gestures, has no camera listing: its pull shows the empty page and stops.
         */
        @Override
        public void onRefresh() {
            Log.e("zwh", "onRefresh" + vp_video.getCurrentItem());
            switch (vp_video.getCurrentItem()) {
                case 0:
                    // Offset and both Temp lists are reset together; resetting only one would
                    // append the whole listing again after the old entries.
                    fromIndex = 0;
                    OnlineLoopListTemp.clear();
                    OnlineSecondaryListTemp.clear();
                    GetMachineVideoList();
                    break;
                case 1:
                    GetMachineSecondaryCameraVideoList();
                    break;
                case 2:
                    handler.sendEmptyMessage(MESSAGE_REFRESH_RELATE_VIDEO);
                    handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
                    break;
                case 3:
                    OnlineExceptionListTemp.clear();
                    fromIndexEvent = 0;
                    GetMachineRelateExceptionVideoList();
                    break;
                case 4:
                    fromIndexParking = 0;
                    OnlineMonitorListTemp.clear();
                    GetMonitorVideoList();
                    break;
                case 5:
                    // The photo pull continues from the current imgFromIndex and appends to the
                    // existing photo lists.
                    loadImageFromCamera();
                    break;
            }
        }

        /**
         * Left empty: paging continues through handler messages until a short page arrives, not
         * through load-more gestures.
         */
        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {

        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    /**
     * Requests one page of twelve entries from the Event folder starting at fromIndexEvent, parsed
     * into the event Temp list.
     */
    private void GetMachineRelateExceptionVideoList() {
        List<FileNode> mFileList = new ArrayList<>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.d("zwh", "获取数据成功" + res);
                res = res.substring(0, res.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(res.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止DOCTYPE，防止XML外部实体注入
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document documentEx = builder.parse(inputStream);
                    int back = FileBrowserModel.parseDirectoryModel(documentEx, "Event", mFileList);
                    try {
                        ProcessAlermJsonEx(mFileList, back);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed event request sends the relate stop code, which ends both the gesture
                // and event indicators.
                handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
            }
        }, VLCApplication.getInstrance().ip, "Event", FileFormat.Format.all, 12, fromIndexEvent, "dir");
    }

    //获取录像的视频列
    private void GetMachineVideoList() {
        // Requests one page of twelve entries from the Normal folder starting at fromIndex; this
        // single listing feeds both the loop page and the rear-camera page.
        List<FileNode> mFileList = new ArrayList<>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.d("zwh", "获取数据成功" + res);
                res = res.substring(0, res.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(res.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止DOCTYPE，防止XML外部实体注入
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document documentEx = builder.parse(inputStream);
                    int back = FileBrowserModel.parseDirectoryModel(documentEx, "Normal", mFileList);
                    try {
                        ProcessLoopVideoJsonEx(mFileList, back);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the progress dialog is dismissed and the loop, rear and parking
                // indicators stop, while the visible lists keep their previous contents.
                handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
                handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            }
        }, VLCApplication.getInstrance().ip, "Normal", FileFormat.Format.all, 12, fromIndex, "dir");
    }

    private void ProcessLoopVideoJsonEx(List<FileNode> mFileList, int back) throws JSONException {
        // An empty page is the last page too: it falls through to the publishing below.
        // Files are only collected into the Temp lists here. The visible lists and adapters change
        // later, on the main thread, when MESSAGE_REFRESH_LOOP_VIDEO and
        // MESSAGE_SHOW_SECONDCAMERA_REFRESH are handled after the last page.
        for (int i = 0; i < mFileList.size(); i++) {
            FileNode fileNode = mFileList.get(i);
            String title = fileNode.mTime;
            // The shown name comes from the file time, not the device name: the reformatted time
            // with "_180_720p.MOV" appended.
            title = DateUtil.toChineseNewMonth(title) + "_180_720p.MOV";
            String url = fileNode.mName;
            OnlineVideoBean onlinebean = new OnlineVideoBean();
            onlinebean.setFilename(title);
            onlinebean.setVideoType("commonvideo");
            // Cuts the name just after ".MOV"; if ".MOV" is absent indexOf gives -1 and only the
            // first three characters remain.
            url = url.substring(0, url.indexOf(".MOV") + 4);
            String mUrl = "http://" + VLCApplication.getInstrance().ip + "/thumb" + url.substring(url.indexOf("/") + 3);
            Log.d("zwh", "视频缩略图--" + mUrl);
            onlinebean.setCover_url(mUrl);
            onlinebean.setMp4_url("http://" + VLCApplication.getInstrance().ip + url);
            //文件名含A的为前摄像头，其余为后摄像头
            if (fileNode.mName.contains("A"))
                OnlineLoopListTemp.add(onlinebean);
            else
                OnlineSecondaryListTemp.add(onlinebean);
        }
        // With 15 files the first reply returns 12 and sends message 14 with fromIndex 12, and the
        // second returns 3, making fromIndex 15 and publishing both pages.
        fromIndex = fromIndex + back;
        if (back != 12) {
            // On the last page the progress dialog is dismissed, both visible lists are published,
            // and the indicators stop.
            handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
            handler.sendEmptyMessage(MESSAGE_REFRESH_LOOP_VIDEO);
            handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA_REFRESH);
            handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
        } else {
            //整页返回，继续获取下一页
            handler.sendEmptyMessage(14);
        }
    }

    /**
     * 解析后拉摄像头
     */
    private void ProcessBackCameraJson(String data) throws Exception {
        // Builds rear-camera beans from a JSON reply whose mp4folder and titlefolder strings
        // prefix every video and cover url.
        JSONObject jsonObject = new JSONObject(data);
        String mp4folderInServer = jsonObject.getString("mp4folder");
        String titlefolderInServer = jsonObject.getString("titlefolder");

        JSONArray mp4data = jsonObject.getJSONArray("mp4data");
        // Acts only when the array holds at least two entries; with one or none the Temp list and
        // the visible list stay as they were.
        if (mp4data != null && mp4data.length() > 1) {
            // The Temp list is replaced rather than appended, so this reply stands on its own.
            OnlineSecondaryListTemp.clear();
            //解析视频json  视频json中包含了缩略图的名字
            for (int i = 0; i < mp4data.length(); i++) {
                JSONObject aRetData = mp4data.getJSONObject(i);
                OnlineVideoBean onlinebean = new OnlineVideoBean();

                //视频的名字
                String filename = aRetData.getString("filename");
                //视频封面的名字
                String coverName = aRetData.getString("title");

                onlinebean.setFilename(filename);
                onlinebean.setVideoType("backvideo");
                String coverUrl = "http://" + VLCApplication.getInstrance().ip + "/" + titlefolderInServer + "/" + coverName;
                onlinebean.setCover_url(coverUrl);
                onlinebean.setMp4_url("http://" + VLCApplication.getInstrance().ip + "/" + mp4folderInServer + "/" + filename);
                OnlineSecondaryListTemp.add(onlinebean);
            }
            // Publishes at once, since this reply is not paged.
            handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA_REFRESH);
        }


    }

    /**
     * Same name and url derivation as the loop listing, tagged alarmvideo, with every entry going
     * to the event Temp list.
     */
    private void ProcessAlermJsonEx(List<FileNode> mFileList, int back) throws JSONException {
        // An empty page is the last page too: it falls through to the publishing below.
        for (int i = 0; i < mFileList.size(); i++) {
            FileNode fileNode = mFileList.get(i);
            String title = fileNode.mTime;
            title = DateUtil.toChineseNewMonth(title) + "_180_720p.MOV";
            String url = fileNode.mName;
            OnlineVideoBean onlinebean = new OnlineVideoBean();
            onlinebean.setFilename(title);
            onlinebean.setVideoType("alarmvideo");
            url = url.substring(0, url.indexOf(".MOV") + 4);
            String coverUrl = "http://" + VLCApplication.getInstrance().ip + "/thumb" + url.substring(url.indexOf("/") + 3);
            Log.d("zwh", "视频缩略图--" + coverUrl);
            onlinebean.setCover_url(coverUrl);
            onlinebean.setMp4_url("http://" + VLCApplication.getInstrance().ip + url);
            OnlineExceptionListTemp.add(onlinebean);
        }
        fromIndexEvent = fromIndexEvent + back;
        // A short page stops the gesture and event indicators and publishes the event list; a full
        // page sends message 15 to fetch from the new offset.
        if (back != 12) {
            handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_EXCEPTION_VIDEO);
        } else {
            //整页返回，继续获取下一页
            handler.sendEmptyMessage(15);
        }
    }

    /**
     * Same derivation as the loop listing, tagged commonvideo, with every entry going to the
     * parking Temp list.
     */
    private void ProcessParkinJsonEx(List<FileNode> mFileList, int back) throws JSONException {
        // An empty page is the last page too: it falls through to the publishing below.
        for (int i = 0; i < mFileList.size(); i++) {
            FileNode fileNode = mFileList.get(i);
            String title = fileNode.mTime;
            title = DateUtil.toChineseNewMonth(title) + "_180_720p.MOV";
            String url = fileNode.mName;
            OnlineVideoBean onlinebean = new OnlineVideoBean();
            onlinebean.setFilename(title);
            onlinebean.setVideoType("commonvideo");
            url = url.substring(0, url.indexOf(".MOV") + 4);
            String coverUrl = "http://" + VLCApplication.getInstrance().ip + "/thumb" + url.substring(url.indexOf("/") + 3);
            Log.d("zwh", "视频缩略图--" + coverUrl);
            onlinebean.setCover_url(coverUrl);

            onlinebean.setMp4_url("http://" + VLCApplication.getInstrance().ip + url);
            OnlineMonitorListTemp.add(onlinebean);
        }
        fromIndexParking = fromIndexParking + back;
        if (back != 12) {
            // The loop stop code is reused for parking and also ends the parking indicator.
            handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_MONITORING_VIDEO);
        } else {
            //整页返回，继续获取下一页
            handler.sendEmptyMessage(16);
        }
    }

    /** The rear-camera files come with the loop listing, so the whole listing is read again. */
    private void GetMachineSecondaryCameraVideoList() {
        // Resetting offset and both Temp lists keeps the loop page's contents consistent, because
        // both pages are rebuilt from the same reply.
        fromIndex = 0;
        OnlineLoopListTemp.clear();
        OnlineSecondaryListTemp.clear();
        GetMachineVideoList();
    }


    @Override
    public void onClick(View v) {
        // Tab clicks only move the ViewPager; onPageSelected then recolours the titles.
        switch (v.getId()) {
            case R.id.container_navi_loop:
                vp_video.setCurrentItem(0);
                break;
            case R.id.container_image:
                vp_video.setCurrentItem(5);
                // Photo, event and parking pages fetch on the first visit only, while their Temp
                // list is empty; later visits show the cached list until a pull.
                if (OnlineImageListTemp != null && OnlineImageListTemp.size() <= 0) {
                    loadImageFromCamera();
                }
                break;
            case R.id.container_navi_relate: //手势
                vp_video.setCurrentItem(2);
                break;
            case R.id.container_navi_exception:
                vp_video.setCurrentItem(3);
                if (OnlineExceptionListTemp != null && OnlineExceptionListTemp.size() <= 0) {
                    //请求服务器
                    GetMachineRelateExceptionVideoList();
                }


                break;
            case R.id.container_navi_monitoring:
                vp_video.setCurrentItem(4);
                if (OnlineMonitorListTemp != null && OnlineMonitorListTemp.size() <= 0) {
                    //请求服务器
                    GetMonitorVideoList();
                }
                break;
            case R.id.container_navi_secondCamera:
                // The rear-camera page needs no fetch here because the loop listing already filled
                // it.
                vp_video.setCurrentItem(1);
                break;

            case R.id.share_container:
                // 更改模式
                MultiSelectMode = !MultiSelectMode;
                tv_change_mode.setText(getString(MultiSelectMode ? R.string.cancel : R.string.choose));
                gridViewLoopAdapter.setMultiSelectMode(MultiSelectMode);
                gridViewRelateAdapter.setMultiSelectMode(MultiSelectMode);
                gridViewExceptionAdapter.setMultiSelectMode(MultiSelectMode);
                gridViewMonitorAdapter.setMultiSelectMode(MultiSelectMode);
                gridViewSecondaryCameraAdapter.setMultiSelectMode(MultiSelectMode);
                gridViewSecondaryCameraAdapter.notifyDataSetChanged();

                gridViewLoopAdapter.notifyDataSetChanged();
                gridViewRelateAdapter.notifyDataSetChanged();
                gridViewExceptionAdapter.notifyDataSetChanged();
                gridViewMonitorAdapter.notifyDataSetChanged();

                gridViewImageAdapter.setMultiSelectMode(MultiSelectMode);
                gridViewImageAdapter.notifyDataSetChanged();

                // Leaving selection mode drops every selection, so re-entering starts empty.
                if (MultiSelectMode == false) {
                    VLCApplication.OnlineLoopSelectedSet.clear();
                    VLCApplication.OnlineRelateSelectedSet.clear();
                    VLCApplication.OnlineExceptionSelectedSet.clear();
                    VLCApplication.OnlineMonitorSelectedSet.clear();
                    VLCApplication.OnlineSecondarySelectedSet.clear();
                    VLCApplication.OnlineImageSelectedSet.clear();
                }

                backArrow.setImageResource(MultiSelectMode ? R.drawable.online_download : R.drawable.black_left_arrow);
                ((TextView) findViewById(R.id.tv_back)).setText(MultiSelectMode ? R.string.download : R.string.back);
                // Pulls are blocked while selecting so a refresh cannot replace a visible list and
                // shift the positions of selected items.
                XrefreshLoop.setZForbidenRefresh(MultiSelectMode);
                XrefreshException.setZForbidenRefresh(MultiSelectMode);
                XrefreshRelate.setZForbidenRefresh(MultiSelectMode);
                XrefreshMonitor.setZForbidenRefresh(MultiSelectMode);
                XrefreshImage.setZForbidenRefresh(MultiSelectMode);

                break;
        }
    }


    /**
     * Created on the main thread, so all list publishing and view updates run there while the
     * network callbacks only post codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_REFRESH_LOOP_VIDEO:
                    // Publishing replaces the visible list with Temp's contents; Temp keeps its
                    // entries, which the first-visit checks in onClick rely on.
                    OnlineLoopList.clear();
                    OnlineLoopList.addAll(OnlineLoopListTemp);
                    gridViewLoopAdapter.setList(OnlineLoopList);
                    gridViewLoopAdapter.notifyDataSetChanged();
                    if (OnlineLoopList != null && OnlineLoopList.size() > 0) {
                        noXrefreshLoop.setVisibility(View.GONE);
                    } else {
                        noXrefreshLoop.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_REFRESH_RELATE_VIDEO:
                    OnlineRelateList.clear();
                    OnlineRelateList.addAll(OnlineRelateListTemp);
                    gridViewRelateAdapter.setList(OnlineRelateList);
                    gridViewRelateAdapter.notifyDataSetChanged();
                    if (OnlineRelateList != null && OnlineRelateList.size() > 0) {
                        noXrefreshRelate.setVisibility(View.GONE);
                    } else {
                        noXrefreshRelate.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_REFRESH_EXCEPTION_VIDEO:
                    OnlineExceptionList.clear();
                    OnlineExceptionList.addAll(OnlineExceptionListTemp);
                    gridViewExceptionAdapter.setList(OnlineExceptionList);
                    gridViewExceptionAdapter.notifyDataSetChanged();
                    // Only the event and photo publishes dismiss the progress dialog; the loop
                    // publish dismisses it through MESSAGE_INTERNET_ERROR.
                    if (progressDialg != null && progressDialg.isShowing()) {
                        progressDialg.dismiss();
                    }
                    if (OnlineExceptionList != null && OnlineExceptionList.size() > 0) {
                        noXrefreshException.setVisibility(View.GONE);
                    } else {
                        noXrefreshException.setVisibility(View.VISIBLE);
                    }

                    break;
                case MESSAGE_REFRESH_MONITORING_VIDEO:
                    OnlineMonitorList.clear();
                    OnlineMonitorList.addAll(OnlineMonitorListTemp);
                    gridViewMonitorAdapter.setList(OnlineMonitorList);
                    gridViewMonitorAdapter.notifyDataSetChanged();
                    if (OnlineMonitorList != null && OnlineMonitorList.size() > 0) {
                        noXrefreshMonitor.setVisibility(View.GONE);
                    } else {
                        noXrefreshMonitor.setVisibility(View.VISIBLE);
                    }

                    break;

                // Ends selection mode first, then reloads the loop listing from the current
                // fromIndex.
                case MESSAGE_REFRESH_RESET_MULTISELECT:
                    ResetMultiSelect();
                    /*下载完成以后就只能刷新了*/
                    GetMachineVideoList();
                    break;

                // Parking pages reuse this code, so it stops the loop, rear-camera and monitoring
                // pull indicators.
                case MESSAGE_LOOP_STOPREFRESH:
                    XrefreshLoop.stopRefresh();
                    XrefreshSecondaryCamera.stopRefresh();
                    XrefreshMonitor.stopRefresh();
                    break;

                case MESSAGE_RELATE_STOPREFRESH:
                    XrefreshRelate.stopRefresh();
                    XrefreshException.stopRefresh();
                    break;
                // Makes the rear tab visible and publishes whatever the rear Temp list holds at
                // that moment, which may still be empty if the loop listing has not finished.
                case MESSAGE_SHOW_SECONDCAMERA:
                    container_navi_secondCamera.setVisibility(View.VISIBLE);
                    if (OnlineSecondaryList == null) {
                        OnlineSecondaryList = new ArrayList<>();
                    }
                    OnlineSecondaryList.clear();
                    OnlineSecondaryList.addAll(OnlineSecondaryListTemp);
                    if (OnlineSecondaryList != null && OnlineSecondaryList.size() > 0) {
                        noXrefreshSecondary.setVisibility(View.GONE);
                    } else {
                        noXrefreshSecondary.setVisibility(View.VISIBLE);
                    }
                    gridViewSecondaryCameraAdapter.setList(OnlineSecondaryList);
                    gridViewSecondaryCameraAdapter.notifyDataSetChanged();
                    break;
                // Same publish as above without touching the tab's visibility, so a device without
                // a rear camera keeps the tab in its layout state.
                case MESSAGE_SHOW_SECONDCAMERA_REFRESH:
                    if (OnlineSecondaryList == null) {
                        OnlineSecondaryList = new ArrayList<>();
                    }
                    OnlineSecondaryList.clear();
                    OnlineSecondaryList.addAll(OnlineSecondaryListTemp);
                    if (OnlineSecondaryList != null && OnlineSecondaryList.size() > 0) {
                        noXrefreshSecondary.setVisibility(View.GONE);
                    } else {
                        noXrefreshSecondary.setVisibility(View.VISIBLE);
                    }
                    gridViewSecondaryCameraAdapter.setList(OnlineSecondaryList);
                    gridViewSecondaryCameraAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_REFRESH_IMAGE:
                    // The photo list is not copied from Temp here because ProcessImageJsonEx
                    // already appended to it.
                    gridViewImageAdapter.setList(OnlineImageList);
                    gridViewImageAdapter.notifyDataSetChanged();
                    if (progressDialg != null && progressDialg.isShowing()) {
                        progressDialg.dismiss();
                    }
                    if (OnlineImageList != null && OnlineImageList.size() > 0) {
                        noXrefreshImage.setVisibility(View.GONE);
                    } else {
                        noXrefreshImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 18:
                    //继续获取下一页照片
                    loadImageFromCamera();
                    break;
                case MESSAGE_IMAGE_STOPREFRESH:
                    XrefreshImage.stopRefresh();
                    break;
                case MESSAGE_INTERNET_ERROR:
                    // The dialog is not touched once the activity is finishing or destroyed.
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        // isDestroyed exists only from API 17, hence the version check and the
                        // NoSuchMethodError catch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                            return;
                        }
                    } catch (NoSuchMethodError e) {
                        // 旧系统没有isDestroyed，忽略
                    }

                    if (progressDialg != null) {
                        progressDialg.dismiss();
                    }
                    break;
                //继续获取下一页
                case 14:
                    // Page continuations run the fetch again with the offset already advanced by
                    // the previous reply.
                    GetMachineVideoList();
                    break;
                case 15:
                    GetMachineRelateExceptionVideoList();
                    break;
                case 16:
                    GetMonitorVideoList();
                    break;
                case MESSAGE_RETURN_DOWNLOAD_VIDEO:
                    OnlineVideoBean bean = (OnlineVideoBean) msg.getData().getSerializable("bean");
                    // The tag stored by PlayOnlineVideo gives the page index, which picks the set
                    // and target folder for the single-file download.
                    int from = bean.getTag();
                    DownloadVideoOnActiviyResult(from, bean);
                    break;
            }
        }

    };
}
