/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.IApplication, the app that the phone
 * starts with its application parameters. Loading it does the runtime's set-up: the phone's model
 * name (microedition.platform) and http: URLs opened through Connector.
 */
package com.nttdocomo.ui;

import com.nttdocomo.io.HttpConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public abstract class IApplication {
    static {
        if (System.getProperty("microedition.platform") == null) {
            System.setProperty("microedition.platform", "stand-in");
        }
        ImplFactory.registerGCF("http", new ConnectorAdapter() {
            public Connection open(String url, int mode, boolean timeouts) throws IOException {
                return new HttpConnection(url);
            }
        });
    }

    final Map<String, String> parameters = new HashMap<>();
    /** Counted down by terminate(); the launcher waits on it. */
    final CountDownLatch ended = new CountDownLatch(1);
    private int launchType = -1;

    public abstract void start();

    public String getParameter(String name) {
        return parameters.get(name);
    }

    /** Ends the app: the launcher closes its window. Returns, as a call does. */
    public void terminate() {
        ended.countDown();
    }

    /** The phone's own action, such as a version-up: recorded, and not carried out here. */
    public void launch(int type, String[] args) {
        launchType = type;
        System.out.println("launch(" + type + ") asked for: the phone's own action, not carried out here");
    }

    /** For tests: whether terminate() was called. */
    public boolean isTerminated() {
        return ended.getCount() == 0;
    }

    /** For tests: the type of the last launch() asked for, or -1. */
    public int getLaunchType() {
        return launchType;
    }
}
