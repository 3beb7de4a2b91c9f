/*
 * Turns the asynchronous user lookup into a blocking call. getUserModel starts a thread that
 * requests the user by id, then waits on a shared lock until a callback sets done or 15 seconds
 * pass. It returns the user found, or null.
 */
package com.cyrimex.presenter;

import android.os.Looper;
import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.UserModel;

public class User_GetChatUserSynchronized {

    /**
     * Static, so all instances share one monitor; notifyAll wakes every waiter, and each rechecks
     * its own done flag.
     */
    static Object lock = new Object();

    UserModel user= null;
    boolean done = false;

    public UserModel getUserModel(final String userId){
        done = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                User_BasicInfoPresenter presenter = new User_BasicInfoPresenter();
                presenter.getUserInfoById(AppContext.getInstance().getUser_token(), userId, new IViewBase<UserModel>() {
                    @Override
                    public void OnSuccess(UserModel userModel) {
                        // A user with an empty id is not kept, so the call returns null for it.
                        if(userModel != null && !TextUtils.isEmpty(userModel.getUserId())){
                            user = userModel;
                        }
                        synchronized (lock){
                            done = true;
                            lock.notifyAll();
                        }
                    }

                    @Override
                    public void OnFailed(String msg) {
                        synchronized (lock){
                            done = true;
                            lock.notifyAll();
                        }
                    }
                });

            }
        }).start();

        synchronized (lock){
            try {
                long end = System.currentTimeMillis() + 15 * 1000;
                while (!done && System.currentTimeMillis() < end) {
                    // The wait is at least 1 ms, because wait(0) would wait with no time limit.
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return user;
        }

    }

}
