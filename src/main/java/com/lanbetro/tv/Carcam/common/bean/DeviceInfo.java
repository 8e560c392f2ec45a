/*
 * A plain holder that JsonUtils.parseHwList fills from one entry of the hardware list and keeps in
 * Constant.CarRecordContant.mDeviceData. Each remote file field has a matching _local field with
 * the phone path set for it.
 */
package com.lanbetro.tv.Carcam.common.bean;

/** One camera model of the vendor's hardware list, with the local copies of its files. */
public class DeviceInfo {
    /**
     * One or more model names joined by "/", such as "MC1/MC2". parseHwList splits them to key
     * each model's firmware preference.
     */
    private String objectName;
    /**
     * parseHwList names the local files after this, so two entries with the same name get the same
     * paths.
     */
    private String name;
    /**
     * parseHwList also stores this under "key_<model>_hardVersion" for each model in objectName,
     * but only when it is not null.
     */
    private String hv;
    private String icon;
    /**
     * Set by parseHwList to CONFIG_ICONPATH/<name>.png.
     */
    private String icon_local;
    private String cnhelp;
    /**
     * Set to <name>_cn.html in the same folder.
     */
    private String cnhelp_local;
    private String enhelp;
    /**
     * Set to <name>_en.html in the same folder.
     */
    private String enhelp_local;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }

    /** The newest firmware of the model. */
    public String get_hv() {
        return hv;
    }

    public void set_hv(String hv) {
        this.hv = hv;
    }

    public String get_icon() {
        return icon;
    }

    public void set_icon(String icon) {
        this.icon = icon;
    }

    public String get_icon_local() {
        return icon_local;
    }

    public void set_icon_local(String icon_local) {
        this.icon_local = icon_local;
    }

    public String get_cnhelp() {
        return cnhelp;
    }

    public void set_cnhelp(String cnhelp) {
        this.cnhelp = cnhelp;
    }

    public String get_cnhelp_local() {
        return cnhelp_local;
    }

    public void set_cnhelp_local(String cnhelp_local) {
        this.cnhelp_local = cnhelp_local;
    }

    public String get_enhelp() {
        return enhelp;
    }

    public void set_enhelp(String enhelp) {
        this.enhelp = enhelp;
    }

    public String get_enhelp_local() {
        return enhelp_local;
    }

    public void set_enhelp_local(String enhelp_local) {
        this.enhelp_local = enhelp_local;
    }
}
