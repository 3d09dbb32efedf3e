/*
 * Hilt module in the singleton component that supplies one OkHttpClient and two Retrofit service
 * interfaces built on it. Both services use the module's shared Gson instance and choose their
 * base URL from the same SameConfig stage flag, so they always target the same host.
 */
package com.qualavan.latest.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.qualavan.android.net.Api
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.lang.reflect.Modifier
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InstallIn(SingletonComponent::class)
@Module
object NetworkModule {
    /**
     * Shared Gson skips transient and static fields and reads and writes dates with the yyyy-MM-dd
     * pattern.
     */
    val gson: Gson = GsonBuilder()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
        .setDateFormat("yyyy-MM-dd")
        .create()
    @Provides
    @Singleton
    fun provideOkHttpClient():OkHttpClient{
        // Reuses the client held by Api, calling Api.initApi() first only when Api.okHttpClient is
        // still null.
        if(Api.okHttpClient == null){
            Api.initApi()
        }
        return Api.okHttpClient
    }
    @Provides
    @Singleton
    fun provideGiftService(okHttpClient: OkHttpClient):GiftService{
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(if (SameConfig.INSTANCE.useStage) Api.TEST_URL else Api.BASE_URL)
            .build()
            .create(GiftService::class.java)
    }

    @Provides
    @Singleton
    fun provideSameService(okHttpClient: OkHttpClient):SameService{
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(if (SameConfig.INSTANCE.useStage) Api.TEST_URL else Api.BASE_URL)
            .build()
            .create(SameService::class.java)
    }

}
