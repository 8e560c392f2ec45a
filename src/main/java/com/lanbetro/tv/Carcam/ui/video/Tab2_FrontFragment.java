/*
 * Lists the recordings and photos stored on a dash camera reached by HTTP, in four ViewPager pages
 * backed by the camera folders "Normal", "Event", "Parking" and "Photo", and lets the user play
 * one item or pick several for download. Each page's fetch method asks the camera for an XML
 * directory listing from a saved offset. The matching Process…JsonEx method turns the parsed
 * FileNode entries into OnlineVideoBean items in that page's Temp list. A page of exactly 12
 * entries posts a handler message that fetches the next page; a shorter or empty page posts
 * messages that copy the Temp list into the displayed list, rebind the grid and stop the refresh
 * animation. Selections live in static sets on VLCApplication that the download dialog reads, and
 * multi-select mode is switched by EventBus BusEvent messages.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.videolan.libvlc.VLCApplication;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressLint("ValidFragment")
public class Tab2_FrontFragment extends KJFragment implements View.OnClickListener {
    private final String TAG = "Tab2_FrontFragment";
    /**
     * Page positions are fixed by the order in initViews: 0 loop, 1 exception, 2 monitoring, 3
     * image; every switch on getCurrentItem in this class relies on that order.
     */
    private ViewPager vp_video;
    private ArrayList<View> mViewsViewPager;
    private MGridViewOnItemClickListener mGridViewOnItemClickListener;

    //标题栏
    private HashMap<Integer, TextView> tv_titles = new HashMap<>();

    /**
     * True while the user is picking items to download; it changes what a grid tap does, makes
     * back() download instead of finishing, and is passed to the refresh views and adapters.
     */
    private boolean MultiSelectMode = false;


    /**
     * Grids for the four pages, found inside the page layouts inflated in initViews.
     */
    GridView gv_exception;
    GridView gv_image;
    GridView gv_loop;
    GridView gv_monitoring;

    /**
     * Empty-state tips, made visible by the handler when a page's displayed list ends up empty and
     * hidden otherwise.
     */
    private RelativeLayout noXrefreshLoop;
    private RelativeLayout noXrefreshException;
    private RelativeLayout noXrefreshMonitor;
    private RelativeLayout noXrefreshImage;

    /**
     * Pull-to-refresh wrappers around the grids; all four share mXrefreshViewListener, which
     * refreshes whichever page is current.
     */
    private XRefreshView XrefreshException;
    private XRefreshView XrefreshLoop;
    private XRefreshView XrefreshMonitor;
    private XRefreshView XrefreshImage;
    private MXrefreshViewListener mXrefreshViewListener;

    /**
     * Shown only by GetMachineVideoList and dismissed by the MESSAGE_LOOP_STOPREFRESH,
     * MESSAGE_REFRESH_EXCEPTION_VIDEO and MESSAGE_INTERNET_ERROR handler cases.
     */
    private ProgressDialg progressDialg;


    //循环录像
    private List<OnlineVideoBean> OnlineLoopList = new ArrayList<>();
    /**
     * Collects loop beans across paged requests; OnlineLoopList is replaced from it only when
     * paging ends, so the grid never shows a partial result. RefreshALL clears it before a
     * refetch.
     */
    private List<OnlineVideoBean> OnlineLoopListTemp = new ArrayList<>();
    private GridViewLoopVideoAdapter gridViewLoopAdapter;
    //停车录像
    private List<OnlineVideoBean> OnlineMonitorList = new ArrayList<>();
    /**
     * Paged buffer for parking entries; onClick fetches the monitoring page only while this list
     * is empty, so a non-empty buffer means the page was already loaded.
     */
    private List<OnlineVideoBean> OnlineMonitorListTemp = new ArrayList<>();
    private GridViewLoopVideoAdapter gridViewMonitorAdapter;
    //异常状况
    private List<OnlineVideoBean> OnlineExceptionList = new ArrayList<>();
    /**
     * Paged buffer for event entries; as with the monitoring buffer, an empty list makes a tab
     * click start the first fetch.
     */
    private List<OnlineVideoBean> OnlineExceptionListTemp = new ArrayList<>();
    private GridViewLoopVideoAdapter gridViewExceptionAdapter;
    //图片
    private List<OnlineVideoBean> OnlineImageList = new ArrayList<>();
    /**
     * Paged buffer for photo entries; the handler's MESSAGE_REFRESH_IMAGE case rebuilds
     * OnlineImageList from this list.
     */
    private List<OnlineVideoBean> OnlineImageListTemp = new ArrayList<>();
    private GridViewLoopVideoAdapter gridViewImageAdapter;


    /**
     * The handler also switches on the literals 14, 15, 16, 18 and 20, so a new constant must not
     * reuse those values or it would be captured by those cases.
     */
    private final int MESSAGE_REFRESH_LOOP_VIDEO = 1;//正常录像
    private final int MESSAGE_REFRESH_RELATE_VIDEO = 2;
    private final int MESSAGE_REFRESH_EXCEPTION_VIDEO = 3;//异常录像
    private final int MESSAGE_REFRESH_MONITORING_VIDEO = 4;//停车录像
    private final int MESSAGE_REFRESH_RESET_MULTISELECT = 5;
    private final int MESSAGE_LOOP_STOPREFRESH = 6;
    private final int MESSAGE_RELATE_STOPREFRESH = 7;
    private final int MESSAGE_SHOW_SECONDCAMERA = 8;
    private final int MESSAGE_SHOW_SECONDCAMERA_REFRESH = 12;
    private final int MESSAGE_SECONDCAMERA_STOPREFRESH = 13;
    private final int MESSAGE_REFRESH_IMAGE = 17;
    private final int MESSAGE_IMAGE_STOPREFRESH = 19;


    /**
     * Besides failed loop requests, ProcessLoopVideoJsonEx also sends this on normal completion;
     * its handler case only dismisses the progress dialog once the activity is still alive.
     */
    private final int MESSAGE_INTERNET_ERROR = 10;
    /**
     * Expects a Bundle holding a serializable OnlineVideoBean under "bean" whose tag is the page
     * index set in PlayOnlineVideo.
     */
    private final int MESSAGE_RETURN_DOWNLOAD_VIDEO = 11;

    private NotesDataHelper notesDB;
    private PreferencesUtil preferencesUtil;


    /**
     * Last OnlineVideoBean received through EventBus by onEventMainThread(OnlineVideoBean).
     */
    OnlineVideoBean bean = null;
    /**
     * Third "$"-separated field of the camera status reply; any nonzero value makes the status
     * callback post MESSAGE_SHOW_SECONDCAMERA.
     */
    int isBack = 0;
    /**
     * Root view from inflaterView; initViews looks up every widget through it, so it must be set
     * before initViews runs.
     */
    View view = null;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment.
     */
    public Tab2_FrontFragment() {

    }

    /**
     * Both arguments are ignored, so this builds the same fragment as the no-argument constructor;
     * the class-level ValidFragment suppression covers lint's check on non-default constructors.
     */
    public Tab2_FrontFragment(String url, int i) {

    }

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null parent means layout attributes on the layout's root element are
        // not applied to any parent here.
        view = layoutInflater.inflate(R.layout.activity_tab_front, null);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        notesDB = new NotesDataHelper(getContext());
        // Registration lets the two onEventMainThread methods receive BusEvent and OnlineVideoBean
        // posts; greenrobot EventBus delivers onEventMainThread handlers on the main thread.
        EventBus.getDefault().register(this);
        preferencesUtil = new PreferencesUtil(getContext());

        mGridViewOnItemClickListener = new MGridViewOnItemClickListener();
        mXrefreshViewListener = new MXrefreshViewListener();
        // One adapter per page, each given a different type number through setType; they are built
        // before initViews because initViews binds them to the grids.
        gridViewLoopAdapter = new GridViewLoopVideoAdapter(getContext());
        gridViewExceptionAdapter = new GridViewLoopVideoAdapter(getContext());
        gridViewMonitorAdapter = new GridViewLoopVideoAdapter(getContext());
        gridViewImageAdapter = new GridViewLoopVideoAdapter(getContext());

        gridViewLoopAdapter.setType(0);
        gridViewExceptionAdapter.setType(3);
        gridViewMonitorAdapter.setType(4);
        gridViewImageAdapter.setType(5);

        // The selection sets are static on VLCApplication, so they are emptied here so that items
        // picked on an earlier screen are not carried into a new download.
        VLCApplication.OnlineLoopSelectedSet.clear();
        VLCApplication.OnlineRelateSelectedSet.clear();
        VLCApplication.OnlineExceptionSelectedSet.clear();
        VLCApplication.OnlineMonitorSelectedSet.clear();
        VLCApplication.OnlineImageSelectedSet.clear();
        VLCApplication.OnlineSecondarySelectedSet.clear();
        // initViews must run before GetMachineVideoList, because that method shows progressDialg,
        // which initViews creates.
        initViews();

        ApiUtils.GetStatus(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("zwh", "获取记录仪状态" + responseInfo.result);
                // Takes the text after "DVRGetStatus=" and splits it on "$", escaped because split
                // takes a regex; for a reply ending "DVRGetStatus=a$b$1$c", recordStatus[2] is "1"
                // and isBack becomes 1. A reply without the marker or with fewer than three fields
                // throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
                // NumberFormatException, inside this callback.
                String[] recordStatus = responseInfo.result.split("DVRGetStatus=")[1].split("\\$");
                isBack = Integer.parseInt(recordStatus[2]);
                if (isBack != 0) {
                    Log.d("zwh", "有后拉镜头");
                    handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA);
                } else {
                    Log.d("zwh", "mei拉镜头");
                }
            }

            // A failed status request is ignored, leaving isBack at 0.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        }, VLCApplication.getInstrance().ip);

        // Only the loop page is loaded at start; the other pages load on their first tab click
        // through onClick.
        GetMachineVideoList();//从摄像头拉取视频

        EventBus.getDefault().post(new BusEvent("BackVideoSend"));
    }

    /**
     * Colours the title whose key equals the current ViewPager position with smooth_yel and the
     * others black; this works because initViews keys tv_titles by page position.
     */
    private void ReFreshTvTitle() {
        for (int i : tv_titles.keySet()) {
            if (i == vp_video.getCurrentItem()) {
                tv_titles.get(i).setTextColor(getResources().getColor(R.color.smooth_yel));
            } else {
                tv_titles.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * In multi-select mode the back action downloads the current selection instead of leaving, so
     * the user leaves only once no selection is active.
     */
    public void back(View view) {
        if (MultiSelectMode) {
            DownloadVideo(vp_video.getCurrentItem());
        } else {
            getActivity().finish();
        }
    }


    /**
     * Downloads one bean returned from the player. Its category set is cleared and refilled with
     * only that bean, so the dialog receives exactly one item and any earlier selection in that
     * category is dropped.
     */
    private void DownloadVideoOnActiviyResult(final int currentItem, OnlineVideoBean bean) {
        fragmentdialog_downloading downloadDialog = new fragmentdialog_downloading();

        // Page index picks the set and the local target folder; an index outside 0–3 matches no
        // case, so setVideoList is never called for this dialog.
        switch (currentItem) {
            case 0:
                VLCApplication.OnlineLoopSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
                VLCApplication.OnlineLoopSelectedSet.add(bean);
                downloadDialog.setVideoList(VLCApplication.OnlineLoopSelectedSet);
                break;
            case 1:
                VLCApplication.OnlineExceptionSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
                VLCApplication.OnlineExceptionSelectedSet.add(bean);
                downloadDialog.setVideoList(VLCApplication.OnlineExceptionSelectedSet);
                break;
            case 2:
                VLCApplication.OnlineMonitorSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
                VLCApplication.OnlineMonitorSelectedSet.add(bean);
                downloadDialog.setVideoList(VLCApplication.OnlineMonitorSelectedSet);
                break;
            case 3:
                VLCApplication.OnlineImageSelectedSet.clear();
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Image_New_sd_path);
                VLCApplication.OnlineImageSelectedSet.add(bean);
                downloadDialog.setVideoList(VLCApplication.OnlineImageSelectedSet);
                break;
        }
        // On dismissal the handler resets multi-select and refetches the current page, and an
        // RxBus "TabMedia" message reports the finished download.
        downloadDialog.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
            @Override
            public void OnDismiss() {
                handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);
                RxBus.get().post("TabMedia", "VideoDownloadComplete");
            }

            @Override
            public void OnDownLoadSuccess(String s, String s1) {
                Log.d("zwh", "視頻下載成功的" + currentItem);
            }
        });
        downloadDialog.show(getActivity().getFragmentManager(), "dialog");
    }


    /**
     * Collects the selections of all four categories, whatever page is showing, and hands them to
     * one download dialog; currentItem is used only in the success log.
     */
    private void DownloadVideo(final int currentItem) {
        Log.d("zwh", "下载视频");
        fragmentdialog_downloading downloadDialog = new fragmentdialog_downloading();
        // Merged into a single HashSet, so a bean object placed in more than one category set is
        // downloaded once.
        HashSet<OnlineVideoBean> set = new HashSet<>();
        // Each category's target folder is written into its beans before merging, because after
        // the merge the category of a bean can no longer be told apart.
        if (VLCApplication.OnlineLoopSelectedSet != null && VLCApplication.OnlineLoopSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineLoopSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
            }
            set.addAll(VLCApplication.OnlineLoopSelectedSet);
        }
        if (VLCApplication.OnlineExceptionSelectedSet != null && VLCApplication.OnlineExceptionSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineExceptionSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
            }
            set.addAll(VLCApplication.OnlineExceptionSelectedSet);
        }

        if (VLCApplication.OnlineMonitorSelectedSet != null && VLCApplication.OnlineMonitorSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineMonitorSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
            }
            set.addAll(VLCApplication.OnlineMonitorSelectedSet);
        }

        if (VLCApplication.OnlineImageSelectedSet != null && VLCApplication.OnlineImageSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineImageSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Image_New_sd_path);
            }
            set.addAll(VLCApplication.OnlineImageSelectedSet);
        }

        // The dialog gets the merged set; if every category set is empty it gets an empty set.
        downloadDialog.setVideoList(set);
        downloadDialog.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
            @Override
            public void OnDismiss() {
                handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);//重置多选表
                RxBus.get().post("TabMedia", "VideoDownloadComplete");
            }

            @Override
            public void OnDownLoadSuccess(String s, String s1) {
                Log.d("zwh", "視頻下載成功的" + currentItem);
            }
        });
        downloadDialog.show(getActivity().getFragmentManager(), "dialog");
    }


    /**
     * Leaves multi-select mode, pushes the now-false mode to the refresh views and adapters,
     * empties every selection set and posts "backarrow".
     */
    private void ResetMultiSelect() {
        // Returns early when the mode is already off, so no "backarrow" event is posted twice.
        if (!MultiSelectMode)
            return;
        MultiSelectMode = false;
        XrefreshException.setZForbidenRefresh(MultiSelectMode);
        XrefreshLoop.setZForbidenRefresh(MultiSelectMode);
        XrefreshMonitor.setZForbidenRefresh(MultiSelectMode);
        XrefreshImage.setZForbidenRefresh(MultiSelectMode);
        // Only the loop, exception and monitoring adapters receive the mode; the image selection
        // set is cleared directly below.
        gridViewLoopAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewExceptionAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewMonitorAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewLoopAdapter.notifyDataSetChanged();
        gridViewExceptionAdapter.notifyDataSetChanged();
        gridViewMonitorAdapter.notifyDataSetChanged();
        VLCApplication.OnlineImageSelectedSet.clear();

        // MultiSelectMode was set to false above, so this block runs on every call that gets this
        // far.
        if (!MultiSelectMode) {
            VLCApplication.OnlineLoopSelectedSet.clear();
            VLCApplication.OnlineRelateSelectedSet.clear();
            VLCApplication.OnlineExceptionSelectedSet.clear();
            VLCApplication.OnlineMonitorSelectedSet.clear();
            VLCApplication.OnlineImageSelectedSet.clear();
            VLCApplication.OnlineSecondarySelectedSet.clear();
        }
        // Other listeners of the "backarrow" BusEvent are told the selection mode has ended.
        EventBus.getDefault().post(new BusEvent("backarrow"));
    }

    /**
     * Requests the "Parking" listing from fromIndexParking; parsed entries go to
     * ProcessParkinJsonEx, which decides whether another page is fetched.
     */
    private void GetMonitorVideoList() {
        final List<FileNode> mFileList = new ArrayList<FileNode>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a failed request MESSAGE_LOOP_STOPREFRESH is used, since its case also stops
                // the monitoring refresh view.
                handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.d("zwh", "获取数据成功GetMonitorVideoList" + result);

                // Keeps the reply up to and including its last '>', cutting any bytes after the
                // closing tag that would make the XML parser fail. A reply with no '>' becomes an
                // empty string, which parse rejects with a SAXException.
                String isRemoveTail = result.substring(0, result.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the encoding catch
                    // does not run in practice.
                    inputStream = new ByteArrayInputStream(isRemoveTail.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    int date_total = 0;
                    DocumentBuilder builder = domfac.newDocumentBuilder();
                    Document doc = builder.parse(inputStream);
                    // parseDirectoryModel fills mFileList with the "Parking" entries and returns
                    // their count, which drives paging in ProcessParkinJsonEx.
                    date_total = FileBrowserModel.parseDirectoryModel(doc, "Parking", mFileList);
                    try {
                        ProcessParkinJsonEx(mFileList, date_total);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();

                }
            }
        }, VLCApplication.getInstrance().ip, "Parking", FileFormat.Format.all, 1000, fromIndexParking, "dir");
    }


    /**
     * Requests the "Photo" listing from imgFromIndex and passes it to ProcessImageJsonEx; it also
     * sends a separate nmea listing request whose reply is only logged.
     */
    private void loadImageFromCamera() {

        final List<FileNode> mFileList = new ArrayList<FileNode>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request only stops the image refresh animation; the displayed photo
                // list is left as it was.
                handler.sendEmptyMessage(MESSAGE_IMAGE_STOPREFRESH);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.d("zwh", "获取数据成功loadImageFromCamera" + result);

                String isRemoveTail = result.substring(0, result.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(isRemoveTail.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    int date_total = 0;
                    DocumentBuilder builder = domfac.newDocumentBuilder();
                    Document doc = builder.parse(inputStream);
                    // The photo count from parseDirectoryModel decides in ProcessImageJsonEx
                    // whether another page is fetched.
                    date_total = FileBrowserModel.parseDirectoryModel(doc, "Photo", mFileList);
                    ProcessImageJsonEx(mFileList, date_total);
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();

                }
            }
        }, VLCApplication.getInstrance().ip, "Photo", FileFormat.Format.all, 1000, imgFromIndex, "dir");

        // Runs on every call, including each paged photo fetch, and its result is only written to
        // the log.
        ApiUtils.GetListCommon(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.d("zwh", "请求gps" + result);

            }
        }, VLCApplication.getInstrance().ip, "Normal", FileFormat.Format.nmea, 12, 0);

    }

    /**
     * Builds photo beans from one page of parsed nodes, then either fetches the next page or
     * publishes the list.
     */
    private void ProcessImageJsonEx(List<FileNode> mFileList, int date_total) {
        // A null list or a zero count ends paging at once: the animation stops and the display
        // list is rebuilt from whatever the Temp list already holds.
        if (mFileList == null || date_total == 0) {
            handler.sendEmptyMessage(MESSAGE_IMAGE_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
            return;
        }

        for (FileNode node : mFileList) {
            // Local name is "G" plus the node time formatted by DateUtil.toChineseNewMonth, plus
            // ".JPG".
            String filename = "G" + DateUtil.toChineseNewMonth(node.mTime) + ".JPG";
            // Cuts the remote name just after ".JPG"; for "a/b.JPG,x" the index of ".JPG" is 3, so
            // the first 7 characters "a/b.JPG" remain. Without ".JPG" the index is -1 and only the
            // first 3 characters are kept.
            String remotePath = node.mName.substring(0, node.mName.indexOf(".JPG") + 4);
            OnlineVideoBean bean = new OnlineVideoBean();
            bean.setFilename(filename);
            bean.setVideoType("image");
            // The camera path serves as both the thumbnail and the item URL, so the grid loads the
            // photo itself as its cover.
            bean.setCover_url("http://" + VLCApplication.getInstrance().ip + remotePath);
            bean.setMp4_url("http://" + VLCApplication.getInstrance().ip + remotePath);
            bean.setResolution(node.mResolution);
            OnlineImageListTemp.add(bean);
            // The bean also goes into OnlineImageList directly, but MESSAGE_REFRESH_IMAGE clears
            // that list and copies the Temp list back into it.
            OnlineImageList.add(bean);
        }

        // Offset grows by this page's count; starting at 0, pages of 12 and 5 photos leave
        // imgFromIndex at 17 with 17 beans buffered.
        imgFromIndex += date_total;
        // A page of exactly 12 entries is taken as full, so message 18 calls loadImageFromCamera
        // again from the new offset.
        if (date_total == 12)
            handler.sendEmptyMessage(18);//继续加载图片
        else {
            handler.sendEmptyMessage(MESSAGE_IMAGE_STOPREFRESH);//停止刷新
            handler.sendEmptyMessage(MESSAGE_REFRESH_IMAGE);
        }
    }

    private void loadDate() {
    }

    /**
     * Builds the title bar, the four ViewPager pages and their grids, and wires all of them to the
     * shared listeners created in initData.
     */
    private void initViews() {
        // Created here, so GetMachineVideoList must not run before initViews.
        progressDialg = new ProgressDialg(getContext(), getString(R.string.isloading));
        //视频标题栏
        RelativeLayout container_navi_loop = (RelativeLayout) view.findViewById(R.id.container_navi_loop);
        RelativeLayout container_navi_exception = (RelativeLayout) view.findViewById(R.id.container_navi_exception);
        RelativeLayout container_navi_monitoring = (RelativeLayout) view.findViewById(R.id.container_navi_monitoring);
        RelativeLayout container_image = (RelativeLayout) view.findViewById(R.id.container_image);

        container_navi_loop.setOnClickListener(this);
        container_navi_exception.setOnClickListener(this);
        container_navi_monitoring.setOnClickListener(this);
        container_image.setOnClickListener(this);


        //标题的TextView
        TextView tv_loop = (TextView) view.findViewById(R.id.tv_loop);
        TextView tv_exception = (TextView) view.findViewById(R.id.tv_exception);
        TextView tv_monitoring = (TextView) view.findViewById(R.id.tv_monitoring);
        TextView tv_image = (TextView) view.findViewById(R.id.tv_image);


        // Cleared first so repeated calls do not keep stale TextViews; keys 0–3 must match the
        // ViewPager page order added below.
        tv_titles.clear();
        tv_titles.put(0, tv_loop);
        tv_titles.put(1, tv_exception);
        tv_titles.put(2, tv_monitoring);
        tv_titles.put(3, tv_image);

        //初始化ViewPager的页面
        View loop_view = View.inflate(getContext(), R.layout.item_online_loop, null);
        View exception_view = View.inflate(getContext(), R.layout.item_online_exception, null);
        View monitor_view = View.inflate(getContext(), R.layout.item_online_monitoring, null);
        View image_view = View.inflate(getContext(), R.layout.item_image, null);

        XrefreshLoop = (XRefreshView) loop_view.findViewById(R.id.XrefreshLoop);
        XrefreshException = (XRefreshView) exception_view.findViewById(R.id.XrefreshException);
        XrefreshMonitor = (XRefreshView) monitor_view.findViewById(R.id.XrefreshMonitor);
        // The image page reuses the monitoring ids, but each lookup runs inside image_view, so it
        // returns that page's own widget.
        XrefreshImage = (XRefreshView) image_view.findViewById(R.id.XrefreshMonitor);
        noXrefreshLoop = (RelativeLayout) loop_view.findViewById(R.id.gv_loop_no_tip);
        noXrefreshException = (RelativeLayout) exception_view.findViewById(R.id.gv_exception_no_tip);
        noXrefreshMonitor = (RelativeLayout) monitor_view.findViewById(R.id.gv_monitoring_no_tip);
        noXrefreshImage = (RelativeLayout) image_view.findViewById(R.id.gv_monitoring_no_tip);

        XrefreshLoop.setXRefreshViewListener(mXrefreshViewListener);
        XrefreshException.setXRefreshViewListener(mXrefreshViewListener);
        XrefreshMonitor.setXRefreshViewListener(mXrefreshViewListener);
        XrefreshImage.setXRefreshViewListener(mXrefreshViewListener);

        mViewsViewPager = new ArrayList<>();


        //添加viewpager的布局
        gv_loop = (GridView) loop_view.findViewById(R.id.gv_loop);

        gv_loop.setAdapter(gridViewLoopAdapter);
        gv_loop.setOnItemClickListener(mGridViewOnItemClickListener);
        gv_exception = (GridView) exception_view.findViewById(R.id.gv_exception);
        gv_monitoring = (GridView) monitor_view.findViewById(R.id.gv_monitoring);
        gv_exception.setAdapter(gridViewExceptionAdapter);
        gv_monitoring.setAdapter(gridViewMonitorAdapter);
        gv_exception.setOnItemClickListener(mGridViewOnItemClickListener);
        gv_monitoring.setOnItemClickListener(mGridViewOnItemClickListener);
        // Found with the gv_monitoring id inside image_view, so it is the image page's grid, bound
        // to the image adapter.
        gv_image = (GridView) image_view.findViewById(R.id.gv_monitoring);
        gv_image.setAdapter(gridViewImageAdapter);
        gv_image.setOnItemClickListener(mGridViewOnItemClickListener);


        // The order of these adds sets the page positions 0–3 used by every switch and by
        // tv_titles.
        mViewsViewPager.add(loop_view);
        mViewsViewPager.add(exception_view);
        mViewsViewPager.add(monitor_view);
        mViewsViewPager.add(image_view);


        vp_video = (ViewPager) view.findViewById(R.id.vp_video);
        vp_video.setAdapter(new ViewPagerAdapter(mViewsViewPager));
        vp_video.addOnPageChangeListener(new MPageChangeListener());
        // ReFreshTvTitle is called directly so the first title is coloured without waiting for a
        // page change.
        vp_video.setCurrentItem(0);
        ReFreshTvTitle();
    }


    /**
     * Shared by all four grids; it picks the list by the current ViewPager page rather than by the
     * clicked grid, which matches because only the visible page can be tapped.
     */
    class MGridViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In multi-select mode a tap toggles membership in the page's static selection set;
            // page 3 has no case here, so tapping a photo in this mode does nothing.
            if (MultiSelectMode) {
                Log.d("zwh", "点击的是：" + vp_video.getCurrentItem());
                switch (vp_video.getCurrentItem()) {
                    case 0:
                        OnlineVideoBean bean0 = OnlineLoopList.get(position);
                        // Tapping a selected bean removes it and tapping an unselected one adds
                        // it; the adapter is then redrawn to show the change.
                        if (VLCApplication.OnlineLoopSelectedSet.contains(bean0))
                            VLCApplication.OnlineLoopSelectedSet.remove(bean0);
                        else
                            VLCApplication.OnlineLoopSelectedSet.add(bean0);
                        gridViewLoopAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        OnlineVideoBean bean1 = OnlineExceptionList.get(position);
                        if (VLCApplication.OnlineExceptionSelectedSet.contains(bean1))
                            VLCApplication.OnlineExceptionSelectedSet.remove(bean1);
                        else
                            VLCApplication.OnlineExceptionSelectedSet.add(bean1);
                        gridViewExceptionAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        OnlineVideoBean bean2 = OnlineMonitorList.get(position);
                        if (VLCApplication.OnlineMonitorSelectedSet.contains(bean2))
                            VLCApplication.OnlineMonitorSelectedSet.remove(bean2);
                        else
                            VLCApplication.OnlineMonitorSelectedSet.add(bean2);
                        gridViewMonitorAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                // Outside multi-select mode a tap plays the item at the tapped position of the
                // current page's displayed list.
                OnlineVideoBean bean = null;
                switch (vp_video.getCurrentItem()) {
                    case 0:
                        bean = OnlineLoopList.get(position);
                        break;
                    case 1:
                        bean = OnlineExceptionList.get(position);
                        break;
                    case 2:
                        bean = OnlineMonitorList.get(position);
                        break;
                    case 3:
                        bean = OnlineImageList.get(position);
                        break;
                }
                // bean stays null when the page index matches no case, and then only an "ERROR"
                // toast is shown.
                if (bean == null) {
                    ToastUtil.getShortToastByString(getContext(), "ERROR");
                    return;
                }
                // The play URL is also stored in the static Constant field before the player
                // starts.
                Constant.CarRecordContant.strUrlPlay = bean.getMp4_url();
                Log.d("zwh", "前摄像头-播放地址" + bean.getMp4_url());
                PlayOnlineVideo(vp_video.getCurrentItem(), bean, bean.getMp4_url());
            }

        }
    }


    /**
     * Starts IjkVideoLocalActivity with the item's URL, the bean and a type extra of 1.
     */
    void PlayOnlineVideo(int index, OnlineVideoBean bean, String path) {
        Intent player = new Intent(getContext(), IjkVideoLocalActivity.class);
        player.putExtra("videourl", path);
        // The page index travels in the bean's tag, so a later MESSAGE_RETURN_DOWNLOAD_VIDEO can
        // choose the right category and folder.
        bean.setTag(index);   //记录所在页签
        player.putExtra("bean", bean);
        player.putExtra("type", 1);
        startActivity(player);
    }

    /**
     * EventBus delivers this on the main thread; the bean is only stored in the field.
     */
    public void onEventMainThread(OnlineVideoBean event) {
        Log.e("zwh", "收到event2222222 : " + event.getMp4_url());
        bean = event;
    }

    /**
     * Reacts to BusEvent text compared without regard to case; texts matched by no branch are
     * ignored.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("wo_qu_ni_ma")) {
            Log.e("zwh", "接受到eventBus消息::wo_qu_ni_ma");
        } else if (event.getText().equalsIgnoreCase("have_back_video")) {
            Log.d("zwh", "有后拉");
            // A "have_back_video" event posts the same message as a nonzero isBack in the status
            // reply.
            handler.sendEmptyMessage(MESSAGE_SHOW_SECONDCAMERA);
        } else if (event.getText().equalsIgnoreCase("not_back_video")) {
            Log.d("zwh", "无后拉");
        } else if (event.getText().equalsIgnoreCase("MultiSelectMode")) {
            // The mode comes from the event, and message 20 makes the handler apply it through
            // setMultiSel.
            MultiSelectMode = event.isMultiSelectMode();
            handler.sendEmptyMessage(20);
        } else if (event.getText().equalsIgnoreCase("reset_multisel")) {
            handler.sendEmptyMessage(MESSAGE_REFRESH_RESET_MULTISELECT);
        }
    }


    /**
     * Applies the current MultiSelectMode to the loop, exception and monitoring adapters and to
     * all four refresh views, and empties every selection set when the mode is off.
     */
    private void setMultiSel() {
        gridViewLoopAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewExceptionAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewMonitorAdapter.setMultiSelectMode(MultiSelectMode);
        gridViewLoopAdapter.notifyDataSetChanged();
        gridViewExceptionAdapter.notifyDataSetChanged();
        gridViewMonitorAdapter.notifyDataSetChanged();
        if (!MultiSelectMode) {
            VLCApplication.OnlineLoopSelectedSet.clear();
            VLCApplication.OnlineRelateSelectedSet.clear();
            VLCApplication.OnlineExceptionSelectedSet.clear();
            VLCApplication.OnlineMonitorSelectedSet.clear();
            VLCApplication.OnlineSecondarySelectedSet.clear();
            VLCApplication.OnlineImageSelectedSet.clear();
        }
        // "backarrow" is posted whether the mode was switched on or off.
        EventBus.getDefault().post(new BusEvent("backarrow"));
        XrefreshLoop.setZForbidenRefresh(MultiSelectMode);
        XrefreshException.setZForbidenRefresh(MultiSelectMode);
        XrefreshMonitor.setZForbidenRefresh(MultiSelectMode);
        XrefreshImage.setZForbidenRefresh(MultiSelectMode);
    }


    class MPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        /**
         * Re-colours the titles when the user swipes to another page.
         */
        @Override
        public void onPageSelected(int postion) {
            ReFreshTvTitle();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /***********************--------------------OnClick--------------------*****************************/
    @Override
    public void onClick(View v) {
        // Title clicks switch pages, and the exception, monitoring and image pages start their
        // first fetch only while their Temp list is empty; the loop page was already fetched in
        // initData.
        switch (v.getId()) {
            case R.id.share_container:
                // Only flips the flag; adapters and refresh views are not updated by this branch.
                MultiSelectMode = !MultiSelectMode;
                break;
            case R.id.container_navi_loop:
                vp_video.setCurrentItem(0);
                break;
            case R.id.container_navi_exception:
                vp_video.setCurrentItem(1);
                if (OnlineExceptionListTemp != null) {
                    // An empty Temp list means the page has never loaded, or was cleared, so a
                    // fetch is started.
                    if (OnlineExceptionListTemp.size() <= 0)
                        GetMachineRelateExceptionVideoList();
                }
                break;
            case R.id.container_navi_monitoring:
                vp_video.setCurrentItem(2);
                if (OnlineMonitorListTemp != null) {
                    if (OnlineMonitorListTemp.size() <= 0)
                        GetMonitorVideoList();
                }
                break;
            case R.id.container_image:
                vp_video.setCurrentItem(3);
                if (OnlineImageListTemp != null) {
                    if (OnlineImageListTemp.size() <= 0)
                        loadImageFromCamera();
                }
                break;
        }

    }

    class MXrefreshViewListener implements XRefreshView.XRefreshViewListener {

        @Override
        public void onHeaderMove(double arg0, int arg1) {

        }

        @Override
        public void onLoadMore(boolean arg0) {

        }

        @Override
        public void onRelease(float arg0) {

        }

        /**
         * A pull gesture on any page refreshes only the page currently shown.
         */
        @Override
        public void onRefresh() {
            Log.e("zwh", "onRefresh" + vp_video.getCurrentItem());
            RefreshALL();
        }

    }

    /**
     * Resets the current page's offset and Temp list, then refetches it from the first entry. The
     * reset must come first, because the fetch methods read the offset and the Process methods
     * append to the Temp list.
     */
    private void RefreshALL() {
        switch (vp_video.getCurrentItem()) {
            case 0:
                fromIndex = 0;
                OnlineLoopListTemp.clear();
                GetMachineVideoList();//从摄像头拉取视频
                break;
            case 1:
                OnlineExceptionListTemp.clear();
                fromIndexEvent = 0;
                GetMachineRelateExceptionVideoList();
                break;
            case 2:
                fromIndexParking = 0;
                OnlineMonitorListTemp.clear();
                GetMonitorVideoList();
                break;
            case 3:
                imgFromIndex = 0;
                OnlineImageListTemp.clear();
                loadImageFromCamera();
                break;
        }
    }

    /**
     * Listing offsets per folder; each Process method adds the page count and RefreshALL sets them
     * back to 0.
     */
    private int fromIndexParking = 0;
    private int fromIndexEvent = 0;
    private int fromIndex = 0;
    private int imgFromIndex = 0;

    /**
     * Fetches one page of the "Normal" listing from fromIndex and hands it to
     * ProcessLoopVideoJsonEx, which either asks for the next page or publishes the list.
     */
    private void GetMachineVideoList() {

        // The dialog is shown only while the host activity exists and is not finishing, because
        // showing it on a finishing activity can fail.
        if (getActivity() != null && !getActivity().isFinishing())
            progressDialg.show();

        final List<FileNode> mFileList = new ArrayList<FileNode>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request dismisses the progress dialog and stops the refresh views, but
                // the loop list is not rebuilt.
                handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
                handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.d("zwh", "获取数据成功GetMachineVideoList" + result);

                String isRemoveTail = result.substring(0, result.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(isRemoveTail.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    int date_total = 0;
                    DocumentBuilder builder = domfac.newDocumentBuilder();
                    Document doc = builder.parse(inputStream);
                    // parseDirectoryModel returns the entry count, which ProcessLoopVideoJsonEx
                    // uses both for paging and to advance fromIndex.
                    date_total = FileBrowserModel.parseDirectoryModel(doc, "Normal", mFileList);
                    try {
                        ProcessLoopVideoJsonEx(mFileList, date_total);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (SAXException e) {
                    e.printStackTrace();
                    // Each parse failure stops the refresh views and dismisses the dialog so the
                    // UI does not stay in the loading state.
                    handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
                }
            }
        }, VLCApplication.getInstrance().ip, "Normal", FileFormat.Format.all, 1000, fromIndex, "dir");
    }

    /**
     * Turns one page of "Normal" nodes into loop beans in OnlineLoopListTemp, then fetches the
     * next page or publishes the list.
     */
    private void ProcessLoopVideoJsonEx(List<FileNode> mFileList, int date_total) throws JSONException {
        // An empty page ends paging: the dialog is dismissed and the buffered list, possibly
        // empty, is shown.
        if (date_total == 0) {
            handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
            handler.sendEmptyMessage(MESSAGE_REFRESH_LOOP_VIDEO);
            handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            return;
        }
        for (int i = 0; i < mFileList.size(); i++) {
            FileNode node = mFileList.get(i);
            // "720" is used when the node has no resolution.
            String resolution = "720";
            if (node.mResolution != null)
                resolution = node.mResolution.substring(node.mResolution.indexOf("x") + 1);
            Log.d("zwh", "分辨率" + resolution);
            // The text after "x" of the resolution becomes the suffix, so a resolution of
            // "1920x1080" gives a name ending "_1080p.MOV". A resolution without "x" gives index
            // -1, so the whole string is used.
            String filename = DateUtil.toChineseNewMonth(node.mTime) + "_" + node.mSec + "_" + resolution + "p"
                    + ".MOV";
            OnlineVideoBean bean = new OnlineVideoBean();
            bean.setFilename(filename);
            bean.setResolution(node.mResolution);
            bean.setVideoType("commonvideo");
            // Cuts the remote name just after ".MOV"; without ".MOV" the index is -1 and only the
            // first 3 characters remain.
            String remotePath = node.mName.substring(0, node.mName.indexOf(".MOV") + 4);
            // The thumbnail path drops the first three characters from the first '/'; for
            // "/ab/c.MOV" the '/' is at 0, so "/c.MOV" follows "/thumb".
            bean.setCover_url("http://" + VLCApplication.getInstrance().ip + "/thumb" + remotePath.substring(remotePath.indexOf("/") + 3));
            Log.d("zwh", "视频缩略图--" + "http://" + VLCApplication.getInstrance().ip + "/thumb" + remotePath.substring(remotePath.indexOf("/") + 3));
            bean.setMp4_url("http://" + VLCApplication.getInstrance().ip + remotePath);
            OnlineLoopListTemp.add(bean);
            Log.d("zwh", "视频数量" + OnlineLoopListTemp.size());
        }
        // Offset advances by the page count so the paged request continues after the last entry
        // received.
        fromIndex += date_total;
        // Exactly 12 entries count as a full page, so message 14 calls GetMachineVideoList again;
        // a shorter page publishes the list and stops the animation.
        if (date_total == 12)
            handler.sendEmptyMessage(14);//继续拉取下一页
        else {
            handler.sendEmptyMessage(MESSAGE_INTERNET_ERROR);
            handler.sendEmptyMessage(MESSAGE_REFRESH_LOOP_VIDEO);//显示视频 停止刷新动画
            handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
        }
    }

    /**
     * Fetches one page of the "Event" listing from fromIndexEvent and hands it to
     * ProcessAlermJsonEx.
     */
    private void GetMachineRelateExceptionVideoList() {
        final List<FileNode> mFileList = new ArrayList<FileNode>();
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request only stops the exception page's refresh view.
                handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.d("zwh", "获取数据成功GetMachineRelateExceptionVideoList" + result);

                String isRemoveTail = result.substring(0, result.lastIndexOf(">") + 1);
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(isRemoveTail.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    int date_total = 0;
                    DocumentBuilder builder = domfac.newDocumentBuilder();
                    Document doc = builder.parse(inputStream);
                    date_total = FileBrowserModel.parseDirectoryModel(doc, "Event", mFileList);
                    try {
                        ProcessAlermJsonEx(mFileList, date_total);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FileBrowserModel.ModelException e) {
                    e.printStackTrace();

                }
            }
        }, VLCApplication.getInstrance().ip, "Event", FileFormat.Format.all, 1000, fromIndexEvent, "dir");
    }

    private void GetMachineSecondaryCameraVideoList() {

    }

    private void ProcessBackCameraJson(String result) throws Exception {
    }

    /**
     * Builds exception beans of type "alarmvideo" in OnlineExceptionListTemp with the same name
     * and URL rules as the loop page, then pages or publishes.
     */
    private void ProcessAlermJsonEx(List<FileNode> mFileList, int date_total) throws JSONException {
        // An empty page stops the refresh and shows whatever the Temp list already holds.
        if (date_total == 0) {
            handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_EXCEPTION_VIDEO);
            return;
        }
        for (int i = 0; i < mFileList.size(); i++) {
            FileNode node = mFileList.get(i);
            String resolution = "720";
            if (node.mResolution != null)
                resolution = node.mResolution.substring(node.mResolution.indexOf("x") + 1);
            Log.d("zwh", "分辨率" + resolution);
            String filename = DateUtil.toChineseNewMonth(node.mTime) + "_" + node.mSec + "_" + resolution + "p"
                    + ".MOV";
            OnlineVideoBean bean = new OnlineVideoBean();
            bean.setFilename(filename);
            bean.setVideoType("alarmvideo");
            bean.setResolution(node.mResolution);
            String remotePath = node.mName.substring(0, node.mName.indexOf(".MOV") + 4);
            bean.setCover_url("http://" + VLCApplication.getInstrance().ip + "/thumb" + remotePath.substring(remotePath.indexOf("/") + 3));
            Log.d("zwh", "视频缩略图--" + "http://" + VLCApplication.getInstrance().ip + "/thumb" + remotePath.substring(remotePath.indexOf("/") + 3));
            bean.setMp4_url("http://" + VLCApplication.getInstrance().ip + remotePath);
            OnlineExceptionListTemp.add(bean);
        }

        // With 12 entries message 15 fetches the next page from the advanced offset; anything
        // fewer publishes the list.
        fromIndexEvent += date_total;
        if (date_total == 12)
            handler.sendEmptyMessage(15);//继续拉取下一页
        else {
            handler.sendEmptyMessage(MESSAGE_RELATE_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_EXCEPTION_VIDEO);//显示视频 停止刷新动画
        }
    }

    /**
     * Builds monitoring beans in OnlineMonitorListTemp with the loop page's name and URL rules,
     * then pages or publishes.
     */
    private void ProcessParkinJsonEx(List<FileNode> mFileList, int date_total) throws JSONException {
        if (date_total == 0) {
            // MESSAGE_LOOP_STOPREFRESH is used because its case also stops the monitoring refresh
            // view and dismisses the dialog.
            handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_MONITORING_VIDEO);
            return;
        }
        for (int i = 0; i < mFileList.size(); i++) {
            FileNode node = mFileList.get(i);
            String resolution = "720";
            if (node.mResolution != null)
                resolution = node.mResolution.substring(node.mResolution.indexOf("x") + 1);
            Log.d("zwh", "分辨率" + resolution);
            String filename = DateUtil.toChineseNewMonth(node.mTime) + "_" + node.mSec + "_" + resolution + "p"
                    + ".MOV";
            OnlineVideoBean bean = new OnlineVideoBean();
            bean.setFilename(filename);
            // Parking entries are tagged "commonvideo", the same type the loop page uses.
            bean.setVideoType("commonvideo");
            bean.setResolution(node.mResolution);
            String remotePath = node.mName.substring(0, node.mName.indexOf(".MOV") + 4);
            bean.setCover_url("http://" + VLCApplication.getInstrance().ip + "/thumb" + remotePath.substring(remotePath.indexOf("/") + 3));
            Log.d("zwh", "视频缩略图--" + "http://" + VLCApplication.getInstrance().ip + "/thumb" + remotePath.substring(remotePath.indexOf("/") + 3));
            bean.setMp4_url("http://" + VLCApplication.getInstrance().ip + remotePath);
            OnlineMonitorListTemp.add(bean);
        }
        fromIndexParking += date_total;
        // A full page of 12 posts message 16 to fetch more from fromIndexParking; a shorter page
        // publishes the list.
        if (date_total == 12)
            handler.sendEmptyMessage(16);//继续拉取下一页
        else {
            handler.sendEmptyMessage(MESSAGE_LOOP_STOPREFRESH);
            handler.sendEmptyMessage(MESSAGE_REFRESH_MONITORING_VIDEO);//显示视频 停止刷新动画
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the fragment; every list publish, refresh stop and follow-up page fetch goes
     * through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_REFRESH_LOOP_VIDEO:
                    // The displayed list is replaced in full from the Temp buffer, so pages
                    // gathered across requests appear together.
                    OnlineLoopList.clear();
                    OnlineLoopList.addAll(OnlineLoopListTemp);
                    gridViewLoopAdapter.setList(OnlineLoopList);
                    gridViewLoopAdapter.notifyDataSetChanged();
                    Log.d("zwh", "循环视频刷新");
                    // The empty tip is shown only when no loop entries were buffered.
                    if (OnlineLoopList != null && OnlineLoopList.size() > 0) {
                        noXrefreshLoop.setVisibility(View.GONE);
                    } else {
                        noXrefreshLoop.setVisibility(View.VISIBLE);
                    }
                    break;

                case MESSAGE_REFRESH_RESET_MULTISELECT:
                    // After a download dialog closes or a "reset_multisel" event arrives,
                    // selection mode is left and the current page is refetched from offset 0.
                    ResetMultiSelect();
                    RefreshALL();
                    break;
                case MESSAGE_LOOP_STOPREFRESH:
                    // Stops the loop, monitoring and exception refresh views together, whichever
                    // one started.
                    XrefreshLoop.stopRefresh();
                    XrefreshMonitor.stopRefresh();
                    XrefreshException.stopRefresh();
                    if (progressDialg != null && progressDialg.isShowing())
                        progressDialg.dismiss();
                    break;
                case MESSAGE_RELATE_STOPREFRESH:
                    XrefreshException.stopRefresh();
                    break;
                case MESSAGE_INTERNET_ERROR:
                    // Nothing is touched once the host activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    try {
                        // isDestroyed exists only from API 17, so it is checked only there, and
                        // NoSuchMethodError is caught as an extra guard.
                        if (Build.VERSION.SDK_INT >= 17) {  //isDestroyed 从 API 17 起才有
                            if (getActivity().isDestroyed()) {
                                return;
                            }
                        }
                    } catch (NoSuchMethodError e) {
                    }
                    // Dismissed without an isShowing check; this case mainly closes the dialog
                    // opened by GetMachineVideoList.
                    if (progressDialg != null)
                        progressDialg.dismiss();
                    break;
                //**************分页继续拉取********************
                case 14:
                    // Message 14 continues loop paging from fromIndex, already advanced by
                    // ProcessLoopVideoJsonEx.
                    GetMachineVideoList();
                    break;
                case 15:
                    GetMachineRelateExceptionVideoList();
                    break;
                case 16:
                    GetMonitorVideoList();
                    break;
                //**************异常状况********************
                case MESSAGE_REFRESH_EXCEPTION_VIDEO:
                    // Rebuilds the exception grid from its Temp buffer and closes the progress
                    // dialog if it is showing.
                    OnlineExceptionList.clear();
                    OnlineExceptionList.addAll(OnlineExceptionListTemp);
                    gridViewExceptionAdapter.setList(OnlineExceptionList);
                    gridViewExceptionAdapter.notifyDataSetChanged();
                    if (progressDialg != null && progressDialg.isShowing())
                        progressDialg.dismiss();
                    if (OnlineExceptionList != null && OnlineExceptionList.size() > 0) {
                        noXrefreshException.setVisibility(View.GONE);
                    } else {
                        noXrefreshException.setVisibility(View.VISIBLE);
                    }
                    break;

                //**************停车监控********************
                case MESSAGE_REFRESH_MONITORING_VIDEO:
                    // Rebuilds the monitoring grid from its Temp buffer and toggles its empty tip.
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

                //**************图片********************
                case MESSAGE_REFRESH_IMAGE:
                    // Rebuilds the photo grid from OnlineImageListTemp; the tip is visible only
                    // when no photos were buffered.
                    OnlineImageList.clear();
                    OnlineImageList.addAll(OnlineImageListTemp);
                    gridViewImageAdapter.setList(OnlineImageList);
                    gridViewImageAdapter.notifyDataSetChanged();
                    noXrefreshImage.setVisibility(OnlineImageList.size() > 0 ? View.GONE : View.VISIBLE);
                    break;
                case 18:
                    // Message 18 fetches the next photo page from imgFromIndex.
                    loadImageFromCamera();
                    break;
                case MESSAGE_IMAGE_STOPREFRESH:
                    // Only the image refresh view is stopped here; the loop stop case does not
                    // touch it.
                    XrefreshImage.stopRefresh();
                    break;
                case 20:
                    // Message 20, posted by the "MultiSelectMode" BusEvent, applies the new mode
                    // to adapters and refresh views.
                    setMultiSel();
                    break;
                case MESSAGE_RETURN_DOWNLOAD_VIDEO:
                    // The bean's tag, set in PlayOnlineVideo, gives the page index that selects
                    // the download category and folder.
                    OnlineVideoBean bean = (OnlineVideoBean) msg.getData().getSerializable("bean");
                    int index = bean.getTag();
                    DownloadVideoOnActiviyResult(index, bean);
                    break;
            }
        }
    };
}
