/*
 * Builds, once per process, a Retrofit client with Gson conversion and an RxJava call adapter, and
 * exposes the word API through ApiInterface. The client is created lazily on the first getClient
 * call and cached in a static field, so every later caller shares the same instance. Word lookups
 * and suggestions resolve against the base URL, while the database download and synonym calls take
 * a full URL from the caller.
 */
package com.dalvatra.dicio.api;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import c.d_2;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Classe responsável por implementar a classe RestClient para acessar a API de palavras.
 */
public class RestClient {

    private static ApiInterface sApiInterface;

    private static final String sBaseUrl = "https://www.lexicon.example/";
    public static final String SINONIMOS_API_URL = "https://www.thesaurus.example/api/?method=getSinonimos";

    /**
     * Metodo getClient: cria (uma única vez) e retorna o cliente da API.
     *
     * @return um ApiInterface
     */
    public static ApiInterface getClient() {
        if (sApiInterface == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE means the interceptor logs nothing; raising it would print request and
            // response traffic.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // The three 30-second values are passed to the builder's a, c and b calls.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .a(30, TimeUnit.SECONDS)
                    .c(30, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .a(logging)
                    .build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(sBaseUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).
                            build();
            sApiInterface = retrofit.create(ApiInterface.class);
        }
        return sApiInterface;
    }

    public interface ApiInterface
    {
        /**
         * A relative path, appended to the base URL; the word is sent as query parameter p and the
         * JSON reply is mapped into Word.
         */
        @GET ("api/indexv2.php")
        d_2<Word> getPalavra(@retrofit2.http.Query("p") String palavra);

        /**
         * The form fields are sent URL-encoded in the body; the leading slash makes the path
         * resolve from the host root of the base URL rather than from its path.
         */
        @FormUrlEncoded
        @POST("/contatoandroid.php")
        d_2<Void> sendSuggestion(@Field("email") String email, @Field("palavra") String palavra,
                                 @Field("mensagem") String mensagem, @Field("busca") String busca);

        /**
         * Streaming leaves the body unbuffered so a large file can be read piece by piece; the
         * Range header lets a caller request only part of the file, such as from a byte offset
         * onward.
         */
        @GET
        @Streaming
        retrofit2.Call<ResponseBody> getDatabase(@Url String url, @Header("Range") String range);

        /**
         * Given SINONIMOS_API_URL, which already carries a method query, Retrofit appends palavra
         * as a further query parameter.
         */
        @GET
        d_2<String[]> getSinonimosForPalavra(@Url String url, @retrofit2.http.Query("palavra") String palavra);
    }
}
