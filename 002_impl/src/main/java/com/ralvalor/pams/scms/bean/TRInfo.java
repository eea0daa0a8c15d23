/*
 * Mutable holder for five TR service settings, all plain strings with a getter and setter each and
 * no validation; every field is null until its setter runs.
 */
package com.ralvalor.pams.scms.bean;

/**
 * TR 服务配置
 */
public class TRInfo {
    private String url;
    private String trSwitch;
    /**
     * The service test fills this from the tr_mmpcode row, whose code is spelled differently from
     * the field.
     */
    private String mmcode;
    private String cardName;
    private String cardVersion;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrSwitch() {
        return trSwitch;
    }

    public void setTrSwitch(String trSwitch) {
        this.trSwitch = trSwitch;
    }

    public String getMmcode() {
        return mmcode;
    }

    public void setMmcode(String mmcode) {
        this.mmcode = mmcode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }
}
