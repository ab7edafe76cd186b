package com.rendara.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import w6.a_2;

import x6.e_2;

/**
 * 依次使用配置的解析器解析域名，失败时回退到系统DNS
 */
public class MHttpDns implements Dns {
    private static final String TAG = "MHttpDns";
    private a_2 dnsManager;

    public MHttpDns(Context context) {
        try {
            w6.c_2[] resolvers = {
                    new e_2(InetAddress.getByName("8.8.8.8")),
                    new e_2(InetAddress.getByName("8.8.4.4")),
                    new e_2(InetAddress.getByName("1.1.1.1")),
                    new x6.a_2(context)
            };
            dnsManager = new a_2(resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (dnsManager != null) {
            try {
                String[] ips = dnsManager.a(hostname);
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
