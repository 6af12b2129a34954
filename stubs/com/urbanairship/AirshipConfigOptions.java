// Stand-in for Urban Airship's configuration, which no registry serves: the fields RahmenApp sets.
package com.urbanairship;

public class AirshipConfigOptions {
    public String gcmSender;
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;
}
