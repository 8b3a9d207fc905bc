// Stand-in for the channel SDK's payment callback.
package com.myapp.sdkproxy;

public interface OnPayListener {
    void onPaySuccess();

    void onPayFailure(int code, String message);

    void onPayCanceled();
}
