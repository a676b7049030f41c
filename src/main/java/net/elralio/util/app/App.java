/*
 * Static holder for the application instance: getApp returns null until setApp has been called.
 */
package net.elralio.util.app;

import com.weltevan.cn.RndApplication;

public class App {

    private static RndApplication application;

    public static void setApp(RndApplication app) {
        application = app;
    }

    /**
     * 获取本应用实例
     */
    public static RndApplication getApp() {
        return application;
    }
}
