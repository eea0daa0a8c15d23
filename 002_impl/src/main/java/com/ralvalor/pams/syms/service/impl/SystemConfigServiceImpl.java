/*
 * Reads and writes key/value configuration rows by code, id or type through SystemConfigDao, and
 * builds device-integration settings objects (DInfo, DInfoCA, TRInfo) from groups of codes.
 * Variants of one setting share a base code and differ by suffix: _LT or _DX chosen by yys "2" or
 * "3", _FJ by personType "2", and _THIRD for the third-party copy. Writes go through
 * update(SystemConfig), which links addPersonDevice and cardcount and pushes terminalbindtype to
 * all devices. updateDInfoConfig spreads one edited value to its sibling variant rows through
 * setNewValue, which calls update again. A throw anywhere in a batch undoes the rows already
 * written in that call.
 */
package com.ralvalor.pams.syms.service.impl;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.scms.dao.DeviceDao;
import com.ralvalor.pams.scms.util.Strings;
import com.ralvalor.pams.syms.dao.SystemConfigDao;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class SystemConfigServiceImpl implements SystemConfigService, SystemConfigPbService {

    private final static Logger log = LoggerFactory.getLogger(SystemConfigServiceImpl.class);

    /**
     * Used for every config read and write; the setters below let it be replaced outside
     * injection.
     */
    @Autowired
    private SystemConfigDao systemConfigDao;
    /**
     * Used only when terminalbindtype changes, to update every device's bind state.
     */
    @Autowired
    private DeviceDao deviceDao;

    /** 未分流 */
    private static final String NOTDIVERSION = "0";
    /** 分流 */
    private static final String DIVERSION = "1";

    /** 联通 */
    private static final String _LT = "_LT";
    /** 电信 */
    private static final String _DX = "_DX";
    /** 人员类型后缀 */
    private static final String _FJ = "_FJ";
    /** 第三方 */
    private static final String _THIRD = "_THIRD";

    @Override
    public List<SystemConfig> getByType(String type) {
        return systemConfigDao.getByType(type);
    }

    @Override
    public String getValueByCode(String code) {
        // Gives null when no row has this code, and the builder methods below pass that null
        // straight into their settings objects.
        SystemConfig sys = systemConfigDao.getByCode(code);
        if (sys != null) {
            return sys.getValue();
        }
        return null;
    }

    /**
     * 设置绑定方式 以及添加人员默认添加安全卡配置校验
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void update(SystemConfig systemConfig) {
        // A null argument skips all checks but is still handed to systemConfigDao.update at the
        // end.
        if (systemConfig != null) {
            // 绑定方式配置修改时，更新所有设备的绑定状态
            if ("terminalbindtype".equals(systemConfig.getCode())) {
                // Devices are updated before the config row itself is stored, so both are written
                // in the same transaction.
                deviceDao.updateBindStateAll(systemConfig.getValue());
            }

            // 添加人员默认添加安全卡配置。默认选择多个安全卡时，卡数量只可以选择多卡
            if ("addPersonDevice".equals(systemConfig.getCode()) && StringUtils.isNotBlank(systemConfig.getValue())) {
                // The value is a comma-separated list: "a,b" has two entries and forces cardcount
                // to "many", while "a" leaves cardcount as it is. cardcount is written through the
                // DAO directly, so the cardcount check below does not run for it.
                String[] types = systemConfig.getValue().split(",");
                if (types.length > 1) {
                    SystemConfig onePersonCards = getByCode("cardcount");
                    onePersonCards.setValue("many");
                    systemConfigDao.update(onePersonCards);
                }
            }

            // The reverse rule: cardcount may not be set to "one" while addPersonDevice lists more
            // than one type. The throw happens before storing, so nothing is written.
            if ("cardcount".equals(systemConfig.getCode())) {
                SystemConfig addPersonDeviceTypes = getByCode("addPersonDevice");
                String[] types = null;
                String typeStr = addPersonDeviceTypes.getValue();
                // A null addPersonDevice value leaves types null, so any cardcount value passes.
                if (null != typeStr) {
                    types = typeStr.split(",");
                }
                if (types != null && types.length > 1 && "one".equals(systemConfig.getValue())) {
                    throw new RuntimeException("添加人员默认添加安全卡配置为多卡，发卡数量只能配置为一人多卡");
                }
            }
        }
        // The row is stored only after all checks and side effects above.
        systemConfigDao.update(systemConfig);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void update(String id, String value) {
        // An unknown id does nothing; a known one goes through update(SystemConfig), so the same
        // rules apply.
        SystemConfig systemConfig = systemConfigDao.getById(id);
        if (systemConfig != null) {
            systemConfig.setValue(value);
            this.update(systemConfig);
        }
    }

    @Override
    public void updateLogo() {

    }

    public SystemConfigDao getSystemConfigDao() {
        return systemConfigDao;
    }

    public void setSystemConfigDao(SystemConfigDao systemConfigDao) {
        this.systemConfigDao = systemConfigDao;
    }

    @Override
    public void save(SystemConfig systemConfig) {
        // Inserts without any of the checks that update applies.
        systemConfigDao.save(systemConfig);
    }

    @Override
    public DInfo getDInfo() {
        // Reads the unsuffixed codes; the second argument is an empty string and the eighth is the
        // literal "new".
        DInfo dInfo = new DInfo(getValueByCode("D_URL"), "", getValueByCode("D_devCardNo"), getValueByCode("D_devPassword"),
                getValueByCode("D_gateCardNo"),
                getValueByCode("D_algType"), getValueByCode("D_isSM2"), "new", getValueByCode("D_isImsi"), getValueByCode("D_getGWCertSwitch"), getValueByCode("d_isWritePersonInfo"));
        return dInfo;
    }

    @Override
    public TRInfo getTRInfo() {
        // Each field is read from its own tr_ code; a missing code leaves that field null.
        TRInfo trInfo = new TRInfo();
        trInfo.setUrl(getValueByCode("tr_tURL"));
        trInfo.setTrSwitch(getValueByCode("tr_switch"));
        trInfo.setMmcode(getValueByCode("tr_mmpcode"));
        trInfo.setCardName(getValueByCode("tr_cardName"));
        trInfo.setCardVersion(getValueByCode("tr_cardVersion"));
        return trInfo;
    }

    @Override
    public SystemConfig getByCode(String code) {
        return systemConfigDao.getByCode(code);
    }

    @Override
    public SystemConfig getById(String id) {
        return systemConfigDao.getById(id);
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public void setDeviceDao(DeviceDao deviceDao) {
        this.deviceDao = deviceDao;
    }

    @Override
    public DInfo getDInfoByYYS(String yys, String personType) {
        // For example, yys "2" with personType "2" gives "_LT_FJ", so D_URL_LT_FJ and the other
        // _LT_FJ codes are read. Unlike getDInfo, it also reads useThirdCert and isEmpowerKey.
        String yysType = getyysType(yys, personType);
        DInfo dInfo = new DInfo(getValueByCode("D_URL" + yysType), "", getValueByCode("D_devCardNo" + yysType),
                getValueByCode("D_devPassword" + yysType), getValueByCode("D_gateCardNo" + yysType),
                getValueByCode("D_algType" + yysType), getValueByCode("D_isSM2" + yysType), "new",
                getValueByCode("D_isImsi" + yysType), getValueByCode("D_getGWCertSwitch" + yysType),
                getValueByCode("d_isWritePersonInfo" + yysType));
        dInfo.setUseThirdCert(getValueByCode("d_useThirdCert" + yysType));
        dInfo.setIsEmpowerKey(getValueByCode("d_isEmpowerKey" + yysType));
        return dInfo;
    }

    @Override
    public DInfoCA getDInfoCAByYYS(String yys, String personType) {
        String yysType = getyysType(yys, personType);
        // Same codes as getDInfoByYYS plus D_isUseSimple_CA, and below the verify flag and the day
        // limit.
        DInfoCA dInfoCA = new DInfoCA(getValueByCode("D_URL" + yysType), "", getValueByCode("D_devCardNo" + yysType),
                getValueByCode("D_devPassword" + yysType), getValueByCode("D_gateCardNo" + yysType),
                getValueByCode("D_algType" + yysType), getValueByCode("D_isSM2" + yysType), "new",
                getValueByCode("D_isImsi" + yysType), getValueByCode("D_getGWCertSwitch" + yysType),
                getValueByCode("d_isWritePersonInfo" + yysType), getValueByCode("D_isUseSimple_CA" + yysType));
        dInfoCA.setUseThirdCert(getValueByCode("d_useThirdCert" + yysType));
        dInfoCA.setIsEmpowerKey(getValueByCode("d_isEmpowerKey" + yysType));
        dInfoCA.setIsNeedVerify(getValueByCode("D_isNeedVeryfi_cert" + yysType));
        String days = getValueByCode("D_validityBeforeLimitDays" + yysType);
        // An empty value gives -1; any other value must parse as an int, or parseInt throws
        // NumberFormatException.
        dInfoCA.setValidityBeforeLimitDays(Strings.isEmpty(days) ? -1 : Integer.parseInt(days));
        return dInfoCA;
    }

    /**
     * yys "2" gives _LT, "3" gives _DX, anything else nothing; personType "2" then appends _FJ.
     * For example, yys "1" with personType "2" gives "_FJ", and any other pair gives "", which
     * selects the base codes. The operator part always comes before _FJ, matching the suffixes
     * that getSufix recognises.
     */
    protected String getyysType(String yys, String personType) {
        String yysType = "";
        if ("2".equals(yys)) {
            yysType = _LT;
        }
        if ("3".equals(yys)) {
            yysType = _DX;
        }

        if ("2".equals(personType)) {
            yysType += _FJ;
        }
        return yysType;
    }

    /**
     * 获取第三方对接的配置
     *
     * @return
     */
    @Override
    public DInfo getDInfoThird() {
        // Reads only the three _THIRD codes, through the shorter DInfo constructor.
        DInfo dInfo = new DInfo(getValueByCode("D_URL_THIRD"), getValueByCode("D_devCardNo_THIRD"),
                getValueByCode("D_devPassword_THIRD"));
        return dInfo;
    }

    @Override
    @Transactional
    public Map<String, String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom, String isDiversionPersonType) {
        // The map stays empty when list is null or empty; flag and message are added only after
        // every entry has been handled without a throw.
        Map<String, String> map = new HashMap<>();
        if (list != null && list.size() > 0) {
            boolean result = false;
            for (SystemConfig systemConfig : list) {
                // Every entry needs a non-blank code, name and id, and the id of a stored row. One
                // bad entry throws and rolls back the entries already written in this call.
                if (!(StringUtils.isBlank(systemConfig.getCode()) || StringUtils.isBlank(systemConfig.getName()) ||StringUtils.isBlank(systemConfig.getId()))) {
                    // Each entry must carry the id of a stored row. The stored row takes the new
                    // note and value first, and its code then decides which sibling rows follow.
                    SystemConfig oldConfig = getById(systemConfig.getId());
                    if (oldConfig == null) {
                        throw new IllegalArgumentException("参数错误");
                    }
                    setNewValue(oldConfig, systemConfig);

                    //获取修改的目标配置项 code
                    String targetCode = getTargetCode(oldConfig.getCode());
                    //获取修改的目标配置项 运营商类型
                    String comType = getComType(oldConfig.getCode());
                    //获取修改的目标配置项 人员类型
                    String personType = getPersonType(oldConfig.getCode());

                    // Empty only when the code is a bare suffix; for example, "_LT" is cut at
                    // index 0 and gives "".
                    if (Strings.isEmpty(targetCode)) {
                        throw new RuntimeException("修改失败");
                    }

                    //电信联通都修改
                    if (NOTDIVERSION.equals(isDiversionCom)) {
                        //人员都修改
                        if (NOTDIVERSION.equals(isDiversionPersonType)) {
                            // Both flags are "0", so all six variants get the value. For example,
                            // an edited D_URL_LT gives target D_URL and writes D_URL, D_URL_LT,
                            // D_URL_DX, D_URL_FJ, D_URL_LT_FJ and D_URL_DX_FJ, including the
                            // edited row again. Variant rows that do not exist come back null and
                            // are skipped.
                            SystemConfig o = getByCode(targetCode);
                            SystemConfig o_lt = getByCode(targetCode + _LT);
                            SystemConfig o_dx = getByCode(targetCode + _DX);
                            SystemConfig o_fj = getByCode(targetCode + _FJ);
                            SystemConfig o_lt_fj = getByCode(targetCode + _LT + _FJ);
                            SystemConfig o_dx_fj = getByCode(targetCode + _DX + _FJ);
                            setNewValue(o, systemConfig);
                            setNewValue(o_dx, systemConfig);
                            setNewValue(o_lt, systemConfig);
                            setNewValue(o_fj, systemConfig);
                            setNewValue(o_lt_fj, systemConfig);
                            setNewValue(o_dx_fj, systemConfig);
                            //只修改 _FJ 类型人员
                        } else if (_FJ.equals(personType)) {
                            // Operators are not split but person types are, and the edited row is
                            // an _FJ variant, so only the three _FJ rows change.
                            SystemConfig o_fj = getByCode(targetCode + _FJ);
                            SystemConfig o_lt_fj = getByCode(targetCode + _LT + _FJ);
                            SystemConfig o_dx_fj = getByCode(targetCode + _DX + _FJ);
                            setNewValue(o_fj, systemConfig);
                            setNewValue(o_lt_fj, systemConfig);
                            setNewValue(o_dx_fj, systemConfig);
                            //只修改普通人员
                        } else {
                            // The edited row is not an _FJ variant, so only the base, _LT and _DX
                            // rows change.
                            SystemConfig o = getByCode(targetCode);
                            SystemConfig o_lt = getByCode(targetCode + _LT);
                            SystemConfig o_dx = getByCode(targetCode + _DX);
                            setNewValue(o, systemConfig);
                            setNewValue(o_dx, systemConfig);
                            setNewValue(o_lt, systemConfig);
                        }
                        //按运营商分流，只修改同一运营商
                    } else {
                        //人员都修改
                        if (NOTDIVERSION.equals(isDiversionPersonType)) {
                            // Any isDiversionCom other than "0", null included, lands here. With
                            // person types not split, the value is copied to the _FJ row of the
                            // same operator, so D_URL_LT feeds D_URL_LT_FJ. An edited _FJ row,
                            // such as D_URL_DX_FJ, is written again. When both flags are split,
                            // only the edited row changes.
                            if (_LT.equals(comType)) {
                                SystemConfig o_lt_fj = getByCode(targetCode + _LT + _FJ);
                                setNewValue(o_lt_fj, systemConfig);
                            } else if (_DX.equals(comType)) {
                                SystemConfig o_dx_fj = getByCode(targetCode + _DX + _FJ);
                                setNewValue(o_dx_fj, systemConfig);
                            } else {
                                SystemConfig o_fj = getByCode(targetCode + _FJ);
                                setNewValue(o_fj, systemConfig);
                            }
                        }
                    }

                    //第三方处理
                    setThirdConfigInfo(oldConfig, systemConfig);
                    // Reached only after the third-party copy, which runs for every entry
                    // whichever branch was taken.
                    result = true;
                } else {
                    // An entry with a blank code, name or id stops the batch and rolls back the
                    // entries already written.
                    throw new IllegalArgumentException("参数错误");
                }
            }
            if (result) {
                map.put("flag", "1");
                map.put("message", "修改成功");
            }
        }
        return map;
    }

    /**
     * 重新设置配置项
     *
     * @param oldConfig
     * @param systemConfig
     */
    private void setNewValue(SystemConfig oldConfig, SystemConfig systemConfig) {
        // A null row is skipped, which lets callers pass variant rows that may not exist. The code
        // and name are left as they are; only the note and value are copied. Going through update
        // means the addPersonDevice, cardcount and terminalbindtype rules apply to every variant
        // row too.
        if (oldConfig != null && systemConfig != null) {
            oldConfig.setCode(oldConfig.getCode());
            oldConfig.setName(oldConfig.getName());
            oldConfig.setNote(systemConfig.getNote());
            oldConfig.setValue(systemConfig.getValue());
            update(oldConfig);
        }
    }

    /**
     * 获取修改的目标配置项 code
     *
     * @param sourceCode
     * @return
     */
    private String getTargetCode(String sourceCode) {
        // For example, "D_URL_LT_FJ" has suffix "_LT_FJ" and gives "D_URL". indexOf finds the same
        // position where the regex first matched, and everything from there on is dropped.
        String sufix = getSufix(sourceCode);

        //有后缀时去掉后缀
        if (Strings.isNotEmpty(sufix)) {
            return sourceCode.substring(0, sourceCode.indexOf(sufix));
        }
        return sourceCode;

    }

    /**
     * 获取code后缀
     *
     * @param sourceCode
     * @return
     */
    private String getSufix(String sourceCode) {
        if (!Strings.isEmpty(sourceCode)) {
            // The longer alternatives are listed first, so "D_URL_DX_FJ" yields "_DX_FJ" rather
            // than "_DX". Only the first match is kept, and no match gives "".
            Pattern pattern = Pattern.compile("(_DX_FJ)|(_LT_FJ)|(_DX)|(_LT)|(_FJ)");
            Matcher matcher = pattern.matcher(sourceCode);
            String sufix = "";
            while (matcher.find()) {
                sufix = matcher.group();
                break;
            }
            return sufix;
        }
        return "";
    }

    /**
     * 获取修改的目标配置项 运营商类型
     *
     * @param sourceCode
     * @return
     */
    private String getComType(String sourceCode) {
        String sufix = getSufix(sourceCode);
        // "_DX_FJ" gives _DX and "_LT_FJ" gives _LT; an unsuffixed or _FJ-only code gives "".
        if (sufix.contains("_DX")) {
            return _DX;
        } else if (sufix.contains("_LT")) {
            return _LT;
        } else {
            return "";
        }
    }

    /**
     * 获取修改的目标配置项 人员类型
     *
     * @param sourceCode
     * @return
     */
    private String getPersonType(String sourceCode) {
        String sufix = getSufix(sourceCode);
        // True for "_FJ", "_LT_FJ" and "_DX_FJ" alike.
        if (sufix.contains(_FJ)) {
            return _FJ;
        } else {
            return "";
        }
    }

    /**
     * 第三方对接配置
     *
     * @param old
     * @param systemConfig
     */
    private void setThirdConfigInfo(SystemConfig old, SystemConfig systemConfig) {
        // Mirrored only when the edited row itself is the unsuffixed D_URL, D_devCardNo or
        // D_devPassword. For example, editing D_URL writes D_URL_THIRD. Editing D_URL_LT does not,
        // even though the fan-out above also rewrites D_URL.
        String targetCode = getTargetCode(old.getCode());
        String sufix = getSufix(old.getCode());
        if (("D_URL".equals(targetCode) || "D_devCardNo".equals(targetCode) || "D_devPassword".equals(targetCode)) && Strings.isEmpty(sufix)) {
            SystemConfig o_third = getByCode(targetCode + _THIRD);
            setNewValue(o_third, systemConfig);
        }
    }

}
