/*
 * Shows a screen with three buttons that each toggle a tunnel through the inherited methods. If
 * the inherited running state reports true, any of the buttons calls stopV2ray. Otherwise each
 * button calls clearStorage, then its own setter with a host, a credential and a port, and then
 * startvpn. The order matters: the storage is cleared before the new server is set, and the server
 * is set before the start.
 */
package com.belvetec.ang.ui;

import android.content.Context;
import android.os.Bundle;

import com.belvetec.ang.KotlinWrapper;

public class RuiJavaActivity extends KotlinWrapper {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(io.velvato.R.layout.activity_red);
        // The running state is read at click time, not at setup, so one button both starts and
        // stops.
        findViewById(io.velvato.R.id.btnVmess).setOnClickListener(v -> {
            if (isRunning().getValue()) {
               stopV2ray();
            }else{
                clearStorage();
                // The port is passed as an int alongside the host and the id string.
                setVmessServer("vmess-server.example", "00000000-0000-0000-0000-000000000000", 40862);
                startvpn();
            }
        });

        findViewById(io.velvato.R.id.btnSS).setOnClickListener(v -> {
           if (isRunning().getValue()) {
               stopV2ray();
           }else{
               clearStorage();
               // This setter is the only one of the three that also takes a cipher name as its
               // fourth argument.
               setShadowServer("ss-server.example", "YOUR_SS_PASSWORD", 7878,"aes-256-gcm");
               startvpn();
           }
        });

        findViewById(io.velvato.R.id.btnTrojan).setOnClickListener(v -> {
            if (isRunning().getValue()) {
                stopV2ray();
            }else{
                clearStorage();
                setTROJANServer("trojan-server.example", "YOUR_TROJAN_PASSWORD", 443);
                startvpn();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected Context getContext() {
        return null;
    }
}
