/*
 * Checks whether each configured diagnose item can be reached. The item's data string, or the host
 * of a URL it holds, is resolved to an address and probed with a five-second timeout. runCheck
 * gives every item its own background task, and each task reports its DiagnoseResult to the same
 * callback, so the callback fires once per item. With no items, it fires once with null.
 */
package app.diagnose;

import diagnose.DiagnoseConfig;
import diagnose.DiagnoseItemConfig;
import diagnose.DiagnoseResult;
import diagnose.ListDiagnosis;
import diagnose.NetworkDiagnoser;

import android.content.Context;

import callbacks.DiagnoseResultCallback;

import java.net.InetAddress;
import java.net.URI;
import java.util.List;

/**
 * Checks the route to each configured host (or to a URL's host): the host is resolved and probed
 * for an answer; one result per item.
 */
public class UrlTracerouteDiagnose extends ListDiagnosis {

    public UrlTracerouteDiagnose(List<DiagnoseItemConfig> items) {
        super(items);
    }

    @Override
    public Object getData() {
        Object data = super.getData();
        // Falls back to the fixed label when the list-diagnosis base has no data of its own.
        return data != null ? data : "Traceroute";
    }

    @Override
    protected void runCheck(Context context, DiagnoseConfig config, final NetworkDiagnoser diagnoseManager, final DiagnoseResultCallback cb) {
        final List<DiagnoseItemConfig> items = getItems();
        if (items == null || items.isEmpty()) {
            cb.onResult(null);
            return;
        }
        for (final DiagnoseItemConfig item : items) {
            diagnoseManager.runInBackground(() -> cb.onResult(trace(item)));
        }
    }

    private static DiagnoseResult trace(DiagnoseItemConfig item) {
        String target = item != null ? item.getDataString() : null;
        String name = item != null && item.getTitle().length() > 0 ? item.getTitle() : target;
        DiagnoseResult result = new DiagnoseResult().setKey("traceroute").setTitle(target)
                .setSucceed(false).setStartTime(System.currentTimeMillis());
        try {
            // A target containing "://" is parsed as a URI and only its host is probed; any other
            // string is used as the host name. Anything thrown here ends as a failed result.
            String host = target.contains("://") ? new URI(target).getHost() : target;
            InetAddress address = InetAddress.getByName(host);
            long start = System.currentTimeMillis();
            boolean reached = address.isReachable(5000);
            String hop = address.getHostAddress();
            result.setSucceed(reached).setData(hop)
                    .addDetail(name, reached ? hop + "/" + (System.currentTimeMillis() - start) + "ms" : hop + " unreachable");
        } catch (Exception e) {
            result.setMessage("Exception traceroute.e=" + e).addDetail(name, String.valueOf(e));
        }
        return result.setEndTime(System.currentTimeMillis());
    }
}
