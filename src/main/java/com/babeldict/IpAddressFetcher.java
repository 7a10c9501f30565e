package com.babeldict;

/**
 * Keeps the address of this device as the version service sees it.
 */
public final class IpAddressFetcher
{
    private static final IpAddressFetcher instance = new IpAddressFetcher();
    
    private String ip;
    
    
    public static IpAddressFetcher getInstance()
    {
        return instance;
    }
    
    
    private IpAddressFetcher()
    {}
    
    
    public void setIp(String ip)
    {
        this.ip = ip;
    }
}
