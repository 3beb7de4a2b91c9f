/*
 * Runs tasks on one shared cached thread pool, which starts threads as needed and reuses idle
 * ones.
 */
package com.cyrimex.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：<br>
 * 后台线程池，耗时操作（网络图片、初始化等）放到这里执行
 */
public class ThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
