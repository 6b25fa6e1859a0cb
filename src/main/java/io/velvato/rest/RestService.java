/*
 * Wraps the Retrofit client for the server API in a singleton whose static state is rebuilt on
 * demand. getInstance reads Utils.selectedServerIndex, then builds a fresh OkHttp client, Retrofit
 * object and ITitanService implementation for the matching base URL, and returns a new instance.
 * setCookie stores the session values that later requests carry. Each request method stamps the
 * stored CSRF token into the request object, turns that object's public fields into multipart text
 * parts, and enqueues the call, so the callback runs later on the main thread. Calls made before
 * setCookie go out with no cookie header and no token part.
 */
package io.velvato.rest;

import android.util.Log;

import io.velvato.rest.data.request.ChangePasswordRequest;
import io.velvato.rest.data.request.CheckLoginRequest;
import io.velvato.rest.data.request.CheckVersionRequest;
import io.velvato.rest.data.request.GetCheckServerRequest;
import io.velvato.rest.data.request.GetCodeDetailRequest;
import io.velvato.rest.data.request.GetPriceInfoRequest;
import io.velvato.rest.data.request.GetServerListRequest;
import io.velvato.rest.data.request.GetUserInfoRequest;
import io.velvato.rest.data.request.GlobalPaymentRequest;
import io.velvato.rest.data.request.KoreanPaymentRequest;
import io.velvato.rest.data.request.LoginRequest;
import io.velvato.rest.data.request.LogoutRequest;
import io.velvato.rest.data.request.SignUpRequest;
import io.velvato.rest.data.request.StartVpnRequest;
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
import io.velvato.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestService {

    private final String TAG = getClass().getSimpleName();

    private static RestService instance;
    public static Retrofit retrofit;
    /**
     * Replaced on every getInstance call whose index matches a case. The request methods read this
     * static field rather than per-instance state, so an older RestService reference also sends to
     * the most recently selected base URL.
     */
    public static ITitanService service;
    private static OkHttpClient client;
    private static OkHttpClient.Builder builder;
    /**
     * Index 0 of getInstance uses this only when Utils.BASE_URL equals Utils.BACKUP_SERVER_URL1;
     * indexes 1 to 4 use the next four addresses in order.
     */
    private static final String BASE_URL1 = "https://server1.example";
    private static final String BASE_URL2 = "https://server2.example";
    private static final String BASE_URL3 = "https://server3.example/";
    private static final String BASE_URL4 = "https://server4.example/";
    private static final String BASE_URL5 = "https://server5.example/";

    /**
     * Both stay null until setCookie is called. Every request made before then sends no cookie
     * and no token.
     */
    private static String cookie;

    /**
     * Sent as the csrfmiddlewaretoken part of each request. It comes from the same setCookie
     * argument that forms the csrftoken cookie, so the body token and the cookie value match after
     * setCookie.
     */
    private static String csrftoken;


    private RestService() {
    }

    /**
     * Builds the whole chain from scratch for one base URL and overwrites client, builder,
     * retrofit, service and instance. Nothing from the previous chain is reused, so each call gets
     * a new OkHttp client with its own connection pool.
     */
    private static void setNewInstance(String baseurl) {
        client = new OkHttpClient();
        builder = new OkHttpClient.Builder();
        client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(client)
                // Retrofit picks the main thread for callbacks only on a Dalvik VM; name it for every host.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Retrofit generates the implementation of every ITitanService method here, and the
        // interface's relative paths resolve against baseurl.
        service = retrofit.create(ITitanService.class);
        instance = new RestService();
    }

    /**
     * The server index is read on every call, so a change to Utils.selectedServerIndex takes
     * effect at the next getInstance. An index outside 0 to 4 rebuilds nothing and returns the
     * previous instance, which is null if no earlier call matched an index.
     */
    public static RestService getInstance() {
        switch (Utils.selectedServerIndex) {
            case 0:
                // The stored API_URL setting, read into Utils.BASE_URL by IntroActivity, replaces
                // the first address.
                setNewInstance(Utils.BASE_URL.equals(Utils.BACKUP_SERVER_URL1) ? BASE_URL1 : Utils.BASE_URL);
                break;
            case 1:
                setNewInstance(BASE_URL2);
                break;
            case 2:
                setNewInstance(BASE_URL3);
                break;
            case 3:
                setNewInstance(BASE_URL4);
                break;
            case 4:
                setNewInstance(BASE_URL5);
                break;
        }

        return instance;
    }

    /**
     * Example: setCookie("t1", "s9") yields the header "csrftoken=t1; sessionid=s9" and stores t1
     * as the token. A null argument is concatenated as the text "null" rather than leaving the
     * cookie unset.
     */
    public static void setCookie(String parsedcsrftoken, String parsedsessionid) {
        cookie = "csrftoken=" + parsedcsrftoken + "; sessionid=" + parsedsessionid;
        csrftoken = parsedcsrftoken;
    }


    /**
     * Sends neither cookie nor token, so it works before setCookie. enqueue returns at once, and
     * the result reaches the callback through the main-thread executor.
     */
    public void getSession(Callback<GetSessionResponse> callback) throws IOException {
        Call<GetSessionResponse> call = service.getSession();
        call.enqueue(callback);
    }

    public void getCodeDetail(GetCodeDetailRequest request, Callback<GetCodeDetailResponse> callback) throws IOException {
        // The token is written into the caller's request object, replacing any value it held,
        // before the fields are read. Swapping this line with the next would send whatever token
        // the object held before this call.
        request.csrfmiddlewaretoken = csrftoken;
        Call<GetCodeDetailResponse> call = service.getCodeDetail(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void signUp(SignUpRequest request, Callback<SignUpResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<SignUpResponse> call = service.signUp(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    /**
     * Same steps as getCodeDetail: stamp the token, build the parts, enqueue; only the endpoint
     * and response type differ. Network and parsing failures arrive through the callback's
     * onFailure rather than as exceptions from this method.
     */
    public void login(LoginRequest request, Callback<LoginResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<LoginResponse> call = service.login(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void getUserInfo(GetUserInfoRequest request, Callback<GetUserInfoResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<GetUserInfoResponse> call = service.getUserInfo(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void checkLogin(CheckLoginRequest request, Callback<CheckLoginResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<CheckLoginResponse> call = service.checkLogin(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void logout(LogoutRequest request, Callback<LogoutResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<LogoutResponse> call = service.logout(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void changePassword(ChangePasswordRequest request, Callback<ChangePasswordResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<ChangePasswordResponse> call = service.changePassword(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void startVpn(StartVpnRequest request, Callback<StartVpnResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<StartVpnResponse> call = service.startVpn(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void getPriceInfo(GetPriceInfoRequest request, Callback<GetPriceInfoResposne> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<GetPriceInfoResposne> call = service.getPriceInfo(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void globalPaymentRequest(GlobalPaymentRequest request, Callback<GlobalPaymentResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<GlobalPaymentResponse> call = service.globalPaymentRequest(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void koreanPaymentRequest(KoreanPaymentRequest request, Callback<KoreanPaymentResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<KoreanPaymentResponse> call = service.koreanPaymentRequest(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void checkVersion(CheckVersionRequest request, Callback<CheckVersionResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<CheckVersionResponse> call = service.checkVersion(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void getServerList(GetServerListRequest request, Callback<GetServerListResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<GetServerListResponse> call = service.getServerList(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    public void checkServer(GetCheckServerRequest request, Callback<GetCheckServerResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<GetCheckServerResponse> call = service.checkServer(cookie, convertPartMap(request));
        call.enqueue(callback);
    }

    /**
     * Takes a GetServerListRequest, so it sends the same fields as getServerList, but to the
     * disconnect endpoint.
     */
    public void forceDisconnect(GetServerListRequest request, Callback<GetServerListResponse> callback) throws IOException {
        request.csrfmiddlewaretoken = csrftoken;
        Call<GetServerListResponse> call = service.forceDisconnect(cookie, convertPartMap(request));
        call.enqueue(callback);
    }


    // Turns every public String field of a request object into a text/plain multipart part.
    private Map<String, RequestBody> convertPartMap(Object object){

        // getFields returns only public fields, inherited ones included, so non-public fields of a
        // request are never sent.
        Class<?> objClass = object.getClass();
        Field[] fields = objClass.getFields();

        // HashMap keeps no order, so the parts may appear in any order in the body. The field name
        // becomes the part name, so renaming a request field changes what the server receives.
        Map<String, RequestBody> map = new HashMap<>();

        Log.d(TAG, "convertPartMap: " + fields.length);

        for (Field field : fields) {

            field.setAccessible(true);

            try {
                Log.d(TAG, "name: " + field.getName());
                // field.get returns the value from this request object, so the part reflects the
                // token assigned just before the call. A field left null sends no part at all.
                if (field.get(object) == null) continue;
                // The cast requires every public field to hold a String. A non-null value of
                // another type throws ClassCastException, which the catch does not handle, so it
                // reaches the request method's caller before anything is enqueued.
                map.put(field.getName(), RequestBody.create(MediaType.parse("text/plain"), (String) field.get(object)));
            } catch (IllegalAccessException e) {
                // An IllegalAccessException drops only that one field; the loop goes on and the
                // call is still sent without it.
                e.printStackTrace();
            }
        }

        // An object with no public non-null fields gives an empty map.
        return map;
    }

}
