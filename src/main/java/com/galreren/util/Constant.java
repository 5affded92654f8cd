/*
 * Shared static values used across the app: payment-method ids, page and batch sizes,
 * question-list type codes, save flags, order-status labels and string keys. Most are final.
 * CRASH_FILE_MAX_NUM and isForeground are plain statics that any code can change at run time.
 */
package com.galreren.util;

/**
 * 
 * <p>
 * description: 公共常量
 * </p>
 * 
 */
public class Constant {
    
    public static final String EXPERTID = "support_expert";
    // *****************************支付方式ID*************************************//
    public static final String ALIPAY = "4"; //支付宝
    /**
     * Payment-method ids are kept as strings, so they must be compared with equals rather than ==.
     */
    public static final String UNIONPAY = "5"; //银联支付
    public static final String ICBCPAY = "8"; //工商银行


    public static final int PAY_MAX_NUM = 50;
    public static final int PER_PAGE_SIZE = 10;

    public static final int MY_QUESTIONS = 1;
    public static final int MY_ANSWER = 2;
    public static final int EXPERT_QUESTIONS = 3;
    /**
     * ALL_QUESTIONS is 0, and it sits alongside the other question-list codes 1 to 3.
     */
    public static final int ALL_QUESTIONS = 0;

    /**
     * SAVE_CONTACTS and UNSAVED_GROUP_MEMBERS are both 0, so these flags only mean something
     * within the context they are compared in.
     */
    public static final int SAVE_CONTACTS = 0;
    public static final int SAVE_GROUP_MEMBERS = 1;
    public static final int UNSAVED_GROUP_MEMBERS = 0;


    /**
     * This is not final, so code can change it at run time.
     */
    public static int CRASH_FILE_MAX_NUM = 10;
    /**
     * A shared mutable flag. Whatever writes it sets the value every reader sees.
     */
    public static boolean isForeground = false;

    public static final int PER_UPLOAD_ORDERS = 10;
    /**
     * Order-status labels are Chinese display strings, so any comparison against them must match
     * the text exactly.
     */
    public static final String ORDER_WAIT_PAY = "待付款";
    public static final String ORDER_WAIT_SEND = "待发货";
    public static final String ORDER_WAIT_RECEIVE = "待收货";
    public static final String ORDER_COMPLETE = "已成交";

    public static final int MIN_ADDRESS_LEN = 2;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_REMOVED = "account_removed";



    public static final String PWD = "pwd";
    public static final String SID = "sid";
    public static final String PAY_SALE_ORDER = "pay_sale_order";
    public static final String PAY_NEW_ORDER = "pay_new_order";

    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
