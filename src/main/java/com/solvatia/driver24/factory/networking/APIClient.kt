/*
 * Builds a Retrofit client whose base URL depends on the app type saved in shared preferences.
 * getClient reads that type and picks a base path. It pairs a lenient Gson converter with the
 * OkHttp client from getOkHttpClient, which logs traffic and allows 60 seconds each to connect,
 * read and write. Each call builds new Gson, OkHttp and Retrofit instances.
 */
package com.solvatia.driver24.factory.networking

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.solvatia.driver24.factory.utils.UtilSharedPreference
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class APIClient {

    private val RETROFIT_LOGGER: String = "Result"

    fun getClient(context: Context): Retrofit {

        // Lenient mode lets Gson accept slightly malformed JSON.
        val gson = GsonBuilder().setLenient().create()
        val okHttpClient: OkHttpClient = getOkHttpClient()
        // The !! throws if no app type has been saved, so one must be stored before the first
        // call.
        val savedAppType = UtilSharedPreference(context).getSavedAppType()!!
        // Case is ignored, so "mytaxi24" matches. Any unmatched type gets the same base path as
        // MyTaxi24.
        when {
            savedAppType.equals("Gaadicare24", ignoreCase = true) -> {
                return Retrofit.Builder().baseUrl("https://backend.example/GaadicareApi/")
                        .addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient)
                        .build()
            }
            savedAppType.equals("MyTaxi24", ignoreCase = true) -> {
                return Retrofit.Builder().baseUrl("https://backend.example/api/")
                        .addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient)
                        .build()
            }
            else -> return Retrofit.Builder().baseUrl("https://backend.example/api/")
                    .addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient)
                    .build()
        }
    }

    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.e(RETROFIT_LOGGER, message)
            }
        })
        // BASIC logs only request and response lines, without headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(interceptor)

        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        return builder.build()
    }

}
