package com.lanrivia.task;

import java.util.concurrent.ThreadFactory;

/**
 * {@link TaskBoot} 线程工厂实现方法
 *
 * @see Thread
 * @see ThreadFactory
 */
class TaskBootThreadFactory implements ThreadFactory {

    /**
     * 线程类型
     *
     * @see Thread#setDaemon(boolean)
     */
    private final boolean daemon;

    /**
     * 线程名称，拼接在 "task-boot-" 之后
     */
    private final String name;

    /**
     * 构建任务处理线程
     *
     * @param daemon 守护线程标识，用于标示本线程是否为守护线程
     * @param name   线程名称，拼接在 "task-boot-" 之后
     */
    public TaskBootThreadFactory(boolean daemon, String name) {
        this.daemon = daemon;
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable target) {
        // Every thread of one factory gets the same name, such as "task-boot-[blocking]".
        // setDaemon must precede start(), which the executor calls.
        final Thread thread = new Thread(target);
        thread.setDaemon(this.daemon);
        thread.setName("task-boot-" + this.name);
        return thread;
    }

}
