/*
 * A string-valued holder for D service connection settings, read through getters. The
 * eleven-argument constructor fills every field except useThirdCert and isEmpowerKey, which are
 * set only through setters; the three-argument form fills url, device card number and password and
 * leaves all other fields null.
 */
package com.ralvalor.pams.scms.bean;

/**
 * D 服务（设备安全卡服务）的连接配置
 */
public class DInfo {
    private String url;
    /** 预留项，系统配置服务传入空串 */
    private String reserve;
    private String devCardNo;
    private String devPassword;
    private String gateCardNo;
    private String algType;
    /**
     * A string flag, as are the other switch fields below; values such as 1 are kept as given, not
     * parsed.
     */
    private String isSM2;
    /** 接口版本，系统配置服务传入 "new" */
    private String version;
    private String isImsi;
    private String getGWCertSwitch;
    private String isWritePersonInfo;
    private String useThirdCert;
    private String isEmpowerKey;

    /**
     * All eleven arguments are strings, so two swapped arguments still compile; keep the order in
     * step with the field list.
     */
    public DInfo(String url, String reserve, String devCardNo, String devPassword, String gateCardNo, String algType,
            String isSM2, String version, String isImsi, String getGWCertSwitch, String isWritePersonInfo) {
        this.url = url;
        this.reserve = reserve;
        this.devCardNo = devCardNo;
        this.devPassword = devPassword;
        this.gateCardNo = gateCardNo;
        this.algType = algType;
        this.isSM2 = isSM2;
        this.version = version;
        this.isImsi = isImsi;
        this.getGWCertSwitch = getGWCertSwitch;
        this.isWritePersonInfo = isWritePersonInfo;
    }

    /**
     * 第三方对接配置
     */
    public DInfo(String url, String devCardNo, String devPassword) {
        // Getters for every field not set here return null, including version and gate card
        // number.
        this.url = url;
        this.devCardNo = devCardNo;
        this.devPassword = devPassword;
    }

    public String getUrl() {
        return url;
    }

    public String getReserve() {
        return reserve;
    }

    public String getDevCardNo() {
        return devCardNo;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public String getGateCardNo() {
        return gateCardNo;
    }

    public String getAlgType() {
        return algType;
    }

    public String getIsSM2() {
        return isSM2;
    }

    public String getVersion() {
        return version;
    }

    public String getIsImsi() {
        return isImsi;
    }

    public String getGetGWCertSwitch() {
        return getGWCertSwitch;
    }

    public String getIsWritePersonInfo() {
        return isWritePersonInfo;
    }

    public String getUseThirdCert() {
        return useThirdCert;
    }

    /**
     * Set after construction because neither constructor takes it.
     */
    public void setUseThirdCert(String useThirdCert) {
        this.useThirdCert = useThirdCert;
    }

    public String getIsEmpowerKey() {
        return isEmpowerKey;
    }

    public void setIsEmpowerKey(String isEmpowerKey) {
        this.isEmpowerKey = isEmpowerKey;
    }
}
