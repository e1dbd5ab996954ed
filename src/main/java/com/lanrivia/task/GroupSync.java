/*
 * Counts outstanding asynchronous tasks so that a thread can block until every one has reported
 * completion. Callers call add before starting work and done when each task ends. await, or await
 * with a timeout, waits on this object's monitor, and done wakes the waiters once the count drops
 * below one. The counter and the isStarted and isLocked flags are changed only while the monitor
 * is held, but remain and isCompleted read the volatile counter without it. In debug mode each add
 * and done call is also counted per calling stack frame, so throwDebugMessage can show where
 * counts were added and finished.
 */
package com.lanrivia.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * <b>多任务同步处理</b>
 * <p>
 * 使用实例：
 * <pre>{@code
 * final GroupSync sync = new GroupSync();
 * for (int i = 0; i < 99999; i++) {
 *     sync.add();
 *
 *     TaskBoot.nonBlockingEngine().submit(() -> {
 *         try {
 *             System.out.println(Thread.currentThread().getName()+" ->  "+Thread.currentThread().isDaemon());
 *         } finally {
 *             sync.done();
 *         }
 *     });
 * }
 *
 * sync.await(5000, TimeUnit.MILLISECONDS);
 * sync.throwDebugMessage();
 * }</pre>
 * </p>
 *
 * @see #add
 * @see #done()
 * @see #await()
 * @see #await(long, TimeUnit)
 */
public class GroupSync {

    /**
     * 排除在调用栈搜索之外的类
     * <p>
     * 添加这些类名，最终才能捕获到真正调用的位置
     * </p>
     */
    private static final String[] EXCLUDED_CLASS_NAMES = new String[]{
            GroupSync.class.getName(),
            TaskBoot.class.getName(),
    };
    /**
     * 跟踪监视的类名所属包名
     * <p>
     * 通过 {@link StackTraceElement#getClassName()} 判断是否启始关注类信息
     * </p>
     */
    private static final List<String> WATCH_CLASS_PACKAGES = new CopyOnWriteArrayList<>();

    static {
        // A default watched prefix is registered when the class loads, and addWatchPackage appends
        // more. Prefixes are matched against fully qualified class names with startsWith.
        GroupSync.addWatchPackage("com.sysj.");
    }

    /**
     * 记录任务递增信息
     */
    private final Map<String, Integer> addRecords;

    /**
     * 记录任务完成信息
     */
    private final Map<String, Integer> doneRecords;

    /**
     * 是否启用记录信息
     */
    private final boolean debug;

    /**
     * 完成同步模型的描述信息
     * <p>
     * 该描述信息是完成任务同步的描述，主要记录同步数量循环等通用信息
     * 该描述信息后续会带入具体的详细记录
     * </p>
     */
    private final String desc;

    /**
     * 剩余未完成的任务数量
     */
    private volatile int remainingCount;

    /**
     * 标识当前同步模型是否已经启动
     */
    private boolean isStarted;

    /**
     * 同步等待机制锁标识
     */
    private boolean isLocked;

    /**
     * 任务同步，异步执行并且同步
     * <p>
     * 默认不启动记录功能，启动后会自动在  debug mode 中记录详细的计数信息
     * </p>
     *
     * @see #GroupSync(String, boolean)
     */
    public GroupSync() {
        this(null, false);
    }

    /**
     * 任务同步模型
     *
     * @param desc  描述信息
     * @param debug 是否启用记录，同步任务的详细计数信息，谨慎设置，可能带来计算开销
     * @see #GroupSync()
     */
    public GroupSync(String desc, boolean debug) {
        this.desc = desc;
        this.debug = debug;
        // Only debug mode allocates writable maps; otherwise the records are immutable empty maps,
        // which every write path avoids by checking debug first.
        if (debug) {
            this.addRecords = new HashMap<>();
            this.doneRecords = new HashMap<>();
        } else {
            this.addRecords = Collections.emptyMap();
            this.doneRecords = Collections.emptyMap();
        }
    }

    /**
     * 新增任务
     *
     * @see GroupSync#add(int)
     */
    public void add() {
        this.add(1);
    }

    /**
     * 为指定任务新增一个数量
     *
     * @param count 数量
     * @see GroupSync#add()
     */
    public void add(int count) {
        // Zero is accepted: add(0) leaves the count unchanged but still marks the sync as started,
        // which is all await needs to stop throwing IllegalStateException.
        if (count < 0) {
            throw new IllegalArgumentException("illegal add count: " + count);
        }
        if (debug) {
            // The stack is captured before the monitor is taken, and newDebugRecord synchronizes
            // on its own, so the record and the counter update are not one atomic step.
            this.newDebugRecord(addRecords, this.getStackTrace(new Exception()), count);
        }
        synchronized (this) {
            this.remainingCount += count;
            // add must come before its matching done and before any await. await rejects a sync
            // that was never added to, and a done that runs first pushes the count below one,
            // which isCompleted already treats as finished.
            if (!isStarted) {
                this.isStarted = true;
            }
        }
    }

    /**
     * 通知当前任务完成 + 1
     *
     * @see GroupSync#done(int)
     */
    public void done() {
        this.done(1);
    }

    /**
     * 当前任务完成动作
     * <p>
     * 重点：调用该方法必须已经添加了同步任务，否则是非法调用
     * </p>
     *
     * @param count 任务完成数量
     * @see GroupSync#done()
     */
    public void done(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("illegal done count: " + count);
        }
        if (debug) {
            this.newDebugRecord(doneRecords, this.getStackTrace(new Exception()), count);
        }
        synchronized (this) {
            // Waiters are notified only when one has set isLocked. Example: after add(2), the
            // first done() leaves 1 and wakes nobody; the second leaves 0 and calls notifyAll.
            this.remainingCount -= count;
            if (this.isCompleted() && this.isLocked) {
                this.notifyAll();
                this.isLocked = false;
            }
        }
    }

    /**
     * 剩余未完成的任务数量
     */
    public int remain() {
        return this.remainingCount;
    }

    /**
     * 任务是否完成
     */
    public boolean isCompleted() {
        // Any count below one counts as complete, so surplus done calls still report completion:
        // add(3) followed by done(5) leaves -2.
        return this.remainingCount < 1;
    }

    /**
     * <b>同步方法</b>
     * <p>
     * 无限期等待任务完成，中断有可能导致数据问题，请关注并且处理抛出的中断异常
     * </p>
     *
     * @see #await(long, TimeUnit)
     */
    public void await() throws InterruptedException {
        synchronized (this) {
            // The loop checks the count again after every wakeup, so a notifyAll from a timed
            // await's finally block only sends this thread back to waiting.
            this.checkStart();
            while (!this.isCompleted()) {
                this.isLocked = true;
                this.wait();
            }
        }
    }

    /**
     * <b>限时等待任务完成</b>
     * <p>
     * 该方法需要提供一个超时限制，如果超时还未完成，则直接返回，由调用者处理超时问题
     * </p>
     * <p>
     * 该方法保留了无限等待的可能，需要传入 Long.MAX_VALUE + TimeUnit.MILLISECONDS
     * </p>
     *
     * @see #await()
     */
    public void await(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (this) {
            this.checkStart();
            boolean finish = false;
            try {
                // The finish flag limits the loop to a single wait, so the method returns whether
                // or not the count reached zero, and the caller must check isCompleted or call
                // throwDebugMessage. Example: 1500 microseconds becomes wait(1, 500000).
                while (!this.isCompleted() && !finish) {
                    this.isLocked = true;
                    finish = true;
                    // The nanosecond rest keeps a timeout under one millisecond from becoming
                    // wait(0), which has no limit. A negative value makes wait throw
                    // IllegalArgumentException.
                    this.wait(unit.toMillis(timeout), (int) (unit.toNanos(timeout) % 1_000_000));
                }
            } finally {
                // After a wait, or when another waiter left isLocked set, the remaining waiters
                // are woken and the flag is cleared; untimed waiters set it again before they wait
                // again.
                if (finish || this.isLocked) {
                    this.notifyAll();
                    this.isLocked = false;
                }
            }
        }
    }

    private void checkStart() {
        if (!this.isStarted) {
            throw new IllegalStateException("GroupSync 尚未开始计数");
        }
    }

    /**
     * 任务是否完成，未完成，则抛出异常，打印异常栈调用信息
     * <p>
     * 该方法主要用于同步任务超时未完成，记录的相关的 add 调用次数和 done 调用次数信息，以便于查找是哪个同步模型出现了同步超时问题
     * </p>
     *
     * @throws GroupSyncTraceException 如果还未完成则抛出，否则不会抛出
     */
    public void throwDebugMessage() throws GroupSyncTraceException {
        // Only an unfinished sync throws. The checked exception lists counts per call site when
        // debug is enabled, and otherwise only suggests enabling it.
        if (!this.isCompleted()) {
            String message = "GroupSync 同步超时，请设置 debug = true 参数查看详情";
            if (debug) {
                message = "GroupSync 同步超时，调用情况:\n" + mergeStackTraceInfo();
            }
            throw new GroupSyncTraceException(message);
        }
    }

    /**
     * 合并调用栈的调用次数信息
     *
     * @return 调用信息
     */
    private synchronized String mergeStackTraceInfo() {
        StringBuilder builder = new StringBuilder("desc: " + this.desc + "\n\n");
        // Row i pairs the i-th add entry with the i-th done entry, each in its own map's iteration
        // order, so a row does not match an add site to its done site. The shorter column is
        // padded with empty brackets, as in "[site -> 3]\t[]".
        final String[] addKeys = addRecords.keySet().toArray(new String[0]);
        final String[] doneKeys = doneRecords.keySet().toArray(new String[0]);

        int addSize = addKeys.length;
        int doneSize = doneKeys.length;

        int maxLen = Math.max(addSize, doneSize);
        if (maxLen > 0) {
            for (int i = 0; i < maxLen; i++) {
                builder.append("[");
                if (addKeys.length > i) {
                    builder.append(addKeys[i]).append(" -> ").append(addRecords.get(addKeys[i]));
                }
                builder.append("]").append("\t[");
                if (doneKeys.length > i) {
                    builder.append(doneKeys[i]).append(" -> ").append(doneRecords.get(doneKeys[i]));
                }
                builder.append("]\n");
            }
        }
        return builder.toString();
    }

    /**
     * 记录 add 和 done 的关键信息
     *
     * @param records 用于保存记录信息的 map
     * @param message 调用栈信息
     * @param count   调用次数
     */
    private synchronized void newDebugRecord(Map<String, Integer> records, String message, int count) {
        if (debug) {
            // Counts add up per call-site string: two add(2) calls from the same frame leave a
            // single entry of 4.
            Integer total = records.get(message);
            if (Objects.isNull(total)) {
                records.put(message, count);
            } else {
                records.put(message, count + total);
            }
        }
    }

    private String getStackTrace(Throwable traceCause) {
        final StackTraceElement[] stackTrace = traceCause.getStackTrace();
        final int length = stackTrace.length;
        // Returns the first frame whose class is watched. If there is none, the last frame is
        // returned with " * " appended, and "unknown" is returned only for an empty trace.
        for (int i = 0; i < length; i++) {
            boolean isWatchedClass = isWatchedClass(stackTrace[i].getClassName());
            if (isWatchedClass || i == length - 1) {
                String line = String.valueOf(stackTrace[i]);
                if (i == length - 1 && !isWatchedClass) {
                    return line + " * ";
                }
                return line;
            }
        }
        return "unknown";
    }

    private boolean isWatchedClass(String className) {
        for (String excludedClassName : EXCLUDED_CLASS_NAMES) {
            // Exclusions take priority over watched prefixes and are also matched by prefix. This
            // skips nested classes of GroupSync and TaskBoot, and also names that merely start
            // with TaskBoot's name, such as TaskBootThreadFactory.
            if (className.startsWith(excludedClassName)) {
                return false;
            }
        }

        for (String watchClassPackage : WATCH_CLASS_PACKAGES) {
            if (className.startsWith(watchClassPackage)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void addWatchPackage(String packageName) {
        // Null and empty names are ignored, because an empty prefix would match every class name.
        if (Objects.nonNull(packageName) && !packageName.isEmpty()) {
            WATCH_CLASS_PACKAGES.add(packageName);
        }
    }


    public static class GroupSyncTraceException extends Exception {

        /**
         * The constructor is package-private, so only code in this package can create the
         * exception that throwDebugMessage throws.
         */
        GroupSyncTraceException(String message) {
            super(message);
        }

    }

}
