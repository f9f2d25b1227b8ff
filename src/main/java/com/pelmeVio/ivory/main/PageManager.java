/*
 * Holds the route strings of the main pages and builds the tab lists by joining them with commas
 * and splitting again. getIndexPages181 yields index, rectangle, cart and advancedUsers in that
 * order.
 */
package com.pelmeVio.ivory.main;

public class PageManager {
public static String newArrival="#new-arrival";
    public static String discovery="#discovery";
    public static String rectangle="#classify/category/999";
    public static String index="#index";
    public static String cart="#cart";
    public static String advancedUsers="#personal-center/advanced-users";
        /**
         * Both lists are built once at class load, so later changes to the public route fields do
         * not reach them.
         */
        private static String INDEX_DATA=newArrival+","+discovery+","+index+","+cart+","+advancedUsers;
        private static String INDEX_DATA_181=index+","+rectangle+","+cart+","+advancedUsers;

        public static String[] getIndexPages(){
            return INDEX_DATA.split(",");
        }

        public static String[] getIndexPages181(){
            return INDEX_DATA_181.split(",");
        }
}
