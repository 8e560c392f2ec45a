/*
 * Hosts a ViewPager whose page 0 is always a Tab2_FrontFragment. A Tab2_BackFragment page, with
 * its tab headers and sliding underline, is added only when the "isBack" extra is non-zero.
 * Tapping share_container toggles multi-select mode and broadcasts it over EventBus; while the
 * mode is on, back() merges the VLCApplication selection sets into one batch download instead of
 * closing. An OnlineVideoBean event is held until onResume and relayed through handler to a
 * single-video download chosen by the bean's tag. Connectivity events also pass through handler,
 * which cancels the current download dialog when Constant.CarRecordContant.bConnected is false.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.RxBus;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

import org.videolan.libvlc.VLCApplication;

public class VideoBrowseExActivity extends FragmentActivity implements View.OnClickListener {
    ImageView backArrow;
    RelativeLayout share_container;

    Resources resources;
    /**
     * Tab count used to split the screen width when placing the underline, and the multiplier of
     * the 50dp term in position_one.
     */
    public static final int num = 2;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Last selected page; onPageSelected reads it before overwriting it to decide which way the
     * underline slides.
     */
    private int currIndex = 0;//当前页卡编号
    /**
     * offset stays 0 and is where the underline sits under the first tab; position_one is the x
     * distance it travels to reach the second.
     */
    private int position_one, offset = 0;//两个页卡之间的偏移量
    Fragment home1, home2;
    LinearLayout.LayoutParams lp;
    private LinearLayout parent_cursor, backLy;
    private ViewPager mPager;//页卡内容
    private int bottomLineWidth;
    private TextView tvTabNew, tvTabHot;
    private TextView tv_change_mode;
    /**
     * Message code that carries a stored OnlineVideoBean from onResume to a single-video download.
     */
    private final int MESSAGE_RETURN_DOWNLOAD_VIDEO = 11;
    /**
     * Flipped by a share_container tap; it decides whether back() downloads or closes, and which
     * back icon and label are shown.
     */
    private boolean MultiSelectMode = false;
    private ImageView ivBottomLine;

    /**
     * Latest bean received from EventBus, held until the next onResume and then cleared.
     */
    OnlineVideoBean bean = null;

    /**
     * One message code is shared by every connectivity event, so all of them go through the same
     * cancel check in handler.
     */
    private final int bugrefresh = 9873;

    /**
     * A value of 0 gives a one-page layout with the tab headers and back row hidden; any other
     * value adds the back page.
     */
    int isback = 0;//接收返回值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("zwh", "oncreate");
        setContentView(R.layout.activity_video_browse_ex);
        resources = getResources();
        // Read before InitViewPager, which uses it to choose between one page and two.
        isback = getIntent().getIntExtra("isBack", 0);
        Log.d("zwh", "读取到后拉视频+" + isback);
        // greenrobot EventBus delivers to the onEventMainThread methods below on the main thread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // InitWidth and InitTextView set ivBottomLine, position_one and the tab TextViews that
        // onPageSelected uses, so they run before the pager gets its listener.
        InitWidth();
        InitTextView();
        InitViewPager();
        initData();
    }


    /**
     * 初始化头标
     */
    private void InitTextView() {

        tvTabNew = (TextView) findViewById(R.id.activity_heat_nove1);
        tvTabHot = (TextView) findViewById(R.id.activity_heat_nove2);

        // Each header jumps to a fixed page: tvTabNew to 0 and tvTabHot to 1.
        tvTabNew.setOnClickListener(new MyOnClickListener(0));
        tvTabHot.setOnClickListener(new MyOnClickListener(1));

        tv_change_mode = (TextView) findViewById(R.id.tv_change_mode);
        tv_change_mode.setTextColor(Color.BLACK);

        share_container = (RelativeLayout) findViewById(R.id.share_container);
        share_container.setOnClickListener(this);
        backArrow = (ImageView) findViewById(R.id.backArrow);

    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        parent_cursor = (LinearLayout) this.findViewById(R.id.parent_cursor);
        backLy = (LinearLayout) this.findViewById(R.id.backLy);
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();

        home1 = new Tab2_FrontFragment();

        fragmentsList.add(home1);

        if (isback == 0) {
            //设置本地视频栏新功能显示与否
            parent_cursor.setVisibility(View.GONE);
            backLy.setVisibility(View.GONE);
        } else {
            home2 = new Tab2_BackFragment();
            parent_cursor.setVisibility(View.VISIBLE);
            backLy.setVisibility(View.VISIBLE);
            fragmentsList.add(home2);
        }

        // 给ViewPager设置适配器
        mPager.setAdapter(new Tab2PagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
    }

    private void InitWidth() {
        // lp is the 15dp by 3dp size for the underline and is reused by
        // setImageViewPositionMargin.
        lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 3));
        ivBottomLine = (ImageView) findViewById(R.id.pager_img);
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = 0;
        // The left margin puts the underline under the first tab: half the screen minus 50dp, 15dp
        // and half of 15dp. At a scale where dip2px gives 150 for 50 and 45 for 15, a 1080px
        // screen gets 540 - 150 - 45 - 22 = 323px, because 45 / 2 truncates to 22.
        setImageViewPositionMargin(screenW / num - DensityUtil.dip2px(this, 50) - DensityUtil.dip2px(this, 15) - DensityUtil.dip2px(this, 15) / 2);
        // Distance to the second tab is twice 50dp plus two 15dp plus offset; at the same scale
        // that is 150 * 2 + 45 + 45 + 0 = 390px.
        position_one = DensityUtil.dip2px(this, 50) * num + DensityUtil.dip2px(this, 15) + DensityUtil.dip2px(this, 15) + offset;
    }

    private void setImageViewPositionMargin(int margin) {
        // Only the left margin is set, and the shared lp replaces the underline's layout params,
        // so its size also becomes 15dp by 3dp.
        lp.setMargins(margin, 0, 0, 0);
        ivBottomLine.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_container) {
            MultiSelectMode = !MultiSelectMode;
            // The label reads cancel while the mode is on and choose while it is off, and the
            // BusEvent below carries the new flag to the fragments.
            tv_change_mode.setText(getString(MultiSelectMode ? R.string.cancel : R.string.choose));

            BusEvent b = new BusEvent("MultiSelectMode");
            b.setMultiSelectMode(MultiSelectMode);
            EventBus.getDefault().post(b);
        }

    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            mPager.setCurrentItem(index); // 点击头标切换内容
        }
    }

    /**
     * Only stores the bean, so a second event before onResume replaces the first; the download
     * itself starts from onResume.
     */
    public void onEventMainThread(OnlineVideoBean t) {
        Log.e("zwh", "收到event2222222 : " + t.getMp4_url());
        bean = t;

    }

    public void onEventMainThread(BusEvent t) {
        Log.d("zwh", "测试这里" + t.getText());
        // Texts are matched case-insensitively. "backarrow" refreshes the back icon and label from
        // MultiSelectMode, showing the download icon and text while selecting.
        if (t.getText().equalsIgnoreCase("backarrow")) {
            backArrow.setImageResource(MultiSelectMode ? R.drawable.online_download : R.drawable.black_left_arrow);
            ((TextView) findViewById(R.id.tv_back)).setText(MultiSelectMode ? R.string.download : R.string.back);
        } else if (t.getText().equalsIgnoreCase("wifidisconnected")){
            // Each connectivity text posts the same message rather than acting here, so the check
            // runs when the handler processes it.
            handler.sendEmptyMessage(bugrefresh);
        } else if (t.getText().equalsIgnoreCase("DeviceListChange")){
            handler.sendEmptyMessage(bugrefresh);
        } else if (t.getText().equalsIgnoreCase("wifistatechange")){
            handler.sendEmptyMessage(bugrefresh);
        } else if (t.getText().equalsIgnoreCase("Message_SharedPerence_Devices_Update")){
            handler.sendEmptyMessage(bugrefresh);
        } else if (t.getText().equalsIgnoreCase("wificonnected")){
            handler.sendEmptyMessage(bugrefresh);
        }
    }

    public void back(View v) {
        /**
         * 下载视频
         */
        if (MultiSelectMode) {
            DownloadVideo();
        } else {
            finish();
        }
    }

    /**
     * Created with the default constructor while the activity is being built, so it runs on the
     * main thread's looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_RETURN_DOWNLOAD_VIDEO:
                    Bundle b = msg.getData();
                    OnlineVideoBean t = (OnlineVideoBean) b.getSerializable("bean");
                    // The bean's tag picks the category, 0 to 5, that DownloadVideoOnActiviyResult
                    // maps to a selection set and a target folder.
                    int currentItem = t.getTag();

                    DownloadVideoOnActiviyResult(currentItem, t);
                    break;

                case bugrefresh:
                    Log.d("zwh","你妈没来这里吗");
                    // The download dialog is cancelled only when bConnected is false; dialog stays
                    // null until a first download has been started.
                    if (!Constant.CarRecordContant.bConnected){
                        if (dialog != null) {
                            dialog.cancelDownload();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("zwh", "onresume");
        // The bean travels as a Serializable in the message Bundle, and clearing the field keeps a
        // later resume from starting the same download again.
        if (bean != null) {
            Message msg1 = new Message();
            msg1.what = MESSAGE_RETURN_DOWNLOAD_VIDEO;
            Bundle b = new Bundle();
            b.putSerializable("bean", bean);
            msg1.setData(b);
            // Posting rather than calling directly shows the dialog only after onResume has
            // returned.
            handler.sendMessage(msg1);
            bean = null;
        }
    }

    /**
     * Most recent download dialog; it is kept after it closes and is used by the bugrefresh case
     * to cancel a transfer.
     */
    fragmentdialog_downloading dialog;

    /**
     * 单选将视频下载到本地
     *
     * @param currentItem
     * @param t
     */
    private void DownloadVideoOnActiviyResult(int currentItem, OnlineVideoBean t) {
        dialog = new fragmentdialog_downloading();

        // Each case empties its global selection set, stamps the bean with that category's folder
        // and adds only this bean, so the dialog gets exactly one item; any earlier multi-select
        // picks in that category are dropped.
        switch (currentItem) {
            case 0://循环录影
                VLCApplication.OnlineLoopSelectedSet.clear();
                t.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
                VLCApplication.OnlineLoopSelectedSet.add(t);

                dialog.setVideoList(VLCApplication.OnlineLoopSelectedSet);
                break;
            case 1: //其他视角
                VLCApplication.OnlineSecondarySelectedSet.clear();
                t.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_SecondaryCarmera_path);
                VLCApplication.OnlineSecondarySelectedSet.add(t);

                dialog.setVideoList(VLCApplication.OnlineSecondarySelectedSet);
                break;//其他视角
            // Tag 2 uses OnlineRelateSelectedSet with the gesture folder, tag 3 the exception set
            // and folder, tag 4 the monitor ones, and tag 5 the image set with the SD image
            // folder.
            case 2:
                VLCApplication.OnlineRelateSelectedSet.clear();

                t.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Gesture_path);
                VLCApplication.OnlineRelateSelectedSet.add(t);

                dialog.setVideoList(VLCApplication.OnlineRelateSelectedSet);
                break;//手势录影
            case 3:
                VLCApplication.OnlineExceptionSelectedSet.clear();
                t.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
                VLCApplication.OnlineExceptionSelectedSet.add(t);

                dialog.setVideoList(VLCApplication.OnlineExceptionSelectedSet);
                break;//碰撞录影
            case 4:
                VLCApplication.OnlineMonitorSelectedSet.clear();
                t.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
                VLCApplication.OnlineMonitorSelectedSet.add(t);
                dialog.setVideoList(VLCApplication.OnlineMonitorSelectedSet);
                break;//监控录影
            case 5:

                VLCApplication.OnlineImageSelectedSet.clear();
                t.setSetTargetFileDirectorPath(Constant.z_constant.Image_New_sd_path);
                VLCApplication.OnlineImageSelectedSet.add(t);
                dialog.setVideoList(VLCApplication.OnlineImageSelectedSet);

                break;
        }


        // currentItem is effectively final, so the callback can still log it after the download.
        dialog.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
            @Override
            public void OnDownLoadSuccess(String path, String filename) {
                Log.d("zwh", "視頻下載成功的" + currentItem);
            }

            @Override
            public void OnDismiss() {
                // The fragments leave multi-select, and so does this screen.
                MultiSelectMode = false;
                tv_change_mode.setText(getString(R.string.choose));
                // "reset_multisel" goes to EventBus subscribers, and "VideoDownloadComplete" goes
                // to RxBus receivers under the "TabMedia" tag.
                EventBus.getDefault().post(new BusEvent("reset_multisel"));
                RxBus.get().post("TabMedia", "VideoDownloadComplete");
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * 多选将视频下载到本地
     */
    private void DownloadVideo() {
        Log.d("zwh", "下载视频");
        dialog = new fragmentdialog_downloading();
        // Gathers every non-empty selection set into one HashSet after stamping each bean with its
        // category's folder. The same bean object held by two sets appears once and keeps the
        // folder from the later loop, in the order loop, relate, exception, monitor, secondary,
        // image.
        HashSet<OnlineVideoBean> OnlineSet = new HashSet<OnlineVideoBean>();
        if (VLCApplication.OnlineLoopSelectedSet != null && VLCApplication.OnlineLoopSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineLoopSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Loop_path);
            }
            OnlineSet.addAll(VLCApplication.OnlineLoopSelectedSet);
        }

        if (VLCApplication.OnlineRelateSelectedSet != null && VLCApplication.OnlineRelateSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineRelateSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Gesture_path);
            }
            OnlineSet.addAll(VLCApplication.OnlineRelateSelectedSet);
        }

        if (VLCApplication.OnlineExceptionSelectedSet != null && VLCApplication.OnlineExceptionSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineExceptionSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Exception_path);
            }
            OnlineSet.addAll(VLCApplication.OnlineExceptionSelectedSet);
        }

        if (VLCApplication.OnlineMonitorSelectedSet != null && VLCApplication.OnlineMonitorSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineMonitorSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_Monitor_path);
            }
            OnlineSet.addAll(VLCApplication.OnlineMonitorSelectedSet);
        }

        if (VLCApplication.OnlineSecondarySelectedSet != null && VLCApplication.OnlineSecondarySelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineSecondarySelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Mp4_New_SecondaryCarmera_path);
            }
            OnlineSet.addAll(VLCApplication.OnlineSecondarySelectedSet);
        }

        if (VLCApplication.OnlineImageSelectedSet != null && VLCApplication.OnlineImageSelectedSet.size() > 0) {
            for (OnlineVideoBean bean : VLCApplication.OnlineImageSelectedSet) {
                bean.setSetTargetFileDirectorPath(Constant.z_constant.Image_New_sd_path);
            }
            OnlineSet.addAll(VLCApplication.OnlineImageSelectedSet);
        }

        // With nothing selected it returns before show, so no dialog appears and MultiSelectMode
        // stays on.
        if (OnlineSet.size() <= 0)
            return;
        // The dialog gets the merged set rather than the six global sets, so it sees one entry per
        // bean.
        dialog.setVideoList(OnlineSet);
        dialog.setFragmentCallback(new fragmentdialog_downloading.FragmentCallback() {
            @Override
            public void OnDownLoadSuccess(String path, String filename) {
            }

            @Override
            public void OnDismiss() {
                // The fragments leave multi-select, and so does this screen.
                MultiSelectMode = false;
                tv_change_mode.setText(getString(R.string.choose));
                EventBus.getDefault().post(new BusEvent("reset_multisel"));
                RxBus.get().post("TabMedia", "VideoDownloadComplete");
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * 导航页面viewpager
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Switching pages slides the underline with a TranslateAnimation between offset and
            // position_one. The chosen header turns red and the other turns frameActivityBlack.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, offset, 0, 0);
                        tvTabHot.setTextColor(resources.getColor(R.color.frameActivityBlack));
                        tvTabNew.setTextColor(resources.getColor(R.color.red));
                    } else {
                        tvTabNew.setTextColor(resources.getColor(R.color.red));
                    }

                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        tvTabNew.setTextColor(resources.getColor(R.color.frameActivityBlack));
                        tvTabHot.setTextColor(resources.getColor(R.color.red));
                    } else {
                        tvTabHot.setTextColor(resources.getColor(R.color.red));
                    }
                    break;
            }
            // Updated before the animation starts, so the next selection compares against this
            // page.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus stops delivering to, and holding a
        // reference to, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    protected void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
