/*
 * Checks ParserUtils.checkNetworkAvailability against the connection state of Wi-Fi and of mobile
 * and the setting that allows each. available sets all four inputs before asking, so the cases do
 * not depend on their order.
 */
package com.telrator.nepal.khabar.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.telrator.nepal.khabar.AppTestCase;
import com.telrator.nepal.khabar.helper.PreferenceHelper;

import org.junit.Test;

public class NetworkRuleTest extends AppTestCase {

    private static boolean available(boolean wifiUp, boolean mobileUp, boolean wifiAllowed, boolean mobileAllowed) {
        setConnected(ConnectivityManager.TYPE_WIFI, wifiUp);
        setConnected(ConnectivityManager.TYPE_MOBILE, mobileUp);
        PreferenceHelper settings = new PreferenceHelper(app());
        settings.setWifiSetting(wifiAllowed);
        settings.setMobileSetting(mobileAllowed);
        return ParserUtils.checkNetworkAvailability(app());
    }

    @Test
    public void onlyAConnectedNetworkThatTheSettingsAllowCounts() {
        // A network counts only when it is connected and allowed. For example, Wi-Fi up and
        // allowed gives true with mobile disallowed, but mobile up and disallowed with Wi-Fi down
        // gives false.
        assertTrue(available(true, false, true, true));
        assertTrue(available(false, true, true, true));
        assertFalse(available(false, false, true, true));
        assertTrue(available(true, true, true, false));
        assertFalse(available(false, true, true, false));
        assertTrue(available(true, true, false, true));
        assertFalse(available(true, false, false, true));
        assertFalse(available(true, true, false, false));
    }
}
