/*
 * Checks how TmAdEvents routes download events: a listener keyed to one ad hears that ad's events
 * before any global listener, a second keyed registration for the same ad is ignored, and removal
 * by ad drops the keyed listener. Proxied recorders log "name.method" into one list so the order
 * of calls can be asserted exactly.
 */
package com.pelnefen.game.ad.tm;

import static org.junit.Assert.assertEquals;

import com.pelnefen.game.ad.tm.view.BaseTmNativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class TmAdEventsTest {

    private final List<String> calls = new ArrayList<>();

    private ITmDownloadEventListener recorder(String name) {
        return (ITmDownloadEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ITmDownloadEventListener.class}, (proxy, method, args) -> {
                    // Identity equality lets the registry compare listeners; equals itself is
                    // never recorded.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    calls.add(name + "." + method.getName());
                    return null;
                });
    }

    @Test
    public void keyedListenerFirstThenGlobalAndFirstRegistrationWins() {
        AdMetaInfo ad = new AdMetaInfo("events-key", "t", "d", "com.example.events", "http://127.0.0.1:9/e.apk");
        AdMetaInfo other = new AdMetaInfo("events-other", "t", "d", "com.example.other", "http://127.0.0.1:9/o.apk");
        ITmDownloadEventListener global = recorder("global");
        // Two registrations for the same ad; only "first" is expected to hear events.
        TmAdEvents.addTmDownloadEventListener(ad, recorder("first"));
        TmAdEvents.addTmDownloadEventListener(ad, recorder("second"));
        TmAdEvents.addGlobalTmDownloadEventListener(global);
        try {
            // The cast selects the container overload of onTmClickEvent for a null argument.
            TmAdEvents.onTmClickEvent(ad, (BaseTmNativeAdContainer) null);
            // other has no keyed listener, so only the global one hears its progress.
            TmAdEvents.onTmDownloadProgressEvent(other, new AdDisplayModel(), 40);
            assertEquals(List.of("first.onClickEvent", "global.onClickEvent", "global.onDownloadProgressUpdateEvent"), calls);

            calls.clear();
            // A fresh recorder still removes the keyed listener, so removal goes by the ad rather
            // than by the listener passed.
            TmAdEvents.removeTmDownloadEventListener(ad, recorder("any"));
            TmAdEvents.onTmActiveEvent(ad, new AdDisplayModel());
            assertEquals(List.of("global.onActiveEvent"), calls);
        } finally {
            // The global registry is static and outlives the test, so it is cleared in finally
            // even when an assertion fails.
            TmAdEvents.removeGlobalTmDownloadEventListener(global);
        }
    }
}
