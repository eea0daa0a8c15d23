/*
 * A plain mutable sys_config row with string fields and accessors; SystemConfigDao maps value to
 * the config_value column and the rest by name.
 */
package com.ralvalor.pams.syms.entity;

/**
 * 系统配置项
 */
public class SystemConfig {
    /**
     * Key used by getById and update; save inserts whatever the caller set, so it must be filled
     * before saving.
     */
    private String id;
    /** 配置项编码 */
    private String code;
    /** 配置项名称 */
    private String name;
    /** 配置值 */
    private String value;
    /** 备注 */
    private String note;
    /** 配置类型 */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
