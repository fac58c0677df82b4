package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

/** Stand-in for the Places SDK (see PlacesClient): an autocomplete query with its limits; called members only. */
public final class FindAutocompletePredictionsRequest {
    final String query, country;
    final RectangularBounds locationRestriction;
    final TypeFilter typeFilter;

    private FindAutocompletePredictionsRequest(Builder builder) {
        query = builder.query;
        country = builder.country;
        locationRestriction = builder.locationRestriction;
        typeFilter = builder.typeFilter;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String query, country;
        private RectangularBounds locationRestriction;
        private TypeFilter typeFilter;

        public Builder setQuery(String query) { this.query = query; return this; }

        public Builder setCountry(String country) { this.country = country; return this; }

        public Builder setLocationRestriction(RectangularBounds bounds) { locationRestriction = bounds; return this; }

        public Builder setTypeFilter(TypeFilter typeFilter) { this.typeFilter = typeFilter; return this; }

        /** Sessions only group requests for billing, which the gazetteer has none of. */
        public Builder setSessionToken(AutocompleteSessionToken token) { return this; }

        /**
         * The built request keeps no session token, whereas the real request returns it from
         * getSessionToken.
         */
        public FindAutocompletePredictionsRequest build() { return new FindAutocompletePredictionsRequest(this); }
    }
}
