// Stand-in for the channel SDK's exit-dialog callback.
package com.myapp.sdkproxy;

public interface OnExitListener {
    void onExitConfirm();

    void onExitCancel();
}
