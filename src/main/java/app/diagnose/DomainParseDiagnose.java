/*
 * Resolves each configured domain to its IP addresses and reports one result per valid domain,
 * each under the key "parseDomain". runCheck hands a coordinator task to the NetworkDiagnoser.
 * That task starts a separate background lookup for each item and then waits on a CountDownLatch
 * sized to the full item count. Lookups report through the callback as they finish, in any order.
 * A null or empty item list is reported as a single null result.
 */
package app.diagnose;

import diagnose.DiagnoseConfig;
import diagnose.DiagnoseItemConfig;
import diagnose.DiagnoseResult;
import diagnose.ListDiagnosis;
import diagnose.NetworkDiagnoser;

import android.content.Context;

import callbacks.DiagnoseResultCallback;

import logging.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DomainParseDiagnose extends ListDiagnosis {

    public DomainParseDiagnose(List<DiagnoseItemConfig> items) {
        super(items);
    }

    @Override
    public Object getData() {
        Object data = super.getData();
        if(data != null) {
            return data;
        }else{
            return "Domains Parse";
        }
    }

    @Override
    protected void runCheck(final Context context, final DiagnoseConfig config, final NetworkDiagnoser diagnoseManager, final DiagnoseResultCallback cb) {
        final List<DiagnoseItemConfig> items = getItems();
        // A null list becomes -1, so both null and empty lists take the early exit.
        final int count = items != null? items.size() : -1;
        if(count <= 0){
            Logger.info("Fail execute domain parse while count empty.");
            cb.onResult(null);
            return;
        }
        diagnoseManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The latch counts every item, including invalid ones, which count down straight
                // away, so that it can reach zero.
                final CountDownLatch latch = new CountDownLatch(count);
                for (DiagnoseItemConfig item : items) {
                    String path = item != null ? item.getDataString() : null;
                    final DiagnoseResult result = new DiagnoseResult()
                            .setSucceed(false)
                            .setKey("parseDomain")
                            .setTitle(path)
                            .setStartTime(System.currentTimeMillis());
                    if(path == null || path.length() <= 0) {
                        // Invalid entries only count down; no result is reported for them
                        result.setSucceed(true).setEndTime(System.currentTimeMillis()).setMessage("Domain path invalid." + item).addDetail("None", "None");
                        latch.countDown();
                        continue;
                    }
                    final String domain = path;
                    final DiagnoseResultCallback callback = cb;
                    diagnoseManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The start time is reset when the lookup actually begins, so time
                                // spent waiting in the background queue is not measured.
                                result.setStartTime(System.currentTimeMillis());
                                InetAddress[] addrs = InetAddress.getAllByName(domain);
                                StringBuilder addrsString = new StringBuilder();
                                for (InetAddress addr :
                                        addrs) {
                                    addrsString.append(addr.getHostAddress()).append("\n");
                                }
                                String data = addrsString.toString();
                                data = data.substring(0, data.length() - 1);
                                boolean succeed = data.length() > 0;
                                result.setData(data).setSucceed(succeed);
                                if(succeed) {
                                    // The detail is keyed by the item's configured title, while
                                    // the result's own title is the domain string.
                                    result.addDetail(item.getTitle(), data);
                                }
                            } catch (UnknownHostException e) {
                                Logger.info("Exception parse domain." + item + " e=" + e);
                                result.setSucceed(false).setMessage("Exception parse domain." + item + " e=" + e);
                                e.printStackTrace();
                            }
                            result.setEndTime(System.currentTimeMillis());
                            // The latch counts down before the callback, so a slow callback does
                            // not hold up the coordinator's wait.
                            latch.countDown();
                            callback.onResult(result);
                        }
                    });
                }
                try {
                    // When the 10-second wait runs out, await just returns false and nothing more
                    // is reported from here. The catch below runs only if this waiting thread is
                    // interrupted.
                    latch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Logger.info("Exception parse domain timeout. e=" + e);
                    // Each lookup still outstanding gets a synthetic timeout result. For example,
                    // with 3 items and 1 finished, two "Timeout 10s." results are sent.
                    long currentCount = latch.getCount();
                    for (int idx = 0; idx < currentCount; idx++) {
                        latch.countDown();
                        cb.onResult(new DiagnoseResult(false, "Timeout 10s.").setKey("parseDomain"));
                    }
                }
            }
        });
    }
}
