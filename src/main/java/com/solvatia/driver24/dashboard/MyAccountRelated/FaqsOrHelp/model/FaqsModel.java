/*
 * Holds the FAQ reply: a status string, a message and the list of question-and-answer entries,
 * each with an id and a created value.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.FaqsOrHelp.model;

import java.util.List;

public class FaqsModel {

    public String status;
    public String message;
    public List<FaqsListBean> faqs_list;

    public static class FaqsListBean {

        public int id;
        public String question;
        public String answer;
        public String created;
    }
}
