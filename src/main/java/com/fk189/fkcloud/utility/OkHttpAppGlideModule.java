/*
 * Glide module whose registerComponents replaces Glide's default GlideUrl-to-InputStream loader
 * with an OkHttp one. Image downloads then go through the client that the CloudHttpClient
 * singleton returns for the context.
 */
package com.fk189.fkcloud.utility;

import android.content.Context;

import app.cloud.CloudHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

public class OkHttpAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(CloudHttpClient.getInstance().getHttpClient(context)));
    }

}
