package com.google.android.libraries.places.api.model;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for Google's Places service, not part of the real SDK: a small gazetteer read from
 * /places/gazetteer.csv in the stubs jar ("#" comment lines, a header line, then one place a line:
 * name,area,city,state,country,latitude,longitude,kind with no commas inside a field; country is
 * an ISO code, kind is "city" or "place"). PlacesClient answers from it: a query matches a place
 * when each of its words, ignoring case, begins a word of the place's name, area, city or state.
 * Hooks for the run's driver and tests, which feed Robolectric's ShadowGeocoder (the device's
 * geocoder) with them: addressesNear(lat, lng, max) gives the nearest places as Address values,
 * addressesNamed(query, max) the places matching a query.
 */
public final class Gazetteer {
    private static List<Entry> entries;

    private Gazetteer() {}

    /** Autocomplete: at most five matches, those whose name starts with the query first. */
    public static List<AutocompletePrediction> predictions(String query, String country, RectangularBounds within, boolean citiesOnly) {
        List<AutocompletePrediction> found = new ArrayList<>();
        for (Entry entry : matching(query)) {
            if (found.size() == 5) break;
            if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(entry.country)) continue;
            if (within != null && !within.contains(entry.latLng)) continue;
            if (citiesOnly && !entry.isCity) continue;
            found.add(new AutocompletePrediction(entry.id, entry.name, entry.secondary));
        }
        return found;
    }

    /** The place with this id holding the fields asked for, or null for an unknown id. */
    public static Place place(String id, List<Place.Field> fields) {
        for (Entry entry : entries()) {
            if (!entry.id.equals(id)) continue;
            double corner = (entry.isCity ? 10000 : 300) * Math.sqrt(2);
            LatLngBounds viewport = new LatLngBounds(SphericalUtil.computeOffset(entry.latLng, corner, 225),
                    SphericalUtil.computeOffset(entry.latLng, corner, 45));
            return new Place(fields.contains(Place.Field.ID) ? entry.id : null,
                    fields.contains(Place.Field.NAME) ? entry.name : null,
                    fields.contains(Place.Field.ADDRESS) ? entry.address() : null,
                    fields.contains(Place.Field.LAT_LNG) ? entry.latLng : null,
                    fields.contains(Place.Field.VIEWPORT) ? viewport : null);
        }
        return null;
    }

    /** Hook: the places nearest to a point, nearest first, as a reverse geocoder would give them. */
    public static List<Address> addressesNear(double latitude, double longitude, int max) {
        LatLng point = new LatLng(latitude, longitude);
        List<Entry> sorted = new ArrayList<>(entries());
        sorted.sort(Comparator.comparingDouble(entry -> SphericalUtil.computeDistanceBetween(point, entry.latLng)));
        return addresses(sorted, max);
    }

    /** Hook: the places matching a query, as a forward geocoder would give them. */
    public static List<Address> addressesNamed(String query, int max) {
        return addresses(matching(query), max);
    }

    private static List<Address> addresses(List<Entry> entries, int max) {
        List<Address> addresses = new ArrayList<>();
        for (Entry entry : entries.subList(0, Math.min(max, entries.size()))) {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(entry.name);
            address.setAddressLine(0, entry.address());
            if (!entry.area.isEmpty()) address.setSubLocality(entry.area);
            address.setLocality(entry.city);
            address.setSubAdminArea(entry.city);
            address.setAdminArea(entry.state);
            address.setCountryCode(entry.country);
            address.setCountryName(entry.countryName);
            address.setLatitude(entry.latLng.latitude);
            address.setLongitude(entry.latLng.longitude);
            addresses.add(address);
        }
        return addresses;
    }

    private static List<Entry> matching(String query) {
        List<Entry> found = new ArrayList<>();
        String[] words = words(query);
        if (words.length == 0) return found;
        for (Entry entry : entries()) {
            if (entry.matches(words)) found.add(entry);
        }
        String start = String.join(" ", words);
        found.sort(Comparator.comparing(entry -> !String.join(" ", words(entry.name)).startsWith(start)));
        return found;
    }

    private static String[] words(String text) {
        String plain = text == null ? "" : text.toLowerCase(Locale.ROOT).replace("'", "").replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return plain.isEmpty() ? new String[0] : plain.split(" ");
    }

    private static synchronized List<Entry> entries() {
        if (entries == null) {
            List<Entry> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Gazetteer.class.getResourceAsStream("/places/gazetteer.csv"), StandardCharsets.UTF_8))) {
                boolean header = true;
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    if (!header) read.add(new Entry(line.split(",", -1)));
                    header = false;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            entries = read;
        }
        return entries;
    }

    private static final class Entry {
        final String id, name, area, city, state, country, countryName, secondary;
        final LatLng latLng;
        final boolean isCity;
        final String[] words;

        Entry(String[] fields) {
            name = fields[0].trim();
            area = fields[1].trim();
            city = fields[2].trim();
            state = fields[3].trim();
            country = fields[4].trim();
            latLng = new LatLng(Double.parseDouble(fields[5].trim()), Double.parseDouble(fields[6].trim()));
            isCity = fields[7].trim().equals("city");
            id = "gz-" + String.join("-", words(name + " " + city));
            countryName = new Locale("", country).getDisplayCountry(Locale.ENGLISH);
            Set<String> parts = new LinkedHashSet<>(List.of(area, city, state, countryName));
            parts.remove("");
            parts.remove(name);
            secondary = String.join(", ", parts);
            words = words(name + " " + area + " " + city + " " + state);
        }

        String address() {
            return name + ", " + secondary;
        }

        boolean matches(String[] query) {
            for (String wanted : query) {
                boolean found = false;
                for (String word : words) found |= word.startsWith(wanted);
                if (!found) return false;
            }
            return true;
        }
    }
}
