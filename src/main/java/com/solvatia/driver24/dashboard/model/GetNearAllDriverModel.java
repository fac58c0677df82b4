package com.solvatia.driver24.dashboard.model;

import com.solvatia.driver24.dashboard.BookingRelated.model.DriverLocation;

import java.util.List;

/**
 * Answer of getNearAllDriver: the drivers free around a point, each with lat and lng.
 */
public class GetNearAllDriverModel {
    public String status;
    public String message;
    public List<DriverLocation> current_driver_available;
}
