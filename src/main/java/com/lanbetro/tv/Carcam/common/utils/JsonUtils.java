package com.lanbetro.tv.Carcam.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;

import org.videolan.libvlc.VLCApplication;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /** A list of camera photos, [{"fileName", "jpgfolder"}...], or null when the text is none. */
    public static List<NewFirmwareImagejson> parseNewFirmwareImageJson(String json) {
        try {
            return JSON.parseArray(json, NewFirmwareImagejson.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the vendor's hardware list, {"code":0,"data":[{"name","objectName","hv","icon",
     * "cnhelp","enhelp"}...]}, into Constant.CarRecordContant.mDeviceData, each file with its
     * local path, and keeps each model's newest firmware (dotted, "0.0.1.6") as
     * "key_&lt;model&gt;_hardVersion".
     * False when the reply is no such list.
     */
    public static boolean parseHwList(String json) {
        try {
            JSONObject reply = JSON.parseObject(json);
            JSONArray data = reply.getJSONArray("data");
            if (reply.getIntValue("code") != 0 || data == null) {
                return false;
            }
            String dir = Constant.CarRecordContant.CONFIG_ICONPATH + "/";
            PreferencesUtil prefs = new PreferencesUtil(VLCApplication.getAppContext());
            List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                DeviceInfo device = new DeviceInfo();
                String name = item.getString("name");
                device.set_name(name);
                device.setObjectName(item.getString("objectName"));
                device.set_hv(item.getString("hv"));
                device.set_icon(item.getString("icon"));
                device.set_icon_local(dir + name + ".png");
                device.set_cnhelp(item.getString("cnhelp"));
                device.set_cnhelp_local(dir + name + "_cn.html");
                device.set_enhelp(item.getString("enhelp"));
                device.set_enhelp_local(dir + name + "_en.html");
                devices.add(device);
                // Under each model name that the camera may give, as "MC1/MC2" stands for two.
                for (String model : device.getObjectName().split("/")) {
                    if (device.get_hv() != null) {
                        prefs.setString("key_" + model + "_hardVersion", device.get_hv());
                    }
                }
            }
            Constant.CarRecordContant.mDeviceData = devices;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
