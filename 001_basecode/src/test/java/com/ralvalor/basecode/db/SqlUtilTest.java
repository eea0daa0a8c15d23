package com.ralvalor.basecode.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;

/**
 * Checks SqlUtil.fetchParameterWithQmarkReplace, which replaces literal values compared against
 * the named columns with ? placeholders and collects those values for each column. The returned
 * map keeps the columns in order of first appearance in the SQL, with the rewritten statement last
 * under RETURN_REPLACE_SQL.
 */
public class SqlUtilTest {

    @Test
    public void replacesValuesWithQuestionMarksInOrder() throws Exception {
        LinkedHashMap<String, ArrayList<String>> values = SqlUtil.fetchParameterWithQmarkReplace(
                "select * from t where name_ like '%ab%' and id_ >= 10 and age_ between 5 and 30"
                        + " and id_ = 3 and x_ not between 'a' and 'b' order by id_",
                new String[] {"id_", "name_", "age_", "x_"});
        // Quotes are stripped from the collected values. between and not between each give two
        // placeholders, and order by is left as it is.
        assertEquals("select * from t where name_ like ? and id_ >= ? and age_ between ? and ?"
                + " and id_ = ? and x_ not between ? and ? order by id_",
                values.get(SqlUtil.RETURN_REPLACE_SQL).get(0));
        assertEquals(Arrays.asList("10", "3"), values.get("id_"));
        assertEquals(Arrays.asList("%ab%"), values.get("name_"));
        assertEquals(Arrays.asList("5", "30"), values.get("age_"));
        assertEquals(Arrays.asList("a", "b"), values.get("x_"));
        // name_ comes first because it appears first in the SQL, not because of its place in the
        // array passed in.
        assertEquals(Arrays.asList("name_", "id_", "age_", "x_", SqlUtil.RETURN_REPLACE_SQL),
                new ArrayList<String>(values.keySet()));
    }

    @Test
    public void compactsOperatorsWrittenWithInnerSpaceAndKeepsLongerNames() throws Exception {
        // "> =" is compacted to ">=", and xid_ is left alone because only the whole column name
        // id_ matches.
        LinkedHashMap<String, ArrayList<String>> values = SqlUtil.fetchParameterWithQmarkReplace(
                "select * from t where id_ > = 10 and xid_ = 4", new String[] {"id_"});
        assertEquals("select * from t where id_ >= ? and xid_ = 4", values.get(SqlUtil.RETURN_REPLACE_SQL).get(0));
        assertEquals(Arrays.asList("10"), values.get("id_"));
    }

    @Test
    public void keepsPlaceholderOrderAndWholeValuesWhateverTheCaseOrLength() throws Exception {
        LinkedHashMap<String, ArrayList<String>> values = SqlUtil.fetchParameterWithQmarkReplace(
                "select * from t where id_ LIKE '%a rather long quoted value%' and id_ = 'a=b'"
                        + " and id_ BETWEEN 2 AND 3 and xid_ like 'x%' or id_ like 'y%'",
                new String[] {"id_"});
        // Keywords are lower-cased, and quoted values containing spaces or = stay whole. A space
        // is left after the last placeholder.
        assertEquals("select * from t where id_ like ? and id_ = ? and id_ between ? and ? and xid_ like 'x%' or id_ like ? ",
                values.get(SqlUtil.RETURN_REPLACE_SQL).get(0));
        // All values of id_ are listed in placeholder order.
        assertEquals(Arrays.asList("%a rather long quoted value%", "a=b", "2", "3", "y%"), values.get("id_"));
    }

    @Test(expected = Exception.class)
    public void rejectsEmptySql() throws Exception {
        // A blank statement makes the method throw.
        SqlUtil.fetchParameterWithQmarkReplace(" ", new String[] {"id_"});
    }
}
