/*
 * Declares the server's HTTP endpoints as a Retrofit interface. RestService builds an
 * implementation of it against one of several base URLs, calls one method per request to get a
 * Call, and enqueues that Call. One endpoint is a plain GET with no header or body. Every other
 * one is a multipart POST that takes a cookie header string and a map of named text parts. Each
 * returns a Call whose JSON body the Gson converter turns into the response type in its signature.
 * The paths are relative, so the same interface serves whichever base URL RestService picked.
 */
package io.velvato.rest;

import io.velvato.rest.data.response.ChangePasswordResponse;
import io.velvato.rest.data.response.CheckLoginResponse;
import io.velvato.rest.data.response.CheckVersionResponse;
import io.velvato.rest.data.response.GetCheckServerResponse;
import io.velvato.rest.data.response.GetCodeDetailResponse;
import io.velvato.rest.data.response.GetPriceInfoResposne;
import io.velvato.rest.data.response.GetServerListResponse;
import io.velvato.rest.data.response.GetSessionResponse;
import io.velvato.rest.data.response.GetUserInfoResponse;
import io.velvato.rest.data.response.GlobalPaymentResponse;
import io.velvato.rest.data.response.KoreanPaymentResponse;
import io.velvato.rest.data.response.LoginResponse;
import io.velvato.rest.data.response.LogoutResponse;
import io.velvato.rest.data.response.SignUpResponse;
import io.velvato.rest.data.response.StartVpnResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ITitanService {


    /**
     * Takes no cookie and no parts, so it can run before any session values exist; it is the only
     * endpoint here without a cookie header parameter.
     */
    @GET("v1/app_init_session")
    Call<GetSessionResponse> getSession();

    /**
     * On each multipart POST here, every map entry becomes one form part named by its key.
     * Retrofit leaves the cookie header out entirely when the string passed is null.
     */
    @Multipart
    @POST("v1/app_user_signup")
    Call<SignUpResponse> signUp(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_session_key")
    Call<LoginResponse> login(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_get_userinfo")
    Call<GetUserInfoResponse> getUserInfo(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_check_login")
    Call<CheckLoginResponse> checkLogin(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_user_logout")
    Call<LogoutResponse> logout(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_change_password")
    Call<ChangePasswordResponse> changePassword(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_get_detail")
    Call<GetCodeDetailResponse> getCodeDetail(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_start_vpn")
    Call<StartVpnResponse> startVpn(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_get_price")
    Call<GetPriceInfoResposne> getPriceInfo(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_payletter_korea")
    Call<KoreanPaymentResponse> koreanPaymentRequest(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_payletter_global")
    Call<GlobalPaymentResponse> globalPaymentRequest(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_android_version")
    Call<CheckVersionResponse> checkVersion(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_new_server_list")
    Call<GetServerListResponse> getServerList(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("v1/app_new_check_server")
    Call<GetCheckServerResponse> checkServer(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);

    /**
     * Reuses the server-list response type, so its JSON is parsed into the same fields that
     * getServerList returns.
     */
    @Multipart
    @POST("v1/app_disconnect")
    Call<GetServerListResponse> forceDisconnect(@Header("cookie") String cookie, @PartMap Map<String, RequestBody> params);


}
