/*
 * Resolves host names for OkHttp through a DnsManager built from three fixed public resolvers plus
 * the device's default. It falls back to OkHttp's system DNS when the manager is null, when the
 * query throws an IOException, or when the query yields no addresses. The constructor catches
 * every failure and leaves the manager null, so lookups still work through that fallback. release
 * also nulls the manager, after which every lookup uses the system DNS.
 */
package com.rendara.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

/**
 * 依次使用配置的解析器解析域名，失败时回退到系统DNS
 */
public class MHttpDns implements Dns {
    private static final String TAG = "MHttpDns";
    // Points the three public resolvers at another address (tests use one on this machine)
    private static final String SERVER = System.getProperty("mhttpdns.server");
    private DnsManager dnsManager;

    public MHttpDns(Context context) {
        try {
            // When mhttpdns.server is set, all three fixed entries use that one address, and this
            // array order is the order handed to DnsManager.
            IResolver[] resolvers = {
                    new Resolver(InetAddress.getByName(SERVER != null ? SERVER : "8.8.8.8")),
                    new Resolver(InetAddress.getByName(SERVER != null ? SERVER : "8.8.4.4")),
                    new Resolver(InetAddress.getByName(SERVER != null ? SERVER : "1.1.1.1")),
                    AndroidDnsServer.defaultResolver()
            };
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (dnsManager != null) {
            try {
                // Each returned string goes through InetAddress.getAllByName, which only parses an
                // IP literal. An UnknownHostException there is an IOException, so it also drops to
                // the system lookup.
                String[] ips = dnsManager.query(hostname);
                int len = ips == null ? 0 : ips.length;
                if (len > 0) {
                    ArrayList<InetAddress> result = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        result.addAll(Arrays.asList(InetAddress.getAllByName(ips[i])));
                    }
                    if (result.size() > 0) return result;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return SYSTEM.lookup(hostname);
    }

    public void release() {
        dnsManager = null;
    }
}
