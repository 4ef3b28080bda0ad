package diagnose;

import android.content.Context;

import callbacks.DiagnoseResultCallback;

import java.util.List;

/**
 * 一组诊断操作接口。
 *
 */
public interface Diagnosis {

    /**
     * 获取总结果数目。
     * 
     * @return 总结果数目
     */
    public int getCount();

    /**
     * 获取附加数据。
     * 
     * @return Object
     */
    public Object getData();

    /**
     * 获取结果列表。
     * 
     * @return List List&lt;{@link DiagnoseResult}&gt;
     */
    public List getResults();

    /**
     * 检查检测是否完成。
     * 
     * @return boolean
     */
    public boolean isFinished();

    /**
     * 获取排序顺序。
     *
     * @return 排序顺序
     */
    public int getOrder();

    /**
     * 获取检测超时毫秒数。
     * 
     * @return 检测超时毫秒数
     */
    public long getTimeoutMillis();

    /**
     * 执行诊断操作。
     * 
     * @param context {@link Context}
     * @param config {@link DiagnoseConfig}
     * @param rootDiagnoser {@link NetworkDiagnoser}
     * @param callback {@link DiagnoseResultCallback}
     */
    public void execute(Context context, DiagnoseConfig config, NetworkDiagnoser rootDiagnoser,
            DiagnoseResultCallback callback);

    /**
     * 获取诊断状态。
     * 
     * @return 诊断状态
     */
    public int getStatus();

    /**
     * 是否正在执行中。
     * 
     * @return boolean
     */
    public boolean isRunning();

    /**
     * 检测是否通过。
     * 
     * @return boolean
     */
    public boolean isPassed();

    /**
     * 设置是否正在执行中。
     * 
     * @param running 是否正在执行中
     * @return 是否设置成功
     */
    public boolean setRunning(boolean running);

    /**
     * 是否为最后一步诊断操作。
     * 
     * @return boolean
     */
    public boolean isLast();

    /**
     * 设置最新的诊断状态。
     * 
     * @param status 诊断状态
     * @return boolean
     */
    public boolean setStatus(int status);
}
