/*
 * Gathers network details from ConnectivityManager, including each connected network's DNS
 * servers, and looks up the device's public IP by fetching a configured URL. runCheck runs both
 * collectors one after the other in a single background task. It reports two results in a fixed
 * order: "netDNS" first, then "netPublicIPs". getCount's value of 2 matches that. getData supplies
 * the label "DNS & IP" when the parent has no usable data.
 */
package app.diagnose;

import diagnose.AbstractDiagnosis;
import diagnose.DiagnoseConfig;
import diagnose.DiagnoseResult;
import diagnose.HttpResponseJson;
import diagnose.JsonArrayBuilder;
import diagnose.JsonObjectBuilder;
import diagnose.NetworkDiagnoser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import callbacks.DiagnoseResultCallback;

import logging.Logger;

import java.net.InetAddress;
import java.util.List;

public class NetworkDiagnose extends AbstractDiagnosis {

    /** The URL that answers with the device's public IP. */
    private final String publicIpUrl;

    /**
     * The URL is stored without checks and is only used by collectPublicIps for a GET request.
     */
    public NetworkDiagnose(String publicIpUrl) {
        this.publicIpUrl = publicIpUrl;
    }

    @Override
    public Object getData() {
        Object data = super.getData();
        // Non-string data passes through unchanged. Null data or an empty string fall back to the
        // fixed label.
        if(data != null && data instanceof String) {
            if(((String) data).length() > 0){
                return data;
            }else{
                return "DNS & IP";
            }
        }else if(data != null) {
            return data;
        }else{
            return "DNS & IP";
        }
    }

    @Override
    public int getCount() {
        // Two results per run: the DNS result and the public-IP result.
        return 2;
    }

    @Override
    public int getOrder() {
        return 101000;
    }


    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && obj != null && obj instanceof NetworkDiagnose;
    }

    /**
     * Builds one JSON object for each network that has a NetworkInfo. Connected networks also get
     * their state, DNS server list, search domains and interface name, plus the private DNS server
     * name on Android 9 (P) and above. Each DNS host address is also added as a "DNS" detail.
     */
    private DiagnoseResult collectDnsInfo(Context context) {
        final DiagnoseResult result = new DiagnoseResult().setTitle("Device").setKey("netDNS")
                .setSucceed(false)
                .setStartTime(System.currentTimeMillis());
        // This stays null unless getAllNetworks returns an array, so a missing context or service
        // leaves the result's data null.
        JsonArrayBuilder dnsJson = null;
        try {
            // A null context yields a null service, which takes the else branch below; it records
            // a message instead of throwing.
            Object connectivityService = (context != null) ? context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
            if (connectivityService != null && connectivityService instanceof ConnectivityManager) {
                ConnectivityManager connectivityManager = (ConnectivityManager) connectivityService;
                final Network[] networks = connectivityManager != null ? connectivityManager.getAllNetworks() : null;
                if (networks != null) {
                    dnsJson = new JsonArrayBuilder();
                    for (Network network : networks) {
                        NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);
                        if (netInfo != null) {
                            JsonObjectBuilder info = new JsonObjectBuilder()
                                    .set("networkType", netInfo.getType())
                                    .set("typeName", netInfo.getTypeName())
                                    .set("reason", netInfo.getReason())
                                    .set("extraInfo", netInfo.getExtraInfo());
                            // Disconnected networks keep only the four basic fields set above.
                            if (netInfo.isConnected()) {
                                NetworkInfo.State networkState = netInfo.getState();
                                String stateName = networkState != null ? networkState.toString() : null;
                                info.set("state", stateName != null ? stateName : "");
                                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                                if (linkProperties != null) {
                                    List<InetAddress> dns = linkProperties.getDnsServers();
                                    JsonArrayBuilder dnsArray = null;
                                    if (dns != null) {
                                        dnsArray = new JsonArrayBuilder();
                                        for (InetAddress addr : dns) {
                                            // Null entries in the DNS list are skipped rather than
                                            // written as empty objects.
                                            if (addr == null) {
                                                continue;
                                            }
                                            JsonObjectBuilder dnsAddr = new JsonObjectBuilder();
                                            String hostAddress = addr.getHostAddress();
                                            dnsAddr.set("hostAddress", hostAddress);
                                            // getHostName and getCanonicalHostName may do a
                                            // reverse DNS lookup, which blocks. This is one reason
                                            // the collection runs in a background task.
                                            dnsAddr.set("hostName", addr.getHostName());
                                            dnsAddr.set("canonicalHostName", addr.getCanonicalHostName());
                                            dnsAddr.set("siteLocalAddress", addr.isSiteLocalAddress());
                                            dnsAddr.set("loopbackAddress", addr.isLoopbackAddress());
                                            dnsAddr.set("anyLocalAddress", addr.isAnyLocalAddress());
                                            dnsAddr.set("linkLocalAddress", addr.isLinkLocalAddress());
                                            dnsAddr.set("multicastAddress", addr.isMulticastAddress());
                                            dnsAddr.set("MCGlobal", addr.isMCGlobal());
                                            dnsAddr.set("MCLinkLocal", addr.isMCLinkLocal());
                                            dnsAddr.set("MCOrgLocal", addr.isMCOrgLocal());
                                            dnsAddr.set("MCNodeLocal", addr.isMCNodeLocal());
                                            dnsAddr.set("MCSiteLocal", addr.isMCSiteLocal());
                                            result.addDetail("DNS", hostAddress);
                                            dnsArray.appendNonNull(dnsAddr);
                                        }
                                    }
                                    // dnsArray is null when getDnsServers returned null, so "dns"
                                    // is set to null in that case.
                                    info.set("dns", dnsArray);
                                    info.set("domains", linkProperties.getDomains());
                                    info.set("interfaceName", linkProperties.getInterfaceName());
                                    // getPrivateDnsServerName only exists from API 28, hence the
                                    // SDK check.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        info.set("privateDnsServerName", linkProperties.getPrivateDnsServerName());
                                    }
                                }
                            }
                            dnsJson.appendNonNull(info);
                        }
                    }
                }
            } else {
                result.setMessage("Context or android service invalid." + connectivityService);
            }
            // Success is set whenever no exception is thrown, including when the service was
            // invalid and only a message was recorded.
            result.setSucceed(true);
        } catch (Exception e) {
            Logger.error("Exception collect dns.e=" + e);
            result.setMessage("Exception collect dns.e=" + e);
        }
        // End time and data are set on both the success path and the exception path.
        return result.setEndTime(System.currentTimeMillis()).setData(dnsJson);
    }

    /**
     * Sends a blocking GET to publicIpUrl through the diagnoser and parses the IP out of the
     * response text.
     */
    private DiagnoseResult collectPublicIps(NetworkDiagnoser diagnoseManager) {
        DiagnoseResult finalResult = new DiagnoseResult().setTitle("DeviceNetwork").setKey("netPublicIPs")
                .setSucceed(false)
                .setStartTime(System.currentTimeMillis());
        if(diagnoseManager != null) {
            String respText = diagnoseManager.sendHttpRequestText("GET", publicIpUrl);
            try {
                // The IP is the first comma-separated field of the last response line
                HttpResponseJson resp = respText != null ? new HttpResponseJson(respText) : null;
                String text = resp != null ? resp.getText() : null;
                String[] lines = text != null ? text.split("\n") : null;
                int lastIdx = lines != null ? lines.length - 1 : -1;
                String lastLine = lastIdx >= 0? lines[lastIdx] : null;
                String[] items = lastLine != null ? lastLine.split(",") : null;
                String ip = items != null && items.length > 0 ? items[0] : null;
                finalResult.addDetail("IP", ip);
                finalResult.setSucceed(true).setData(ip);
            } catch (Exception e) {
                finalResult.setMessage("Exception collect public ips.e=" + e);
                e.printStackTrace();
            }
        }else{
            // Without a diagnoser no request is made and the result stays failed.
            finalResult.setMessage("Diagnose manager null").setSucceed(false);
        }
        finalResult.setEndTime(System.currentTimeMillis());
        return finalResult;
    }

    @Override
    protected void runCheck(final Context context, DiagnoseConfig config, final NetworkDiagnoser diagnoseManager, final DiagnoseResultCallback cb) {
        // Both collectors run one after the other on the same background thread, so the DNS result
        // is always delivered before the public-IP result. The network request never runs on the
        // caller's thread.
        diagnoseManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                DiagnoseResult netResult = collectDnsInfo(context);
                cb.onResult(netResult != null ? netResult : new DiagnoseResult(false, "None dns result."));
                netResult = collectPublicIps(diagnoseManager);
                cb.onResult(netResult != null ? netResult : new DiagnoseResult(false, "None public ip result."));
            }
        });
    }
}
