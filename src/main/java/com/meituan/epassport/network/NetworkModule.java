/*
 * Dagger module that builds the network stack in dependency order: an OkHttpClient with logging
 * and signing interceptors, then a Retrofit bound to that client and the current base URL, then
 * the PassportApi proxy created from that Retrofit. The generated factories call these provider
 * methods. baseUrl is static, so it is shared by every module instance, and setBetaEnabled
 * switches it.
 */
package com.meituan.epassport.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.signing.SignInterceptor;
import com.meituan.epassport.util.BuildConfig;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetworkModule {

    private static String baseUrl = "https://passport.example";

    public NetworkModule() {
    }

    /**
     * baseUrl is read inside provideRetrofit, so only Retrofit instances built after this call use
     * the new address; existing instances keep the one they were built with.
     */
    public static void setBetaEnabled(boolean enable) {
        if (enable) {
            baseUrl = "http://beta.passport.example";
        } else {
            baseUrl = "https://passport.example";
        }
    }

    @Provides
    OkHttpClient provideOkHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Log信息拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Body logging is attached only in debug builds. Interceptors run in the order they are
        // added, so the logger sees each request before SignInterceptor adds its query parameters.
        if (BuildConfig.DEBUG) {
            builder.addInterceptor(loggingInterceptor);
        }

        //请求签名拦截器
        builder.addInterceptor(new SignInterceptor(context));
        //设置超时
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
               .readTimeout(60000L, TimeUnit.MILLISECONDS);

        return builder.build();
    }

    @Provides
    Retrofit provideRetrofit(Context context, OkHttpClient okHttpClient) {
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(okHttpClient)
               .baseUrl(baseUrl)
               .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
               .addConverterFactory(GsonConverterFactory.create(gson));

        return builder.build();
    }

    @Provides
    PassportApi providePassportApi(Retrofit retrofit) {
        return retrofit.create(PassportApi.class);
    }
}
