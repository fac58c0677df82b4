package com.google.android.libraries.places.api.model;

/** Stand-in for the Places SDK (see Gazetteer): result kinds an autocomplete can be limited to; called members only. */
public enum TypeFilter {
    CITIES
}
