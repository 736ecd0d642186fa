/*
 * Opens app store pages, preferring the Google Play app and falling back to a browser link.
 * rateApp first records in preferences that the user rated, then picks one of two opening
 * strategies based on MyApp.isAnyMarketAllowed. openStoreUrl builds its target from a prefix plus
 * an id and is shared by the pro, market and developer page helpers.
 */
package com.lordavia.emojicamera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.emojicamera.config.PreferenceKeys;
import com.lordavia.emojicamera.ui.application.MyApp;

import java.util.List;

public class StoreLauncher {

    public static void rateApp(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_IS_COMMENTED", true);
        // commit writes synchronously, so the rated flag is stored before the store opens.
        editor.commit();
        if(MyApp.isAnyMarketAllowed()){
            openMarketOrBrowser(activity, "market://details?id=", activity.getPackageName());
        }else{
            openStoreUrl(activity,"market://details?id=",activity.getPackageName());
        }
    }

    public static void openProAppPage(Context context){
        openStoreUrl(context,"market://details?id=", "com.lordavia.pro.emojiphotomaker");
    }

    public static void openMarketPage(Context context,String packageName){
        openStoreUrl(context,"market://details?id=",packageName);
    }

    public static final void openStoreUrl(Context context,String url,String packageId){

        String marketUrl = url + packageId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        // Only a matching activity from the Play Store package is used, and other market apps are
        // skipped on this path.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for(ResolveInfo resolveInfo : resolveInfos){
            if(resolveInfo.activityInfo.packageName.equals("com.android.vending")){
                // Pinning the package keeps other handlers of market links from receiving the
                // intent.
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
                return;
            }
        }
        //如果上面没找到market,则用默认浏览器打开
        url = url.contains("search")?"https://play.google.com/store/search?q=pub:"+packageId:
                "https://play.google.com/store/apps/details?id="+packageId;
        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // startActivity throws ActivityNotFoundException if nothing handles the web link, and it
        // is not caught here.
        context.startActivity(intent);

    }

    public static void openDeveloperPage(Context context){
        openStoreUrl(context, "market://search?q=pub:", "M.T Player");
    }

    private static void openMarketOrBrowser(Context context, String url, String packageId) {
        // The url argument is overwritten, so only packageId affects the target.
        url = "market://details?id=" + packageId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
//        只有market可以直接打开，否则只能到浏览器
        PackageManager packageManager = context.getPackageManager();
        // Any app that handles market links may open this intent, unlike openStoreUrl, which
        // requires the Play Store.
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            url = "https://play.google.com/store/apps/details?id=" + packageId;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
