/*
 * Dialog that downloads a set of OnlineVideoBean files on an io thread and shows "n/total" text
 * and a per-file percentage. For each item, it saves the cover (except images) into the thumbnail
 * folder, then writes the mp4 as filename plus ".tmp" and renames it once the stream ends. The
 * main thread and the worker share the volatile Stop flag. The cancel button, cancelDownload and
 * onDestroy set it, and the worker checks it between items and after each chunk. setVideoList and
 * setFragmentCallback must run before onCreate, because the work starts there.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.videolan.libvlc.VLCApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class fragmentdialog_downloading extends DialogFragment {

    private final String TAG = "fragmentdialog_downloading";

    private TextView tv_progress;
    private SeekBar SeekBar_progress;

    /**
     * Volatile because the main thread writes it and the io thread reads it.
     */
    private volatile boolean Stop = false;
    private final int MESSAGE_REFRESH_PROGRESS = 1;


    private String targetFileDirectorPath;   //视频放置目标文件夹
    private Set<OnlineVideoBean> VideoList;  //多选的Video


    public void setTargetFileDirectorPath(String targetFileDirectorPath) {
        this.targetFileDirectorPath = targetFileDirectorPath;
    }

    public void setVideoList(Set<OnlineVideoBean> VideoList) {
        this.VideoList = VideoList;
    }



    public interface FragmentCallback {
        void OnDownLoadSuccess(String filename,String videoType);

        void OnDismiss();
    }

    /**
     * OnDownLoadSuccess runs on the io thread; OnDismiss runs on the main thread.
     */
    private FragmentCallback fragmentCallback;

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                int count=0;
                for (OnlineVideoBean item : VideoList) {
                    if(Stop){
                        break;
                    }
                    // Incremented before emitting, so the first item shows "1/N".
                    count++;
                    subscriber.onNext(String.valueOf(count)+"/"+VideoList.size());
                    if(!item.getVideoType().equals("image")) {
                        // The cover is saved under the filename without its mp4 extension, so
                        // later items with the same stripped name overwrite it.
                        boolean suuccess = downloadFile(item.getCover_url(), Constant.SDPath.PATH_VIDEO_THUMBNAILS_FOLDER, StringUtil.getNameWithoutMP4(item.getFilename()));
                        Log.e(TAG, "下载" + item.getFilename() + "封面图结果 : " + suuccess);
                    }

                    // While writing, the file keeps a ".tmp" suffix; downloadFile removes it only
                    // after the whole stream has been read.
                    boolean isSuuccess = downloadFile(item.getMp4_url(), item.getSetTargetFileDirectorPath(), item.getFilename() + ".tmp");

                    Log.e(TAG, "下载" + item.getFilename() + "视频结果 :" + isSuuccess);
                    if (isSuuccess) {
                        fragmentCallback.OnDownLoadSuccess(item.getFilename(),item.getVideoType());
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // A cancel has already told the callback.
                        if(fragmentCallback!=null && !Stop){
                            fragmentCallback.OnDismiss();
                        }
                        // A cancel may already have dismissed the dialog, so dismiss only while it
                        // is still shown.
                        if(isVisible()){
                            dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error ends the same way as completion: the callback is told and
                        // the dialog closes.
                        onCompleted();
                    }

                    @Override
                    public void onNext(String s) {
                          tv_progress.setText(s);

                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Back and outside touches cannot close the dialog, so it ends only through the button,
        // cancelDownload or completion.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialogfragment_downloadvideo, null);

        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        SeekBar_progress = (SeekBar) view.findViewById(R.id.SeekBar_progress);
        Button btn_certain = (Button) view.findViewById(R.id.certain);

        btn_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消下载
                Stop = true;
                // Stop is set first, so the worker returns after its current chunk and onCompleted
                // skips a second OnDismiss.
                if(fragmentCallback!=null){
                    fragmentCallback.OnDismiss();
                }
                dismiss();
            }
        });

        return view;

    }

    public void cancelDownload() {
        Stop = true;
        if(fragmentCallback!=null){
            fragmentCallback.OnDismiss();
        }
        // Clears five of the shared selection sets so the lists lose their multi-selection after a
        // cancel.
        VLCApplication.OnlineLoopSelectedSet.clear();
        VLCApplication.OnlineExceptionSelectedSet.clear();
        VLCApplication.OnlineRelateSelectedSet.clear();
        VLCApplication.OnlineMonitorSelectedSet.clear();
        VLCApplication.OnlineSecondarySelectedSet.clear();
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads stop with the dialog.
        Stop = true;
        // Drops queued progress messages so none reaches the SeekBar after the dialog is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 根据URL下载文件
     */
    private boolean downloadFile(final String urlStr, String targetFileDirectorPath, String targetFileName) {

        // Returns true only after the whole response is written and any ".tmp" suffix is removed.
        // It returns false for a name containing "(", a name that resolves outside the folder, a
        // file that cannot be opened, a cancel, or any exception.
        Log.e(TAG, "正在下载:"+urlStr);

        if(targetFileName.contains("(")){
            //如果发现带括号的视频直接跳过不下载
            Log.e(TAG, "视频名字有括号，跳过不下");
            return false;
        }

        int FILE_SIZE;
        HttpURLConnection conn = null;
        InputStream inputStream = null;

        //创建目标文件夹
        File Directory = new File(targetFileDirectorPath);
        if (!Directory.exists()) {
            Directory.mkdirs();
        }

        // Compares canonical paths, so a name such as "../a.mp4" resolves outside the folder and
        // is skipped.
        if (!isInsideFolder(Directory, new File(targetFileDirectorPath + File.separator + targetFileName))) {
            Log.e(TAG, "文件名无效，跳过不下: " + targetFileName);
            return false;
        }

        //创建文件
        File file = new File(targetFileDirectorPath, targetFileName);
        // If a directory already has the target name, it is deleted (which only works when it is
        // empty) and replaced by an empty file.
        if (file.isDirectory()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG,e.toString());
                e.printStackTrace();
            }
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(targetFileDirectorPath + File.separator + targetFileName, "rw");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"RandomFile : "+e.toString());
            return  false;
        }
        try {

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Connect times out after 2 s and each read after 5 s. A timeout throws into the catch
            // below, which deletes the partial file.
            conn.setConnectTimeout(2 * 1000);
            conn.setReadTimeout(5 * 1000);


            int responseCode = conn.getResponseCode();
            Log.e(TAG,responseCode+"状态码");
            inputStream = conn.getInputStream();

            int downLoadFileSize = 0;
            byte[] buffer = new byte[1024 * 5];
            int length;

            // Starts at 1 so the division below cannot divide by zero when no length header is
            // found.
            int fileFullSize = 1;//文件大小

            Map<String, List<String>> headers = conn.getHeaderFields();
            List<String> contentLength = headers.get("content-Length");
            FILE_SIZE = 0;
            if (null != contentLength && !contentLength.isEmpty()) {
                // A value that is not a number throws NumberFormatException, which the catch below
                // handles as a failed download.
                FILE_SIZE = Integer.parseInt(contentLength.get(0));
                fileFullSize = FILE_SIZE;
            }

            while ((length = inputStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, length);
                downLoadFileSize += length;

                Message message = Message.obtain();
                message.what = MESSAGE_REFRESH_PROGRESS;
                // Integer percentage: for example, 51200 of 102400 bytes gives 0.5 × 100 = 50.
                int progress = (int) ((downLoadFileSize  / (float) fileFullSize) * 100);
                message.obj = progress;
                handler.sendMessage(message);

                // Checked after each chunk is written; the partial ".tmp" file stays on disk and
                // finally still closes it.
                if (Stop) {
                    return false;
                }

            }

            if(targetFileName.endsWith(".tmp")){
                //视频下载完成后需要把文件里的.tmp除掉
                String oldFileName = file.getAbsolutePath();
                // Cuts the absolute path at its first ".tmp". For example, "/dir/a.mp4.tmp"
                // becomes "/dir/a.mp4".
                int endIndex = oldFileName.indexOf(".tmp");
                String newFileNme = oldFileName.substring(0,endIndex);
                FileUtils.renameToNewFile(oldFileName, newFileNme);
            }

            Log.d("zwh","视频下载成功？？？？？");

            return true;

        } catch (Exception e) {
            Log.d("zwh","url错误"+e.toString());
            // Removes the partly written file. A failure whose text contains ENOSPC is also posted
            // on the EventBus.
            SomeUtils.deleteFile(file.getAbsolutePath());
            e.printStackTrace();
            if (e.toString().contains("ENOSPC")) {
                EventBus.getDefault().post(new BusEvent("ENOSPC"));
            }
            return false;
        } finally {

            Log.e(TAG,targetFileName+"__ok");

            // Both streams are closed on every path out of the try, including the early return on
            // Stop.
            if (null != randomAccessFile) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Canonical paths resolve "." and "..". The separator is appended so that base "/a/b" does not
     * accept "/a/bc/x". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the worker's progress
     * messages are applied there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_REFRESH_PROGRESS) {
                // Unboxes the Integer percentage set in downloadFile.
                int progress = (int) msg.obj;
                SeekBar_progress.setProgress(progress);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // If the connection flag is false when the dialog resumes, everything is cancelled at
        // once.
        if (!Constant.CarRecordContant.bConnected) {
            cancelDownload();
        }
    }
}
