/*
 * Exercises TaskBoot, which runs lambdas as CompletableFutures, and GroupSync, which counts the
 * tasks bound to it. await blocks until that count reaches zero, the timed form returns early
 * while tasks remain, and throwDebugMessage raises GroupSyncTraceException naming an unfinished
 * group's description. A task that throws still counts as done, and its failure surfaces through
 * its own future.
 */
package com.lanrivia.task;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class TaskBootTest {

    @Test
    void tasksBoundToOneGroupSync() throws Exception {
        GroupSync sync = new GroupSync();
        // Four tasks, three nonblocking and one blocking, share one GroupSync, so the await below
        // covers all of them and remain is zero after it.
        List<CompletableFuture<Integer>> futures = IntStream.range(1, 4)
                .mapToObj(i -> TaskBoot.nonBlockingAsync(() -> i * 10, sync)).toList();
        AtomicInteger runs = new AtomicInteger();
        TaskBoot.blockingAsync(runs::incrementAndGet, sync);
        sync.await();
        assertTrue(sync.isCompleted());
        assertEquals(0, sync.remain());
        assertEquals(List.of(10, 20, 30), futures.stream().map(CompletableFuture::join).toList());
        assertEquals(1, runs.get());
        assertDoesNotThrow(sync::throwDebugMessage);
    }

    @Test
    void nonBlockingTasksRunSideBySide() {
        // 两个任务互相等待, 串行执行时第一个会超时
        CountDownLatch both = new CountDownLatch(2);
        // await returns false on timeout, so a serial run fails the join check below instead of
        // hanging.
        List<CompletableFuture<Boolean>> futures = IntStream.range(0, 2).mapToObj(i -> TaskBoot.nonBlockingAsync(() -> {
            both.countDown();
            try {
                return both.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        })).toList();
        assertEquals(List.of(true, true), futures.stream().map(CompletableFuture::join).toList());
    }

    @Test
    void failingTaskStillCountsAsDone() throws Exception {
        GroupSync sync = new GroupSync();
        CompletableFuture<Object> future = TaskBoot.blockingAsync(() -> {
            throw new IllegalStateException("boom");
        }, sync);
        // The task throws at once, so the timed wait is enough; the ExecutionException from get
        // wraps the original exception.
        sync.await(5, TimeUnit.SECONDS);
        assertTrue(sync.isCompleted());
        ExecutionException e = assertThrows(ExecutionException.class, future::get);
        assertEquals("boom", e.getCause().getMessage());
    }

    @Test
    void timedAwaitReturnsWhileTasksRemain() throws Exception {
        // The description slow is what throwDebugMessage later quotes in its message.
        GroupSync sync = new GroupSync("slow", true);
        CountDownLatch release = new CountDownLatch(1);
        TaskBoot.blockingAsync(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }, sync);
        // The task is parked on the release latch, so this wait times out and the group stays
        // incomplete.
        sync.await(50, TimeUnit.MILLISECONDS);
        assertFalse(sync.isCompleted());
        // 不足一毫秒的超时也会返回
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> sync.await(500, TimeUnit.MICROSECONDS));
        GroupSync.GroupSyncTraceException e = assertThrows(GroupSync.GroupSyncTraceException.class, sync::throwDebugMessage);
        assertTrue(e.getMessage().contains("desc: slow"));
        release.countDown();
        sync.await();
        assertTrue(sync.isCompleted());
    }

    @Test
    void illegalUse() {
        GroupSync sync = new GroupSync();
        // A fresh GroupSync with nothing added throws on await instead of returning, and negative
        // counts are rejected by both add and done.
        assertThrows(IllegalStateException.class, sync::await);
        assertThrows(IllegalArgumentException.class, () -> sync.add(-1));
        assertThrows(IllegalArgumentException.class, () -> sync.done(-1));
    }
}
