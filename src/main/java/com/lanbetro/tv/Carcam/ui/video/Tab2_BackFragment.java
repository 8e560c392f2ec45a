/*
 * Loads the camera's "Normal" folder listing over HTTP and parses the XML into file nodes. Each
 * node without an "A" in its name becomes a bean with a cover URL and a video URL built from the
 * camera's IP. The grid's adapter reads the same videos list, so load clears and refills it, then
 * calls notifyDataSetChanged. BusEvents switch multi-select on and off. In multi-select a tap
 * toggles the bean in VLCApplication's shared secondary set; otherwise a tap opens the player with
 * the bean attached.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.FileBrowserModel;
import com.lanbetro.tv.Carcam.common.bean.FileFormat;
import com.lanbetro.tv.Carcam.common.bean.FileNode;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.ui.video.adapter.GridViewLoopVideoAdapter;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.videolan.libvlc.VLCApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import de.greenrobot.event.EventBus;

/**
 * The rear camera's page of the album: the camera's loop recordings that are not the front
 * camera's (no "A" in the name). A tap plays one, or selects it in multi-select mode.
 */
public class Tab2_BackFragment extends KJFragment {
    /**
     * One list shared with the adapter by reference; it is changed in place and never replaced.
     */
    private final List<OnlineVideoBean> videos = new ArrayList<OnlineVideoBean>();
    private GridViewLoopVideoAdapter adapter;
    private boolean multiSelectMode;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_online_secondaraycamera, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        adapter = new GridViewLoopVideoAdapter(getActivity());
        adapter.setType(1);
        adapter.setList(videos);
        GridView grid = (GridView) find(R.id.gv_secondary_camera);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnlineVideoBean bean = videos.get(position);
                if (multiSelectMode) {
                    // remove returns false when the bean was not in the set, so the same tap adds
                    // it instead.
                    if (!VLCApplication.OnlineSecondarySelectedSet.remove(bean)) {
                        VLCApplication.OnlineSecondarySelectedSet.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The bean is tagged 1 before it goes to the player, which can post it back for
                // download.
                bean.setTag(1);
                Intent player = new Intent(getActivity(), IjkVideoLocalActivity.class);
                player.putExtra("videourl", bean.getMp4_url());
                // Passing the bean makes the player show its download button.
                player.putExtra("bean", bean);
                player.putExtra("type", 1);
                startActivity(player);
            }
        });
        load();
    }

    private View find(int id) {
        return getView().findViewById(id);
    }

    private void load() {
        ApiUtils.GetMachineVideoListEx(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<FileNode> nodes = new ArrayList<FileNode>();
                try {
                    // The response is parsed as UTF-8 bytes, and any exception leaves the old list
                    // and the grid as they were.
                    FileBrowserModel.parseDirectoryModel(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(responseInfo.result.getBytes("UTF-8"))), "Normal", nodes);
                } catch (Exception e) {
                    return;
                }
                videos.clear();
                String ip = VLCApplication.getInstrance().ip;
                for (FileNode node : nodes) {
                    // An uppercase A anywhere in the name, path included, drops the node.
                    if (node.mName.contains("A")) {
                        continue;
                    }
                    // Keeps the name up to and including ".MOV", so anything after the extension
                    // is cut from the URL.
                    String url = node.mName.substring(0, node.mName.indexOf(".MOV") + 4);
                    OnlineVideoBean bean = new OnlineVideoBean();
                    // The displayed name comes from the node's time, not its file name, and ends
                    // with a fixed suffix.
                    bean.setFilename(DateUtil.toChineseNewMonth(node.mTime) + "_180_720p.MOV");
                    bean.setVideoType("commonvideo");
                    // The thumbnail path drops everything up to two characters past the first
                    // slash, so "/ab/c.MOV" becomes "/thumb/c.MOV".
                    bean.setCover_url("http://" + ip + "/thumb" + url.substring(url.indexOf("/") + 3));
                    bean.setMp4_url("http://" + ip + url);
                    videos.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            // A failed request is ignored, so the grid keeps what it last showed.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        }, VLCApplication.getInstrance().ip, "Normal", FileFormat.Format.all, 1000, 0, "dir");
    }

    public void onEventMainThread(BusEvent event) {
        // Event texts are compared without regard to case.
        if (event.getText().equalsIgnoreCase("MultiSelectMode")) {
            multiSelectMode = event.isMultiSelectMode();
            adapter.setMultiSelectMode(multiSelectMode);
            adapter.notifyDataSetChanged();
        } else if (event.getText().equalsIgnoreCase("reset_multisel")) {
            multiSelectMode = false;
            // A reset also empties the shared selection, which a plain MultiSelectMode event with
            // false does not do.
            VLCApplication.OnlineSecondarySelectedSet.clear();
            adapter.setMultiSelectMode(false);
            adapter.notifyDataSetChanged();
        }
    }
}
