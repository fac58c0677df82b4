package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Gazetteer;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.Collections;

/**
 * Stand-in for the Places SDK's client (Google's Places service can't be had here): autocomplete
 * and fetch-place answered from the gazetteer in the stubs jar (see model.Gazetteer), as real gms
 * Tasks whose listeners run on the main looper. An unknown place id fails with an ApiException.
 */
public final class PlacesClient {
    public PlacesClient() {
        if (!Places.isInitialized()) throw new IllegalStateException("Places must be initialized first.");
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.forResult(new FindAutocompletePredictionsResponse(Collections.unmodifiableList(Gazetteer.predictions(
                request.query, request.country, request.locationRestriction, request.typeFilter == TypeFilter.CITIES))));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = Gazetteer.place(request.placeId, request.placeFields);
        if (place == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place " + request.placeId)));
        }
        return Tasks.forResult(new FetchPlaceResponse(place));
    }
}
