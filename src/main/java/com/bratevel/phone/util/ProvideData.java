/*
 * Holds static fields that act as process-wide globals for passing data between screens. All start
 * as null or 0, and a value set by one caller stays visible to every other caller until it is
 * overwritten.
 */
package com.bratevel.phone.util;

import com.bratevel.phone.bean.ImageListBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;

import java.util.List;

/**
 * 数据共享
 *
 */
public class ProvideData {

    public static List ibLists = null;
    public static ImageListBean imgbean = null;
    public static List offLists = null;
    public static ListItemSubMediaBean lsbean = null;
    public static List combeans = null;

    public static String sendContent = null;
    public static String magId = null; // 杂志id
    public static int send_tag = 0;

    public static String act_id = null; // 活动的id
}
