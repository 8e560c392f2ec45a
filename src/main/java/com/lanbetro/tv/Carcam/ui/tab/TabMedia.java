/*
 * Shows the phone's local photo and video album as two ViewPager pages, each a ListView whose
 * adapter receives a sorted media list with day-separator entries mixed in. Background threads
 * scan fixed SD-card folders, add unseen files to the database through amdh, read the tables back,
 * sort them with sequenceMediaList and post the result to handler. The handler is where the shown
 * lists are normally replaced and their day rows counted. Pulling the photo page lists the
 * connected camera's photos over HTTP in pages of 1000 and hands unrecorded ones to a download
 * thread. EventBus and RxBus events report download progress and trigger rescans, and a
 * multi-select mode deletes the chosen files on an io thread before posting the trimmed list back.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.AlbumDeleteEvent;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.RxBus;
import com.lanbetro.tv.Carcam.common.bean.FileBrowserModel;
import com.lanbetro.tv.Carcam.common.bean.FileFormat;
import com.lanbetro.tv.Carcam.common.bean.FileNode;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.task.thread_only_image;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ListViewLocalImagesAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ListViewLocalVideoAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.ViewPagerAdapter;
import com.lanbetro.tv.Carcam.ui.tab.tab3ex.TabAlbumBase;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.videolan.libvlc.VLCApplication;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Album tab fragment. It is its own click listener for the delete button, the page navigation
 * containers and the select-mode toggle.
 */
public class TabMedia extends TabAlbumBase implements View.OnClickListener {
    private final String TAG = "TabMedia";
    /**
     * Set in onAttach from the host activity and used in onStart, so onAttach must run first.
     */
    protected TabAlbumBase.BackHandlerInterface backHandlerInterface;
    private TextView tv_indicator, tv_image, tv_video;
    private View cursor;
    /**
     * Left margins of the underline cursor for each tab, computed once in onCreateView from the
     * screen width and blended in onPageScrolled.
     */
    int image_left, video_left, movie_left;
    private RelativeLayout back;
    private ProgressBar pb_loading_iamge, pb_loading_video;
    /**
     * Toggled by share_container. While true, every list refresh clears the matching selection
     * set, and pull-to-refresh is disabled.
     */
    private boolean MultiSelectMode = false;
    private TextView tv_change_mode;
    /**
     * List the image adapter currently shows, separator entries included. It is replaced in the
     * refresh handler or by the RefreshWhileDownloading event.
     */
    private List<MachineBitmap> ImageList = null;
    /**
     * Video counterpart of ImageList, replaced only in the video branch of the handler.
     */
    private List<MachineBitmap> LocalVedioList = null;
    //数据库操作的工具类
    private AlbumMatchingDataHelper amdh;
    private ListViewLocalImagesAdapter listViewLocalImagesAdapter = null;
    private ListViewLocalVideoAdapter listViewLocalVideoAdapter = null;
    //ViewPager
    private ViewPager vp_media;
    //用来设置宽度
    private LinearLayout.LayoutParams lp;
    //XRefreshView
    private XRefreshView xrefreshview;
    /**
     * Handler message codes. They must stay distinct from SEARCH_ALL_LOCAL_MEDIA (100),
     * SEARCH_ALL_LOCAL_VIDEO (101) and the literal 14 that requests the next camera page.
     */
    private final int MESSAGE_REFRESH_IMAGE = 1;
    private final int MESSAGE_REFRESH_VIDEO = 2;
    private final int MESSAGE_START_ROLL_PB_IMAGE = 3;
    private final int MESSAGE_START_ROLL_PB_VIDEO = 4;

    /**
     * Set by the refresh handler when a list has no day rows, and read by BlankCheck to show the
     * empty-state tip for the visible page.
     */
    private boolean no_images_media = false;
    private boolean no_vedio_media = false;
    private RelativeLayout container_no_media_tip;
    private ImageView iv_no_media;
    private TextView tv_no_media_tip;
    /**
     * The same instance must be passed to RxBus.unregister in onDestroy, so it is kept in a field.
     */
    Observable<String> RxBusObersable;  //被观察者
    private static final int SEARCH_ALL_LOCAL_MEDIA = 100;
    private static final int SEARCH_ALL_LOCAL_VIDEO = 101;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment. Scan threads and io callbacks post here instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_REFRESH_IMAGE:
                    // A scan or a delete hands its new list over here, so the list an adapter shows
                    // changes only on this thread, together with its days.
                    if (msg.obj != null) {
                        ImageList = (List<MachineBitmap>) msg.obj;
                    }
                    // A message with no obj keeps the current ImageList. The
                    // RefreshWhileDownloading event uses this after assigning the list itself.
                    if (ImageList != null && null != listViewLocalImagesAdapter) {
                        Log.e(TAG, "刷新图片列表" + " :  " + ImageList.size());
                        //关闭等待环
                        if (pb_loading_iamge != null) {
                            pb_loading_iamge.setVisibility(View.GONE);
                        }

                        // The shown list has just been replaced, so any selection made against the
                        // old list is dropped.
                        if (MultiSelectMode) {
                            VLCApplication.localImageObjSelectedSet.clear();
                            RefreshTitle();
                        }

                        //对其重新进行分类
                        int dayCount = 0;
                        // Maps a day-row number to the list position of that day's separator.
                        // Example: [S, a, S, S, b] gives {0=0, 1=3}, because the separator at 3
                        // directly follows the one at 2 and takes over row 1.
                        Map<Integer, Integer> Images_DayMap = new HashMap<>();
                        Images_DayMap.clear();
                        for (int i = 0; i < ImageList.size(); i++) {
                            if (ImageList.get(i).isIfDataSepater()) {
                                //相邻的日期分隔符，用后一个替换前一个
                                if (Images_DayMap.get(dayCount - 1) != null && i - Images_DayMap.get(dayCount - 1) == 1) {
                                    dayCount--;
                                }
                                Images_DayMap.put(dayCount++, i);
                            }
                        }
                        // A last day whose separator is the last entry has no items after it, and
                        // gets no row. For example, a list of just [separator] gives {0=0}, and
                        // 1 == 0 + 1, so the list is shown as empty.
                        if (dayCount >= 1) {
                            if (ImageList.size() == Images_DayMap.get(dayCount - 1) + 1) {
                                --dayCount;
                            }
                        }
                        //没有一张图片
                        if (dayCount == 0) {
                            no_images_media = true;
                        } else {
                            no_images_media = false;
                        }
                        // BlankCheck looks at the current page, so the tip matches whichever list
                        // is visible, not necessarily the one just refreshed.
                        BlankCheck();
                        Log.d("zwh", "日期的行数" + dayCount);
                        // All three setters run before notifyDataSetChanged, so the adapter never
                        // redraws with a day count that disagrees with its map or list.
                        listViewLocalImagesAdapter.setDaySum(dayCount);
                        listViewLocalImagesAdapter.setDayMap(Images_DayMap);
                        listViewLocalImagesAdapter.setImageList(ImageList);
                        listViewLocalImagesAdapter.notifyDataSetChanged();

                    }
                    break;
                // Same day-row computation as the image branch, applied to the video list and its
                // adapter.
                case MESSAGE_REFRESH_VIDEO:
                    if (msg.obj != null) {
                        LocalVedioList = (List<MachineBitmap>) msg.obj;
                    }
                    if (LocalVedioList != null && null != listViewLocalVideoAdapter) {
                        Log.e(TAG, "刷新视频列表" + " : " + LocalVedioList.size());
                        if (pb_loading_video != null) {
                            pb_loading_video.setVisibility(View.GONE);
                        }

                        if (MultiSelectMode) {
                            VLCApplication.localVideoObjSelectedSet.clear();
                            RefreshTitle();
                        }

                        //对其重新进行分类
                        int dayCount = 0;
                        // Same layout as Images_DayMap: day-row number to separator position in
                        // LocalVedioList.
                        Map<Integer, Integer> Videos_DayMap = new HashMap<>();
                        for (int i = 0; i < LocalVedioList.size(); i++) {
                            if (LocalVedioList.get(i).isIfDataSepater()) {
                                //相邻的日期分隔符，用后一个替换前一个
                                if (Videos_DayMap.get(dayCount - 1) != null && i - Videos_DayMap.get(dayCount - 1) == 1) {
                                    dayCount--;
                                }
                                Videos_DayMap.put(dayCount++, i);
                            }
                        }
                        // A trailing separator with nothing after it gets no row.
                        if (dayCount >= 1) {
                            if (LocalVedioList.size() == Videos_DayMap.get(dayCount - 1) + 1) {
                                --dayCount;
                            }
                        }
                        if (dayCount == 0) {
                            no_vedio_media = true;

                        } else {
                            no_vedio_media = false;
                        }
                        BlankCheck();
                        listViewLocalVideoAdapter.setDayMap(Videos_DayMap);
                        listViewLocalVideoAdapter.setDaySum(dayCount);
                        listViewLocalVideoAdapter.setVideoList(LocalVedioList);
                        listViewLocalVideoAdapter.notifyDataSetChanged();

                    }
                    break;
                // Posted by the scan and delete paths before their work starts; the refresh
                // branches hide the spinner again.
                case MESSAGE_START_ROLL_PB_IMAGE:
                    if (pb_loading_iamge != null) {
                        pb_loading_iamge.setVisibility(View.VISIBLE);
                    }
                    break;
                case MESSAGE_START_ROLL_PB_VIDEO:
                    if (pb_loading_video != null) {
                        pb_loading_video.setVisibility(View.VISIBLE);
                    }
                    break;
                // The rescan touches files and the database, so it runs on a new thread. Its
                // result returns here as MESSAGE_REFRESH_IMAGE.
                case SEARCH_ALL_LOCAL_MEDIA:
//                    整合本地的数据列表，并写入数据库
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UpdateImage();
                        }
                    }.start();

                    break;
                // Same as above for videos; the result returns as MESSAGE_REFRESH_VIDEO.
                case SEARCH_ALL_LOCAL_VIDEO:
//                    整合本地的数据列表，并写入数据库
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UpdateVideo();
                        }
                    }.start();
                    break;
                // Sent by ProcessImageJsonEx when a camera page came back full. The next request
                // starts at the fromIndex it has already advanced.
                case 14:
                    loadImageFromCamera();
            }
        }
    };

    /**
     * Shows or hides the single empty-state container using the flag of the current page. Pages
     * other than 0 and 1 leave it as it is.
     */
    private void BlankCheck() {
        switch (vp_media.getCurrentItem()) {
            case 0:  //照片
                container_no_media_tip.setVisibility(no_images_media == true ? View.VISIBLE : View.GONE);
                break;
            case 1:  //视频
                container_no_media_tip.setVisibility(no_vedio_media == true ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        RxBusObersable = RxBus.get().register("TabMedia", String.class);
        // observeOn the main thread delivers onNext on the UI thread; the video rescan is then
        // moved onto its own thread.
        RxBusObersable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                // Only the "VideoDownloadComplete" message is acted on; any other string is
                // ignored.
                if (s.equalsIgnoreCase("VideoDownloadComplete")) {

                    //开启一个线程去更新视频列表
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UpdateVideo();
                        }
                    }.start();
                }
            }
        });
        amdh = new AlbumMatchingDataHelper(this.getActivity());
        VLCApplication.localImageObjSelectedSet.clear();
        VLCApplication.localVideoObjSelectedSet.clear();
        listViewLocalImagesAdapter = new ListViewLocalImagesAdapter(getActivity());
        listViewLocalVideoAdapter = new ListViewLocalVideoAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab, wires the header and pager, places the cursor and starts the first
        // image and video scans.
        View view = inflater.inflate(R.layout.tab_media, container, false);

        ImageView show_popupwindow = (ImageView) view.findViewById(R.id.show_popupwindow);
        container_no_media_tip = (RelativeLayout) view.findViewById(R.id.container_no_media_tip);
        iv_no_media = (ImageView) view.findViewById(R.id.iv_no_media);
        tv_no_media_tip = (TextView) view.findViewById(R.id.tv_no_media_tip);
        tv_image = (TextView) view.findViewById(R.id.tv_image);
        tv_video = (TextView) view.findViewById(R.id.tv_video);
        back = (RelativeLayout) view.findViewById(R.id.back);
        back.setOnClickListener(TabMedia.this);
        // This container acts as the delete button: its arrow icon is swapped for a trash icon,
        // its click runs DeleteMedia, and it is shown only in multi-select mode.
        back.setVisibility(View.GONE);   //多选模式默认不显示
        ImageView iv_cancel_search = (ImageView) view.findViewById(R.id.backArrow);
        iv_cancel_search.setImageResource(R.drawable.trash_album);

        tv_indicator = (TextView) view.findViewById(R.id.tv_indicator);
        tv_indicator.setText(getString(R.string.gallery));
        RelativeLayout share_container = (RelativeLayout) view.findViewById(R.id.share_container);
        tv_change_mode = (TextView) view.findViewById(R.id.tv_change_mode);


        share_container.setOnClickListener(TabMedia.this);
        show_popupwindow.setVisibility(View.GONE);

        vp_media = (ViewPager) view.findViewById(R.id.vp_media);

        //目录上的点击事件
        RelativeLayout container_navi_image = (RelativeLayout) view.findViewById(R.id.container_navi_image);
        RelativeLayout container_navi_video = (RelativeLayout) view.findViewById(R.id.container_navi_video);
        RelativeLayout container_navi_movie = (RelativeLayout) view.findViewById(R.id.container_navi_movie);
        // Each navigation container switches the pager page in onClick.
        container_navi_image.setOnClickListener(this);
        container_navi_video.setOnClickListener(this);
        container_navi_movie.setOnClickListener(this);

        //设置Viewpager里面的页面
        View item_image = inflater.inflate(R.layout.tab_media_item_image, container, false);
        View item_video = inflater.inflate(R.layout.tab_media_item_video, container, false);

        //获取ProgressBar
        pb_loading_iamge = (ProgressBar) item_image.findViewById(R.id.pb_loading_iamge);
        pb_loading_video = (ProgressBar) item_video.findViewById(R.id.pb_loading_video);

        //设置Adapter
        ListView lv_images = (ListView) item_image.findViewById(R.id.lv_localImage);
        lv_images.setAdapter(listViewLocalImagesAdapter);
        // Pull-to-refresh exists only on the image page; its listener fetches the camera's photo
        // list.
        xrefreshview = (XRefreshView) item_image.findViewById(R.id.xrefreshview);
        xrefreshview.setXRefreshViewListener(new XRefreshListener());
        ListView lv_videos = (ListView) item_video.findViewById(R.id.lv_localVideo);
        lv_videos.setAdapter(listViewLocalVideoAdapter);

        ArrayList<View> pages = new ArrayList<>();
        pages.add(item_image);
        pages.add(item_video);
        vp_media.setAdapter(new ViewPagerAdapter(pages));
        vp_media.addOnPageChangeListener(new MPageSelectedListener());

        //设置滑动效果
        cursor = view.findViewById(R.id.cursor);
        int width = VLCApplication.getInstrance().WIDTH;
        int barWidth = DensityUtil.dip2px(getActivity(), 80);
        Log.e(TAG, "屏幕宽度::" + width);
        // Centres an 80dp bar under the quarter points of the screen. Example: width 1080 and
        // barWidth 240px give 270-120=150, 810-120=690 and 1350-120=1230.
        image_left = width / 4 - barWidth / 2;
        video_left = width / 4 * 3 - barWidth / 2;
        movie_left = width / 4 * 5 - barWidth / 2;
        Log.e(TAG, "Offset : " + image_left + " : " + video_left + " : " + movie_left);
        // The params object is kept in lp so setImageViewPositionMargin can move the cursor by
        // changing only the left margin.
        lp = new LinearLayout.LayoutParams(barWidth, DensityUtil.dip2px(getActivity(), 3));
        lp.setMargins(image_left, 0, 0, 0);
        cursor.setLayoutParams(lp);

        //开启一个线程去同步更新图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                UpdateImage();
            }
        }.start();
        //开启一个线程去同步更新视频
        new Thread() {
            @Override
            public void run() {
                super.run();
                UpdateVideo();
            }
        }.start();
        return view;
    }

    /**
     * Writes the given text to a log file named "api-" plus the formatted time plus the
     * milliseconds, creating PATH_LOG if needed. It returns the name even when storage is not
     * mounted and nothing was written, and null if writing throws.
     */
    private String saveCrashInfo2File(String result) {
        StringBuffer sb = new StringBuffer();
        sb.append(result);
        try {
            Log.e(TAG, "error : " + sb.toString());
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            String fileName = "api-" + time + "-" + timestamp + ".log";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Constant.SDPath.PATH_LOG + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * Index of the first camera entry to request. onRefresh resets it to 0, and ProcessImageJsonEx
     * adds each page's count to it.
     */
    private int fromIndex = 0;
    /**
     * Instance field initialisers run at construction, so formatter is ready before any method
     * uses it.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Asks the camera for up to 1000 entries of its Photo folder starting at fromIndex, parses the
     * XML reply and passes the nodes to ProcessImageJsonEx. A parse error or HTTP failure ends the
     * refresh instead.
     */
    private void loadImageFromCamera() {
        // Filled by FileBrowserModel.parseDirectoryModel and read only after a successful parse.
        final List<FileNode> file_list = new ArrayList<>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.d("zwh", "获取图片列表成功" + result);
                // Cuts everything after the last '>' before parsing. A reply with no '>' becomes
                // the empty string, which fails to parse, stops the spinner and returns below.
                result = result.substring(0, result.lastIndexOf(">") + 1);
                InputStream is = null;
                try {
                    is = new ByteArrayInputStream(result.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                //禁止DOCTYPE声明，防止外部实体注入
                try {
                    // If the parser does not recognise this feature, setFeature throws. The
                    // exception is printed and parsing goes on without the setting.
                    builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }
                DocumentBuilder builder;
                int currentFileNum = 0;
                try {
                    builder = builderFactory.newDocumentBuilder();
                    Document doc = builder.parse(is);
                    // The count returned here is the page size ProcessImageJsonEx uses for both
                    // paging and the stop check.
                    currentFileNum = FileBrowserModel.parseDirectoryModel(doc, "Photo", file_list);
                } catch (SAXException e) {
                    e.printStackTrace();
                    StopsRefresh();
                    return;
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    StopsRefresh();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    StopsRefresh();
                    return;
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();
                    StopsRefresh();
                    return;
                }
                ProcessImageJsonEx(file_list, currentFileNum);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                StopsRefresh();
            }
        }, VLCApplication.getInstrance().ip, "Photo", FileFormat.Format.all, 1000, fromIndex, "dir");
    }

    /**
     * Both selections are deleted whichever page is shown. Each delete runs on its own io thread
     * and posts its own refresh.
     */
    public void DeleteMedia() {
        Log.e(TAG, "DeleteMedia");
        switch (vp_media.getCurrentItem()) {
            case 0:
                DeleteImageSelected();
                DeleteVideoSelected();
                break;
            case 1:
                DeleteImageSelected();
                DeleteVideoSelected();
                break;
        }
    }

    /**
     * For each selected image, removes its database record, the file and its media-store entry,
     * then posts the image list without those entries.
     */
    private void DeleteImageSelected() {
        Log.e(TAG, "DeleteImageSelected");
        // The io thread works on a copy of the selection, which the screen may clear meanwhile.
        final List<MachineBitmap> selected = new ArrayList<>(VLCApplication.localImageObjSelectedSet);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> Subscriber) {
                //假删除
                Log.e(TAG, "开始假删除");
                // Runs on the io thread, so the spinner is switched on through the handler rather
                // than directly.
                handler.sendEmptyMessage(MESSAGE_START_ROLL_PB_IMAGE);
                for (MachineBitmap image : selected) {
                    String img_path = image.getFilePath();
                    Log.d("TabMedia", "要删除的文件是" + img_path);
                    amdh.deleteImageBean(img_path);
                    SomeUtils.deleteFile(img_path);
                    SomeUtils.ContentDeleteImage(img_path, getActivity());
                }
                //物理删除
                Log.e(TAG, "开始物理删除");
                // The list without the deleted images goes to the refresh handler, which shows it.
                // The selection set itself is cleared only by that handler, and only in
                // multi-select mode.
                List<MachineBitmap> kept = new ArrayList<>(ImageList);
                // removeAll matches entries through MachineBitmap.equals and leaves separators in
                // place, so a day that loses all its images keeps its separator. The handler's
                // adjacency rule absorbs it: [S, a, S, b] minus a becomes [S, S, b], which maps to
                // {0=1}, one day.
                kept.removeAll(selected);
                Subscriber.onNext(kept);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handler.obtainMessage(MESSAGE_REFRESH_IMAGE, o).sendToTarget();
            }
        });
    }

    /**
     * Same steps as DeleteImageSelected for the video selection, using the same database and file
     * calls, with no spinner message.
     */
    private void DeleteVideoSelected() {
        Log.e(TAG, "DeleteVideoSelected");
        final List<MachineBitmap> selected = new ArrayList<>(VLCApplication.localVideoObjSelectedSet);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> Subscriber) {
                //假删除
                Log.e(TAG, "开始假删除");
                for (MachineBitmap video : selected) {
                    String img_path = video.getFilePath();
                    amdh.deleteImageBean(img_path);
                    SomeUtils.deleteFile(img_path);
                    SomeUtils.ContentDeleteImage(img_path, getActivity());
                }
                //物理删除
                Log.e(TAG, "开始物理删除");
                List<MachineBitmap> kept = new ArrayList<>(LocalVedioList);
                kept.removeAll(selected);
                Subscriber.onNext(kept);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handler.obtainMessage(MESSAGE_REFRESH_VIDEO, o).sendToTarget();
            }
        });
    }


    /**
     * Called by EventBus on the main thread. "Downloading" shows index/sum in the hint, "Complete"
     * ends the refresh, and "update_one_time" sets a percentage, for example 3 of 12 giving 25. If
     * sum is 0, the float quotient is NaN or infinite, and the int cast yields 0 or
     * Integer.MAX_VALUE.
     */
    public void onEventMainThread(NoteAlbum Note) {
        if (Note.getTag().equalsIgnoreCase("Downloading")) {
            String updateText = Note.getIndex() + "/" + Note.getSum();
            xrefreshview.zUpdateHint(getString(R.string.downloading_image) + " : " + updateText);
        } else if (Note.getTag().equalsIgnoreCase("Complete")) {
            StopsRefresh();
        } else if (Note.getTag().equalsIgnoreCase("update_one_time")) {
            int updateProgress = (int) (((float) Note.getIndex() / (float) Note.getSum()) * 100);
            xrefreshview.ZUpdateProgress(updateProgress);
        }
    }

    /**
     * 接受EventBus，执行碎片发布者里面的方法
     *
     * @param AlbumEvent
     */
    public void onEventMainThread(AlbumDeleteEvent AlbumEvent) {
        // "updateSelectSum" only refreshes the title. "RefreshWhileDownloading" takes the sender's
        // list and sends an empty refresh, so the handler keeps that list.
        if (AlbumEvent.getTAG().equalsIgnoreCase("updateSelectSum")) {
            RefreshTitle();
        } else if (AlbumEvent.getTAG().equalsIgnoreCase("RefreshWhileDownloading")) {
            ImageList = AlbumEvent.getImageList();
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
        }
    }

    /**
     * Each photo downloaded from the camera triggers a full local rescan through the handler,
     * which starts the scan thread.
     */
    public void onEventMainThread(BusEvent busEvent) {
        if (busEvent.getText().equalsIgnoreCase("download_img_success_refresh")) {
            //同步到一张图片，发送刷新
            Log.d("zwh", "同步到一张图片，发送刷新");
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }
    }


    private void RefreshTitle() {
    }

    /**
     * Restores the auto-sync hint and the hint bar, then stops the pull indicator. It touches
     * views, so callers must be on the main thread.
     */
    protected void StopsRefresh() {
        Log.e(TAG, "STOP_REFRESH");
        xrefreshview.zUpdateHint(getString(R.string.auto_sync));
        xrefreshview.ZSetHideHintBar(false);
        xrefreshview.ZSetHintTextViewVisibility(true);
        xrefreshview.stopRefresh();
    }

    /**
     * Parses a JSON photo list, keeps the names with no download record and starts
     * thread_only_image to fetch them and record them in amdh. A null parse only stops the
     * indicator.
     */
    private void ProcessImageJson(String json) {
        List<NewFirmwareImagejson> listJsonBeansTemp = JsonUtils.parseNewFirmwareImageJson(json);
        if (listJsonBeansTemp == null) {
            /*关闭进度条*/
            xrefreshview.stopRefresh();
            return;
        }

        List<NewFirmwareImagejson> listJsonBeans = new ArrayList<>();
        for (int i = 0; i < listJsonBeansTemp.size(); i++) {
            NewFirmwareImagejson Bean = listJsonBeansTemp.get(i);
            if (!this.amdh.ImageExistOnRecord(Bean.getFileName())) {
                listJsonBeans.add(Bean);
            }
        }
        /*下载图片，并插入本地数据库*/
        thread_only_image Syncthread = new thread_only_image(listJsonBeans, this.amdh, getActivity());
        Syncthread.start();
    }

    private void ProcessImageJsonEx(List<FileNode> file_list, int currentFileNum) {
        List<NewFirmwareImagejson> listJsonBeansTemp = new ArrayList<>();
        // An empty page ends the refresh and leaves fromIndex unchanged, which is how a run of
        // full pages ends.
        if (file_list == null || currentFileNum == 0) {
            /*关闭进度条*/
            xrefreshview.stopRefresh();
            return;
        }
        for (FileNode fileNode : file_list) {
            String temp = fileNode.mName;
            String MountFolder;
            if (temp.contains("A")) {
                MountFolder = "G" + DateUtil.toChineseNewMonth2(fileNode.mTime) + ".JPG";
            } else {
                MountFolder = "B" + DateUtil.toChineseNewMonth2(fileNode.mTime) + ".JPG";
            }
            int LastIndex = fileNode.mName.indexOf(".JPG");
            // If mName has no ".JPG", indexOf gives -1 and only its first three characters are
            // kept.
            String RelatedPath = fileNode.mName.substring(0, LastIndex + 4);
            NewFirmwareImagejson newFirmwareImagejson = new NewFirmwareImagejson();
            newFirmwareImagejson.setFileName(MountFolder);
            newFirmwareImagejson.setJpgfolder("http://" + VLCApplication.getInstrance().ip + RelatedPath);
            listJsonBeansTemp.add(newFirmwareImagejson);
        }
        // fromIndex is advanced by the full page count before filtering, so the next request
        // starts after this page even if every photo was already recorded.
        fromIndex = fromIndex + currentFileNum;
        List<NewFirmwareImagejson> listJsonBeans = new ArrayList<>();
        for (int i = 0; i < listJsonBeansTemp.size(); i++) {
            NewFirmwareImagejson Bean = listJsonBeansTemp.get(i);
            if (!this.amdh.ImageExistOnRecord(Bean.getFileName())) {
                listJsonBeans.add(Bean);
            }
        }
        /*下载图片，并插入本地数据库*/
        thread_only_image Syncthread = new thread_only_image(listJsonBeans, this.amdh, getActivity());
        Syncthread.start();
        // A full page may mean more photos remain, so message 14 fetches the next one. Example:
        // 2500 photos take pages 0–999, 1000–1999 and 2000–2499, and the last count of 500 stops.
        // Exactly 1000 photos cost one extra request that returns zero.
        if (currentFileNum >= 1000) {
            handler.sendEmptyMessage(14);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister("TabMedia", RxBusObersable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                DeleteMedia();
                break;

            case R.id.container_navi_image:
                vp_media.setCurrentItem(0);
                break;

            case R.id.container_navi_video:
                vp_media.setCurrentItem(1);
                break;

            case R.id.container_navi_movie:
                vp_media.setCurrentItem(2);
                break;

            case R.id.share_container:
                // Leaving multi-select clears both selections and resets the title. Both adapters
                // redraw in the new mode, the delete button follows the mode, and pull-to-refresh
                // is forbidden while selecting.
                MultiSelectMode = !MultiSelectMode;
                tv_change_mode.setText(getString(MultiSelectMode == true ? R.string.cancel : R.string.choose));
                if (MultiSelectMode == false) {
                    VLCApplication.localImageObjSelectedSet.clear();
                    VLCApplication.localVideoObjSelectedSet.clear();
                    tv_indicator.setText(getString(R.string.album));
                } else {
                    RefreshTitle();
                }

                listViewLocalImagesAdapter.setMulti_Select(MultiSelectMode);
                listViewLocalImagesAdapter.notifyDataSetChanged();
                listViewLocalVideoAdapter.setMulti_Select(MultiSelectMode);
                listViewLocalVideoAdapter.notifyDataSetChanged();
                back.setVisibility(MultiSelectMode == true ? View.VISIBLE : View.GONE);
                xrefreshview.setZForbidenRefresh(MultiSelectMode);
                break;
            default:
                break;
        }
    }

    /**
     * Runs off the main thread. Five folder scans add unseen videos to their tables, and the five
     * tables are read back and merged with the merge-folder videos, which are built straight from
     * files. The list is then sorted and posted to the handler.
     */
    private void UpdateVideo() {
        handler.sendEmptyMessage(MESSAGE_START_ROLL_PB_VIDEO);
        List<MachineBitmap> scanned = new ArrayList<>();
        SearchGestureVideoOnSD();
        SearchWarningVideo();
        SearchCommonVideo();
        SearchMonitorVideo();
        SearchSecondaryCameraVideo();
        List<MachineBitmap> LocalGestureList = amdh.extractGestureDataFromDatabase();
        List<MachineBitmap> LocalEventList = amdh.extractExceptionDataFromDatabase();
        List<MachineBitmap> LocalCommonList = amdh.extractCommonDataFromDatabase();
        List<MachineBitmap> LocalMonitorList = amdh.extractMonitorDataFromDatabase();
        List<MachineBitmap> LocalSecondaryList = amdh.extractSecondaryCameraDataFromDatabase();
        // A new list each scan: the one the adapter shows is replaced only by the refresh handler.
        scanned.addAll(LocalGestureList);
        scanned.addAll(LocalEventList);
        scanned.addAll(LocalCommonList);
        scanned.addAll(LocalMonitorList);
        scanned.addAll(LocalSecondaryList);
        List<MachineBitmap> LocalMergeList = SearchMergeVideo();
        scanned.addAll(LocalMergeList);
        // Counted before separators are added. onResume and onHiddenChanged pass this value to
        // FileUtils.checkChangeVideo to decide whether to rescan.
        temporayVideoSumOnSD = scanned.size();
        //对视频进行重新排序
        SomeUtils.sequenceMediaList(scanned, getActivity());
        handler.obtainMessage(MESSAGE_REFRESH_VIDEO, scanned).sendToTarget();
    }

    /**
     * A fresh list from the database goes to the handler, which makes it ImageList on the UI
     * thread.
     */
    private void UpdateImage() {
        // The image count that onResume compares against is set inside SearchImageOnSD.
        handler.sendEmptyMessage(MESSAGE_START_ROLL_PB_IMAGE);
        //去SD卡目录下去搜索图片
        SearchImageOnSD();
        //去数据库中读取所有的图片信息
        List<MachineBitmap> scanned = amdh.extractImageDataFromDatabase();

        //对当地的图片进行排序
        sequenceMediaList(scanned, getActivity());
        handler.obtainMessage(MESSAGE_REFRESH_IMAGE, scanned).sendToTarget();
    }


    //将照片和视频集进行排序，并在不同日期之间插入日期分隔项
    public static void sequenceMediaList(final List<MachineBitmap> AllMediaList, final Context context) {
        // An empty list gets no separator, so the handler counts zero days and shows the empty
        // tip.
        if (AllMediaList.size() == 0) {
            return;
        }
        try {
            // If the sort throws, the exception is logged and the list is still reversed and split
            // as it stands.
            Collections.sort(AllMediaList, new Comparator<MachineBitmap>() {
                @Override
                public int compare(MachineBitmap machineBitmap1, MachineBitmap machineBitmap2) {
                    return machineBitmap2.compareTo(machineBitmap1);
                }
            });
        } catch (Exception e) {
            Log.e("zwh", "多媒体集合的排序的异常");
        }

        Collections.reverse(AllMediaList);
        Log.d("zwh", "排序之后---------------------------------------------");
        for (MachineBitmap bitmap : AllMediaList) {
            Log.d("zwh", "图片：" + bitmap.getFilePath());
        }
        MachineBitmap tempBitmap = null;
        // The list grows while it is walked. An insert at index i pushes the current entry to i+1,
        // so the next pass reaches that same entry again with tempBitmap set to the inserted
        // separator.
        for (int i = 0; i < AllMediaList.size(); i++) {
            try {
                if (tempBitmap != null) {
                    MachineBitmap mediaObject = AllMediaList.get(i);
                    String BeforeTimeStamp = tempBitmap.getFilePath(), NowTimeStamp = mediaObject.getFilePath();
                    // Compares year, month and day: each day of each year gets its own separator.
                    int result = AlbumUtils.compareAlermDateOnlyDay(BeforeTimeStamp, NowTimeStamp);
                    if (result == 1) {
                        MachineBitmap machineBitmap = new MachineBitmap();
                        machineBitmap.setIfDataSepater(true);  //这里用一个标志位来标记日期分隔项
                        machineBitmap.setDataSepaterDate(AlbumUtils.turnPathToMonthDayOnly(context, NowTimeStamp));
                        AllMediaList.add(i, machineBitmap);
                    }
                    //之前时间戳和当前的时间戳进行比较(都是以照片为主)
                } else {
                    MachineBitmap mediaObject = AllMediaList.get(i);
                    /*做标记，在列表开头插入日期分隔项*/
                    MachineBitmap emptyObject = new MachineBitmap();
                    String str = mediaObject.getFilePath();
                    emptyObject.setIfDataSepater(true);
                    String DataSepaterDate = AlbumUtils.turnPathToMonthDayOnly(context, str);
                    emptyObject.setDataSepaterDate(DataSepaterDate);
                    // The leading separator is added only when a date text could be made from the
                    // first entry's path.
                    if (DataSepaterDate != null) {
                        AllMediaList.add(0, emptyObject);
                    }
                }
                // Any exception in a pass skips this line, so tempBitmap keeps the previous entry
                // and the loop moves on.
                tempBitmap = AllMediaList.get(i);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reuses the shared lp, so only the left margin changes between calls.
     */
    private void setImageViewPositionMargin(int offset) {
        lp.setMargins(offset, 0, 0, 0);
        cursor.setLayoutParams(lp);
    }

    /**
     * Keeps the tab colours, the cursor position and the empty-state tip in step with the pager.
     */
    class MPageSelectedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll step, so the tip switches as soon as the visible page
            // changes.
            BlankCheck();
            switch (position) {
                case 0:
                    tv_image.setTextColor(getResources().getColor(R.color.youji_yellow));
                    tv_video.setTextColor(Color.BLACK);
                    // The cursor is blended between tab margins by the scroll fraction. Example:
                    // 150 and 690 at offset 0.5 give 150 + 540 × 0.5 = 420.
                    setImageViewPositionMargin((int) (image_left + (video_left - image_left) * positionOffset));
                    break;
                case 1:
                    tv_image.setTextColor(Color.BLACK);
                    tv_video.setTextColor(getResources().getColor(R.color.youji_yellow));
                    setImageViewPositionMargin((int) (video_left + (movie_left - video_left) * positionOffset));
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            Log.e(TAG, "onPageSelected : " + position);
            RefreshTitle();
            switch (position) {
                case 0:
                    Picasso.with(getActivity()).load(R.drawable.no_images).into(iv_no_media);
                    tv_no_media_tip.setText(getString(R.string.no_images_downloaded));
                    break;
                case 1:
                    Picasso.with(getActivity()).load(R.drawable.no_vedio).into(iv_no_media);
                    tv_no_media_tip.setText(getString(R.string.no_vedio_downloaded));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates the photo and screenshot folders if missing and lists their ".JPG" files; the match
     * is case-sensitive, so ".jpg" is skipped. Each file is passed to the media scanner and
     * inserted with a date parsed from its name, using a different parser for each folder.
     */
    private void SearchImageOnSD() {
        //源目录
        String newOriginDir = Constant.z_constant.Image_New_sd_path;
        //截屏目录
        String PatternDir = Constant.SDPath.IMAGE_CAPTURE_SD_FILE;
        //源File
        File newoFile = new File(newOriginDir);
        //判断文件是否存在
        if (!newoFile.exists()) {
            //创建文件夹，如果没有就创建
            boolean mkdirs = newoFile.mkdirs();
            /*返回一个文件夹是否创建成功的布尔值*/
            Log.e(TAG, "file is not exist");
            // Returning here leaves temporayImageSumOnSD at its previous value.
            if (!mkdirs) {
                return;
            }
        }
        //截屏的File
        File patternFile = new File(PatternDir);
        //判断文件是否存在
        if (!patternFile.exists()) {
            //创建文件夹，如果没有就创建
            boolean mkdirs = patternFile.mkdirs();
            /*返回一个文件夹是否创建成功的布尔值*/
            Log.e(TAG, "file is not exist");
            if (!mkdirs) {
                return;
            }
        }

        File[] newographFiles = newoFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String filename) {
                        return filename.endsWith(".JPG");
                    }
                }
        );

        File[] newPatternFiles = patternFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".JPG");
                    }
                }
        );
        int length1 = newographFiles == null ? 0 : newographFiles.length;
        int length2 = newPatternFiles == null ? 0 : newPatternFiles.length;
        // Counted from the folder listings before any insert, as the value later change checks
        // compare against.
        temporayImageSumOnSD = length1 + length2;
        if (newographFiles != null && newographFiles.length > 0) {
            for (File file : newographFiles) {
                /*判断数据库中是否已有记录*/
                SomeUtils.fileScan(getContext(), file.getAbsolutePath());
                if (!amdh.ImageExistOnDatabase(file.getAbsolutePath())) {
                    amdh.insertOneImage(file.getAbsolutePath(), StringUtil.getDateFromImagePath(file.getName()));
                }

            }
        }

        if (newPatternFiles != null && newPatternFiles.length > 0) {

            for (File file : newPatternFiles) {
                /*判断数据库中是否已有记录*/
                SomeUtils.fileScan(getContext(), file.getAbsolutePath());
                if (!amdh.ImageExistOnDatabase(file.getAbsolutePath())) {
                    amdh.insertOneImage(file.getAbsolutePath(), StringUtil.getDateFromImagePathCapture(file.getName()));
                }
            }
        }
    }

    /**
     * Creates the gesture folder if missing, then records each unseen ".MOV" with a thumbnail path
     * of the thumbnail folder plus a name derived from the file.
     */
    private void SearchGestureVideoOnSD() {
        //视频缩略图目录
        String ThumbnailPathToDisplay = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        //手势目录
        String GestureDir = Constant.z_constant.Mp4_New_Gesture_path;
        //源File
        File GestureFile = new File(GestureDir);
        if (!GestureFile.exists()) {
            //返回一个文件夹是否创建成功
            boolean success = GestureFile.mkdirs();
            Log.e(TAG, "file is not exist");
            if (!success) {
                return;
            }
        }
        File[] videoFiles = GestureFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MOV");
            }
        });
        if (videoFiles == null) {
            return;
        }
        for (File file : videoFiles) {
            if (!amdh.GestureVideosExistOnDatabase(file.getAbsolutePath())) {
//              插入数据库
                amdh.insertOneGesture(file.getAbsolutePath(), ThumbnailPathToDisplay + StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()), StringUtil.getDateFromMp4Path(file.getName()));
            }
        }
    }


    /**
     * Unlike the gesture scan, a missing event folder is not created; the scan just ends.
     */
    private void SearchWarningVideo() {
        //视频缩略图目录
        String ThumbnailPathToDisplay = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        //异常事件目录
        String EventDir = Constant.z_constant.Mp4_New_Exception_path;
        //源File
        File EventFile = new File(EventDir);
        if (!EventFile.exists()) {
            return;
        }
        File[] warningFiles = EventFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MOV");
            }
        });
        if (warningFiles == null) {
            return;
        }
        for (File file : warningFiles) {
            if (!amdh.ExceptionVideosExistOnDatabase(file.getAbsolutePath(), "eTable")) {
//                    插入数据库
                amdh.insertOneException(file.getAbsolutePath(), ThumbnailPathToDisplay + StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()), StringUtil.getDateFromMp4Path(file.getName()));
            }
        }
    }

    /**
     * No existence check here: listFiles returns null for a missing folder, and the null check
     * below handles it.
     */
    private void SearchCommonVideo() {
        //视频缩略图目录
        String ThumbnailPathToDisplay = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        //源文件目录
        String commonCarPath = Constant.z_constant.Mp4_New_Loop_path;
        //源文件File
        File CommonFile = new File(commonCarPath);
        File[] CommonVideoFiles = CommonFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MOV");
            }
        });
        if (CommonVideoFiles == null) {
            return;
        }
        for (File file : CommonVideoFiles) {
            if (!amdh.ExceptionVideosExistOnDatabase(file.getAbsolutePath(), "cTable")) {
//                    插入数据库
                Log.d("zwh", "插入一条数据库:" + file.getAbsolutePath());
                amdh.insertOneCommon(file.getAbsolutePath(), ThumbnailPathToDisplay + StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()), StringUtil.getDateFromMp4Path(file.getName()));
            }
        }
    }

    /**
     * 扫描融合视频目录，生成融合视频的列表
     */
    private List<MachineBitmap> SearchMergeVideo() {
        //视频缩略图目录
        String ThumbnailPathToDisplay = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        //融合视频目录
        String MergePath = Constant.z_constant.Mp4_Cut_path;
        //存放融合视频的类
        List<MachineBitmap> bitmaps = new ArrayList<>();
        //源文件File
        File MergeFile = new File(MergePath);
        File[] MergeVideoFiles = MergeFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MOV");
            }
        });
        if (MergeVideoFiles == null) {
            return bitmaps;
        }
        for (File file : MergeVideoFiles) {
            //产生一个新的VideoObject对象，将其放入list<MachineBitmap>中并传递出去
            MachineBitmap machineBitmap = new MachineBitmap();
            machineBitmap.setVideoType(5);
            machineBitmap.setFilePath(file.getAbsolutePath());
            machineBitmap.setRelatedPath(ThumbnailPathToDisplay + StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()));
            machineBitmap.setFileName(StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()));
            machineBitmap.setIfMp4(true);
            String temp = StringUtil.getDateFromMp4PathMerga(file.getName());
            if (temp != null) {
                machineBitmap.setDataSepaterDate(temp);
                bitmaps.add(machineBitmap);
            }
        }
        return bitmaps;
    }

    /**
     * Records unseen monitor-folder ".MOV" files in the table named "mTable".
     */
    private void SearchMonitorVideo() {
        //视频缩略图目录
        String ThumbnailPathToDisplay = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        //监控目录
        String MonitorDir = Constant.z_constant.Mp4_New_Monitor_path;
        //源文件File
        File MonitorFile = new File(MonitorDir);
        File[] MonitorVideoFiles = MonitorFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MOV");
            }
        });
        if (MonitorVideoFiles == null) {
            return;
        }
        for (File file : MonitorVideoFiles) {
            if (!amdh.ExceptionVideosExistOnDatabase(file.getAbsolutePath(), "mTable")) {
//                    插入数据库
                amdh.insertOneMonitor(file.getAbsolutePath(), ThumbnailPathToDisplay + StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()), StringUtil.getDateFromMp4Path(file.getName()));
            }
        }
    }

    /**
     * Records unseen secondary-camera ".MOV" files in the table named "smTable".
     */
    private void SearchSecondaryCameraVideo() {
        //视频缩略图目录
        String ThumbnailPathToDisplay = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
        //副摄像头目录
        String SecondaryCameraDir = Constant.z_constant.Mp4_New_SecondaryCarmera_path;
        //源文件File
        File SecondaryCameraFile = new File(SecondaryCameraDir);
        File[] SecondaryCameraVideoFiles = SecondaryCameraFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".MOV");
            }
        });
        if (SecondaryCameraVideoFiles == null) {
            return;
        }
        for (File file : SecondaryCameraVideoFiles) {
            if (!amdh.ExceptionVideosExistOnDatabase(file.getAbsolutePath(), "smTable")) {
//                    插入数据库
                amdh.insertOneSecondaryCamera(file.getAbsolutePath(), ThumbnailPathToDisplay + StringUtil.getFileNameFromMp4FilePath(file.getAbsolutePath()), StringUtil.getDateFromMp4Path(file.getName()));
            }
        }
    }


    /**
     * Counts from the last scans, starting at -1, and compared by FileUtils.checkChangeImg and
     * checkChangeVideo when the tab reappears.
     */
    protected int temporayImageSumOnSD = -1;
    protected int temporayVideoSumOnSD = -1;
    /**
     * Set by onHiddenChanged. While true, onResume skips its change checks.
     */
    protected boolean isHidden = false;

    /**
     * Pull-to-refresh on the photo page. Only onRefresh does any work.
     */
    class XRefreshListener implements XRefreshView.XRefreshViewListener {
        @Override
        public void onRefresh() {
            // 网络请求
            Log.e(TAG, "onRefresh");
            // With no camera connection the pull indicator is stopped at once.
            if (!Constant.CarRecordContant.bConnected) {
                xrefreshview.stopRefresh();
            }
            // Each pull lists the camera's photos from the first; the download record skips
            // those already fetched.
            fromIndex = 0;
            loadImageFromCamera();
        }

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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged : " + hidden);
        isHidden = hidden;
        if (!isHidden) {
            if (FileUtils.checkChangeImg(temporayImageSumOnSD)) {
                Log.e(TAG, "onresume, User delete photo");
                if (handler != null) {
                    handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
                }
            }
            if (FileUtils.checkChangeVideo(temporayVideoSumOnSD)) {
                handler.sendEmptyMessage(SEARCH_ALL_LOCAL_VIDEO);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        if (isHidden) {
            Log.e(TAG, "fragment is hidden, 不触发onresume的方法");
            return;
        }
        if (FileUtils.checkChangeImg(temporayImageSumOnSD)) {
            Log.d("zwh", "onresume手动删除图片");
            Log.e(TAG, "onresume, User delete photo");
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }
        if (FileUtils.checkChangeVideo(temporayVideoSumOnSD)) {
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_VIDEO);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach");
        try {
            backHandlerInterface = (TabAlbumBase.BackHandlerInterface) getActivity();
        } catch (Exception e) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment with the host for back handling each time it starts, using the
        // interface saved in onAttach.
        backHandlerInterface.setSelectedFragment(this);
    }
}
