/*
 * Declares the Retrofit endpoints the controllers call; Retrofit turns each method into an HTTP
 * request relative to the base URL of whichever client creates the proxy. The same interface
 * serves both the activation service, through LicenseController's own client, and the main API, so
 * a method only works against the host that has its path. Most data endpoints take the caller's
 * authorization header and a JSON body and expect a JSON array, which the client's converter turns
 * into an ArrayList of the given model.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest;

import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuItem;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.MainMenuRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.QueryRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.UserDetails;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.NewTokenRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.NewTokenResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Session.RestResponse;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Kontrahent;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcIdCardRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcKpiHistoriaRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.AbcOrderRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.KpiNewTypRaw;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Dedicated.ABC.UsernameSearch;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.models.Session.RefreshTokenRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DaldaNixAPI {

    //region LICENSING
    @POST("activations")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<RestResponse> getRestUri(@Body RestRequest request);
    //endregion




    @GET("ping")
    Call<String> ping();

    /**
     * getToken and refreshToken hit the same path and differ in their body type and in the
     * explicit JSON headers, which only getToken sets.
     */
    @POST("token")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<NewTokenResponse> getToken(@Body NewTokenRequest newTokenRequest);

    @POST("token")
    Call<NewTokenResponse> refreshToken(@Body RefreshTokenRequest refreshTokenRequest);

    /**
     * Sends no body, only the Authorization header, although the method is POST.
     */
    @POST("users/userinfo")
    Call<UserDetails> getUserDetails(@Header("Authorization") String credentials);

    /**
     * The menu shares the query/select path with the methods below, so the server can only tell
     * them apart by the body each one sends, and the return type must match what that body
     * selects.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("query/select")
    Call<ArrayList<MainMenuItem>> getMainMenu(@Header("Authorization") String authorization, @Body MainMenuRequest mainMenuRequest);


    //region ZAJAWKI
    @POST("query/select")
    Call<ArrayList<DokumentDPZLE>> getZleceniaWz(@Header("Authorization") String authorization, @Body QueryRequest request);

    /**
     * Same path and body type as getZleceniaWz; the QueryRequest contents decide which rows come
     * back.
     */
    @POST("query/select")
    Call<ArrayList<DokumentDPZLE>> getZleceniaPz(@Header("Authorization") String authorization, @Body QueryRequest request);

    @POST("query/select")
    Call<ArrayList<DokumentDPZLE>> getZleceniaZla(@Header("Authorization") String authorization, @Body QueryRequest request);

    @POST("query/select")
    Call<ArrayList<Kontrahent>> getKontrahent(@Header("Authorization") String authorization, @Body QueryRequest request);

    @POST("query/select")
    Call<ArrayList<Paleta>> getPaleta(@Header("Authorization") String authorization, @Body QueryRequest request);

    /**
     * Parsed into Paleta like getPaleta, so the reply must have the Paleta JSON shape.
     */
    @POST("query/select")
    Call<ArrayList<Paleta>> getOpcjeWydania(@Header("Authorization") String authorization, @Body QueryRequest request);

    @POST("query/select")
    Call<ArrayList<Asortyment>> getAsortyment(@Header("Authorization") String authorization, @Body QueryRequest request);

    /**
     * Although the path is query/select, this call expects ResponseComment rows, so its
     * QueryRequest must make the server answer in that form.
     */
    @POST("query/select")
    Call<ArrayList<ResponseComment>> zapiszDokument(@Header("Authorization") String authorization, @Body QueryRequest request);

    @POST("query/select")
    Call<ArrayList<ResponseComment>> zapiszDokumentKomunikat(@Header("Authorization") String authorization, @Body QueryRequest request);
    //endregion




    //region ABC
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("tms/wizytowki")
    Call<ArrayList<AbcIdCardRaw>> abcIdCards(@Header("Authorization") String authorization,
                                             @Body UsernameSearch us);

    /**
     * Takes the same UsernameSearch body as abcIdCards; only the path selects orders instead.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("tms/zlecenia")
    Call<ArrayList<AbcOrderRaw>> abcKpiOrders(@Header("Authorization") String authorization,
                                              @Body UsernameSearch us);

    /**
     * The bare String body goes through the client's converter; with a Gson converter refno is
     * sent as a quoted JSON string rather than inside an object.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("tms/kpihistoria")
    Call<ArrayList<AbcKpiHistoriaRaw>> abcKpiHistoria(@Header("Authorization") String authorization,
                                                     @Body String refno);

    /**
     * Sends the same bare-string body as abcKpiHistoria.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("tms/kpinewtyp")
    Call<ArrayList<KpiNewTypRaw>> kpiNewTyp(@Header("Authorization") String authorization,
                                            @Body String refno);




    //endregion
}
