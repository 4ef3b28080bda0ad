/*
 * Singleton that runs the configured network checks one after another and gathers their results,
 * with no UI of its own. startDiagnose builds a run list from three sources: the checks installed
 * previously, an optional server ping check built from the config's "urls", and the checks loaded
 * from the config's "diagnose" array. It resets the checks, sorts them by order and installs the
 * list. runDiagnoses then executes each check and moves to the next once all of that check's
 * expected results have arrived. Results go to an AppendResultCallback given the same arguments
 * appendResult takes, and listeners hear every status change. The installed list's identity marks
 * the current run, so callbacks from a replaced run are ignored.
 */
package diagnose;

import android.content.Context;
import android.util.Log;

import app.diagnose.UrlPingDiagnose;

import app.http.HttpHeaders;
import app.http.HttpRequest;
import app.http.HttpResponse;

import aics.ResourceUtils;

import callbacks.DiagnoseCallback;
import callbacks.DiagnoseFinishCallback;
import callbacks.DiagnoseProgressCallback;
import callbacks.DiagnoseResultCallback;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 网络诊断器，封装诊断逻辑但不含 UI。
 *
 */
public class NetworkDiagnoser {

    /**
     * Summary of the most recent completed run. Only the finish callback of the run still
     * installed sets it.
     */
    private DiagnoseResult lastResult;
    /**
     * Config from the last startDiagnose call, reused when a later call passes null.
     */
    private DiagnoseConfig config;
    /**
     * The installed run list. isSameRef compares against its identity to decide whether a callback
     * belongs to the current run. removeDiagnosis edits this list in place.
     */
    private List diagnoses;
    /** 工作状态：10000 未执行，10001 执行中，10002 全部通过，10003 失败。 */
    private int state = 10000;
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and
     * notifyListeners.
     */
    private final List listeners = new ArrayList();
    /**
     * Created eagerly when the class loads; the private constructor means no other instance can be
     * made.
     */
    private static final NetworkDiagnoser instance = new NetworkDiagnoser();
    /**
     * Sorts by ascending getOrder. Integer.compare stays correct next to the server check's
     * Integer.MAX_VALUE order, where subtracting the two orders would overflow.
     */
    private final Comparator orderComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return Integer.compare(((Diagnosis) o1).getOrder(), ((Diagnosis) o2).getOrder());
        }
    };

    /**
     * 构造函数。
     */
    private NetworkDiagnoser() {
    }

    /**
     * 保存诊断结果并触发进度回调。
     *
     * @param self 诊断器
     * @param currentDiagnoses 本次诊断的诊断项列表
     * @param array 结果数组
     * @param accessCount 已收到的结果数目
     * @param callback 进度回调
     * @param totalCount 总结果数目
     * @param result 诊断结果
     */
    public static void appendResult(NetworkDiagnoser self, List currentDiagnoses, JSONArray array, int[] accessCount, DiagnoseProgressCallback callback, int totalCount, DiagnoseResult result) {
        if (result == null) {
            return;
        }

        // A result arriving after another run has installed a new list is dropped, so an old run
        // cannot add to the new run's array or progress.
        if (!self.isSameRef(self.diagnoses, currentDiagnoses)) {
            return;
        }

        // The array lock also guards the counter, so progress numbers go 1, 2, 3 with no repeats
        // even when results arrive on several threads. For example, with totalCount 7 the third
        // stored result reports 3 of 7. The progress callback runs while the lock is held.
        synchronized(array) {
            array.put(result);

            // 触发进度回调。
            int num = ++(accessCount[0]);
            if (callback != null) {
                callback.onProgress(num, totalCount, result);
            }
        }
    }

    /**
     * 计算映射的总项数目。
     *
     * @param diagnoses 诊断项列表
     * @return 映射的总项数目
     */
    private int countItems(List diagnoses) {
        int total = 0;
        if (diagnoses != null) {
            for (Diagnosis d : (List<Diagnosis>) diagnoses) {
                // Null checks count as zero and negative counts are clamped. For example, counts
                // 3, -1 and 2 total 5.
                int n = (d != null ? d.getCount() : 0);
                n = (n >= 0 ? n : 0);
                total += n;
            }
        }
        return total;
    }

    /**
     * 执行诊断操作，完成一项后再转入下一项。
     *
     */
    private boolean runDiagnoses(Context context, List diagnoses, int index, DiagnoseConfig config, final DiagnoseResultCallback callback, final DiagnoseFinishCallback finishCallback) {
        // Every early exit still calls finishCallback, so the whole run always completes; a check
        // with no expected results is skipped and the chain moves on to the next one.
        if (diagnoses == null || index < 0) {
            finishCallback.onFinish(false, null);
            return false;
        }

        // A run where no check reports isLast true ends here after its final check. Its finish is
        // therefore reported with false and a null result.
        if (index >= diagnoses.size()) {
            finishCallback.onFinish(false, null);
            return false;
        }

        final Diagnosis diagnosis = (Diagnosis) diagnoses.get(index);
        if (diagnosis == null) {
            finishCallback.onFinish(false, null);
            return false;
        }

        // Completion is detected only when the number of received results equals total. A check
        // expecting zero results would never complete, so it is passed over.
        final int total = diagnosis.getCount();
        if (total <= 0) {
            Logger.info("Not need execute diagnose while total empty." + index + "/" + total + " " + diagnosis);
            return runDiagnoses(context, diagnoses, index + 1, config, callback, finishCallback);
        }

        // A check removed through removeDiagnosis after the run started stops the whole chain
        // here, not just that one check.
        if (!containsDiagnosis(diagnosis)) {
            Logger.info("Diagnose canceled while not exist." + index + "/" + total + " " + diagnosis);
            finishCallback.onFinish(false, null);
            return false;
        }

        // The counters live in one-element arrays so the anonymous callback can update them. They
        // are updated under the diagnosis lock because results may arrive from several threads.
        final int[] num = {0};
        // The check is marked 10001 and listeners are told before execute runs, so a UI can show
        // it as in progress even if results come back synchronously.
        diagnosis.setStatus(10001);
        notifyListeners(diagnosis);

        final boolean[] passed = {true};
        final NetworkDiagnoser self = this;
        diagnosis.execute(context, config, this, new DiagnoseResultCallback() {
            public void onResult(DiagnoseResult result) {
                self.getClass();
                boolean isall = false;
                synchronized(diagnosis) {
                    if (result != null) {
                        num[0]++;
                        // One failed result fails the whole check. For example, results passed,
                        // failed, passed end with status 10003.
                        passed[0] = passed[0] & result.isPassed();
                    }
                    // Null results are still forwarded below but do not count toward completion.
                    isall = (total == num[0]);
                }

                // 触发回调。
                callback.onResult(result);

                // 完成后转入下一项。
                if (isall) {
                    diagnosis.setStatus(passed[0] ? 10002 : 10003);
                    self.notifyListeners(diagnosis);
                    // A check marked last ends the run with true and its final result, even if
                    // later checks remain. Otherwise the next index starts from inside this
                    // callback, on whichever thread delivered the result.
                    if (diagnosis.isLast()) {
                        finishCallback.onFinish(true, result);
                    } else {
                        self.runDiagnoses(context, diagnoses, index + 1, config, callback, finishCallback);
                    }
                }
            }
        });

        // true only means a check was started; its results arrive later through the callbacks.
        return true;
    }

    /**
     * 获取单例。
     *
     * @return {@link NetworkDiagnoser}
     */
    public static NetworkDiagnoser getInstance() {
        return instance;
    }

    /**
     * 判断是否为同一对象。
     *
     * @param obj1 对象一
     * @param obj2 对象二
     * @return boolean
     */
    private boolean isSameRef(Object obj1, Object obj2) {
        // Compares identity rather than equals, so a new list holding equal checks still counts as
        // a different run.
        return (obj1 != null && obj2 != null && obj1 == obj2);
    }

    /**
     * 触发监听器。
     *
     * @param diagnosis {@link Diagnosis}
     */
    private void notifyListeners(Diagnosis diagnosis) {
        final List list = this.listeners;
        if (list == null) {
            return;
        }

        // Listeners are called while holding the lock. A null diagnosis is passed when a whole run
        // finishes or fails to start.
        synchronized(list) {
            for (DiagnoseCallback c : (List<DiagnoseCallback>) list) {
                c.onCheckItemUpdated(diagnosis);
            }
        }
    }

    /**
     * 添加监听器。
     *
     * @param callback {@link DiagnoseCallback}
     * @return boolean
     */
    public boolean addListener(DiagnoseCallback callback) {
        final List list = this.listeners;
        if (list == null || callback == null) {
            return false;
        }
        synchronized(list) {
            // A listener that is already registered is refused, and false is returned.
            return (list.contains(callback) ? false : list.add(callback));
        }
    }

    /**
     * 开启一个线程用于后台运行操作。
     *
     * @param run {@link Runnable}
     * @return boolean
     */
    public final boolean runInBackground(Runnable run) {
        if (run == null) {
            return false;
        }

        // Each call starts a new thread and returns at once; the caller is not told when the
        // Runnable ends.
        Thread thread = new Thread(run);
        thread.start();

        return true;
    }

    /**
     * 获取诊断项列表。
     *
     * @return {@link List} List&lt;{@link Diagnosis}&gt;
     */
    public final List getDiagnoses() {
        // Returns a copy, so callers can iterate over it or change it without touching the
        // installed run list.
        return (diagnoses != null ? new ArrayList(diagnoses) : new ArrayList());
    }

    /**
     * 获取最后结果。
     *
     * @return {@link DiagnoseResult}
     */
    public DiagnoseResult getLastResult() {
        return lastResult;
    }

    /**
     * 获取工作状态。
     *
     * @return 工作状态
     */
    public final int getState() {
        return state;
    }

    /**
     * 判断所有诊断项是否全部通过。
     *
     * @return boolean
     */
    public boolean isAllPassed() {
        if (diagnoses != null) {
            for (Diagnosis d : (List<Diagnosis>) diagnoses) {
                // Only status 10003 makes this false. Checks left at 10000 or 10001, such as
                // passed-over zero-count checks, do not, so a run where nothing executed still
                // counts as all passed.
                int status = (d != null ? d.getStatus() : 10000);
                if (status == 10002) {
                    continue;
                }
                if (status == 10003) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查项是否存在。
     *
     * @param diagnosis {@link Diagnosis}
     * @return boolean
     */
    public boolean containsDiagnosis(Diagnosis diagnosis) {
        if (diagnosis == null) {
            return false;
        }

        final List list = diagnoses;
        if (list != null) {
            // Locks on the list itself, matching removeDiagnosis, so the lookup does not overlap
            // an in-place removal.
            synchronized(list) {
                return list.contains(diagnosis);
            }
        }

        return false;
    }

    /**
     * 删除一个诊断项，参数为空时删除全部。
     *
     * @param diagnosis {@link Diagnosis}
     * @return boolean
     */
    public boolean removeDiagnosis(Diagnosis diagnosis) {
        final List list = diagnoses;
        if (list == null) {
            return false;
        }

        synchronized(list) {
            // Removing one check leaves state alone. Removing all of them resets state to 10000
            // and empties the installed list, so a chain still running finds an empty list at its
            // next step and ends.
            if (diagnosis != null) {
                Log.d("aics.NetworkDiagnoseSDK", "Remove one diagnose." + diagnosis);
                list.remove(diagnosis);
            } else {
                Log.d("aics.NetworkDiagnoseSDK", "Remove all diagnoses.");
                state = 10000;
                list.clear();
            }
        }

        return true;
    }

    /**
     * 删除监听器。
     *
     * @param callback {@link DiagnoseCallback}
     * @return boolean
     */
    public boolean removeListener(DiagnoseCallback callback) {
        final List list = this.listeners;
        if (list == null || callback == null) {
            return false;
        }
        synchronized(list) {
            return list.remove(callback);
        }
    }

    /**
     * 同步发送请求。
     *
     * @param method 请求方法
     * @param strURL 请求地址
     * @return 数据内容
     */
    public String sendHttpRequestText(String method, String strURL) {
        HttpResponseJson responseJson = sendHttpRequest(method, strURL);
        // Returns the whole response JSON as text, including the Base64 "data" field, not the body
        // alone.
        return (responseJson != null ? responseJson.toString() : null);
    }

    /**
     * 同步发送请求。
     *
     * @param method 请求方法
     * @param strURL 请求地址
     * @return 数据 JSON
     */
    public HttpResponseJson sendHttpRequest(String method, String strURL) {
        // Only a URL containing a scheme separator is tried. Anything else, including null,
        // returns a failure JSON instead of throwing.
        if (strURL == null || !strURL.contains("://")) {
            Logger.info("Fail diagnose request http while url invalid." + strURL);
            return new HttpResponseJson().setSucceed(false).setMessage("Url invalid");
        }

        HttpResponse response = null;
        // The method name is upper-cased, so "get" and "GET" behave the same.
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setMethod(method.toUpperCase()).setUrl(strURL).build();
        if (request == null) {
            Logger.info("Fail diagnose request http while android connect null." + strURL);
            return new HttpResponseJson().setSucceed(false).setMessage("Android connect null.");
        }

        try {
            // 请求。
            response = request.execute();

            // 响应。
            final HttpResponseJson r = new HttpResponseJson();
            // If no response object comes back, the fields fall back to false, -1 and null.
            // Otherwise, a 404 response, for example, stores its code and body, with succeed taken
            // from isSuccess.
            final boolean s = (response != null && response.isSuccess());
            final int code = (response != null ? response.getStatusCode() : -1);
            final String data = (response != null ? response.getBodyText() : null);
            final HttpHeaders headers = (response != null ? response.getHeaders() : null);
            final HashMap headerMap = (headers != null ? headers.getMap() : null);
            return r.setSucceed(s).setHeaders(headerMap).setHttpCode(code).setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("Exception diagnose request http.e=" + e);
            // Request exceptions come back as a failure JSON with the exception text as the
            // message, instead of being thrown.
            return new HttpResponseJson().setSucceed(false).setMessage("Exception diagnose request http.e=" + e);
        }
    }

    /**
     * 启动诊断操作，异步等待结果回调。
     *
     * @param context {@link Context}
     * @param config {@link DiagnoseConfig}
     * @param progressCallback {@link DiagnoseProgressCallback} 进度回调
     * @param finishCallback {@link DiagnoseFinishCallback} 结束回调
     * @return boolean
     */
    public boolean startDiagnose(Context context, DiagnoseConfig config, final DiagnoseProgressCallback progressCallback, final DiagnoseFinishCallback finishCallback) {
        // While state is 10001, a second call is refused without calling finishCallback.
        if (this.state == 10001) {
            Log.d("aics.NetworkDiagnoseSDK", "Not need start diagnose while already executing diagnose." + config);
            return false;
        }

        // A null config falls back to the last one used, then to an empty config. An empty config
        // adds no ping check and loads no checks.
        config = (config != null ? config : this.config);
        config = (config != null ? config : new DiagnoseConfig());
        this.config = config;
        this.state = 10001;
        final DiagnoseResult r = new DiagnoseResult().setSucceed(false);
        Log.d("aics.NetworkDiagnoseSDK", "Start diagnose.");

        final long time_start = System.currentTimeMillis();
        List list = this.diagnoses;
        // The run works on a copy of the installed list, so the old list that an earlier run's
        // callbacks hold is left unchanged. Installing this copy later is what retires that
        // earlier run.
        list = (list != null ? new ArrayList(list) : new ArrayList());
        final List current = list;
        int totalCount;
        JSONArray array;
        int[] accessCount;
        DiagnoseResultCallback resultCallback;
        boolean installed = false;
        try {
            // 查找所有待诊断项。
            r.setStartTime(time_start);
            array = new JSONArray();
            final List urls = config.getUrlList();
            final int urlsSize = (urls != null ? urls.size() : -1);
            Logger.info("Collect tgs server check url." + urlsSize);
            if (urlsSize > 0) {
                // The server ping check gets the highest order, so it sorts last. It is not added
                // if an equal check, meaning one with the same title, is already in the list, for
                // example from a previous run.
                AbstractDiagnosis d = new UrlPingDiagnose(urls);
                d.setOrder(Integer.MAX_VALUE).setData(ResourceUtils.getStringRes(context, "tgs_aics_diagnose_tgs_servers"));
                if (!list.contains(d)) {
                    list.add(d);
                }
            }
            config.loadDiagnoses(new ItemVisitor() {
                public int visit(Object item) {
                    // current is the same list object as list, so loaded checks land in the run
                    // list. A check equal to one already present is not added again.
                    if (item != null && (item instanceof Diagnosis) && !current.contains(item)) {
                        current.add(item);
                    }
                    return 0;
                }
            });

            // 初始化所有诊断项。
            for (Object o : list) {
                // Every check, including those kept from an earlier run, starts with no results
                // and status 10000.
                if (o == null || !(o instanceof AbstractDiagnosis)) {
                    continue;
                }
                ((AbstractDiagnosis) o).clearResults();
                ((AbstractDiagnosis) o).setStatus(10000);
            }

            // 排序所有诊断项。
            Collections.sort(list, this.orderComparator);
            // From this point, earlier runs' callbacks no longer match and are ignored. installed
            // records this for the error path below.
            this.diagnoses = list;
            installed = true;
            final int step = list.size();
            Logger.info("Sort diagnoses list." + step);

            // 计算总项数目。
            totalCount = countItems(list);
            accessCount = new int[]{0};
            resultCallback = new AppendResultCallback(this, list, array, accessCount, progressCallback, totalCount);
        } catch (Exception e) {
            e.printStackTrace();
            // The error is reported when this list was never installed or is still the installed
            // one, so a run that was replaced stays silent.
            if (!installed || isSameRef(this.diagnoses, list)) {
                Log.d("aics.NetworkDiagnoseSDK", "Exception diagnose.e=" + e);
                this.state = 10003;
                r.setDuration(System.currentTimeMillis() - time_start).setSucceed(false);
                r.setMessage("Exception diagnose.e=" + e);
                if (finishCallback != null) {
                    finishCallback.onFinish(false, r);
                }
                notifyListeners(null);
            }
            return false;
        }

        try {
            // 开始诊断。
            final NetworkDiagnoser self = this;
            // Only the run whose list is still installed records its summary, sets the final state
            // and notifies; a replaced run ends silently. The summary's succeed is true whenever
            // the chain ends, even if checks failed, and pass or fail is carried by state through
            // isAllPassed.
            final DiagnoseFinishCallback allFinishedCallback = new DiagnoseFinishCallback() {
                public void onFinish(boolean startedSuccessfully, DiagnoseResult lastResult) {
                    if (self.isSameRef(self.diagnoses, current)) {
                        r.setSucceed(true).setDuration(System.currentTimeMillis() - time_start).setResults(array);
                        self.lastResult = r;
                        self.state = (self.isAllPassed() ? 10002 : 10003);
                        Log.d("aics.NetworkDiagnoseSDK", "Finish diagnose." + startedSuccessfully);

                        if (finishCallback != null) {
                            finishCallback.onFinish(startedSuccessfully, r);
                        }
                        self.notifyListeners(null);
                    }
                }
            };
            // The first check starts on the calling thread; later checks continue from within
            // result callbacks.
            return runDiagnoses(context, list, 0, config, resultCallback, allFinishedCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // As in the setup path, an exception while starting is reported only if this run's
            // list is still the installed one.
            if (isSameRef(this.diagnoses, list)) {
                Log.d("aics.NetworkDiagnoseSDK", "Exception diagnose.e=" + e);
                this.state = 10003;
                r.setDuration(System.currentTimeMillis() - time_start).setSucceed(false);
                r.setMessage("Exception diagnose.e=" + e);
                if (finishCallback != null) {
                    finishCallback.onFinish(false, r);
                }
                notifyListeners(null);
            }
            return false;
        }
    }

}
