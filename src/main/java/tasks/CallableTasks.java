package tasks;

import java.util.concurrent.Callable;

import taskimpl.TaskRunner;

/**
 * {@code Callable}工具类
 */
public class CallableTasks {

    /**
     * 任务源
     */
    public static TaskRunner taskRunner = new TaskRunner();

    /**
     * 直接执行{@code Callable}
     * @param callable 任务
     * @param <TResult> 结果类型
     * @return {@code Task<TResult>} 任务
     */
    public static <TResult> Task<TResult> callDirect(Callable<TResult> callable) {
        return taskRunner.call(TaskExecutors.getDirectExecutor(), callable);
    }

    /**
     * 提交线程池执行{@code Callable}
     * @param callable 任务
     * @param <TResult> 结果类型
     * @return {@code Task<TResult>} 任务
     */
    public static <TResult> Task<TResult> callBackground(Callable<TResult> callable) {
        return taskRunner.call(TaskExecutors.getBackgroundExecutor(), callable);
    }
}
