/*
 * Read-only configuration access for other modules: single values by code and prebuilt D and TR
 * setting objects.
 */
package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.TRInfo;

/**
 * 对其他模块公开的系统配置读取服务
 */
public interface SystemConfigPbService {

    String getValueByCode(String code);

    DInfo getDInfo();

    /**
     * yys and personType choose which suffixed set of D codes is read.
     */
    DInfo getDInfoByYYS(String yys, String personType);

    DInfoCA getDInfoCAByYYS(String yys, String personType);

    DInfo getDInfoThird();

    TRInfo getTRInfo();
}
