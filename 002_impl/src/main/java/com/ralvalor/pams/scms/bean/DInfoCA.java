/*
 * Extends DInfo with CA certificate settings: the simple-CA flag comes in through the constructor,
 * the verification flag and the day limit through setters.
 */
package com.ralvalor.pams.scms.bean;

/**
 * 带 CA 证书设置的 D 服务配置
 */
public class DInfoCA extends DInfo {
    private String isUseSimpleCA;
    private String isNeedVerify;
    /** 证书到期前的限制天数，未配置时为 -1 */
    private int validityBeforeLimitDays;

    /**
     * The first eleven arguments go to DInfo unchanged; only the last one is stored here.
     */
    public DInfoCA(String url, String reserve, String devCardNo, String devPassword, String gateCardNo, String algType,
            String isSM2, String version, String isImsi, String getGWCertSwitch, String isWritePersonInfo,
            String isUseSimpleCA) {
        super(url, reserve, devCardNo, devPassword, gateCardNo, algType, isSM2, version, isImsi, getGWCertSwitch,
                isWritePersonInfo);
        this.isUseSimpleCA = isUseSimpleCA;
    }

    public String getIsUseSimpleCA() {
        return isUseSimpleCA;
    }

    public String getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(String isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public int getValidityBeforeLimitDays() {
        return validityBeforeLimitDays;
    }

    /**
     * The int field starts at 0, so a caller wanting -1 for unset has to call this explicitly.
     */
    public void setValidityBeforeLimitDays(int validityBeforeLimitDays) {
        this.validityBeforeLimitDays = validityBeforeLimitDays;
    }
}
