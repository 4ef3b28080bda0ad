/*
 * Base class for one diagnostic check. It holds the check's status, collected results, sort order
 * and attached data, and a subclass's runCheck does the actual test. execute empties the previous
 * results, then gives runCheck a wrapping callback. That callback stores each non-null result in
 * the synchronized list and then forwards it to the caller's callback. Status, running and order
 * are plain fields that callers set; NetworkDiagnoser sets the status before and after each run.
 * Equality depends only on the attached data, which the loaders set to the check's display title.
 */
package diagnose;

import android.content.Context;

import callbacks.DiagnoseResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组诊断操作的抽象实现类。
 *
 */
public abstract class AbstractDiagnosis implements Diagnosis {

    /** 附加数据。 */
    private Object data;

    /** 诊断状态，10000 表示未执行。 */
    private int status = 10000;

    /** 结果列表。 */
    private final List results = new ArrayList();

    /** 是否正在执行中。 */
    private boolean running = false;

    private boolean retryable = false;

    /** 是否诊断通过。 */
    private boolean passed = false;

    /** 超时毫秒数。 */
    private long timeoutMillis = -1;

    /** 排序顺序。 */
    private int order = 300000;

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract int getCount();

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getData() {
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getResults() {
        // Returns a copy made under the list's lock. Later additions do not change the caller's
        // list, and copying cannot overlap an add made under the same lock.
        synchronized (results) {
            return new ArrayList(results);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isFinished() {
        // 10002 为已通过，10003 为已失败。
        return (status == 10003 || status == 10002);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOrder() {
        return order;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object another) {
        // 引用相等直接返回。
        if (super.equals(another)) {
            return true;
        }

        // 类型相等再比较数据。
        if (another == null || !(another instanceof AbstractDiagnosis)) {
            return false;
        }

        // 数据为空或相等。
        AbstractDiagnosis diagnose = (AbstractDiagnosis) another;
        Object data1 = diagnose.getData();
        Object data2 = getData();
        // Only the data is compared, whatever the subclass. For example, two different kinds of
        // check with the same title compare equal here.
        return (data1 == null && data2 == null) || (data1 != null && data2 != null && data1.equals(data2));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getTimeoutMillis() {
        // A positive timeoutMillis wins. Otherwise one second is allowed per expected result: a
        // check with 5 results gets 5000 ms, and a check with no results gets 0.
        long timeout = timeoutMillis;
        if (timeout > 0) {
            return timeout;
        }
        int count = getCount();
        if (count > 0) {
            return count * 1000;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute(Context context, DiagnoseConfig config, NetworkDiagnoser diagnoser,
            DiagnoseResultCallback callback) {
        // Results from a previous run are dropped first, so getResults reflects only this run.
        clearResults();
        running = false;
        final AbstractDiagnosis self = this;
        // The wrapper stores a non-null result under the list lock before forwarding it, so the
        // result is already visible through getResults when the caller's callback sees it. A null
        // result is forwarded without being stored.
        runCheck(context, config, diagnoser, new DiagnoseResultCallback() {
            public void onResult(DiagnoseResult result) {
                if (result != null) {
                    synchronized (self.results) {
                        self.results.add(result);
                    }
                } else {
                    self.getClass();
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getStatus() {
        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * 子类用于实现具体的检测逻辑。
     * 
     * @param context {@link Context}
     * @param config {@link DiagnoseConfig}
     * @param diagnoser {@link NetworkDiagnoser}
     * @param callback {@link DiagnoseResultCallback}
     */
    protected abstract void runCheck(Context context, DiagnoseConfig config, NetworkDiagnoser diagnoser,
            DiagnoseResultCallback callback);

    /**
     * 检测是否通过，子类不能重载。
     * 
     * @return boolean
     */
    @Override
    public final boolean isPassed() {
        return passed;
    }

    /**
     * 设置是否正在执行中。
     * 
     * @param running 是否正在执行中
     * @return 是否设置成功
     */
    @Override
    public boolean setRunning(boolean running) {
        // Accepts any value and reports success; it does not check the current status.
        this.running = running;
        return true;
    }

    /**
     * 是否为最后一步诊断操作。
     * 
     * @return boolean
     */
    @Override
    public boolean isLast() {
        // Returning false makes NetworkDiagnoser move on to the next check after this one
        // finishes. Returning true ends the whole run with this check's final result.
        return false;
    }

    /**
     * 设置最新的诊断状态。
     * 
     * @param status 诊断状态
     * @return boolean
     */
    @Override
    public boolean setStatus(int status) {
        // Accepts any value. NetworkDiagnoser resets it to 10000 before a run, stores 10001 when
        // the check starts, and stores 10002 or 10003 once all expected results have arrived.
        this.status = status;
        return true;
    }

    /**
     * 清除上次的检测结果。
     * 
     * @return boolean
     */
    public final boolean clearResults() {
        // Locks on the list, so clearing cannot interleave with the result-recording wrapper in
        // execute.
        synchronized (results) {
            results.clear();
            return true;
        }
    }

    /**
     * 设置排序顺序。
     * 
     * @param order 排序顺序
     * @return 当前对象
     */
    public AbstractDiagnosis setOrder(int order) {
        // NetworkDiagnoser sorts checks by ascending order, so lower values run first. The default
        // 300000 places loaded checks ahead of the server ping check, whose order is
        // Integer.MAX_VALUE.
        this.order = order;
        return this;
    }

    /**
     * 设置附加数据。
     *
     * @param data 附加数据
     * @return 当前对象
     */
    public final AbstractDiagnosis setData(Object data) {
        // Subclasses cannot override this. equals compares the value stored here, and the loaders
        // store the check's title.
        this.data = data;
        return this;
    }

}
