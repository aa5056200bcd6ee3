/*
 * Plays the launcher for the tests. installProviders reads each provider's manifest entry and
 * res/xml metadata into the shadow AppWidgetManager. place binds a new id and enables a provider
 * with its first note, and update and remove send the matching broadcasts. Every broadcast goes to
 * a new provider instance through a direct, synchronous onReceive call, so its effects can be
 * checked as soon as the helper returns.
 */
package com.gartalin.StickyNotes.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's part, which Robolectric does not play: it reads this app's widget providers from
 * its manifest and their res/xml files, places notes and sends the providers their broadcasts.
 */
class Launcher {
    /**
     * Static and never reset, so ids keep rising across tests and are never reused within a run.
     */
    private static int nextId = 1;

    /** Installs each provider that the manifest registers, with its size and label. */
    static List<AppWidgetProviderInfo> installProviders(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        List<AppWidgetProviderInfo> providers = new ArrayList<>();
        // Every receiver in this package that answers APPWIDGET_UPDATE is taken as a provider.
        // GET_META_DATA is needed for loadXmlMetaData below.
        for (ResolveInfo ri : pm.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            ActivityInfo receiver = ri.activityInfo;
            XmlResourceParser parser = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // Skips the document start and any leading events up to the root element, whose
            // attributes are read next.
            while (parser.next() != XmlPullParser.START_TAG) {
            }
            // Values come back in the order asked for: index 0 is minWidth and 1 is minHeight,
            // each 0 when absent.
            TypedArray a = context.getResources().obtainAttributes(Xml.asAttributeSet(parser),
                    new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(receiver.packageName, receiver.name);
            info.minWidth = a.getDimensionPixelSize(0, 0);
            info.minHeight = a.getDimensionPixelSize(1, 0);
            // The receiver's label is what provider(size) matches the size against.
            info.label = receiver.loadLabel(pm).toString();
            a.recycle();
            shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
            providers.add(info);
        }
        return providers;
    }

    /** Places a note of this provider's size; the provider is enabled with its first note. */
    static int place(Context context, AppWidgetProviderInfo info) throws Exception {
        int appWidgetId = nextId++;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        shadowOf(widgetManager).bindAppWidgetId(appWidgetId, info.provider);
        // After binding, a count of 1 means this is the provider's first note. A second 2x2 note
        // sees 2, and nothing is sent.
        if (widgetManager.getAppWidgetIds(info.provider).length == 1) {
            send(context, info, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        }
        return appWidgetId;
    }

    /** Asks the provider to draw the note (onUpdate). */
    static void update(Context context, AppWidgetProviderInfo info, int appWidgetId) throws Exception {
        send(context, info, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
    }

    /** Removes the note from the home screen (onDeleted). */
    static void remove(Context context, AppWidgetProviderInfo info, int appWidgetId) throws Exception {
        send(context, info, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }

    private static void send(Context context, AppWidgetProviderInfo info, Intent intent) throws Exception {
        // A new provider each time, so no instance state carries between broadcasts.
        // Class.newInstance needs a public no-argument constructor.
        AppWidgetProvider provider = (AppWidgetProvider) Class.forName(info.provider.getClassName()).newInstance();
        // AppWidgetProvider.onReceive dispatches by action to onEnabled, onUpdate or onDeleted.
        // The component is set on the intent, addressed to this one provider.
        provider.onReceive(context, intent.setComponent(info.provider));
    }
}
