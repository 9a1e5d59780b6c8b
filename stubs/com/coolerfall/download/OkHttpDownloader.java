// Replacement for com.coolerfall's download manager, which no registry here serves: written from
// this project's callers. Opens the HTTP GET of a download through OkHttp.
package com.coolerfall.download;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class OkHttpDownloader {
    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    Call newCall(String url) throws IOException {
        try {
            return client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
