package com.babeldict;

import app.core.MidletBase;
import app.core.RandomUtil;

/**
 * Keeps the ad settings that the version service sends and opens the ad URL
 * on exit, with the configured percentage of chance. Contacts no ad network.
 */
public final class AdBanner
{
    private static final AdBanner instance = new AdBanner();
    
    private int percentage = -1;
    private String url;
    
    
    public static AdBanner getInstance()
    {
        return instance;
    }
    
    
    private AdBanner()
    {}
    
    
    /**
     * Takes the ad settings of the version service.
     * The body format and the weight are for an ad view, which no screen shows.
     *
     * @param percentage the chance of opening the ad on exit, in percent
     * @param bodyFormat the format of the ad body
     * @param url the ad URL, null for none
     * @param weight the weight of the ad
     */
    public void configure(int percentage, String bodyFormat, String url, int weight)
    {
        this.percentage = percentage;
        this.url = url;
    }
    
    
    /**
     * Opens the ad URL through the platform, if one is configured and the chance says so.
     */
    public void autoOpenIfReady()
    {
        if(url != null && RandomUtil.nextRandom(100) < percentage)
        {
            MidletBase.getInstance().requestPlatform(url);
        }
    }
}
