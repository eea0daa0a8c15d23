package com.ralvalor.basecode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks HibernateUtil against the classpath Hibernate configuration using the Person entity. It
 * covers adding, updating, reading and deleting beans, named HQL and SQL, raw SQL, commit of named
 * updates, and rollback of a failing batch. Before each test t_person is emptied through raw SQL,
 * so name lists and row counts start from nothing.
 */
public class HibernateUtilTest {

    private static HibernateUtil hu;

    @BeforeClass
    public static void configure() {
        // A failed start leaves no instance behind; the next call, with no name, reads the
        // classpath's hibernate.cfg.xml.
        HibernateUtil.config("hibernate/missing.cfg.xml");
        assertNull(HibernateUtil.getInstance());
        HibernateUtil.config((String) null);
        hu = HibernateUtil.getInstance();
        assertNotNull(hu.getSessionFactory());
    }

    @Before
    public void clear() {
        // One statement is paired with one empty parameter row.
        hu.executeOriginalitySql(new String[] {"delete from t_person"}, new Object[][] {{}});
    }

    private static List<String> names(String pattern) {
        List<String> names = new ArrayList<String>();
        // person.byName takes a single pattern, where % matches every name and x% matches those
        // starting with x.
        for (Object p : hu.getBeansByNamedHql("person.byName", pattern)) {
            names.add(((Person) p).getName());
        }
        return names;
    }

    @Test
    public void addsUpdatesGetsAndDeletesBeans() {
        Person p = (Person) hu.addBean(new Person("ann"));
        // addBean returns the saved bean with its generated id set.
        assertNotNull(p.getId());
        p.setName("anna");
        assertTrue(hu.updateBean(p));
        assertEquals("anna", ((Person) hu.getBean(Person.class, p.getId())).getName());

        Person q = new Person("bob");
        // addOrUpdate returns the same instance. The second call updates the row instead of
        // inserting, so only two rows exist.
        assertSame(q, hu.addOrUpdate(q));
        q.setName("bobby");
        hu.addOrUpdate(q);
        assertEquals("[anna, bobby]", names("%").toString());

        assertTrue(hu.delBean(p));
        assertNull(hu.getBean(Person.class, p.getId()));
        // delBean also accepts an array of beans.
        assertTrue(hu.delBean(new Object[] {q}));
        assertEquals("[]", names("%").toString());
        // Null beans give null or false instead of an exception.
        assertNull(hu.addBean(null));
        assertFalse(hu.updateBean(null));
    }

    @Test
    public void runsNamedHqlAndSql() {
        assertTrue(hu.addBeans(new Object[] {new Person("x1"), new Person("x2"), new Person("y1")}));
        // Parameters bind in array order: x9 is the new name and x2 is the name replaced. The
        // return value is the row count.
        assertEquals(1, hu.executeHql("person.rename", new Object[] {"x9", "x2"}));
        assertEquals("[x1, x9]", names("x%").toString());
        assertEquals(1, hu.getBeansByNamedHql("person.byNamedParam", new Object[] {"name"}, new Object[] {"y1"}, 0, 10).size());

        assertEquals("[x9]", hu.getBeansByNamedSql("person.namesSql", new Object[] {"x%"}, 1, 5).toString());
        assertEquals(1, hu.executeSql("person.deleteSql", new Object[] {"x1"}));
        // Raw SQL appends ! to both remaining names, and 2 is the number of rows changed.
        assertEquals(2, hu.executeOriginalitySql(new String[] {"update t_person set name = concat(name, ?)"},
                new Object[][] {{"!"}}));
        assertEquals("[x9!, y1!]", names("%").toString());
        // An unknown named query gives -1 instead of throwing.
        assertEquals(-1, hu.executeHql("no.such.query"));
    }

    @Test
    public void namedUpdatesRunOutsideABatchAreCommitted() throws Exception {
        assertTrue(hu.addBeans(new Object[] {new Person("c1"), new Person("c2"), new Person("c3")}));
        assertEquals(1, hu.executeHql("person.renameNamed", new String[] {"to", "from"}, new Object[] {"c9", "c1"}));
        assertEquals(1, hu.executeSql("person.deleteSql", new Object[] {"c2"}));
        assertEquals(1, hu.executeSql("person.deleteNamedSql", new String[] {"name"}, new Object[] {"c3"}));
        // Read over a connection of the library's own pool, which sees committed rows only.
        assertEquals("[{name=c9}]", DbTestSupport.db().query("select name from t_person").toString());
    }

    @Test
    public void batchWithNullElementIsRolledBack() {
        // The null element fails the batch, and nothing is saved, not even the first bean.
        assertFalse(hu.addBeans(new Object[] {new Person("a"), null, new Person("c")}));
        assertEquals("[]", names("%").toString());
    }
}
