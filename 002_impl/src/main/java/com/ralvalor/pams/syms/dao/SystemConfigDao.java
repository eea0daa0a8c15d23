/*
 * Reads and writes sys_config rows with JdbcTemplate, mapping each row to a SystemConfig through
 * one shared row mapper. Lookups by code or id run a list query and keep its first row, giving
 * null when none match; writes pass every field as a bind parameter.
 */
package com.ralvalor.pams.syms.dao;

import com.ralvalor.pams.syms.entity.SystemConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 系统配置表 sys_config 的数据访问
 */
@Repository
public class SystemConfigDao {

    /**
     * Shared column list; each query appends its own where clause.
     */
    private static final String SELECT = "select id, code, name, config_value, note, config_type from sys_config";
    /**
     * The config_value column maps to the value property; the other columns match by name.
     */
    private static final RowMapper<SystemConfig> MAPPER = (rs, rowNum) -> {
        SystemConfig config = new SystemConfig();
        config.setId(rs.getString("id"));
        config.setCode(rs.getString("code"));
        config.setName(rs.getString("name"));
        config.setValue(rs.getString("config_value"));
        config.setNote(rs.getString("note"));
        config.setType(rs.getString("config_type"));
        return config;
    };

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<SystemConfig> getByType(String type) {
        // Sorted by code, so rows saved as b then a come back with a first.
        return jdbcTemplate.query(SELECT + " where config_type = ? order by code", MAPPER, type);
    }

    /**
     * @return 配置项，不存在时返回 null
     */
    public SystemConfig getByCode(String code) {
        // If several rows share a code, whichever the database returns first wins.
        return first(jdbcTemplate.query(SELECT + " where code = ?", MAPPER, code));
    }

    /**
     * @return 配置项，不存在时返回 null
     */
    public SystemConfig getById(String id) {
        return first(jdbcTemplate.query(SELECT + " where id = ?", MAPPER, id));
    }

    public void update(SystemConfig config) {
        // Rewrites all five columns by id, so a null field clears the stored value; an unknown id
        // updates no row and raises nothing.
        jdbcTemplate.update("update sys_config set code = ?, name = ?, config_value = ?, note = ?, config_type = ? where id = ?",
                config.getCode(), config.getName(), config.getValue(), config.getNote(), config.getType(), config.getId());
    }

    public void save(SystemConfig config) {
        jdbcTemplate.update("insert into sys_config (id, code, name, config_value, note, config_type) values (?, ?, ?, ?, ?, ?)",
                config.getId(), config.getCode(), config.getName(), config.getValue(), config.getNote(), config.getType());
    }

    private static SystemConfig first(List<SystemConfig> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
