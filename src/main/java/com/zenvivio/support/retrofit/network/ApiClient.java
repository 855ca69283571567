package com.zenvivio.support.retrofit.network;

import com.zenvivio.support.retrofit.model.ContactListResponse;
import com.zenvivio.support.retrofit.model.NewsListResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The news API (OData style). api is built once, when the class is first used.
 */
public class ApiClient {

    public static final String BASE_URL = "http://news-api.example/odata/";

    public static WebService api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WebService.class);

    public interface WebService {

        /**
         * A whole URL: the first page or a reply's @odata.nextLink.
         */
        @GET
        Call<NewsListResponse> requestMoreNewsList(@Url String url);

        @GET("News({id})")
        Call<ResponseBody> requestNewsDetails(@Path("id") String id);

        @GET("AboutUs")
        Call<ResponseBody> requestAboutUsPage();

        @GET("Contacts")
        Call<ContactListResponse> requestAllContactsList();

        /**
         * type is the ContactType code, "1" or "2".
         */
        @GET("ContactTypes('{type}')/Contacts")
        Call<ContactListResponse> requestContactsList(@Path("type") String type);

        @GET
        Call<ContactListResponse> requestMoreContactList(@Url String url);
    }
}
