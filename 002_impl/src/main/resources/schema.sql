-- Schema of the system configuration service (H2). VALUE is reserved in H2, hence config_value.
CREATE TABLE sys_config (
    id           VARCHAR(64)   NOT NULL PRIMARY KEY,
    code         VARCHAR(100)  NOT NULL UNIQUE,
    name         VARCHAR(200),
    config_value VARCHAR(2000),
    note         VARCHAR(500),
    config_type  VARCHAR(50)
);

CREATE TABLE t_device (
    id         VARCHAR(64)  NOT NULL PRIMARY KEY,
    name       VARCHAR(200),
    bind_state VARCHAR(50)
);
