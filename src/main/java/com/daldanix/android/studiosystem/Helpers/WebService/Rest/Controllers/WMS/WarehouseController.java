/*
 * Sends the warehouse REST requests and publishes their results as events instead of returning
 * them. Each public method builds a QueryRequest from a fixed identifier string and named
 * parameters, passes it to the application's API object with the authorization string from the
 * token controller, and enqueues the Retrofit call, so the method returns before any answer
 * exists. Every callback posts exactly one object on the default EventBus: a model object, a list
 * wrapper, a ResponseComment, a short marker string for an empty result, or Polish error text.
 * Screens therefore have to register with EventBus and subscribe by event type before calling. The
 * only state the calls share is the stored context and the retry counter.
 */
package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Controllers.WMS;

import android.content.Context;

import com.daldanix.android.studiosystem.Helpers.Extenders.StudioSystemApp;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.QueryRequest;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.Core.ResponseComment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Asortyment;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPMAG;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.DokumentDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Kontrahent;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaDPZLE;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.ListaPalet;
import com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS.Paleta;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Apart from the shared counter, no per-call state is kept, so a method may be called again before
 * earlier calls finish. The order of posted events follows the order in which responses arrive,
 * not the order of the calls, and nothing in a posted event says which method produced it.
 */
public class WarehouseController
{
    //region Variables
    private Context mContext;
    /**
     * Shared by every callback created by this instance, whichever method issued the call. Each
     * callback that receives a 2xx response sets it back to 0.
     */
    private int retry = 0;
    //endregion

    //region Constructor
    public WarehouseController(Context context)
    {
        // Each method only uses getApplicationContext() of this context and casts the result to
        // StudioSystemApp. The context must therefore be non-null, and the app's Application class
        // must be StudioSystemApp, or every call fails with an exception before any request is
        // sent.
        mContext = context;
    }
    //endregion

    //region Methods
    /**
     * Pobierz dane asortymentu za pomocą EAN
     * @param ean Kod EAN
     */
    public void getAsortyment(final String ean)
    {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<Asortyment>> call = context.getAPI(true).getAsortyment(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("F530B640-7845-4937-8726-BDED466AFF60")
                        .addParameter("EAN", ean)

        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<Asortyment>>() {
            // Runs when an HTTP response arrives, whatever its status. isSuccessful() is true only
            // for status codes 200 to 299, so 4xx and 5xx answers take the else branch here and do
            // not reach onFailure. Retrofit on Android delivers this callback on the main thread,
            // so subscribers using EventBus's default posting mode run there too.
            @Override
            public void onResponse(Call<ArrayList<Asortyment>> call, Response<ArrayList<Asortyment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // A 2xx answer with no body, such as a 204, and an empty JSON array both end
                    // in the "ASO" marker string. When several assortments match, only the first
                    // element is posted: a body of [A, B] publishes A, and B is dropped.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ASO"); //Brak Asortymentu
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        // For a 401, as for every other non-2xx code, the posted text embeds the
                        // numeric status. A 401 gives "Błąd pobierania asortymentu. (Kod wyjątku:
                        // 401) ", with a trailing space. Subscribers that receive Strings must
                        // tell this text apart from the "ASO" marker by its content.
                        EventBus.getDefault().post("Błąd pobierania asortymentu. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd pobierania asortymentu. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Called when no HTTP response was obtained, for example after a network error or a
            // timeout, or when the body could not be converted into the list type. The Throwable
            // is not passed on.
            @Override
            public void onFailure(Call<ArrayList<Asortyment>> call, Throwable t) {
                // Unlike the status branch, this text carries no code. A subscriber can use that
                // difference to tell a transport failure from a server status.
                EventBus.getDefault().post("Błąd pobierania asortymentu.");
            }
        });
    }

    /**
     * Looks up a Kontrahent by the NRIDODN parameter, following the same build, enqueue and post
     * pattern as getAsortyment. nridodn is handed to addParameter unchanged, including when it is
     * null.
     */
    public void getKontrahent(final String nridodn)
    {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<Kontrahent>> call = context.getAPI(true).getKontrahent(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("F530B640-7845-4937-8726-BDED466AFF61")
                        .addParameter("NRIDODN", nridodn)

        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<Kontrahent>>() {
            // On a 2xx answer with rows, the first Kontrahent is posted as its own event type.
            // Subscribers therefore receive it separately from Asortyment events.
            @Override
            public void onResponse(Call<ArrayList<Kontrahent>> call, Response<ArrayList<Kontrahent>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // An empty or missing body posts the "ASO" marker string, which is the same
                    // text the assortment lookups post when they find nothing.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ASO");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania asortymentu. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd pobierania asortymentu. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Transport and conversion failures end here and post fixed text with no status code.
            @Override
            public void onFailure(Call<ArrayList<Kontrahent>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania asortymentu.");
            }
        });
    }

    /**
     * Pobierz dane asortymentu za pomocą EAN oraz zlecenia
     * @param ean Kod EAN
     * @param refnozlecenia     Numer zlecenia
     */
    public void getAsortyment(final String ean, final String refnozlecenia)
    {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<Asortyment>> call = context.getAPI(true).getAsortyment(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("Z540B640-7845-4937-8726-BDED466AFF61")
                        .addParameter("EAN", ean)
                        .addParameter("REFNOZLECENIE", refnozlecenia)

        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<Asortyment>>() {
            // This overload sends both EAN and REFNOZLECENIE under its own identifier, unlike the
            // one-argument version. It posts the same event types, so a subscriber receiving an
            // Asortyment cannot tell from the event which overload produced it.
            @Override
            public void onResponse(Call<ArrayList<Asortyment>> call, Response<ArrayList<Asortyment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // As in the one-argument lookup, only element 0 of a non-empty body is
                    // published. A null or empty body yields the "ASO" marker.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ASO"); //Brak Asortymentu
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania asortymentu. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd pobierania asortymentu. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // No response was obtained, so the fixed text without a code is posted.
            @Override
            public void onFailure(Call<ArrayList<Asortyment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania asortymentu.");
            }
        });
    }

    /**
     * Pobiera listę zleceń przyjęcia zewnętrznego
     */
    public void getZleceniaPz(final String searchString) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaPz(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("FB31C124-F96D-410B-9B2E-31F4EF29C725")
                        .addParameter("SEARCH", searchString)
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // Handles the answer to the external-receipt order search, where searchString is sent
            // as the SEARCH parameter.
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Unlike the single-item lookups, the whole list is wrapped and posted as one
                    // event: three orders arrive as one ListaDPZLE holding three DokumentDPZLE. A
                    // null or empty body posts the "ZLEC" marker instead.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        // The order lookups use "Błąd pobierania zleceń." as their prefix, so a
                        // 500 posts "Błąd pobierania zleceń. (Kod wyjątku: 500) ".
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Posts the order-list failure text without a status code.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Pobierz listę zleceń wydania z magazynu
     */
    public void getZlecenieWz(String searchString) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaWz(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("BF29BAAB-75AB-425E-ABC0-781A6DA77718")
                        .addParameter("SEARCH", searchString)
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // Shares its identifier with the no-argument getZlecenieWz. This overload adds SEARCH,
            // while the other sends the identifier alone. Both post ListaDPZLE or "ZLEC".
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // A list of any length of one or more is wrapped whole. Only a null or empty
                    // body becomes "ZLEC".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Failure without a response. The text matches that of every other order-list method.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Pobierz listę zleceń wydania z magazynu
     */
    public void getZlecenieWz() {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp) mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaWz(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("BF29BAAB-75AB-425E-ABC0-781A6DA77718")
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // Same callback logic as the filtered overload. Only the request differs, since no
            // SEARCH parameter is added.
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response) {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // A successful but empty list and a missing body both post "ZLEC". This lets a
                    // screen show "no orders" without checking a list size.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Reached for network or conversion failures and posts code-less text.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Fetches an order list through the getZleceniaWz API method, but with its own identifier and
     * no parameters. The posted event types, ListaDPZLE or "ZLEC", are the same as those of the WZ
     * and WZB lists. If several of these calls are pending at once, subscribers cannot tell their
     * results apart by type.
     */
    public void getZlecenieKpl() {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp) mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaWz(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("7C725B67-40E0-47DA-8E30-B159AB8DB28D")
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // Response handling is identical to the other order lists. The status check comes
            // first, then the body check.
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response) {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // The list is forwarded whole inside ListaDPZLE. An empty result is reported
                    // only through the marker string.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Posts the order-list failure text with no code.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Pobierz listę zleceń ZLA
     */
    public void getZlecenieZLA() {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp) mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaZla(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("83877329-A856-4D4E-8B71-D938E21B9623")
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // This is the only order list sent through getZleceniaZla rather than getZleceniaWz.
            // Its callback still posts the same ListaDPZLE and "ZLEC" events.
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response) {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // With a non-empty body the full list is wrapped. A null or empty body posts
                    // "ZLEC".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Fires when no HTTP response came back and posts the fixed order-list text.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Pobierz listę zleceń WZB
     */
    public void getZlecenieWzb() {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp) mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaWz(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("3C52D648-FC22-4201-9AD1-20EF95C24206")
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // The unfiltered WZB list shares its identifier with getZlecenieWzb(String) and sends
            // no SEARCH value.
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response) {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // The list goes out whole. "ZLEC" is posted when the body is absent or has no
                    // rows.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Transport or conversion failure. No status code is available, so none is shown.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Pobierz listę zleceń WZB z filtrem wyszukiwania
     */
    public void getZlecenieWzb(String searchString) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp) mContext.getApplicationContext();
        // Przygotuj wywołanie
        Call<ArrayList<DokumentDPZLE>> call = context.getAPI(true).getZleceniaWz(
                context.getTokenController().getAuthorizationString(),
                new QueryRequest("3C52D648-FC22-4201-9AD1-20EF95C24206")
                        .addParameter("SEARCH", searchString)
        );

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<DokumentDPZLE>>() {
            // The filtered WZB call adds SEARCH to the same identifier. The callback is unchanged
            // from the unfiltered version.
            @Override
            public void onResponse(Call<ArrayList<DokumentDPZLE>> call, Response<ArrayList<DokumentDPZLE>> response) {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // An empty match for the search text also posts "ZLEC". A screen cannot tell
                    // "no orders at all" from "no orders matching the filter" from this event
                    // alone.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaDPZLE(response.body()));
                    else
                        EventBus.getDefault().post("ZLEC"); //Brak zleceń
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd pobierania zleceń. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Posts the code-less order-list failure text.
            @Override
            public void onFailure(Call<ArrayList<DokumentDPZLE>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania zleceń.");
            }
        });
    }

    /**
     * Pobierz opcje wydania towaru na podstawie ASN i Lokalizacji
     * @param EANASN EAN wybranego towaru
     * @param LOKALIZACJA Lokalizacja
     */
    public void getOpcjeWydania(final String EANASN, final String LOKALIZACJA) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("F9D8EE16-2AD7-43F5-95AD-DFE70142C6D5")
                .addParameter("EANASN", EANASN)
                .addParameter("LOKALIZACJA", LOKALIZACJA);

        // Przygotuj wywołanie
        Call<ArrayList<Paleta>> call = context.getAPI(true).getOpcjeWydania(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj asynchronicznie wywołanie API
        call.enqueue(new Callback<ArrayList<Paleta>>() {
            // Handles the pallet options returned for a given EANASN and LOKALIZACJA pair. Both
            // values are sent as given, even when they are null.
            @Override
            public void onResponse(Call<ArrayList<Paleta>> call, Response<ArrayList<Paleta>> response)
            {
                // Jeżeli żadanie zakończyło się sukcesem
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // All returned pallets are wrapped in one ListaPalet. A null or empty body
                    // posts the "PAL" marker, the same marker getPaleta uses when it finds no
                    // pallet.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(new ListaPalet(response.body()));
                    else
                        EventBus.getDefault().post("PAL");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        // Pallet lookups use "Błąd pobierania palety." as their prefix. A 403, for
                        // example, posts "Błąd pobierania palety. (Kod wyjątku: 403) ".
                        EventBus.getDefault().post("Błąd pobierania palety. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd pobierania palety. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");

                }
            }

            // No response was obtained, so the pallet failure text is posted without a code.
            @Override
            public void onFailure(Call<ArrayList<Paleta>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania palety.");
            }
        });
    }

    /**
     * Pobiera dane palety na podstawie jej numeru/kodu
     */
    public void getPaleta(final String typeCode, final String number) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();
        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("E8D99FBD-65F8-4970-B1B9-2F53E91C1AE3")
                .addParameter("KOD", typeCode);

        // NUMER is always present in the request. A null number is sent as an empty string, so
        // getPaleta("X", null) sends KOD="X" and NUMER="". typeCode is not checked and is passed
        // as given.
        if(number != null)
            request.addParameter("NUMER", number);
        else
            request.addParameter("NUMER", "");

        // The request object is complete at this point. It is passed to getPaleta of the API
        // together with the authorization string.
        Call<ArrayList<Paleta>> call = context.getAPI(true).getPaleta(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<Paleta>>() {
            // Handles the single-pallet lookup answer.
            @Override
            public void onResponse(Call<ArrayList<Paleta>> call, Response<ArrayList<Paleta>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Only the first Paleta is posted, as its own event type rather than inside a
                    // ListaPalet. A null or empty body posts "PAL".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("PAL");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd pobierania palety. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd pobierania palety. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Transport failure. The same fixed text as getOpcjeWydania's failure is posted.
            @Override
            public void onFailure(Call<ArrayList<Paleta>> call, Throwable t) {
                EventBus.getDefault().post("Błąd pobierania palety.");
            }
        });
    }

    /**
     * Zapis pozycji przyjęcia zewnętrznego (POBRANIE TOWARU)
     */
    public void zapiszPozycjePz(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("0CA64E62-8722-4235-BC66-86FF5D7F0EA3");
        // Reading the document reference, assortment and pallet fields means pozycja,
        // pozycja.getAsortyment() and pozycja.getPaleta() must all be non-null. If any is null, an
        // exception is thrown here, before any request is enqueued and before any event is posted.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        // The assortment is sent by both EAN and NRIDASN.
        request.addParameter("EANASN", pozycja.getAsortyment().getEan());
        request.addParameter("NRIDASN", pozycja.getAsortyment().getNridasn());
        // The pallet is sent by both its type code and its number. zapiszPozycjeMexPz sends empty
        // strings for these two fields under the same identifier.
        request.addParameter("PALETATYP", pozycja.getPaleta().getTypKod());
        request.addParameter("PALETANUMER", pozycja.getPaleta().getNumer());
        request.addParameter("ILOSC", pozycja.getIlosc());
        // The batch number goes out under the key NRPARTII. Other save methods name their batch
        // key differently, and each key has to match what its own query expects.
        request.addParameter("NRPARTII", pozycja.getPartia());
        request.addParameter("TERMINWAZNOSCI", pozycja.getTerminWaznosci());
        request.addParameter("DATAPRODUKCJI", pozycja.getDataProdukcji());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        // The transaction value comes from getUtworzonoTransakcja of the same position. Every save
        // and document method in this class sends it as TRANSAKCJA.
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Saves go through zapiszDokument of the API, which yields a list of ResponseComment. The
        // WZ, KPL and RW saves use zapiszDokumentKomunikat instead.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the server's answer to the receipt-line save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // The first ResponseComment is posted. A null or empty body posts the "ZAPIS"
                    // marker string, so a subscriber sees "ZAPIS" instead of a comment object.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        // Save methods use "Błąd podczas wywołania metody." as their prefix. A 500
                        // posts "Błąd podczas wywołania metody. (Kod wyjątku: 500) ".
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Network or conversion failure. The save text is posted without a code, and the
            // request is not resent.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }


    /**
     * Zapis pozycji przyjęcia zewnętrznego (POBRANIE TOWARU)
     */
    public void zapiszPozycjeMexPz(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("0CA64E62-8722-4235-BC66-86FF5D7F0EA3");
        // Uses the same identifier as zapiszPozycjePz and sends the same parameter keys.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("EANASN", pozycja.getAsortyment().getEan());
        request.addParameter("NRIDASN", pozycja.getAsortyment().getNridasn());
        // Because both pallet keys are filled with empty strings, getPaleta() is never called.
        // Unlike zapiszPozycjePz, this method works for a position without a pallet, as long as
        // getAsortyment() is non-null.
        request.addParameter("PALETATYP", "");  // Paleta nie wymagana w MEXie
        request.addParameter("PALETANUMER", ""); // Paleta nie wymagana w MEXie
        request.addParameter("ILOSC", pozycja.getIlosc());
        // Batch, expiry date and production date are sent exactly as in zapiszPozycjePz.
        request.addParameter("NRPARTII", pozycja.getPartia());
        request.addParameter("TERMINWAZNOSCI", pozycja.getTerminWaznosci());
        request.addParameter("DATAPRODUKCJI", pozycja.getDataProdukcji());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Goes through the same zapiszDokument API method as the other receipt saves.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // The callback is the same as in zapiszPozycjePz. The posted events are the first
            // ResponseComment, "ZAPIS", or error text.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Only element 0 of the response list reaches subscribers. Additional comments
                    // are dropped.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // No response was obtained. The fixed save text is posted without a code.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zapis pozycji zamiany palet
     */
    public void zapiszPozycjeZl(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("857411E5-D588-4A4D-9A3F-A816A6414E6B");
        // Sends only the document, pallet number, location, transaction and batch, with no
        // assortment. pozycja.getPaleta() must be non-null because its number is read.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        // Only the pallet number is sent, not the pallet type code.
        request.addParameter("PALETANUMER", pozycja.getPaleta().getNumer());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());
        // Here the batch key is PARTIA, not NRPARTII as in the receipt saves. The key belongs to
        // this query's own parameter set.
        request.addParameter("PARTIA", pozycja.getPartia());

        // Enqueued through zapiszDokument of the API, like the receipt saves.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the pallet-exchange save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Posts the first ResponseComment. If the body is empty or missing, "ZAPIS" is
                    // posted.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Transport or conversion failure. The save text is posted without a code.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zapis pozycji zamiany asortymentów
     */
    public void zapiszPozycjeZlasortyment(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("55FB83C6-C8F7-4CD4-B68F-55D0BD631CF5");
        // Records an assortment exchange on a pallet, so both getPaleta() and getAsortyment() must
        // be non-null.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("PALETANUMER", pozycja.getPaleta().getNumer());
        // The key is ASORTYMENT, but the value sent is the EAN from getAsortyment().getEan(), not
        // NRIDASN.
        request.addParameter("ASORTYMENT", pozycja.getAsortyment().getEan());
        // The quantity is sent as returned by getIlosc, with no checks on its value here.
        request.addParameter("ILOSC", pozycja.getIlosc());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Sent through the zapiszDokument API method.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the assortment-exchange save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Only the first comment is posted. An empty or missing body gives "ZAPIS".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Posts code-less save failure text.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zapis pozycji ZLA
     */
    public void zapiszPozycjeZLA(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("11FB83C6-C8F7-4CD4-B68F-55D0BD631CF2");
        // Four parameters are sent: transaction, document, pallet number and location. Of the
        // position's sub-objects, only getPaleta() must be non-null.
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        // The pallet number is the only pallet field this save sends.
        request.addParameter("PALETANUMER", pozycja.getPaleta().getNumer());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());

        // Enqueued through zapiszDokument of the API.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the ZLA line save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // The first ResponseComment is forwarded. A null or empty body posts "ZAPIS".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // No HTTP response. The save text is posted without a status.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zapis pozycji zlecenia WZ (POBRANIE TOWARU)
     */
    public void zapiszPozycjeWz(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("3DD42D5E-AD7F-404B-A3B8-F1B11C68E9DA");
        // Identifies the line both by the order position, REFNOPOZZLEC from getRefnoPozZlecenia,
        // and by the document position, POZYCJA from getRefnoPozycji. No pallet is sent, so
        // getPaleta() is not needed.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("REFNOPOZZLEC", pozycja.getRefnoPozZlecenia());
        // The assortment is sent by EAN only.
        request.addParameter("EANASN", pozycja.getAsortyment().getEan());
        request.addParameter("ILOSC", pozycja.getIlosc());
        request.addParameter("POZYCJA", pozycja.getRefnoPozycji());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Unlike the receipt saves, this goes through zapiszDokumentKomunikat. The callback still
        // posts the same event types.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokumentKomunikat(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the WZ line save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Posts the first ResponseComment, or "ZAPIS" when there is none.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Transport failure ends here with the code-less save text.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Shares zapiszPozycjeWz's identifier but sends no REFNOPOZZLEC key. Instead it sends NRIDODN,
     * filled from getRefnoZlecenia rather than from a Kontrahent. The other keys are the same as
     * in the WZ line save.
     */
    public void zapiszPozycjeBezZlecenia(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("3DD42D5E-AD7F-404B-A3B8-F1B11C68E9DA");
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        // The NRIDODN value is taken from the position's order reference field.
        request.addParameter("NRIDODN", pozycja.getRefnoZlecenia());
        request.addParameter("EANASN", pozycja.getAsortyment().getEan());
        request.addParameter("ILOSC", pozycja.getIlosc());
        request.addParameter("POZYCJA", pozycja.getRefnoPozycji());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Enqueued through zapiszDokumentKomunikat, as the WZ line save is.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokumentKomunikat(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the save without an order.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // The first comment is posted. An empty or missing body posts "ZAPIS".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // No response was obtained. The save failure text is posted without a code.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * isRetry is sent as the PONOWIENIE parameter. The method itself does not resend anything: a
     * caller that wants a retry calls it again with true. The position needs a non-null
     * getAsortyment() and getPaleta().
     */
    public void zapiszPozycjeKpl(final DokumentDPMAG pozycja, boolean isRetry) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("48C44390-9717-4E0C-B0AF-5787CFFBE3E6");
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("REFNOPOZZLEC", pozycja.getRefnoPozZlecenia());
        request.addParameter("EANASN", pozycja.getAsortyment().getEan());
        request.addParameter("ILOSC", pozycja.getIlosc());
        request.addParameter("POZYCJA", pozycja.getRefnoPozycji());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());
        // The pallet number goes under the key NRPALETY here, not PALETANUMER.
        request.addParameter("NRPALETY", pozycja.getPaleta().getNumer());
        // String.valueOf turns the flag into "true" or "false". Those exact lowercase strings are
        // what the server receives.
        request.addParameter("PONOWIENIE", String.valueOf(isRetry));


        // Sent through zapiszDokumentKomunikat.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokumentKomunikat(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the KPL line save. The callback does not look at isRetry.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Publishes the first ResponseComment, or "ZAPIS" for a null or empty body.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Transport failure. The code-less save text is posted.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zapis pozycji zlecenia RW (POBRANIE TOWARU)
     */
    public void zapiszPozycjeRw(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("7CD8ACFD-2DA9-4546-B8E1-358159050E1B");
        // Sends the assortment by NRIDASN only, with no EAN. No pallet is sent, so only
        // getAsortyment() must be non-null.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        // The document position reference goes under POZYCJA, as in the WZ and KPL line saves.
        request.addParameter("POZYCJA", pozycja.getRefnoPozycji());
        request.addParameter("NRIDASN", pozycja.getAsortyment().getNridasn());
        request.addParameter("ILOSC", pozycja.getIlosc());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Enqueued through zapiszDokumentKomunikat.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokumentKomunikat(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the RW line save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // The first ResponseComment is posted. If there is none, "ZAPIS" is posted.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // No response was obtained. The save failure text is posted without a code.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zapis pozycji zlecenia PZZ (POBRANIE TOWARU)
     */
    public void zapiszPozycjePzz(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("FEF78A4F-0C8B-4BD2-8E05-083D0B560BDE");
        // Carries the widest parameter set in this class: order reference, assortment by both
        // NRIDASN and EAN, pallet type and number, batch, dates, location and transaction.
        // pozycja, getAsortyment() and getPaleta() must all be non-null.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        // The order reference goes under REFNOZLEC, taken from getRefnoZlecenia.
        request.addParameter("REFNOZLEC", pozycja.getRefnoZlecenia());
        request.addParameter("NRIDASN", pozycja.getAsortyment().getNridasn());
        request.addParameter("EANASN", pozycja.getAsortyment().getEan());
        request.addParameter("PALETATYP", pozycja.getPaleta().getTypKod());
        request.addParameter("PALETANUMER", pozycja.getPaleta().getNumer());
        request.addParameter("ILOSC", pozycja.getIlosc());
        // The batch key here is NRPARTII, matching zapiszPozycjePz.
        request.addParameter("NRPARTII", pozycja.getPartia());
        request.addParameter("TERMINWAZNOSCI", pozycja.getTerminWaznosci());
        request.addParameter("DATAPRODUKCJI", pozycja.getDataProdukcji());
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Sent through zapiszDokument of the API, like the other receipt saves.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Handles the answer to the PZZ line save.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Only the first comment is posted. An empty or missing body posts "ZAPIS".
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else
                        EventBus.getDefault().post("ZAPIS");
                } else {
                    // Jeżeli token wygasł
                    if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    }
                    else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                }
            }

            // Network or conversion failure. The save text is posted without a code.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zatwierdza zlecenie
     */
    public void zapiszDokument(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("A7960936-2391-40CB-B08C-8D4F295DDF9D");
        // Only the document reference and transaction are sent, so the position needs no
        // assortment or pallet.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Enqueued through zapiszDokument of the API.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // The branching here differs from the line saves. The status check wraps the body
            // check, and no marker string is ever posted.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // A 2xx answer with a null or empty body posts error text carrying that
                    // status. For example, a 204 posts "Błąd podczas wywołania metody. (Kod
                    // wyjątku: 204) ". A non-2xx status posts the shorter text without a code,
                    // which is the same text as onFailure, so a subscriber cannot tell those two
                    // cases apart by the string.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");

                } else
                    EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }

            // Transport failure. The text is identical to the non-2xx branch above.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Zwalnia dokument
     */
    public void zwolnijDokument(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("7726D790-1116-4AA5-976D-B425EE40950C");
        // Uses the same two keys as zapiszDokument under a different identifier, so only the
        // document and transaction fields of the position are read.
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());

        // Sent through zapiszDokument of the API.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Follows the same branching as zapiszDokument, with no "ZAPIS" marker.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Posts the first ResponseComment when there is one. An empty 2xx body becomes
                    // error text holding the status code, such as 200 or 204.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");

                } else
                    EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }

            // Posts the same text as a non-2xx answer does.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Closes a KPL document. It adds LOKALIZACJA to the document and transaction keys, so only
     * those three fields of the position are read.
     */
    public void zapiszDokumentKpl(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp)mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("B57CDC42-CDFD-4DBB-9885-F1C3432B742B");
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());
        // The location is the only extra field compared with zapiszDokument.
        request.addParameter("LOKALIZACJA", pozycja.getLokalizacja());


        // Enqueued through zapiszDokument of the API.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Response handling matches zapiszDokument: first comment, coded text for an empty 2xx
            // body, or code-less text otherwise.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response)
            {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // An empty 2xx answer still produces an error string. With a body of [C1, C2],
                    // only C1 is posted.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");

                } else
                    EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }

            // No response was obtained. The fixed text without a code is posted.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }

    /**
     * Closes a WKPL document by sending the document, transaction and pallet number, so
     * pozycja.getPaleta() must be non-null.
     */
    public void zapiszDokumentWkpl(final DokumentDPMAG pozycja) {
        // Pobierz kontekst
        StudioSystemApp context = (StudioSystemApp) mContext.getApplicationContext();

        // Przygotuj wywołanie
        QueryRequest request = new QueryRequest("3E3DC0DF-362B-4090-8DDD-2F1C0C993166");
        request.addParameter("REFNODOKUMENTU", pozycja.getRefnoDokumentu());
        request.addParameter("TRANSAKCJA", pozycja.getUtworzonoTransakcja());
        // Uses the NRPALETY key, as zapiszPozycjeKpl does, rather than PALETANUMER.
        request.addParameter("NRPALETY", pozycja.getPaleta().getNumer());


        // Sent through zapiszDokument of the API.
        final Call<ArrayList<ResponseComment>> call = context.getAPI(true).zapiszDokument(
                context.getTokenController().getAuthorizationString(), request);

        // Wykonaj wywołanie asynchronicznie
        call.enqueue(new Callback<ArrayList<ResponseComment>>() {
            // Uses the same branching as the other document-level calls.
            @Override
            public void onResponse(Call<ArrayList<ResponseComment>> call, Response<ArrayList<ResponseComment>> response) {
                // Jeżeli zapytanie powiodło się
                if (response.isSuccessful()) {
                    // Zeruj licznik
                    retry = 0;
                    // Posts the first ResponseComment. An empty 2xx body posts text with the
                    // status code, and a non-2xx status posts the text without one.
                    if (response.body() != null && !response.body().isEmpty())
                        EventBus.getDefault().post(response.body().get(0));
                    else if (String.valueOf(response.code()).equals("401")) {
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");
                    } else
                        EventBus.getDefault().post("Błąd podczas wywołania metody. (Kod wyjątku: " + String.valueOf(response.code()) + ") ");

                } else
                    EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }

            // Transport or conversion failure. It cannot be told apart from a non-2xx answer by
            // the posted text.
            @Override
            public void onFailure(Call<ArrayList<ResponseComment>> call, Throwable t) {
                EventBus.getDefault().post("Błąd podczas wywołania metody.");
            }
        });
    }
    //endregion
}
