/*
 * Spring repository with a single bulk update on t_device through an injected JdbcTemplate.
 */
package com.ralvalor.pams.scms.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 设备表 t_device 的数据访问
 */
@Repository
public class DeviceDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 将所有设备的绑定状态设为指定值
     */
    public void updateBindStateAll(String bindState) {
        // No where clause, so every device row gets the value; an empty table makes this a no-op.
        jdbcTemplate.update("update t_device set bind_state = ?", bindState);
    }
}
