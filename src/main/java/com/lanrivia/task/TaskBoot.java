package com.lanrivia.task;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import lombok.extern.log4j.Log4j2;

/**
 * 用于异步调用的引导程序类
 * <p>
 * 作用：
 * <ul>
 *     <li>默认提供基本的线程池，提供异步任务的执行，用户也可以自己手动更换对应的线程池</li>
 *     <li>提供异步任务的统一绑定和事后回调操作</li>
 * </ul>
 * </p>
 *
 * @see #blockingConfig
 * @see #blockingEngine()
 * @see #blockingAsync(Supplier)
 * @see #blockingAsync(Supplier, GroupSync)
 * @see #blockingAsync(Runnable)
 * @see #blockingAsync(Runnable, GroupSync)
 * @see #nonBlockingConfig
 * @see #nonBlockingEngine()
 * @see #nonBlockingAsync(Supplier, GroupSync)
 * @see #nonBlockingAsync(Supplier)
 * @see #nonBlockingAsync(Runnable, GroupSync)
 * @see #nonBlockingAsync(Runnable)
 */
@Log4j2
public class TaskBoot {

    private static ExecutorService nonBlockingEngine;

    private static ExecutorService blockingEngine;

    static {
        // Blocking pool: no core threads and a SynchronousQueue, so each task goes to an idle
        // thread or a new one, with no cap on thread count. Idle threads end after 10 seconds.
        TaskBoot.blockingConfig(new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                10L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new TaskBootThreadFactory(true, "[blocking]")));
        // Non-blocking pool: the queue is unbounded, so submissions are not rejected for capacity.
        // An unbounded queue never grows the pool past its core size, so the core holds all
        // processors + 1 threads, and idle ones still end after 30 seconds. Both pools use daemon
        // threads, which do not keep the JVM alive, so queued work is dropped at exit.
        ThreadPoolExecutor nonBlockingExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1,
                Runtime.getRuntime().availableProcessors() + 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new TaskBootThreadFactory(true, "[non-blocking]"));
        nonBlockingExecutor.allowCoreThreadTimeOut(true);
        TaskBoot.nonBlockingConfig(nonBlockingExecutor);
    }

    private TaskBoot() {
    }

    /**
     * 提交异步任务，使用阻塞线程池，并且不跟新的任务同步绑定
     *
     * @param supplier 任务方法
     * @param <T>      异步方法的返回结果
     * @return 异步任务执行结果回调
     * @see #blockingAsync(Supplier, GroupSync)
     */
    public static <T> CompletableFuture<T> blockingAsync(Supplier<T> supplier) {
        return blockingAsync(supplier, null);
    }

    /**
     * 提交异步阻塞任务同步处理，并绑定线程同步器
     * <p>
     * 线程同步器绑定后，调用者使用 {@link GroupSync#await()} 阻塞主进程同步任务，避免阻塞处理
     * </p>
     * <p>
     * 注：如果绑定了线程同步器，在任务结束后，无论成功还是失败，都会调用 {@link GroupSync#done()}，并且无影响的正常回调 supplier 的结果信息
     * </p>
     * <p>
     * 调用这个方法时，会默认。会默认添加任务数量：{@link GroupSync#add()}，并且在线程执行完成后，调用 {@link GroupSync#done()}
     * </p>
     *
     * @param supplier 任务方法 {@link Supplier#get()}
     * @param sync     绑定的任务同步器
     * @param <T>      异步结果的返回结果
     * @return 异步阻塞任务回调
     * @see GroupSync#add()
     * @see GroupSync#done()
     * @see GroupSync#await()
     * @see #blockingAsync(Supplier)
     */
    public static <T> CompletableFuture<T> blockingAsync(Supplier<T> supplier, GroupSync sync) {
        return runAsync(blockingEngine(), supplier, sync);
    }

    /**
     * 提交异步阻塞任务
     *
     * @see #blockingAsync(Runnable, GroupSync)
     */
    public static CompletableFuture<Void> blockingAsync(Runnable target) {
        return blockingAsync(target, null);
    }

    /**
     * 提交异步阻塞任务同步处理，并绑定线程同步器
     * <p>
     * 线程同步器绑定后，调用者使用 {@link GroupSync#await()} 阻塞主进程同步任务，避免阻塞处理
     * </p>
     * <p>
     * 注：如果绑定了线程同步器，在任务结束后，无论成功还是失败，都会调用 {@link GroupSync#done()}，并且无影响的正常回调 supplier 的结果信息
     * </p>
     * <p>
     * 调用这个方法时，会默认。会默认添加任务数量：{@link GroupSync#add()}，并且在线程执行完成后，调用 {@link GroupSync#done()}
     * </p>
     *
     * @param runnable 任务方法 {@link Runnable#run()}
     * @param sync     绑定的任务同步器
     * @return 异步不阻塞任务回调
     * @see GroupSync#add()
     * @see GroupSync#done()
     * @see GroupSync#await()
     */
    public static CompletableFuture<Void> blockingAsync(Runnable runnable, GroupSync sync) {
        return runAsync(blockingEngine(), runnable, sync);
    }

    /**
     * 提交异步非阻塞任务
     *
     * @see #nonBlockingAsync(Supplier, GroupSync)
     */
    public static <T> CompletableFuture<T> nonBlockingAsync(Supplier<T> supplier) {
        return nonBlockingAsync(supplier, null);
    }

    /**
     * 提交异步非阻塞任务同步处理，并绑定线程同步器
     * <p>
     * 线程同步器绑定后，调用者使用 {@link GroupSync#await()} 阻塞主进程同步任务，避免阻塞处理
     * </p>
     * <p>
     * 注：如果绑定了线程同步器，在任务结束后，无论成功还是失败，都会调用 {@link GroupSync#done()}，并且无影响的正常回调 supplier 的结果信息
     * </p>
     * <p>
     * 调用这个方法时，会默认。会默认添加任务数量：{@link GroupSync#add()}，并且在线程执行完成后，调用 {@link GroupSync#done()}
     * </p>
     *
     * @param supplier 任务方法 {@link Supplier#get()}
     * @param sync     绑定的任务同步器
     * @param <T>      异步结果的返回结果
     * @return 异步不阻塞任务回调
     * @see GroupSync#add()
     * @see GroupSync#done()
     * @see GroupSync#await()
     * @see #nonBlockingAsync(Supplier)
     */
    public static <T> CompletableFuture<T> nonBlockingAsync(Supplier<T> supplier, GroupSync sync) {
        return runAsync(nonBlockingEngine(), supplier, sync);
    }

    /**
     * 提交异步非阻塞任务
     *
     * @see #nonBlockingAsync(Runnable, GroupSync)
     */
    public static CompletableFuture<Void> nonBlockingAsync(Runnable runnable) {
        return nonBlockingAsync(runnable, null);
    }

    /**
     * 提交异步非阻塞任务同步处理，并绑定线程同步器
     * <p>
     * 线程同步器绑定后，调用者使用 {@link GroupSync#await()} 阻塞主进程同步任务，避免阻塞处理
     * </p>
     * <p>
     * 注：如果绑定了线程同步器，在任务结束后，无论成功还是失败，都会调用 {@link GroupSync#done()}，并且无影响的正常回调 supplier 的结果信息
     * </p>
     * <p>
     * 调用这个方法时，会默认。会默认添加任务数量：{@link GroupSync#add()}，并且在线程执行完成后，调用 {@link GroupSync#done()}
     * </p>
     *
     * @param runnable 任务方法 {@link Runnable#run()}
     * @param sync     绑定的任务同步器
     * @return 异步非阻塞任务回调
     * @see GroupSync#add()
     * @see GroupSync#done()
     * @see GroupSync#await()
     */
    public static CompletableFuture<Void> nonBlockingAsync(Runnable runnable, GroupSync sync) {
        return runAsync(nonBlockingEngine(), runnable, sync);
    }

    /**
     * add() runs before submission, so an await() started right after this call already counts the
     * task. whenComplete calls done() on success and on exception. The returned stage completes
     * with the task's own result or exception.
     */
    private static <T> CompletableFuture<T> runAsync(ExecutorService executor, Supplier<T> supplier, GroupSync sync) {
        if (Objects.nonNull(sync)) {
            sync.add();
        }
        return CompletableFuture.supplyAsync(supplier, executor).whenComplete((res, ex) -> {
            if (Objects.nonNull(sync)) {
                sync.done();
            }
        });
    }

    /**
     * Same add/done pairing as the Supplier variant. On success the future completes with null.
     */
    private static CompletableFuture<Void> runAsync(ExecutorService executor, Runnable runnable, GroupSync sync) {
        if (Objects.nonNull(sync)) {
            sync.add();
        }
        return CompletableFuture.runAsync(runnable, executor).whenComplete((rs, ex) -> {
            if (Objects.nonNull(sync)) {
                sync.done();
            }
        });
    }

    /**
     * 配置阻塞线程池
     * <p>
     * 注：如果之前已经设置过线程池，调用这个方法时，会动态的更新对应的线程池任务处理器，并且生成一条警告信息
     * </p>
     *
     * @param executor 线程池
     * @see #nonBlockingConfig(ExecutorService)
     */
    public static synchronized void blockingConfig(ExecutorService executor) {
        // A null executor is ignored. The previous executor is replaced but not shut down, so
        // tasks already submitted keep running on it.
        if (Objects.nonNull(executor)) {
            if (Objects.nonNull(blockingEngine)) {
                log.warn("rebuild blocking engine -> executor: {}", executor);
            }
            blockingEngine = executor;
        }
    }

    /**
     * 配置非阻塞线程池
     * <p>
     * 注：如果之前已经设置过线程池，调用这个方法时，会动态的更新对应的线程池任务处理器，并且生成一条警告信息
     * </p>
     *
     * @param executor 线程池
     * @see #blockingConfig(ExecutorService)
     */
    public static synchronized void nonBlockingConfig(ExecutorService executor) {
        // Same rules as blockingConfig: null is ignored, and the old executor is not shut down.
        if (Objects.nonNull(executor)) {
            if (Objects.nonNull(nonBlockingEngine)) {
                log.warn("rebuild non-blocking engine -> executor: {}", executor);
            }
            nonBlockingEngine = executor;
        }
    }

    public static ExecutorService nonBlockingEngine() {
        return nonBlockingEngine;
    }

    public static ExecutorService blockingEngine() {
        return blockingEngine;
    }

}
