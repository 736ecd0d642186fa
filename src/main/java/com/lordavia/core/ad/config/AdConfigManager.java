/*
 * Singleton that picks an ad entry at random, weighted by each entry's code, and fetches a remote
 * config string into SharedPreferences. init builds one half-open range per entry over 0 to
 * 1296000, and pickWeightedIndex draws a number and returns the index of the range that holds it.
 * getSelectedIndex replaces a SmallPicAd pick with index 0 until the config is stored, and the
 * first such pick starts the fetch on the AdExecutors pool. The request is keyed by a device code
 * cached in a static field. init must run before getSelectedIndex or getAd, which read the list
 * and preferences it stores.
 */
package com.lordavia.core.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lordavia.core.ad.model.AdAsset;
import com.lordavia.core.ad.model.NativeAd;
import com.lordavia.core.ad.model.ServerResponse;
import com.lordavia.core.ad.model.SmallPicAd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {
    private static AdConfigManager instance = null;
    private String baseUrl;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Set on the first SmallPicAd pick that finds no stored config and never reset, so a failed
     * fetch is not retried from getSelectedIndex.
     */
    private boolean configRequested = false;
    private String configKey;
    private List<AdAsset> ads;
    /**
     * Process-wide cache filled by the first getDeviceCode call. Later calls return it whatever
     * arguments they pass.
     */
    private static String deviceCode;
    /**
     * Built by init. Entry i covers the pick numbers that select ads.get(i).
     */
    private List<AdRange> ranges = new ArrayList<>();
    /**
     * Choices for randomInterval.
     */
    private int[] intervals = new int[]{5, 7, 10, 15};
    /**
     * Orders WeightedAd by ad code, ascending, so smaller codes are laid out first starting from
     * 0.
     */
    private Comparator comparator = new Comparator(){

        public int compareWeights(WeightedAd w1, WeightedAd w2) {
            return w1.ad.getCode() > w2.ad.getCode() ? 1 : (w1.ad.getCode() < w2.ad.getCode() ? -1 : 0);
        }

        public int compare(Object o1, Object o2)
        {
            return compareWeights((WeightedAd)o1, (WeightedAd)o2);
        }
    };

    private AdConfigManager() {
    }

    /**
     * Sets where the config is fetched from and under which key it is stored, and the prizes the
     * ranges are built from.
     */
    public void init(Context context, SharedPreferences prefs, String baseUrl, String configKey, List<AdAsset> ads) {
        this.context = context;
        this.prefs = prefs;
        this.baseUrl = baseUrl;
        this.configKey = configKey;
        this.ads = ads;
        // buildRanges appends placeholders and then sets entries by index, so entries left from an
        // earlier init must be removed first; otherwise the list keeps extra entries past the new
        // ads.
        ranges.clear();
        buildRanges(ads, ranges);
    }

    /**
     * Draws a target in [0, 1296000) and returns the index of the first range that contains it. If
     * no range does, it returns 0; for example, a single entry with code 2 covers only [0,
     * 648000).
     */
    private int pickWeightedIndex(List<AdRange> ranges) {
        int target = (int) (1296000.0 * Math.random());
        int ret = 0;
        for(int i=0;i<ranges.size();i++){
            AdRange range = ranges.get(i);
            if(range.contains(target)){
                ret = range.index;
                break;
            }
        }
        return ret;
    }

    /**
     * Creates the single instance on first use. It is synchronized so that concurrent first calls
     * share one object.
     */
    public static final synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * On a device judged real, derives a UUID from the Android ID, the device ID and the Wi-Fi
     * MAC. Otherwise it reuses or creates a random UUID stored under KEY_DEVICE_CODE, so the value
     * survives restarts.
     */
    public static String getDeviceCode(Context context, SharedPreferences prefs) {
        if (deviceCode == null) {
            boolean isPhone = false;
            if (isEmulator(context)) {
                isPhone = false;
            } else {
                isPhone = true;
            }
            if (isPhone) {


                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String DEVICE_ID;
                try {
                    // String concatenation turns a null device ID into the text "null", so
                    // hashCode below never sees null.
                    DEVICE_ID = "" + tm.getDeviceId();
                } catch (SecurityException e) {
                    // Unreadable without phone-state permission (always from Android 10): as null.
                    DEVICE_ID = "" + null;
                }
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAdress = wifiInfo.getMacAddress();
                if (macAdress == null) macAdress = "";

                String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                // The Android ID hash forms the high 64 bits. The device ID hash is shifted into
                // the upper 32 bits of the low half, and the MAC hash is masked to avoid sign
                // extension and fills the lower 32 bits.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) DEVICE_ID.hashCode() << 32) | (macAdress.hashCode() & 0xffffffffL));
                deviceCode = deviceUuid.toString();
            } else {
                // This local variable shadows the static field, which is why the assignment below
                // is qualified.
                String deviceCode = prefs.getString("KEY_DEVICE_CODE", null);
                if (deviceCode == null) {
                    deviceCode = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("KEY_DEVICE_CODE", deviceCode);
                    editor.apply();
                }
                AdConfigManager.deviceCode = deviceCode;
            }
        }
        return deviceCode;
    }

    /**
     * Example with codes [0, 2, 4] at indices 0 to 2: after sorting, code 2 gets [0, 648000), code
     * 4 gets [648000, 972000), and the code-0 entry then takes [972000, 1296000). Each range is
     * stored at its ad's original index, not at its sorted position.
     */
    private void buildRanges(List<AdAsset> ads, List<AdRange> ranges) {
        ArrayList<Integer> zeroIndexs = new ArrayList<>();
        int cumulativeOffset = 0;
        List<WeightedAd> weights = new ArrayList<>(ads.size());
        for(int i=0;i<ads.size();i++){
            WeightedAd weight = new WeightedAd();
            weight.ad = ads.get(i);
            weight.index = i;
            weights.add(weight);
        }
        Collections.sort(weights,comparator);
        // Placeholders let ranges.set use the original indices. Every placeholder is replaced
        // below, because each entry is either nonzero or zero-coded.
        for(int i=0;i<weights.size();i++){
            ranges.add(null);
        }
        for(int i=0;i<weights.size();i++){
            WeightedAd weight = weights.get(i);
            int w = weight.ad.getCode();

            if(w==0){
                zeroIndexs.add(weight.index);
            }else{
                AdRange range1 = new AdRange();
                range1.index = weight.index;
                range1.start = cumulativeOffset;
                // Integer division gives a larger code a narrower range and so a lower chance;
                // code 1 alone spans the whole range.
                cumulativeOffset += 1296000/w;
                range1.end = cumulativeOffset;
                ranges.set(weight.index,range1);
            }

        }
        // zero-weight entries share whatever is left of the range
        int zeroWidth = zeroIndexs.isEmpty() ? 0 : (1296000-cumulativeOffset)/zeroIndexs.size();
        for(int i=0;i<zeroIndexs.size();i++){
            AdRange range1 = new AdRange();
            int zeroIndex = zeroIndexs.get(i);
            range1.index = zeroIndex;
            range1.start = cumulativeOffset;
            // The last zero entry ends exactly at 1296000 to absorb the division remainder; for
            // example, 1000 left over for three entries gives widths 333, 333 and 334.
            if(i==zeroIndexs.size()-1){
                cumulativeOffset = 1296000;
            }else{
                cumulativeOffset += zeroWidth;

            }
            range1.end = cumulativeOffset;
            ranges.set(zeroIndex,range1);
        }
    }

    /**
     * Reports true when the model is "sdk" or "google_sdk", or when the device ID equals the
     * string checked below.
     */
    public static boolean isEmulator(Context context) {
        boolean isEmulator = false;
        try {
            isEmulator = (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId != null && deviceId.equals("000000000000000")) {
                isEmulator = true;
            }
        } catch (Exception e) {
            // Any failure, such as a missing permission or an absent telephony service, yields
            // false even when the model matched, and getDeviceCode then takes the hardware-ID
            // path.
            isEmulator = false;
        }
        return isEmulator;
    }

    /**
     * Runs on the shared pool. If the reply's status is "ok", it saves msg under configKey; on any
     * of the caught exceptions it only prints the trace and saves nothing.
     */
    private void fetchConfig() {
        AdExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                InputStream in = null;
                try {
                    String deviceCode = getDeviceCode(context, prefs);
                    // The device code is appended directly, so baseUrl must already end with
                    // whatever separator the server expects.
                    URL url = new URL(baseUrl+deviceCode);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    byte[] buffer = new byte[1024 * 10];
                    int read = 0;
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    while ((read = in.read(buffer)) > 0) {
                        bao.write(buffer, 0, read);
                    }
                    bao.flush();
                    String response = new String(bao.toByteArray());
                    JSONObject jsonObject = new JSONObject(response);
                    ServerResponse serverResponse1 = new ServerResponse();
                    // Absent keys become empty strings, so a reply with no status is not stored.
                    String status = jsonObject.has("status") ? jsonObject.get("status").toString() : "";
                    String code = jsonObject.has("code") ? jsonObject.get("code").toString() : "";
                    String msg = jsonObject.has("msg") ? jsonObject.get("msg").toString() : "";
                    serverResponse1.setStatus(status);
                    serverResponse1.setCode(code);
                    serverResponse1.setMessage(msg);
                    if (serverResponse1.getStatus().equals("ok")) {
                        String result = serverResponse1.getMessage();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(configKey,result);
                        editor.apply();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }  finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Returns ads.get(i) unchanged unless it is a NativeAd. In that case the ranges are rebuilt
     * over its children on every call, and one child is picked by their codes.
     */
    public AdAsset getAd(int i) {
        AdAsset ad = ads.get(i);
        if(ad instanceof NativeAd){
            NativeAd ad1 = (NativeAd)ad;
            List<AdRange> adRanges = new ArrayList<>();
            buildRanges(ad1.getAds(),adRanges);
            int i1 = pickWeightedIndex(adRanges);
            ad = ad1.getAds().get(i1);
        }
        return ad;
    }

    /**
     * Example: the pick lands on a SmallPicAd and nothing is stored under configKey. The first
     * time, this starts fetchConfig and returns 0. Later calls also return 0 until the fetch has
     * saved a value, and after that the SmallPicAd index is returned. Other picks are returned as
     * drawn.
     */
    public int getSelectedIndex() {
        int index = pickWeightedIndex(ranges);
        if((ads.get(index)) instanceof SmallPicAd){
            String result = prefs.getString(configKey, null);
            if(result==null && !configRequested){
                configRequested = true;
                fetchConfig();
                index = 0;
            }else{
                if(result==null){
                    index = 0;
                }
            }
        }
        return index;
    }

    /**
     * Half-open [start, end), so two adjacent ranges never both contain a target.
     */
    private static class AdRange{

        private int start;
        private int end;
        private int index;

        private boolean contains(int i) {
            return i>=start && i<end;
        }
    }

    private static class WeightedAd{

        private AdAsset ad;
        private int index;
    }

    /**
     * Math.random() is below 1.0, so position falls between 0 and 3 and each interval has a
     * one-in-four chance.
     */
    public int randomInterval() {
        int position = (int) (4.0 * Math.random());
        int ret = intervals[position];
        return ret;
    }

    public List<AdAsset> getAds() {
        return ads;
    }
}
