/*
 * Loads an XML configuration file into a static map keyed by the unique XPath of each leaf element
 * and attribute, and keeps that map current. init parses the file, records its modification time,
 * and starts a single watcher thread the first time it runs. The watcher polls the file, and when
 * the file is newer it reruns init and then notifies each registered IUpdateListener. Callers
 * reach the values through the singleton's getValue, which returns nothing useful until init has
 * run.
 */
package com.ralvalor.basecode.config;

import com.ralvalor.basecode.util.HelpFunction;
import com.ralvalor.basecode.xml.XmlHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 
 * 系统配置信息，此信息是配置文件中信息的内存映射
 * 
 */
public class SysConfigInfo {
    private static final Logger log4j = Logger.getLogger(SysConfigInfo.class);

    // 系统配置信息,此处存储的是系统配置文件中的配置项名称和对应的值，按照节点xpath做的key
    private static HashMap<String, String> sysCfgMap = new HashMap<String, String>();

    // 系统配置信息文件句柄
    private static Document doc = null;

    // 系统配置信息文件物理路径
    private static String sysFilePath = null;

    // 系统配置信息文件最后改变时间
    private static long sysFileLastModifyTime = 0;

    // 监控线程句柄
    private static WatchSysFile watch = null;

    // 默认 3 (秒)
    private static int scanInterval = 3;

    /**
     * Created when the class loads; the watcher thread is an inner instance of this object.
     */
    private static SysConfigInfo sci = new SysConfigInfo();
    // Copied on write, so a listener may register while the watcher publishes an update.
    private List<IUpdateListener> listeners = new CopyOnWriteArrayList<IUpdateListener>();

    private SysConfigInfo() {

    }

    public static SysConfigInfo getInstance() {
        if (sci == null) {
            sci = new SysConfigInfo();
        }
        return sci;
    }

    /**
     * Listeners are called only on reloads made by the watcher, not on the first init.
     */
    public void registry(IUpdateListener listener) {
        listeners.add(listener);
    }
    
    /**
     * 发布更新事件
     */
    private void publishUpdate() {
        log4j.debug("...共有["+listeners.size()+"]个注册者");
        for (IUpdateListener lis : listeners) {
            // Each listener is guarded separately, so one that throws does not stop the rest.
            try {
                lis.requestUpdate();
            } catch (Exception e) {
                log4j.error("...更新时异常："+e.getMessage());
            }
        }
    }

    /*
     * 初始化系统配置文件
     */
    public synchronized static void init(String sysConfigFilePath) {
        log4j.info("...开始-初始化系统配置...");
        if (HelpFunction.isEmpty(sysConfigFilePath)) {
            log4j.error("...请指定有效的系统配置文件！系统退出!");
            // System.exit ends the process instead of throwing; the watcher reloads through this
            // method, so a bad edit at runtime also ends it.
            System.exit(1);
        }
        File file = new File(sysConfigFilePath);

        if (!file.exists()) {
            log4j.error("...系统配置文件不存在[" + sysConfigFilePath + "]！系统退出!");
            System.exit(1);
        }

        sysFileLastModifyTime = file.lastModified();
        sysFilePath = sysConfigFilePath;
        doc = XmlHelper.getDoc(file);
        if (doc == null) {
            log4j.error("...解析系统配置文件错误[" + sysFilePath + "]！系统退出!");
            System.exit(1);
        }

        fillKeyValues(doc.getRootElement());

        log4j.debug("...系统配置文件变动扫描间隔：" + scanInterval + " 秒");

        file = null;
        log4j.info("...初始化系统配置-结束...");
        // init is also called from the watcher thread, so this guard keeps it to one watcher.
        if (watch == null) {
            watch = sci.new WatchSysFile();
            watch.start();
        }
    }

    /*
     * 初始化系统配置文件
     */
    public synchronized static void init(String sysConfigFilePath, int second) {

        log4j.info("...开始-初始化系统配置...");

        if (HelpFunction.isEmpty(sysConfigFilePath)) {
            log4j.error("...请指定有效的系统配置文件！系统退出!");
            System.exit(1);
        }

        File file = new File(sysConfigFilePath);

        if (!file.exists()) {
            log4j.error("...系统配置文件不存在[" + sysConfigFilePath + "]！系统退出!");
            System.exit(1);
        }

        sysFileLastModifyTime = file.lastModified();
        sysFilePath = sysConfigFilePath;
        doc = XmlHelper.getDoc(file);
        if (doc == null) {
            log4j.error("...解析系统配置文件错误[" + sysFilePath + "]！系统退出!");
            System.exit(1);
        }

        fillKeyValues(doc.getRootElement());

        // Clamped to 1..10 seconds: 0 becomes 3, 15 becomes 10, and 5 stays 5.
        scanInterval = second;
        if (scanInterval <= 0) {
            scanInterval = 3;
        } else if (scanInterval > 10) {
            scanInterval = 10;
        }

        log4j.debug("...系统配置文件变动扫描间隔：" + scanInterval + " 秒");

        file = null;
        log4j.info("...初始化系统配置-结束...");

        if (watch == null) {
            watch = sci.new WatchSysFile();
            watch.start();
        }
    }

    /**
     * 返文档句柄
     * 
     * @return
     */
    public Document getDoc() {
        return doc;
    }

    /**
     * 
     * 监控系统配置文件类
     * 
     */
    class WatchSysFile extends Thread {
        Logger log4j = Logger.getLogger(WatchSysFile.class);

        @Override
        public void run() {

            log4j.info("...启动系统配置文件监控线程...");

            while (true) {
                log4j.debug("...扫描系统配置文件...");
                try {
                    // An interrupt is swallowed, so it only cuts the current wait short.
                    sleep(scanInterval * 1000);
                } catch (InterruptedException e) {
                }

                File file = new File(sysFilePath);
                // A missing file is logged on every poll, and the values loaded last stay in
                // place.
                if (!file.exists()) {
                    file = null;
                    log4j.error("...系统配置文件不存在[" + sysFilePath + "]...");
                    continue;
                }

                // init runs before publishUpdate, so listeners read the new values and the new
                // baseline.
                if (file.lastModified() > sysFileLastModifyTime) {
                    file = null;
                    log4j.info("...系统配置文件有变动，重新初始化...");
                    init(sysFilePath);
                    publishUpdate();
                }
                file = null;
            }
        }
    }

    /**
     * 返回系统配置文件名
     * 
     * @return
     */
    public String getSysFilePath() {
        return sysFilePath;
    }

    /**
     * 返回系统配置信息
     * 
     * @return
     */
    public HashMap<String, String> getSysCfgMap() {
        // Returns the live map itself, so changes made by a caller affect later lookups.
        return sysCfgMap;
    }
    
    public String getValue(String xpath) {
        // Returns null for an unknown path, or for any path before init.
        return sysCfgMap.get(xpath);
    }

    /*
     * 填充系统配置信息，此信息是配置信息中["配置项名称"][配置值]
     */
    private static void fillKeyValues(Element elmt) {
        if (elmt != null) {
            // Attributes are recorded for every element, including elements that have child
            // elements.
            if (elmt.attributeCount() > 0) {
                @SuppressWarnings("unchecked")
                List<Attribute> attrs = elmt.attributes();

                for (Attribute attr : attrs) {
                    log4j.debug(attr.getUniquePath() + "=[" + attr.getText() + "]");
                    sysCfgMap.put(attr.getUniquePath(), attr.getText().trim());
                }
            }

            @SuppressWarnings("unchecked")
            List<Element> children = elmt.selectNodes("*");
            // Only leaf elements store their text, so text beside child elements is never stored.
            if (children.isEmpty()) {

                log4j.debug(elmt.getUniquePath() + "=[" + elmt.getTextTrim() + "]");
                // The log shows getTextTrim, which also collapses inner whitespace, but the value
                // stored keeps inner whitespace.
                sysCfgMap.put(elmt.getUniquePath(), elmt.getText().trim());

            } else {
                for (Element child : children) {
                    fillKeyValues(child);
                }
            }
        }
    }

}
