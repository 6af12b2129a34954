/*
 * Holds a lazily created singleton and two static settings, kTAG and agof_app_identifier. The
 * activity, application and web fragment call IOLSession only when agof_app_identifier is neither
 * null nor empty. MainActivity calls the survey methods from its lifecycle.
 */
package de.teldatia.dfv.rahmenapp_v3;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
    public static String kTAG = "FVW";
    public static String agof_app_identifier = "";

    private static Constants instance;
    private HashMap<String, String> localizedStartUrls;
    private ArrayList<String> externalDomains;
    private boolean useLocalizedLinks = true;
    private String nonLocalizedStartUrl;

    private Constants() {
    }

    /**
     * Creates the instance on first call and returns the same one afterwards; no locking is done.
     */
    public static Constants getInstance() {
        if(instance == null){

            instance = new Constants();
        }
        return instance;
    }

    public void initSurveyLib(Activity activity) {

    }

    public void startSurveyLib() {

    }

    public void stopSurveyLib() {
    }
}
