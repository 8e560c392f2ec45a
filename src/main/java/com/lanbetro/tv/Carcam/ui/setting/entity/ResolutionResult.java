package com.lanbetro.tv.Carcam.ui.setting.entity;

import java.util.List;

/** The camera's reply to ini.htm?cmd=getrecordmodesupportlist. */
public class ResolutionResult {
    public List<SwitchResolution> recordmodesupportlist;
}
