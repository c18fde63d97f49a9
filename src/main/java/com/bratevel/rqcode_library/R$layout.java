/*
 * Holds integer identifiers for two layouts: activity_rq_scan and its
 * activity_rq_scan_yyd_company_card variant.
 */
package com.bratevel.rqcode_library;

public final class R$layout {
    public static final int activity_rq_scan = 2130903048;
    public static final int activity_rq_scan_yyd_company_card = 2130903049;
}
