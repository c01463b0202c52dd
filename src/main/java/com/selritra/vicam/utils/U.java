/*
 * Collects the server request addresses in one place as string constants, each made by appending a
 * path to one of two base addresses, so other code can name a target by field instead of spelling
 * out a URL. All address fields are static final and built only by concatenation, which makes them
 * compile-time constants that javac copies into each class that reads them. The class also carries
 * one mutable static flag.
 */
package com.selritra.vicam.utils;

public class U {
      /**
       * HOST ends in a slash, so HOST+"login" yields ".../Api/login"; changing it moves every
       * HOST-based field, but classes that read these constants must be recompiled to see the new
       * value.
       */
      public final static String HOST = "https://www.shop-service.example/Api/";
      /**
       * HOST1 is the site root without the Api segment, used by the page and payment addresses
       * below.
       */
      public final static String HOST1 = "https://www.shop-service.example/";
      /**
       * get_shop and get_info end in "id/", so a value appended by the caller becomes the final
       * path segment.
       */
      public final static String get_shop = HOST1+"/Detail/productView/id/";
      public final static String get_info = HOST1+"/Detail/infoView/id/";
      /**
       * The payment addresses are built on HOST1, so they sit outside the Api path, for example
       * HOST1 plus "Alipay/get_orderstring".
       */
      public final static String ALipay = HOST1+"Alipay/get_orderstring";
      public final static String Cmbpay = HOST1+"Cmbpay/get_orderstring";
      public final static String Wxpay = HOST1+"Wxpay/getPrePayOrder";

    public final static String logoutS = HOST+"logout";

    public final static String reg = HOST+"reg";
    public final static String get_card_types = HOST+"get_card_type";
    public final static String login = HOST+"login";
    public final static String sendSMS = HOST+"sendSMS";
    public final static String lost_password = HOST+"lost_password";//忘记密码

    public final static String me = HOST + "me";
    public final static String my_info = HOST+"my_info";
    public final static String modify_name = HOST+"modify_name";
    public final static String modify_card = HOST+"modify_card";
    public final static String modify_email = HOST+"modify_email";
    public final static String modify_mobile = HOST+"modify_mobile";
    public final static String before_modify_mobile = HOST+"before_modify_mobile";
    public final static String upload_avatar = HOST+"upload_avatar";
    public final static String modify_password = HOST+"modify_password";
    /**
     * card_list and get_cards_by_pid resolve to the same URL, as do get_card_types and
     * get_card_type; editing one of a pair leaves the other unchanged.
     */
    public final static String card_list = HOST+"get_cards_by_pid";
    public final static String order_cancel = HOST+"order_cancel";
    public final static String confirm_order = HOST+"confirm_order";
    public final static String get_rec_product = HOST+"get_rec_product";
    public final static String zan = HOST+"zan";
    public final static String get_product_list = HOST+"get_product_list";
    public final static String search_product = HOST+"search_product";
    public final static String get_search_history = HOST+"get_search_history";

    public final static String get_product_bag = HOST+"get_product_bag";
    public final static String get_pdbag_info = HOST+"get_pdbag_info";

    public final static String get_airport_list = HOST+"get_airport_list";
    public final static String get_airport_info = HOST+"get_airport_info";
    public final static String get_book_plane_info = HOST+"get_book_plane_info";
    public final static String get_plane_list = HOST+"get_plane_list";
    public final static String submit_book_plane_order = HOST+"submit_book_plane_order";

    public final static String submit_normal_order = HOST+"submit_normal_order";
    public final static String order_view = HOST+"order_view";

    public final static String modify_book_time = HOST+"modify_book_time";
    public final static String book_privilege = HOST+"book_privilege";
    public final static String submit_book_privilege_order = HOST+"submit_book_privilege_order";
    public final static String get_cards_by_pid = HOST+"get_cards_by_pid";
    public final static String get_card_type = HOST+"get_card_type";
    public final static String get_notice = HOST+"get_notice";
    public final static String my_cost_list = HOST+"my_cost_list";
    public final static String get_order_list = HOST+"get_order_list";
    public final static String get_province_list = HOST+"get_province_list";
    public final static String buy_productbag = HOST+"buy_productbag";
    public final static String get_infotype = HOST+"get_infotype";
    public final static String get_information_list = HOST+"get_information_list";
    public final static String get_industry = HOST+"get_industry";
    public final static String get_refunding_reason_list = HOST+"get_refunding_reason_list";
    public final static String refunding_order = HOST+"refunding_order";
    public final static String refunding_list = HOST+"refunding_list";
    public final static String refunding_cancel = HOST+"refunding_cancel";
    public final static String refunding_view = HOST+"refunding_view";


    public final static String get_my_card = HOST+"get_my_card";
    public final static String get_book_vip_info= HOST+"get_book_vip_info";
    public final static String book_vip= HOST+"book_vip";
    public final static String submit_book_vip_info= HOST+"submit_book_vip_info";
    public final static String book_cip= HOST+"book_cip";
    public final static String del_book_vip_info= HOST+"del_book_vip_info";

    /**
     * b is the only non-final field: one Boolean shared by the whole process and starting at true.
     * Being boxed, it can also be set to null, and unboxing it then throws NullPointerException.
     */
    public static Boolean b=true;
}
