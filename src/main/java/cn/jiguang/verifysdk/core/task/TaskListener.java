package cn.jiguang.verifysdk.core.task;

/**
 * Told when a task's request starts and when it finishes.
 */
public interface TaskListener {
    void onStart();

    void onFinish();
}
