package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** Stand-in for the Places SDK (see Gazetteer): one autocomplete answer; the callers pass no style for the texts. */
public final class AutocompletePrediction {
    private final String placeId, primaryText, secondaryText;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() { return placeId; }

    /**
     * The matchStyle argument is ignored, whereas the real prediction applies it to the spans that
     * match the query.
     */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) { return new SpannableString(primaryText); }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) { return new SpannableString(secondaryText); }

    @Override
    public String toString() {
        return "AutocompletePrediction{" + placeId + ": " + primaryText + ", " + secondaryText + "}";
    }
}
