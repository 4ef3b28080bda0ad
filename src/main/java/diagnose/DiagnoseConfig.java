/*
 * Reads the diagnosis configuration JSON and turns its entries into check objects. loadDiagnoses
 * walks the "diagnose" array and wraps each JSON-object entry in a DiagnoseItemConfig. It then
 * builds the check kind named by the entry's "key", tags it with the entry's "title" and hands it
 * to the visitor. Entries that are not objects, that have an empty key, or that name an unknown
 * kind are skipped with a log line. parseDiagnosisList converts an array of objects into
 * DiagnoseItemConfig items; it is used both for a check's "data" list and for the top-level "urls"
 * list.
 */
package diagnose;

import android.util.Log;

import app.diagnose.AppBaseDiagnose;
import app.diagnose.DomainParseDiagnose;
import app.diagnose.NetworkDiagnose;
import app.diagnose.UrlPingDiagnose;
import app.diagnose.UrlTracerouteDiagnose;

import netspeed.NetSpeedDiagnose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 诊断配置类。
 *
 */
public class DiagnoseConfig extends JsonObjectBuilder {

    /**
     * Returns null rather than an empty list when the value is missing, is not an array, or holds
     * no JSON objects. For example, [{"a":1}, "x", null] yields one item.
     */
    private List parseDiagnosisList(Object object) {
        if (object == null) {
            return null;
        }

        if (!(object instanceof JSONArray)) {
            return null;
        }

        JSONArray array = (JSONArray) object;
        final int itemSize = (array != null ? array.length() : -1);
        final List items = new ArrayList();
        for (int index = 0; index < itemSize; index++) {
            Object item = array.opt(index);
            if (item == null || !(item instanceof JSONObject)) {
                continue;
            }

            // Each element is copied key by key into a new DiagnoseItemConfig through merge.
            JsonObjectBuilder config = new DiagnoseItemConfig();
            config.merge(item);
            items.add(config);
        }

        return (items.size() > 0 ? items : null);
    }

    public Object getDiagnoseData() {
        // The raw "diagnose" value may be null or any JSON type; loadDiagnoses checks that it is
        // an array before using it.
        return super.opt("diagnose");
    }

    public List getUrlList() {
        // May return null when "urls" is absent or holds no objects. startDiagnose adds the server
        // ping check only when this list is non-empty.
        Object object = super.opt("urls");
        List urlConfigs = parseDiagnosisList(object);
        return urlConfigs;
    }

    /**
     * 遍历加载所有诊断项。
     *
     * @param visitor 接收每个诊断项的遍历器
     */
    public void loadDiagnoses(ItemVisitor visitor) {
        if (visitor == null) {
            return;
        }

        Object array = getDiagnoseData();
        if (array == null || !(array instanceof JSONArray)) {
            return;
        }

        JSONArray list = (JSONArray) array;
        final int itemSize = (list != null ? list.length() : -1);
        for (int index = 0; index < itemSize; index++) {
            Object item = list.opt(index);
            if (item == null || !(item instanceof JSONObject)) {
                continue;
            }
            DiagnoseItemConfig config = new DiagnoseItemConfig();
            config.merge(item);

            // optString returns an empty string for a missing key, so the length check also
            // rejects entries with no "key" at all.
            String key = config.getKey();
            if (key == null || key.length() <= 0) {
                Log.d("[sdktgs]", "Fail load a config diagnose while key invalid." + item);
                continue;
            }

            AbstractDiagnosis diagnosis;
            // Keys match case-insensitively; the three URL-based kinds take their list from the
            // entry's "data" array, which may be null; the public-IP check takes its URL and the
            // speed test its site from the entry's "data" text.
            if (key.equalsIgnoreCase("Maintenance")) {
                diagnosis = new NetworkDiagnose(config.getDataString());
            } else if (key.equalsIgnoreCase("NetSpeed")) {
                diagnosis = new NetSpeedDiagnose(config.getDataString());
            } else if (key.equalsIgnoreCase("AppBase")) {
                diagnosis = new AppBaseDiagnose();
            } else if (key.equalsIgnoreCase("DomainParse")) {
                diagnosis = new DomainParseDiagnose(parseDiagnosisList(config.getData()));
            } else if (key.equalsIgnoreCase("UrlsPing")) {
                diagnosis = new UrlPingDiagnose(parseDiagnosisList(config.getData()));
            } else if (key.equalsIgnoreCase("UrlsTraceroute")) {
                diagnosis = new UrlTracerouteDiagnose(parseDiagnosisList(config.getData()));
            } else {
                Log.d("[sdktgs]", "Fail load a configu diagnose while key NOT support." + key + " "
                        + item);
                continue;
            }

            // The title becomes the check's data, which AbstractDiagnosis.equals compares. Two
            // entries with the same title therefore count as the same check when startDiagnose
            // drops duplicates.
            diagnosis.setData(config.getTitle());
            visitor.visit(diagnosis);
        }
    }
}
