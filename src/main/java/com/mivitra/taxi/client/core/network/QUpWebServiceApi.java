/*
 * A Retrofit interface: each method POSTs its map, serialized as the JSON body, to a path relative
 * to the Retrofit instance's base url. It returns an Observable that emits the one parsed answer,
 * or an error. Nothing is sent until something subscribes. SearchLocationActivity composes these
 * calls with Observables.apply, so they run on an io thread and answer on the main thread.
 */
package com.mivitra.taxi.client.core.network;

import com.mivitra.mapprovider.model.BookingLocation;
import com.mivitra.mapprovider.model.DirectionResponse;
import com.mivitra.mapprovider.model.Place3rdLocation;
import com.mivitra.mapprovider.model.PlaceAutocomplete;
import com.mivitra.mapprovider.model.PlaceDetailResponse;
import com.mivitra.taxi.client.core.model.book.FlatRateResponse;
import com.mivitra.taxi.client.core.model.response.AppResponse;
import com.mivitra.taxi.client.core.model.response.CarPriceResponse;
import com.mivitra.taxi.client.core.model.response.FleetCodeResponse;
import com.mivitra.taxi.client.core.model.response.SignInResponse;
import com.mivitra.taxi.client.core.model.vehicle.VehicleMarker;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's REST calls. Each takes its parameters as a JSON body and answers with the model
 * that its callers read.
 */
public interface QUpWebServiceApi {

    @POST("api/checkFleetCode")
    Observable<FleetCodeResponse> checkFleetCode(@Body Map<String, Object> params);

    @POST("api/sendVerifyCode")
    Observable<AppResponse> sendVerifyCode(@Body Map<String, Object> params);

    /**
     * Its SignInResponse carries the passenger and the fleet's settings along with the usual
     * return code and message.
     */
    @POST("api/checkVerifyCode")
    Observable<SignInResponse> checkVerifyCode(@Body Map<String, Object> params);

    /**
     * SearchLocationActivity sends query and fleetId here and the same map to places3rd; a chosen
     * suggestion is then resolved through placeDetail with only a placeId.
     */
    @POST("api/autocomplete")
    Observable<List<PlaceAutocomplete>> autocomplete(@Body Map<String, Object> params);

    @POST("api/placeDetail")
    Observable<PlaceDetailResponse> placeDetail(@Body Map<String, Object> params);

    @POST("api/places3rd")
    Observable<List<Place3rdLocation>> places3rd(@Body Map<String, Object> params);

    @POST("api/rating")
    Observable<AppResponse> rating(@Body Map<String, Object> params);
    @POST("api/cancelBook")
    Observable<AppResponse> cancelBook(@Body Map<String, Object> params);

    @POST("api/editDestination")
    Observable<AppResponse> editDestination(@Body Map<String, Object> params);

    @POST("api/editNote")
    Observable<AppResponse> editNote(@Body Map<String, Object> params);

    @POST("api/wrongPassenger")
    Observable<AppResponse> wrongPassenger(@Body Map<String, Object> params);

    @POST("api/nearestPlace")
    Observable<BookingLocation> nearestPlace(@Body Map<String, Object> params);

    @POST("api/getDirections")
    Observable<DirectionResponse> getDirections(@Body Map<String, Object> params);

    @POST("api/getCarPrice")
    Observable<CarPriceResponse> getCarPrice(@Body Map<String, Object> params);

    @POST("api/getFlatRate")
    Observable<FlatRateResponse> getFlatRate(@Body Map<String, Object> params);

    @POST("api/getVehiclesNear")
    Observable<List<VehicleMarker>> getVehiclesNear(@Body Map<String, Object> params);

    @POST("api/checkPromo")
    Observable<AppResponse> checkPromo(@Body Map<String, Object> params);
}
