/*
 * Callback run by SysConfigInfo after its watched configuration file is reloaded.
 */
package com.ralvalor.basecode.config;

public interface IUpdateListener {

    void requestUpdate();
    
}
