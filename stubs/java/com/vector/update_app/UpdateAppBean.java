// Stand-in for the update description bean of the update-app library fork (not served by any
// registry).
package com.vector.update_app;

public class UpdateAppBean {
    private String apkFileUrl;
    /** A forced update: the dialog has no way out. */
    private boolean constraint;
    private boolean onlyWifi;
    /** "Yes" when there is an update. */
    private String update;
    private String newVersion;
    private String updateLog;

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    boolean isConstraint() {
        return constraint;
    }

    public void setConstraint(boolean constraint) {
        this.constraint = constraint;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
}
