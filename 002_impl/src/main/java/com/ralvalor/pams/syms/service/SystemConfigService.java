/*
 * Management operations on configuration rows: lookups, plain save and update, and updates by id
 * whose side effects the implementation decides.
 */
package com.ralvalor.pams.syms.service;

import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;
import java.util.Map;

/**
 * 系统配置管理服务
 */
public interface SystemConfigService {

    List<SystemConfig> getByType(String type);

    SystemConfig getByCode(String code);

    SystemConfig getById(String id);

    void save(SystemConfig systemConfig);

    void update(SystemConfig systemConfig);

    void update(String id, String value);

    void updateLogo();

    /**
     * The two flags decide how far each edited row spreads to its sibling codes; the map reports
     * the outcome.
     */
    Map<String, String> updateDInfoConfig(List<SystemConfig> list, String isDiversionCom, String isDiversionPersonType);
}
