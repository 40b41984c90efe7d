/*
 * Carries one AppNotify plus two flags through EventBus. Both receivers post it after a notice is
 * stored or marked read, and each sets loadFirst to true explicitly.
 */
package cn.com.ixletec.event;

import cn.com.ixletec.entity.AppNotify;

/**
 * 通知Event
 */
public class NotifyEvent {

    private AppNotify appNotify;
    /**
     * Both flags default to true, so an event built without calling the setters reports loadFirst
     * and loginStatus as true.
     */
    private boolean loadFirst = true;
    private boolean loginStatus = true;

    public AppNotify getAppNotify() {
        return appNotify;
    }

    public void setAppNotify(AppNotify appNotify) {
        this.appNotify = appNotify;
    }

    public boolean isLoadFirst() {
        return loadFirst;
    }

    public void setLoadFirst(boolean loadFirst) {
        this.loadFirst = loadFirst;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
