/*
 * Carries eight int flags, one per section, and each starts at 0 on construction. Every accessor
 * only reads or writes its own field without range checks, so values outside those noted beside
 * the fields pass through unchanged.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class RedDotInfo implements Serializable{

    private int oaclient;//客户 1是|0否
    private int oaform;//表格
    /**
     * Unlike the two-valued flags, this one has a third state. A test such as oamission != 0 would
     * treat 1 and 2 alike.
     */
    private int oamission;//任务 1是|0否|2超时
    private int oanotify;//公告
    private int oaprod;//产品
    private int oareport;//报表 1是|0否
    private int oasale;//销售
    private int oasalerec;//销售记录 1是|0否

    public int getOaclient() {
        return oaclient;
    }

    public void setOaclient(int oaclient) {
        this.oaclient = oaclient;
    }

    public int getOaform() {
        return oaform;
    }

    public void setOaform(int oaform) {
        this.oaform = oaform;
    }

    public int getOamission() {
        return oamission;
    }

    public void setOamission(int oamission) {
        this.oamission = oamission;
    }

    public int getOanotify() {
        return oanotify;
    }

    public void setOanotify(int oanotify) {
        this.oanotify = oanotify;
    }

    public int getOaprod() {
        return oaprod;
    }

    public void setOaprod(int oaprod) {
        this.oaprod = oaprod;
    }

    public int getOareport() {
        return oareport;
    }

    public void setOareport(int oareport) {
        this.oareport = oareport;
    }

    public int getOasale() {
        return oasale;
    }

    public void setOasale(int oasale) {
        this.oasale = oasale;
    }

    public int getOasalerec() {
        return oasalerec;
    }

    public void setOasalerec(int oasalerec) {
        this.oasalerec = oasalerec;
    }
}
