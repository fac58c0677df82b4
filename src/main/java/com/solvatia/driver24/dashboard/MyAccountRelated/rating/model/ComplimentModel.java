/*
 * Holds the compliment list reply: a string status and message, and entries that pair an id, text,
 * status, created value and image URL with colorBg and isSelected fields.
 */
package com.solvatia.driver24.dashboard.MyAccountRelated.rating.model;

import java.util.List;

public class ComplimentModel
{
    public String status;
    public String message;
    public List<ComplementListBean> complement_list;

    public static class ComplementListBean
    {
        public int id;
        public String complement = "";
        public int status;
        public String created;
        public int colorBg;
        public boolean isSelected;
        public String image_full_url="";
    }
}
