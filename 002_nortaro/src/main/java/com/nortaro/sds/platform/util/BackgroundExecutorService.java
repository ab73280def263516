/*
 * Shares one fixed pool of two worker threads across the whole application through static submit
 * methods, so at most two tasks run at once and further tasks wait in the pool's queue. The
 * overloads that return a Future let callers wait for a result or a failure. The Runnable-only
 * overload discards its Future, so an exception thrown by that task never reaches the caller.
 * shutdown stops the pool for every user. main submits ten sample tasks and prints each result or
 * failure.
 */
package com.nortaro.sds.platform.util;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundExecutorService {

    private static final int NUMBER_THREADS = 2;
            
    protected static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(NUMBER_THREADS);

    public static void submit(Runnable r) {
        EXECUTOR_SERVICE.submit(r);
    }
    
    /**
     * The returned Future yields result once r completes normally.
     */
    public static Future<Object> submit(Runnable r, Object result) {
        return EXECUTOR_SERVICE.submit(r,result);
    }

    public static Future<Object> submit(Callable r) {
        return EXECUTOR_SERVICE.submit(r);
    }
    
    /**
     * Caution: Use this method only when leaving the software.  Once this method is
     * called all future tasks will be rejected.
     */
    public static void shutdown() {
        // Tasks that are already queued or running still finish; only new submissions are
        // rejected.
        EXECUTOR_SERVICE.shutdown();
    }
    
    
    public static void main(String[] args) {
        ArrayList<Future<Object>> allResults = new ArrayList<Future<Object>>();
        for (int i = 0; i < 10; i++) {
            MyTask task = new MyTask(i);
            // MyTask implements Callable, so this call resolves to the Callable overload and
            // returns a Future.
            allResults.add(submit(task));
        }

        for (Future<Object> future : allResults) {
            try {
                // get blocks until that task ends, so output follows submission order whichever
                // thread finishes first; a task that threw comes back as an ExecutionException.
                Object ret = future.get();
                System.out.println("Return " + ret);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            catch (ExecutionException ee) {
                ee.printStackTrace();                
            }
        }
        shutdown();
    }

    private static class MyTask implements Callable<Integer> {

        int id;

        public MyTask(int i) {
            id = i;
        }

        public Integer call() throws Exception {
            System.out.println("Id = " + id + ", in thread " +  Thread.currentThread().getName());
            // Simulates the error:
            if ((id & 1) == 1) {
                throw new Exception("It is ODD!");
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return id;
        }
    }
}
