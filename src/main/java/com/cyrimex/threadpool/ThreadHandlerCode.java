package com.cyrimex.threadpool;

/**
 * 类描述：<br>
 * 多线程Handler操作的状态码
 */
public class ThreadHandlerCode {
    /**
     * 操作失败
     */
    public static final int HANDLER_ERROR = 0x00;
    /**
     * 操作成功
     */
    public static final int HANDLER_SUCCESS = 0x01;
    /**
     * 正在操作
     */
    public static final int EXECUTING = 0x02;

}
