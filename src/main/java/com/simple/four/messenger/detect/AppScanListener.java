/*
 * Declares the callback through which a scan delivers its list of app beans.
 */
package com.simple.four.messenger.detect;

import com.simple.four.messenger.bean.ChatAppBean;

import java.util.LinkedList;

public interface AppScanListener {
    interface ResultCallback {
        void onResult(LinkedList<ChatAppBean> list);
    }
}
