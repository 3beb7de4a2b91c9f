// Stand-in for Umeng's app update service (com.umeng.update.UmengUpdateListener): receives the answer.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
