/*
 * Carries a text string together with optional values through plain fields with getters and
 * setters: a multi-select flag, storage quotas and sizes, total and free space, a JSON string, a
 * command reply code, device model details, and a voice wake-up index and status. The only
 * constructor takes the text, so every instance starts with it, while all other fields hold Java
 * defaults (false, 0, null) until a setter runs. No method checks or converts its argument; each
 * setter stores the value as given.
 */
package com.lanbetro.tv.Carcam.common;

public class BusEvent {
	private boolean MultiSelectMode;
	private String imei;
	private int commonvideoquotar;
	/**
	 * Quotas are int while the matching sizes below are long, so sizes can exceed the int range
	 * without overflowing.
	 */
	private int alarmvideoquotar;
	private int alarmjpgquotar;

	private long commonvideosize;
	private long alarmvideosize;
	private long alarmjpgsize;

	/**
	 * The two space values are set independently, and nothing keeps freespace at or below
	 * totalspace.
	 */
	private long totalspace;
	private long freespace;

	private String JsonUpdate;

	/**
	 * Defaults to 0 until set, so a reader cannot tell an unset reply from a reply of 0.
	 */
	private int commandreply;

	private String model;
	private String manufacturedate;
	private String romversion;
	private String servermac;

	private String text;
	/**
	 * Both voice wake-up values also default to 0 when no setter has run.
	 */
	private int hwvoicewakeupindex;
	private int hwvoicewakeupstatus;

	public void setMultiSelectMode(boolean multi) {
		this.MultiSelectMode = multi;
	}

	public boolean isMultiSelectMode() {
		return MultiSelectMode;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getCommonvideoquotar() {
		return commonvideoquotar;
	}

	public void setCommonvideoquotar(int commonvideoquotar) {
		this.commonvideoquotar = commonvideoquotar;
	}

	public int getAlarmvideoquotar() {
		return alarmvideoquotar;
	}

	public void setAlarmvideoquotar(int alarmvideoquotar) {
		this.alarmvideoquotar = alarmvideoquotar;
	}

	public int getAlarmjpgquotar() {
		return alarmjpgquotar;
	}

	public void setAlarmjpgquotar(int alarmjpgquotar) {
		this.alarmjpgquotar = alarmjpgquotar;
	}

	public long getCommonvideosize() {
		return commonvideosize;
	}

	public void setCommonvideosize(long commonvideosize) {
		this.commonvideosize = commonvideosize;
	}

	public long getAlarmvideosize() {
		return alarmvideosize;
	}

	public void setAlarmvideosize(long alarmvideosize) {
		this.alarmvideosize = alarmvideosize;
	}

	public long getAlarmjpgsize() {
		return alarmjpgsize;
	}

	public void setAlarmjpgsize(long alarmjpgsize) {
		this.alarmjpgsize = alarmjpgsize;
	}

	public long getTotalspace() {
		return totalspace;
	}

	public void setTotalspace(long totalspace) {
		this.totalspace = totalspace;
	}

	public long getFreespace() {
		return freespace;
	}

	public void setFreespace(long freespace) {
		this.freespace = freespace;
	}

	public String getJsonUpdate() {
		return JsonUpdate;
	}

	public void setJsonUpdate(String jsonUpdate) {
		JsonUpdate = jsonUpdate;
	}

	public int getCommandreply() {
		return commandreply;
	}

	public void setCommandreply(int commandreply) {
		this.commandreply = commandreply;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getManufacturedate() {
		return manufacturedate;
	}

	public void setManufacturedate(String manufacturedate) {
		this.manufacturedate = manufacturedate;
	}

	public String getRomversion() {
		return romversion;
	}

	public void setRomversion(String romversion) {
		this.romversion = romversion;
	}

	public String getServermac() {
		return servermac;
	}

	public void setServermac(String servermac) {
		this.servermac = servermac;
	}

	/**
	 * A null text is stored as is; getText then returns null.
	 */
	public BusEvent(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public int getHwvoicewakeupindex() {
		return hwvoicewakeupindex;
	}

	public void setHwvoicewakeupindex(int hwvoicewakeupindex) {
		this.hwvoicewakeupindex = hwvoicewakeupindex;
	}

	public int getHwvoicewakeupstatus() {
		return hwvoicewakeupstatus;
	}

	public void setHwvoicewakeupstatus(int hwvoicewakeupstatus) {
		this.hwvoicewakeupstatus = hwvoicewakeupstatus;
	}

}
