package com.zenbevo.sdks.permission.result;

/**
 * One permission's answer.
 */
public final class PermissionState {
    private String permission;
    private boolean granted;
    private boolean shouldShowRationale;

    public final void setPermission(String permission) {
        this.permission = permission;
    }

    public final void setGranted(boolean granted) {
        this.granted = granted;
    }

    public final void setShouldShowRationale(boolean shouldShowRationale) {
        this.shouldShowRationale = shouldShowRationale;
    }

    public final boolean isGranted() {
        return granted;
    }

    /**
     * False once the user refused for good ("don't ask again"): only the settings can grant it.
     */
    public final boolean canAskAgain() {
        return shouldShowRationale;
    }
}
