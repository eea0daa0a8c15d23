package com.ralvalor.basecode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds a table with comments, defaults and an auto-increment key, plus a view over it, then
 * checks DBUtil's schema readers. It covers the Table and Column structure of one table, read both
 * through the instance bound to the mysql source and through the static form that takes a
 * connection and database name. It also covers the listing of tables and views, and the existence
 * check.
 */
public class DBUtilSchemaTest {

    private static DBUtil db;

    @BeforeClass
    public static void createTableAndView() throws Exception {
        db = DbTestSupport.db();
        // The view is dropped before the table it selects from.
        db.executeSql("drop view if exists v_schema");
        db.executeSql("drop table if exists t_schema");
        // The three columns cover the cases checked: a non-null auto-increment key with a comment,
        // a non-null varchar with a quoted default, and a nullable int with a default but no
        // comment.
        db.executeSql("create table t_schema (id int primary key auto_increment comment '编号',"
                + " name varchar(20) not null default 'abc' comment '名称', amount int default 0) comment '结构表'");
        db.executeSql("create view v_schema as select id, name from t_schema");
    }

    private static List<String> names(List<Table> tables) {
        List<String> names = new ArrayList<String>();
        for (Table table : tables) {
            // Name, type and description are joined so that one list check covers all three.
            names.add(table.getName() + ":" + table.getType() + ":" + table.getDesc());
        }
        return names;
    }

    private static void assertColumns(Table table) {
        assertEquals("t_schema", table.getName());
        assertEquals(Table.Types.table, table.getType());
        assertEquals(3, table.getColumns().size());
        Column id = table.getColumns().get(0);
        assertEquals("编号", id.getDesc());
        // An auto-increment primary key reads as auto-increment and not nullable.
        assertTrue(id.isAutoIncrement());
        assertFalse(id.isNull());
        Column name = table.getColumns().get(1);
        assertEquals("名称", name.getDesc());
        assertEquals("'abc'", name.getDefValue());
        // For varchar(20) the length is the declared 20.
        assertEquals(20, name.getLength());
        assertEquals(java.sql.Types.VARCHAR, name.getType());
        Column amount = table.getColumns().get(2);
        assertEquals("amount", amount.getDesc());
        assertEquals("0", amount.getDefValue());
        assertTrue(amount.isNull());
    }

    @Test
    public void readsTableStructureWithCommentsAndDefaults() throws Exception {
        Table table = db.getTableStructure("t_schema");
        assertEquals("结构表", table.getDesc());
        assertColumns(table);
        assertColumns(DBUtil.getTableOrViewStructure(DbTestSupport.connection(), DbTestSupport.DB_NAME, "t_schema"));
        // Each miss gives its pooled connection back, so more misses than the pool holds still leave
        // one for the next lookup.
        for (int i = 0; i < 9; i++) {
            assertNull(db.getTableStructure("missing_table"));
        }
        assertColumns(db.getTableStructure("t_schema"));
    }

    @Test
    public void listsTablesAndViews() throws Exception {
        String xml = db.getDBTables();
        // getDBTables returns an XML fragment that lists tables only, so the view is absent.
        assertTrue(xml, xml.contains("<table name='t_schema' desc='结构表'/>"));
        assertFalse(xml, xml.contains("v_schema"));
        // The listing SQL is limited to the configured database name.
        assertTrue(db.getQueryAllTablesSql().contains("table_schema='" + DbTestSupport.DB_NAME + "'"));

        List<String> all = names(DBUtil.getTablesAndViews(DbTestSupport.connection(), DBUtil.ObjectTypes.all));
        assertTrue(all.toString(), all.contains("t_schema:table:结构表"));
        // A view's description comes back as VIEW, while a table's is its comment.
        assertTrue(all.toString(), all.contains("v_schema:view:VIEW"));
        List<String> tables = names(DBUtil.getTablesAndViews(DbTestSupport.connection(), DBUtil.ObjectTypes.table));
        assertTrue(tables.contains("t_schema:table:结构表"));
        assertFalse(tables.toString(), tables.contains("v_schema:view:VIEW"));
        // The schema name is given in upper case and still finds exactly the one view.
        List<String> views = names(DBUtil.getTablesAndViews(DbTestSupport.connection(), DBUtil.ObjectTypes.view,
                DbTestSupport.DB_NAME.toUpperCase()));
        assertEquals("[v_schema:view:VIEW]", views.toString());
    }

    @Test
    public void checksWhetherTableOrViewExists() throws Exception {
        assertNull(DBUtil.checkTableOrViewExist(DbTestSupport.connection(), "missing_table", true));
        // The name is matched without regard to case, so V_SCHEMA finds the view.
        assertEquals(Table.Types.view, DBUtil.checkTableOrViewExist(DbTestSupport.connection(), "V_SCHEMA", true).getType());
        assertEquals("t_schema", DBUtil.checkTableOrViewExist(DbTestSupport.connection(), DbTestSupport.DB_NAME, "t_schema", true).getName());
        // An empty schema name finds nothing, even for an existing table.
        assertNull(DBUtil.checkTableOrViewExist(DbTestSupport.connection(), "", "t_schema", true));
    }
}
