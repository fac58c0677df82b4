package com.solvatia.driver24.dashboard.model;

import java.util.List;

/**
 * Answer of onGoingJobList: the user's running trips, newest first.
 */
public class OnGoingJobListModel {
    public String status;
    public String message;
    public List<RunningTripListBean> running_trip_list;

    public static class RunningTripListBean {
        public int id;
        /**
         * 0 assigned, 1 arriving, 2 arrived, 3 started, 4 ended.
         */
        public int driver_status;
        /**
         * 1 once the trip is paid.
         */
        public int is_payment_got;
        public String driver_name;
        public String all_over_rating;
        public String licence_number;
        public String image_full_url;
        public String mobile_number;
        public String pickup_date_time;
        public String pickup_location;
        public String destination_location;
        public String trip_started_status;
    }
}
