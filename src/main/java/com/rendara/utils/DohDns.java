/*
 * Resolves host names for OkHttp by trying DNS over HTTPS against Google's endpoint, then
 * Cloudflare's, and finally the system resolver. Dotted IPv4 literals go straight to the system
 * resolver. For a name, a provider that throws or returns nothing moves the lookup to the next
 * provider. Each provider builds a new DnsOverHttps with its own OkHttpClient on every lookup,
 * using fixed bootstrap addresses so that reaching the DoH host needs no DNS query of its own.
 */
package com.rendara.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import okhttp3.dnsoverhttps.DnsOverHttps;

/**
 * 多级降级的DNS DOH实现，优先级：Google > Cloudflare > 系统DNS
 */
public class DohDns implements Dns {
    private static final String TAG = "DohDns";

    // Google DNS over HTTPS配置; the setting dohdns.url points both services at another server
    private static final String GOOGLE_DOH_URL = System.getProperty("dohdns.url", "https://dns.google/dns-query");
    /**
     * The bootstrap addresses let DnsOverHttps connect to the DoH host without resolving its name,
     * and buildAddress only parses these IP literals without a network lookup.
     */
    private static final InetAddress[] GOOGLE_BOOTSTRAP = {
            buildAddress("8.8.8.8"),
            buildAddress("8.8.4.4")
    };

    // Cloudflare DNS over HTTPS配置
    private static final String CLOUDFLARE_DOH_URL = System.getProperty("dohdns.url", "https://cloudflare-dns.com/dns-query");
    private static final InetAddress[] CLOUDFLARE_BOOTSTRAP = {
            buildAddress("1.1.1.1"),
            buildAddress("1.0.0.1")
    };
    private final Dns googleDoh;
    private final Dns cloudflareDoh;
    private final Dns systemDns;

    public DohDns() {
        this.googleDoh = new GoogleDohDns();
        this.cloudflareDoh = new CloudflareDohDns();
        this.systemDns = Dns.SYSTEM;
    }

    /**
     * Both providers call this once per lookup, so every query gets a fresh client with its own
     * connection pool.
     */
    private static OkHttpClient createHttpsClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 各超时均为5秒
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.readTimeout(5L, TimeUnit.SECONDS);
        builder.writeTimeout(5L, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * 判断字符串是否为IPv4地址
     */
    private boolean isIpAddress(String hostname) {
        if (hostname == null || hostname.isEmpty()) {
            return false;
        }

        // 必须是四段，每段为0-255的整数
        String[] parts = hostname.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                int value = Integer.parseInt(part);
                if (value < 0 || value > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Null or empty names are rejected before any provider is tried.
        if (hostname == null || hostname.isEmpty()) {
            throw new UnknownHostException("hostname is null or empty");
        }

        // 如果是IP地址，直接使用系统DNS
        if (isIpAddress(hostname)) {
            return systemDns.lookup(hostname);
        }

        // 尝试各级DNS解析，遇到错误继续尝试下一个
        List<UnknownHostException> errors = new ArrayList<>();

        // 优先使用Google DNS
        try {
            // A null or empty result falls through to the next provider just like a thrown
            // UnknownHostException. Each provider already turns other exception types into
            // UnknownHostException.
            List<InetAddress> result = googleDoh.lookup(hostname);
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (UnknownHostException e) {
            errors.add(e);
        }

        // 然后使用Cloudflare DNS
        try {
            // Reached when Google threw or returned nothing. If Cloudflare fails too, the system
            // resolver's result or exception is what the caller receives.
            List<InetAddress> result = cloudflareDoh.lookup(hostname);
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (UnknownHostException e) {
            errors.add(e);
        }

        // 最后使用系统DNS
        return systemDns.lookup(hostname);
    }

    /**
     * Returns null instead of throwing, so the static arrays can be built in field initialisers,
     * which cannot throw checked exceptions.
     */
    private static InetAddress buildAddress(String ip) {
        try {
            return InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Google DNS实现
     */
    public static class GoogleDohDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            try {
                // Any exception while building or querying, an unparseable URL included, is
                // rethrown as UnknownHostException carrying its message, so the outer lookup can
                // move on.
                DnsOverHttps doh = new DnsOverHttps.Builder()
                        .client(createHttpsClient())
                        .url(HttpUrl.parse(GOOGLE_DOH_URL))
                        .bootstrapDnsHosts(Arrays.asList(GOOGLE_BOOTSTRAP))
                        .build();
                return doh.lookup(hostname);
            } catch (Exception e) {
                throw new UnknownHostException("Google DOH lookup failed: " + e.getMessage());
            }
        }

        private GoogleDohDns() {
        }
    }

    /**
     * Cloudflare DNS实现
     */
    public static class CloudflareDohDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            try {
                // Built the same way as the Google provider, with only the default URL and the
                // bootstrap addresses different.
                DnsOverHttps doh = new DnsOverHttps.Builder()
                        .client(createHttpsClient())
                        .url(HttpUrl.parse(CLOUDFLARE_DOH_URL))
                        .bootstrapDnsHosts(Arrays.asList(CLOUDFLARE_BOOTSTRAP))
                        .build();
                return doh.lookup(hostname);
            } catch (Exception e) {
                throw new UnknownHostException("Cloudflare DOH lookup failed: " + e.getMessage());
            }
        }

        private CloudflareDohDns() {
        }
    }
}
