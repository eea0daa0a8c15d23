#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it without systemd and
# creates the database and user that the tests and the library example use.
# Works on a fresh machine and when MariaDB is already running.
set -eu

DB_NAME=${DB_NAME:-basecode_test}
DB_USER=${DB_USER:-basecode}
DB_PWD=${DB_PWD:-basecode_pwd}

if ! command -v mysqld >/dev/null 2>&1 && ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    if [ ! -d /var/lib/mysql/mysql ]; then
        mysql_install_db --user=mysql --datadir=/var/lib/mysql >/dev/null
    fi
    (setsid mysqld_safe --user=mysql >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do
        mysqladmin ping --silent >/dev/null 2>&1 && break
        sleep 1
    done
    mysqladmin ping --silent
fi

mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS ${DB_NAME} DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '${DB_USER}'@'localhost' IDENTIFIED BY '${DB_PWD}';
CREATE USER IF NOT EXISTS '${DB_USER}'@'127.0.0.1' IDENTIFIED BY '${DB_PWD}';
GRANT ALL PRIVILEGES ON ${DB_NAME}.* TO '${DB_USER}'@'localhost';
GRANT ALL PRIVILEGES ON ${DB_NAME}.* TO '${DB_USER}'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB is running; database ${DB_NAME} and user ${DB_USER} are ready."
