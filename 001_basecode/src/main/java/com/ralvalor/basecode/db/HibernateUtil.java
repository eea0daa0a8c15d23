/*
 * Wraps one shared Hibernate SessionFactory behind a static singleton and offers one-shot data
 * operations on it. A config method must run first, either with an existing factory or with a
 * configuration resource, and the first call that succeeds wins; until then getInstance returns
 * null. Each save, update, delete, execute and get method opens its own Session, does one unit of
 * work and closes the Session in a finally block through release, so no Session stays open between
 * calls. Writes run in one transaction per call, committed on success and rolled back on a
 * HibernateException. That exception becomes a null, false or -1 result, while reads use no
 * transaction at all.
 */
package com.ralvalor.basecode.db;

import com.ralvalor.basecode.util.HelpFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Hibernate数据库操作工具类
 * 可通过配置文件或已有的SessionFactory创建本类实例
 */
public class HibernateUtil {
    
    /**
     * Data-method failures are logged with the exception message only; the file-based constructor
     * alone passes the exception itself, which keeps its stack trace.
     */
    private static final Logger log = 
            Logger.getLogger(HibernateUtil.class);

    /**
     * Holds the settings read by configure(); it is static so that config(String) can swap in an
     * empty Configuration after a failed build, before the next attempt.
     */
    private static Configuration cfg = new Configuration();
    /**
     * Static and shared by every instance. A non-null hu implies sf is set, because
     * config(SessionFactory) rejects null and config(String) drops hu whenever the build left sf
     * unset.
     */
    private static SessionFactory sf;
    
    /**
     * Assigned at most once. After the first config call that succeeds, later config calls are
     * ignored whatever their argument.
     */
    private static HibernateUtil hu = null; // 标准的单例模式
    
    /**
     * Runs only from config(String) while hu is null, and writes the static sf rather than any
     * per-instance state.
     */
    private HibernateUtil (String cfgFile) {
        try {
            // A null name reads hibernate.cfg.xml from the classpath, as configure() does. A
            // non-null name goes through configure(String), which Hibernate resolves as a
            // classpath resource.
            if (null == cfgFile) cfg.configure();
            else cfg.configure(cfgFile);
            // Build errors are only logged, and sf stays unset; config then drops this instance.
            sf = cfg.buildSessionFactory();
        } catch (Exception e) {
            log.error("初始化hibernate配置失败："+e.getMessage(), e);
        }
    }
    
    /**
     * 用已有的SessionFactory构造本类实例
     * @param factory
     */
    private HibernateUtil (SessionFactory factory) {
        // Overwrites the static sf; config calls this only while hu is null, so a factory already
        // in place is never replaced.
        sf = factory;
    }
    
    /**
     * 为本类配置SessionFactory
     * 一般从Web容器中获取一个已存在的SessionFactory
     * @param factory
     */
    public static synchronized void config(SessionFactory factory) {
        // A null factory leaves hu and sf untouched, so a later config call with either overload
        // can still succeed.
        if (null == factory) {
            log.error("给出的 factory 为空");
            return;
        }
        if (null == hu) hu = new HibernateUtil(factory);
    }
    
    /**
     * 根据配置文件创建本类实例，cfgFile为空时使用 hibernate.cfg.xml
     * @param cfgFile
     */
    public static synchronized void config(String cfgFile) {
        // Same first-call-wins rule as the factory overload. A failed build leaves sf unset: hu
        // and cfg then start afresh, so a later call can try again.
        if (null == hu) hu = new HibernateUtil(cfgFile);
        if (null == sf) {
            hu = null;
            cfg = new Configuration();
        }
    }
    
    /**
     * Returns null until one of the config methods has succeeded.
     */
    public static HibernateUtil getInstance() {
        return hu;
    }
    
    /**
     * 获取SessionFactory
     * @return
     */
    public SessionFactory getSessionFactory() {
        // Hands out the shared factory itself; sessions a caller opens from it are the caller's to
        // close.
        return sf;
    }
    
    /**
     * 采用自管理机制获取Session的方法
     * 
     * @return Session
     */
    public Session getSession() {
        // Unlike the data methods below, this class never releases the Session opened here; the
        // caller owns it and must close it.
        return sf.openSession();
    }

    /**
     * 保存任意单个Hibernate属性类对象，并返回当前操作所得到的属性类对象 </br>
     * 若发生异常，则自动回滚，并返回null
     * @param obj
     * @return null | 当前操作所得到的属性类对象
     */
    public Object addBean(Object obj) {
        // Refused before any Session opens; the null result is the same as for a failed save, so
        // the return value alone cannot tell the two apart.
        if (null == obj) {
            log.warn("不能保存空对象");
            return null;
        }
        Session se = null;
        Transaction tc = null;
        try {
            // Session and transaction are local to this call, and finally closes the session
            // whether or not the commit succeeds.
            se = sf.openSession();
            tc = se.beginTransaction();
            se.save(obj);
            tc.commit();
            // Returns the very instance passed in, after commit; save may have set its generated
            // identifier.
            return obj;
        } catch (HibernateException e) {
            log.error("保存对象"+obj.getClass().getSimpleName()+"失败："+e.getMessage());
            // tc is still null if openSession or beginTransaction threw, so the rollback call
            // itself fails; the empty catch absorbs that as well as any rollback error.
            try {
                tc.rollback();
            } catch (Exception e1) { }
        } finally {
            this.release(se);
        }
        
        // Reached only after a HibernateException; any other exception propagates to the caller
        // once finally has closed the session.
        return null;
    }
    
    /**
     * 一次性保存多个Hibernate对象，必须属于同一个事务条件下的对象操作
     * @param objs
     * @return
     */
    public boolean addBeans(Object[] objs) {
        // An empty array is refused like null, returning false without opening a session.
        if ((null == objs) || (objs.length == 0)) {
            log.warn("不能保存空数组对象");
            return false;
        }
        Session se = null;
        Transaction tc = null;
        try {
            se = sf.openSession();
            tc = se.beginTransaction();
            // All saves share one transaction. For {a, null}, a is saved, then index 1 raises "第 2
            // 对象为空", the catch rolls back, and nothing from the array is committed.
            for (int i = 0; i < objs.length; i++) {
                Object obj = objs[i];
                // Being a HibernateException, this reaches the catch below and gets the same
                // rollback as a database error.
                if (null == obj) throw new HibernateException("第 "+(i+1)+" 对象为空");
                se.save(obj);
            }
            tc.commit();
            return true;
        } catch (HibernateException e) {
            log.error("保存对象组失败："+e.getMessage());
            try {
                tc.rollback();
            } catch (Exception e1) { }
            
            return false;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 更新任意单个Hibernate属性类对象
     * 
     * @param obj 任意Hibernate属性类对象 ClassAttribute
     * @return boolean
     */
    public boolean updateBean(Object obj) {
        if (null == obj) {
            log.warn("不能更新空对象");
            return false;
        }
        Session se = null;
        Transaction tc = null;
        try {
            se = sf.openSession();
            tc = se.beginTransaction();
            // update attaches the given instance to this new session; the row is written when the
            // commit flushes the session.
            se.update(obj);
            tc.commit();
            return true;
        } catch (HibernateException e) {
            log.error("更新对象"+obj.getClass().getSimpleName()+"失败："+e.getMessage());
            try {
                tc.rollback();
            } catch (Exception e2) {
            }
            return false;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 一次性更新多个Hibernate对象，必须属于同一个事务条件下的对象操作
     * @param objs
     * @return
     */
    public boolean updateBeans(Object[] objs) {
        if ((null == objs) || (objs.length == 0)) {
            log.warn("不能更新空对象");
            return false;
        }
        Session se = null;
        Transaction tc = null;
        try {
            se = sf.openSession();
            tc = se.beginTransaction();
            // Same all-or-nothing rule as addBeans: a null element rolls back every update already
            // issued in this call.
            for (int i = 0; i < objs.length; i++) {
                Object obj = objs[i];
                if (null == obj) throw new HibernateException("第 "+(i+1)+" 对象为空");
                se.update(obj);
            }
            tc.commit();
            return true;
        } catch (HibernateException e) {
            log.error("更新对象组失败："+e.getMessage());
            try {
                tc.rollback();
            } catch (Exception e1) { }
            
            return false;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 保存任意单个Hibernate属性类对象，并返回可能的映射数据
     * 主键为空，会新建该对象
     * 主键不为空，会更新该对象
     * 
     * @param obj
     * @return Object
     */
    public Object addOrUpdate(Object obj) {
        if (null == obj) {
            log.warn("不能保存空对象");
            return null;
        }
        Session se = null;
        Transaction tc = null;
        try {
            se = sf.openSession();
            tc = se.beginTransaction();
            // saveOrUpdate decides per object whether to insert or update; the same instance is
            // returned on commit, and null on failure.
            se.saveOrUpdate(obj);
            tc.commit();
            return obj;
        } catch (HibernateException e) {
            log.error("保存对象"+obj.getClass().getSimpleName()+"失败："+e.getMessage());
            try {
                tc.rollback();
            } catch (Exception e1) { }
        } finally {
            this.release(se);
        }

        return null;
    }

    
    /**
     * 删除任意单个Hibernate属性类对象
     * 
     * @param obj
     *            任意Hibernate属性类对象 ClassAttribute
     * @return
     */
    public boolean delBean(Object obj) {
        if (null == obj) {
            log.warn("不能删除空对象");
            return false;
        }
        Session se = null;
        Transaction tc = null;
        try {
            se = sf.openSession();
            tc = se.beginTransaction();
            // delete takes the entity instance itself, not an id; the delete is carried out when
            // the transaction commits.
            se.delete(obj);
            tc.commit();
            return true;
        } catch (HibernateException e) {
            log.error("删除对象"+obj.getClass().getSimpleName()+"失败："+e.getMessage());
            try {
                tc.rollback();
            } catch (Exception e1) { }
            
            return false;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 删除多个Hibernate对象
     * @param objs
     * @return
     */
    public boolean delBean(Object[] objs) {
        if (HelpFunction.isEmpty(objs)) {
            log.warn("不能删除空对象数组");
            return false;
        }
        Session se = null;
        Transaction tc = null;
        try {
            se = sf.openSession();
            tc = se.beginTransaction();
            // All deletes run in one transaction, so a HibernateException on any element rolls
            // back the whole array.
            for (Object obj : objs) {
                se.delete(obj);
            }
            tc.commit();
            return true;
        } catch (HibernateException e) {
            log.error("删除多个对象失败："+e.getMessage());
            try {
                tc.rollback();
            } catch (Exception e1) { }
            
            return false;
        } finally {
            release(se);
        }
    }

    /**
     * 从hbm文件 查询类似于如下hql语句的方法 <br/>
     * delete or update from ClassAttribute o where o.attr=?
     * 
     * @param hqlName hql语句名称
     * @return 操作影响的记录数 或者 -1，后者表示出现异常
     */
    public int executeHql(String hqlName) {
        // Sends null as the parameter rows, for a named statement that takes no values.
        return executeHql(new String[] { hqlName }, null);
    }

    /**
     * 从hbm文件 查询类似于如下hql语句的方法 <br/>
     * delete or update from ClassAttribute o where o.attr=?
     * 
     * @param hqlName hql语句名称
     * @param params 参数列表
     * @return 操作影响的记录数
     */
    public int executeHql(String hqlName, Object[] params) {
        // Wraps params as the only row, so it lines up with index 0 of the single name.
        return executeHql(new String[] { hqlName }, new Object[][] { params });
    }

    /**
     * 一次性处理多个HQL语句，在同一个事务中
     * 
     * @param hqlNames
     *            一组可执行的hql语句名称
     * @param paramValues
     *            每个hql语句的参数值列表，可以为空
     * @return 操作影响的记录数之和
     */
    public int executeHql(String[] hqlNames, Object[][] paramValues) {
        // Returns -1 for no names, no usable statements or any HibernateException, which keeps -1
        // apart from a valid total of 0.
        if (HelpFunction.isEmpty(hqlNames)) {
            log.error("请提供有效的HQL语句和参数值");
            return -1;
        }
        // Every query is built and bound before the transaction opens; execution starts only when
        // at least one is usable.
        List<Query> hqls = new ArrayList<Query>();
        Session se = null;
        Transaction ts = null;
        try {
            se = sf.openSession();
            Query query = null;
            String name = null;
            String hql = null;
            // Rows of paramValues are indexed by the name's position, not by the count of kept
            // queries. For names {"a", "", "b"}, "" is skipped with the warning 第【2】名称为空, and b
            // takes paramValues[2].
            for (int x = 0; x < hqlNames.length; x++) {
                name = hqlNames[x];
                if (HelpFunction.isEmpty(name)) {
                    log.warn("第【"+(x+1)+"】名称为空");
                    continue;
                }
                query = se.getNamedQuery(name);
                hql = query.getQueryString();
                if (HelpFunction.isEmpty(hql)) {
                    log.warn("名称【" + name + "】对应的hql语句为空");
                    continue;
                }

                // 参数赋值
                if (!HelpFunction.isEmpty(paramValues)) {
                    Object pvs[] = paramValues[x];
                    if (!HelpFunction.isEmpty(pvs)) {
                        for (int y = 0; y < pvs.length; y++) {
                            // Positional values are bound from index 0, so pvs[0] fills the first
                            // ? of the statement.
                            query.setParameter(y, pvs[y]);
                        }
                    }
                }
                hqls.add(query);
            }
            // Ends here with -1 when every name was blank or resolved to empty text, before any
            // transaction starts.
            if (hqls.isEmpty()) {
                log.warn("没有提供任何有效HQL语句");
                return -1;
            }
            // Begins only after all queries are prepared; a failure during preparation leaves ts
            // null, and the rollback try below absorbs that.
            ts = se.beginTransaction();
            int total = 0;
            for (Query sq : hqls) {
                // Updates run in list order inside the one transaction. Two statements touching 3
                // and 2 rows give a total of 5, and a failure in the second also rolls back the
                // first.
                total += sq.executeUpdate();
            }
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("批量执行已命名HQL语句【"+HelpFunction.arrToString(hqlNames)+"】失败："+e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }

            // -1 also covers a failure in any single statement; row counts from statements that
            // already ran are discarded with the rollback.
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 从hbm文件 查询类似于如下hql语句的方法 <br/>
     * delete or update from ClassAttribute o where o.attrN=:parmN
     * 
     * @param hqlName hql语句名称
     * @param paramNames 参数键列表
     * @param paramValues 参数值列表
     * @return 操作影响的记录数
     */
    public int executeHql(String hqlName, String[] paramNames, Object[] paramValues) {
        // Runs in its own transaction. paramNames[i] pairs with paramValues[i], so paramValues
        // needs at least as many entries as paramNames.
        if (HelpFunction.isEmpty(hqlName)) {
            log.warn("请提供有效的HQL语句名称");
            return -1;
        }

        Session se = null;
        Transaction ts = null;
        try {
            se = sf.openSession();
            Query query = se.getNamedQuery(hqlName);
            // 参数赋值
            if (!HelpFunction.isEmpty(paramNames)) {
                for (int i = 0; i < paramNames.length; i++) {
                    query.setParameter(paramNames[i], paramValues[i]);
                }
            }
            // The transaction starts only after binding, so a bad name or parameter fails before
            // anything is written.
            ts = se.beginTransaction();
            int total = query.executeUpdate();
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("利用已命名HQL["+hqlName+"]执行语句失败：" + e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 从hbm文件 查询类似于如下sql语句的方法<br/>
     * delete or update from table where t.attr=?
     * 
     * @param sqlName sql语句名称
     * @return int 操作影响的行数
     */
    public int executeSql(String sqlName) {
        // Resolves to executeSql(String, Object[]) with null values, so no parameters are bound.
        return executeSql(sqlName, null);
    }
    
    /**
     * 从hbm文件 查询类似于如下sql语句的方法<br/>
     * delete or update from table where t.attr=?
     * 
     * @param sqlNames 一组可执行的原生sql语句名称
     * @return 操作影响的行数之和
     */
    public int executeSql(String[] sqlNames) {
        if (HelpFunction.isEmpty(sqlNames)) {
            log.warn("请提供有效的SQL语句名称");
            return -1;
        }
        List<SQLQuery> sqls = new ArrayList<SQLQuery>();
        Session se = null;
        Transaction ts = null;
        try {
            se = sf.openSession();
            Query query = null;
            String name = null;
            String sql = null;
            for (int x = 0; x < sqlNames.length; x++) {
                name = sqlNames[x];
                if (HelpFunction.isEmpty(name)) {
                    log.warn("第【"+(x+1)+"】名称为空");
                    continue;
                }
                query = se.getNamedQuery(name);
                sql = query.getQueryString();
                if (HelpFunction.isEmpty(sql)) {
                    log.warn("名称【" + name + "】对应的sql语句为空");
                    continue;
                }
                
                // The named query serves only as a source of text; that text is recreated as a
                // native SQLQuery and executed as SQL.
                SQLQuery sqlQuery = se.createSQLQuery(sql);
                sqls.add(sqlQuery);
            }
            query = null;
            if (sqls.isEmpty()) {
                log.warn("没有提供任何有效SQL语句");
                return -1;
            }
            // This overload binds no parameters, so each statement must be complete as written.
            ts = se.beginTransaction();
            int total = 0;
            for (SQLQuery sq : sqls) {
                total += sq.executeUpdate();
            }
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("批量执行已命名SQL语句【"+HelpFunction.arrToString(sqlNames)+"】失败："+e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 从hbm文件 查询类似于如下sql语句的方法<br/>
     * delete or update from table where t.attr=? <br/>
     * 此方法可以通过给出的参数不同来执行批量处理
     * 
     * @param sqlNames 一组可执行的原生sql语句名称
     * @param paramValues 每个sql语句的参数值
     * @return 操作影响的行数之和
     */
    public int executeSql(String[] sqlNames, Object[][] paramValues) {
        if (HelpFunction.isEmpty(sqlNames)) {
            log.warn("请提供有效的SQL语句");
            return -1;
        }
        List<SQLQuery> sqls = new ArrayList<SQLQuery>();
        Session se = null;
        Transaction ts = null;
        try {
            se = sf.openSession();
            Query query = null;
            String name = null;
            String sql = null;
            for (int x = 0; x < sqlNames.length; x++) {
                name = sqlNames[x];
                if (HelpFunction.isEmpty(name)) {
                    log.warn("第【"+(x+1)+"】名称为空");
                    continue;
                }
                query = se.getNamedQuery(name);
                sql = query.getQueryString();
                if (HelpFunction.isEmpty(sql)) {
                    log.warn("名称【" + name + "】对应的sql语句为空");
                    continue;
                }
                
                SQLQuery sqlQuery = se.createSQLQuery(sql);
                // paramValues is read here without a null check, so callers must pass a non-null
                // row for every name that gets this far. A NullPointerException is not a
                // HibernateException and propagates, though finally still closes the session.
                Object pvs[] = paramValues[x];
                // Positions restart at 0 for each statement: for the row {5, "x"}, 5 fills the
                // first ? and "x" the second.
                for (int y = 0; y < pvs.length; y++) {
                    sqlQuery.setParameter(y, pvs[y]);
                }
                sqls.add(sqlQuery);
            }
            query = null;
            if (sqls.isEmpty()) {
                log.warn("没有提供任何有效SQL语句");
                return -1;
            }
            ts = se.beginTransaction();
            int total = 0;
            for (SQLQuery sq : sqls) {
                total += sq.executeUpdate();
            }
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("批量执行已命名SQL语句【"+HelpFunction.arrToString(sqlNames)+"】失败："+e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * jdbc 执行原生sql语句，必须自己提供sql语句，等同于以下JDBC执行方式
     * pstmt = conn.prepareStatement(sql);<br/>
     * pstmt.setXXX(N, paramV) 其中的N和paramV来自参数值二维数组<br/>
     * pstmt.executeUpdate()<br>
     * @param sqls
     * @param paramValues
     * @return
     */
    public int executeOriginalitySql(String[] sqls, Object paramValues[][]) {
        if (HelpFunction.isEmpty(sqls)) {
            log.warn("请提供有效的SQL语句");
            return -1;
        }
        
        List<SQLQuery> sqlList = new ArrayList<SQLQuery>();
        Session se = null;
        Transaction ts = null;
                
        try {
            se = sf.openSession();
            // Unlike executeSql, this array holds SQL text itself rather than names of mapped
            // queries; blank entries are skipped with a warning.
            for (int x = 0; x < sqls.length; x++) {
                String sql = sqls[x];
                if (HelpFunction.isEmpty(sql)) {
                    log.warn("第【"+(x+1)+"】条sql语句为空，跳过处理");
                    continue;
                }           
                SQLQuery sqlQuery = se.createSQLQuery(sql);
                // As in executeSql(String[], Object[][]), paramValues[x] pairs with sqls[x] and
                // must be non-null for every statement that is not blank.
                Object pvs[] = paramValues[x];
                for (int y = 0; y < pvs.length; y++) {
                    sqlQuery.setParameter(y, pvs[y]);
                }
                
                sqlList.add(sqlQuery);                  
            }           
            if (sqlList.isEmpty()) {
                log.warn("没有提供任何有效SQL语句");
                return -1;
            }           
            ts = se.beginTransaction();
            int total = 0;
            for (SQLQuery sq : sqlList) {
                total += sq.executeUpdate();
            }
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("批量执行原始SQL语句组失败："+e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 根据hbm文件定义的原生sql语句，进行有效UPDATE或 DELETE操作<br/>
     * delete from table where t.A=? <br/>
     * update table set t.b=? where t.key=? <br/>
     * 
     * @param sqlName 必须是原生可执行的sql语句在文件中的名称
     * @param paramValues 参数值列表
     * @return 有效操作的记录数
     */
    public int executeSql(String sqlName, Object[] paramValues) {
        if (HelpFunction.isEmpty(sqlName)) {
            log.warn("请提供有效的SQL语句名称");
            return -1;
        }

        Session se = null;
        Transaction ts = null;
        try {
            se = sf.openSession();
            // 取出已命名语句的文本，再作为原生SQL执行
            Query query = se.getNamedQuery(sqlName);
            // Only the named query's text is used; it runs as native SQL with positional values
            // bound from index 0.
            SQLQuery sqlQuery = se.createSQLQuery(query.getQueryString());

            query = null;
            // 参数赋值
            if (!HelpFunction.isEmpty(paramValues)) {
                for (int i = 0; i < paramValues.length; i++) {
                    sqlQuery.setParameter(i, paramValues[i]);
                }
            }
            ts = se.beginTransaction();
            // Returns the row count of this one statement; -1 below marks failure.
            int total = sqlQuery.executeUpdate();
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("利用已命名SQL[" + sqlName + "]执行语句失败：" + e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 根据hbm文件定义的原生sql语句，进行有效UPDATE或 DELETE操作<br/>
     * delete from table where t.A=:paramN <br/>
     * update table set t.b=:paramN where t.key=:paramM <br/>
     * 
     * @param sqlName 必须是原生可执行的sql语句在文件中的名称
     * @param paramNames 参数键列表
     * @param paramValues 参数值列表
     * @return 有效操作的记录数
     */
    public int executeSql(String sqlName, String[] paramNames, Object[] paramValues) {
        if (HelpFunction.isEmpty(sqlName)) {
            log.warn("请提供有效的SQL语句名称");
            return -1;
        }

        Session se = null;
        Transaction ts = null;
        try {
            se = sf.openSession();
            // 取出已命名语句的文本，再作为原生SQL执行
            Query query = se.getNamedQuery(sqlName);
            // The text runs as native SQL, with named placeholders bound by pairing paramNames[i]
            // with paramValues[i].
            SQLQuery sqlQuery = se.createSQLQuery(query.getQueryString());

            query = null;
            // 参数赋值
            if (!HelpFunction.isEmpty(paramNames)) {
                for (int i = 0; i < paramNames.length; i++) {
                    // paramValues needs at least paramNames.length entries; any extra values are
                    // ignored.
                    sqlQuery.setParameter(paramNames[i], paramValues[i]);
                }
            }
            ts = se.beginTransaction();
            int total = sqlQuery.executeUpdate();
            ts.commit();
            return total;
        } catch (HibernateException e) {
            log.error("利用已命名SQL[" + sqlName + "]执行语句失败：" + e.getMessage());
            try {
                ts.rollback();
            } catch (Exception e1) {
            }
            return -1;
        } finally {
            this.release(se);
        }
    }
    
    /**
     * 从数据库检索一个对象
     * 
     * @param cls
     *            检索的对象类
     * @param id
     *            检索对象的主键
     * @return Object 检索成功后返回传入类的对象实例 失败 返回null
     */
    public Object getBean(Class<?> cls, Serializable id) {
        // A null class is refused; the id goes to Session.get unchecked.
        if (cls == null) {
            log.warn("不能检索空对象");
            return null;
        }
        Session se = null;
        Object obj = null;
        try {
            // The lookup opens no transaction. get returns null when no row has that id, which is
            // the same result a failure gives.
            se = sf.openSession();
            obj = se.get(cls, id);
        } catch (HibernateException e) {
            log.error("查询对象"+cls.getSimpleName()+"失败："+e.getMessage());
        } finally {
            release(se);
        }
        // The session is closed before returning, so the object comes back detached.
        return obj;
    }
    
    /**
     * 不提供参数情况获取
     * @see HibernateUtil#getBeansByNamedHql(String, Object[], int, int)
     * @param hqlName
     * @return
     */
    public List<?> getBeansByNamedHql(String hqlName) {
        // Defaults to the first page of at most 1000 rows; this overload returns no rows beyond
        // that.
        return this.getBeansByNamedHql(hqlName, null, 0, 1000);
    }
    
    
    /**
     * 参数只有一个的情况获取
     * @see HibernateUtil#getBeansByNamedHql(String, Object[], int, int)
     * @param hqlName
     * @return
     */
    public List<?> getBeansByNamedHql(String hqlName, Object param) {
        // A null param is still wrapped and bound to position 0 rather than treated as having no
        // parameters.
        return this.getBeansByNamedHql(hqlName, new Object[] { param }, 0, 1000);
    }
    
    /**
     * 从数据库检索一组对象<br/>
     * 目前适合于hql语句
     * 
     * @param hqlName
     *            已命名查询可执行hql字符串名称 String
     * @param params
     *            参数数组，可以是该类型对象的实例 Object[]
     * @return List<?> 返回该类型对象集合，失败返回null
     */
    public List<?> getBeansByNamedHql(String hqlName, Object[] params) {
        return this.getBeansByNamedHql(hqlName, params, 0, 1000);
    }

    /**
     * 从数据库检索一组对象<br/>
     * 根据给出的参数，利用firstIndex和maxRows进行分页查询<br/>
     * 
     * @param hqlName
     *            已命名查询可执行hql字符串名称 String
     * @param params
     *            参数数组，可以是该类型对象的实例 Object[]
     * @param firstIndex
     *            起始记录位置 int
     * @param maxRows
     *            最大记录数 int
     * @return List<?> 返回该类型对象集合，失败返回null
     */
    public List<?> getBeansByNamedHql(String hqlName, Object[] params, int firstIndex, int maxRows) {

        if ((null == hqlName) || (hqlName.trim().length() == 0)) {
            log.warn("空的HQL名称");
            return null;
        }

        // Out-of-range paging is clamped rather than rejected: firstIndex -5 and maxRows 0 become
        // 0 and 1, which gives at most the first row.
        if (firstIndex < 0)
            firstIndex = 0;
        if (maxRows < 1)
            maxRows = 1;

        Session se = null;
        try {
            se = sf.openSession();
            Query query = se.getNamedQuery(hqlName);
            // 注意，下面的两个操作，只能在查询的情况. 当需要执行 update or delete 操作时 不要用此
            if ((null != params) && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    Object pv = params[i];
                    // Binding starts at position 0, following the order of the ? placeholders.
                    query.setParameter(i, pv);
                }
            }
            // 设置分页
            query.setFirstResult(firstIndex);
            query.setMaxResults(maxRows);

            // list() reads the whole page before finally closes the session, so the returned
            // objects are detached.
            return query.list();
        } catch (HibernateException e) {
            log.error("利用已命名HQL["+hqlName+"]查询对象失败："+e.getMessage());
        } finally {
            this.release(se);
        }

        // null signals failure, while an empty list means the query ran and matched no rows.
        return null;
    }
    

    /**
     * 从数据库检索一组对象<br/>
     * 自定义键名和键值的对应，例如 :paramN
     * 
     * @param hqlName
     *            已命名查询可执行hql字符串名称 String
     * @param paramNames
     *            参数键名数组 Object[]
     * @param paramValues
     *            参数键值数组 Object[]
     * @param firstIndex
     *            起始记录位置 int
     * @param maxRows
     *            最大记录数 int
     * @return List<?> 返回该类型对象集合，失败返回null
     */
    public List<?> getBeansByNamedHql(
            String hqlName, Object[] paramNames, Object[] paramValues, int firstIndex, int maxRows) {

        if ((null == hqlName) || (hqlName.trim().length() == 0)) {
            log.warn("空的HQL名称");
            return null;
        }

        if (firstIndex < 0)
            firstIndex = 0;
        if (maxRows < 1)
            maxRows = 1;

        Session se = null;
        try {
            se = sf.openSession();
            Query query = se.getNamedQuery(hqlName);
            // 注意，下面的两个操作，只能在查询的情况. 当需要执行 update or delete 操作时 不要用此
            if ((null != paramNames) && paramNames.length > 0) {
                for (int i = 0; i < paramNames.length; i++) {
                    Object pv = paramValues[i];
                    // Each name must be a String at runtime, or the cast throws
                    // ClassCastException, which this catch does not handle. paramValues must be at
                    // least as long as paramNames.
                    query.setParameter((String) paramNames[i], pv);
                }
            }
            // 设置分页
            query.setFirstResult(firstIndex);
            query.setMaxResults(maxRows);

            return query.list();
        } catch (HibernateException e) {
            log.error("利用已命名HQL["+hqlName+"]查询对象失败："+e.getMessage());
        } finally {
            this.release(se);
        }

        return null;
    }
    
    /**
     * 参数为空情况，获取
     * @see HibernateUtil#getBeansByNamedSql(String, Object[], int, int)
     * @param sqlName
     * @return
     */
    public List<?> getBeansByNamedSql(String sqlName) {
        // Runs without parameters or entity mapping, so rows come back in the raw form a native
        // query gives.
        return getBeansByNamedSql(sqlName, null, 0, 1000);
    }
    
    /**
     * 根据sql语句查询一组对象<br/>
     * 强调，查询的返回类型，必须是某一个类型。如果返回多个表或属于对象字段的局部集合，就会出错。但是只给出一个表中的部分字段，却是可以的。<br/>
     * 
     * @param sqlName
     * @param params 参数数组
     * @param aliseName
     *            在sql中的别名
     * @param cls
     *            对应类
     * @return List<?> 返回类型是java对象类的模式
     */

    public List<?> getBeansByNamedSql(String sqlName, Object[] params, String aliseName, Class<?> cls) {

        // Same as the paged overload at index 0 with at most 1000 rows, but with entity mapping
        // requested.
        return getBeansByNamedSql(sqlName, params, 0, 1000, aliseName, cls);
    }
    
    /**
     * 不提供别名等情况获取
     * @see HibernateUtil#getBeansByNamedSql(String, Object[], int, int, String, Class)
     * @param sqlName 必须是原生可执行的sql语句在文件中的名称
     * @param params
     * @param firstIndex
     * @param maxRows
     * @return
     */
    public List<?> getBeansByNamedSql(String sqlName, Object[] params, int firstIndex, int maxRows) {
        return getBeansByNamedSql(sqlName, params, firstIndex, maxRows, null, null);
    }

    /**
     * 根据sql语句查询一组对象<br/>
     * 根据给出的参数，利用firstIndex和maxRows进行分页查询<br/>
     * 强调，查询的返回类型，必须是某一个类型。如果返回多个表或属于对象字段的局部集合，就会出错。<br/>
     * 
     * @param sqlName 必须是原生可执行的sql语句在文件中的名称
     * @param params 按序的参数值数组
     * @param firstIndex
     *            起始记录位置
     * @param maxRows
     *            最大查询结果数
     * @param aliseName
     *            在sql中的别名
     * @param cls
     *            对应类
     * @return List<?> 返回类型是java对象列表，失败返回null
     */

    public List<?> getBeansByNamedSql(String sqlName, Object[] params, int firstIndex, int maxRows, String aliseName, Class<?> cls) {
        if ((null == sqlName) || (sqlName.trim().length() == 0)) {
            log.warn("空的SQL名称");
            return null;
        }

        if (firstIndex < 0)
            firstIndex = 0;
        if (maxRows < 1)
            maxRows = 1;

        Session se = null;
        try {
            se = sf.openSession();
            Query query = se.getNamedQuery(sqlName); // 临时配合使用
            // SQLQuery参数赋值并设置分页地址
            SQLQuery sqlQuery = se.createSQLQuery(query.getQueryString());
            query = null;

            if ((null != params) && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    sqlQuery.setParameter(i, params[i]);
                }
            }

            // Values were clamped above, so firstIndex is at least 0 and maxRows at least 1.
            sqlQuery.setFirstResult(firstIndex);
            sqlQuery.setMaxResults(maxRows);
            // 当 aliseName 不为空 cls 有效 则 addEntity
            if (!HelpFunction.isEmpty(aliseName) && cls!=null) {
                sqlQuery.addEntity(aliseName, cls);
            }
            return sqlQuery.list();
        } catch (HibernateException e) {
            log.error("利用已命名SQL["+sqlName+"]查询对象失败："+e.getMessage());
        } finally {
            this.release(se);
        }

        return null;
    }

    /**
     * 根据sql语句查询一组对象<br/>
     * 根据给出的参数键名和键值，利用firstIndex和maxRows进行分页查询<br/>
     * 强调，查询的返回类型，必须是某一个类型。如果返回多个表或属于对象字段的局部集合，就会出错。<br/>
     * 
     * @param sqlName
     * @param paramNames
     * @param paramValues
     * @param firstIndex
     * @param maxRows
     * @return List<?> 返回类型是java对象列表，失败返回null
     */

    public List<?> getBeansByNamedSql(String sqlName, Object[] paramNames, Object[] paramValues, int firstIndex, int maxRows) {
        if ((null == sqlName) || (sqlName.trim().length() == 0)) {
            log.warn("空的SQL名称");
            return null;
        }

        if (firstIndex < 0)
            firstIndex = 0;
        if (maxRows < 1)
            maxRows = 1;

        Session se = null;
        try {
            se = sf.openSession();
            Query query = se.getNamedQuery(sqlName); // 临时配合使用
            // SQLQuery参数赋值并设置分页地址
            SQLQuery sqlQuery = se.createSQLQuery(query.getQueryString());
            query = null;

            if ((null != paramNames) && paramNames.length > 0) {
                for (int i = 0; i < paramNames.length; i++) {
                    // Same pairing as the HQL variant: names are cast to String, and paramValues
                    // must be at least as long; with no addEntity, rows come back unmapped.
                    sqlQuery.setParameter((String) paramNames[i], paramValues[i]);
                }
            }

            sqlQuery.setFirstResult(firstIndex);
            sqlQuery.setMaxResults(maxRows);

            return sqlQuery.list();
        } catch (HibernateException e) {
            log.error("利用已命名SQL["+sqlName+"]查询对象失败："+e.getMessage());
        } finally {
            this.release(se);
        }

        return null;
    }
    
    /**
     * 释放 Hibernate 资源
     * @param se
     */
    private void release(Session se) {
        // Close errors are swallowed, so a close failure inside a finally block cannot replace the
        // calling method's return value or exception.
        try {
            if (null != se)
                se.close();
        } catch (Exception e) {
        }
        // Clears only the local parameter; the caller's variable still refers to the closed
        // session.
        se = null;
    }
}
