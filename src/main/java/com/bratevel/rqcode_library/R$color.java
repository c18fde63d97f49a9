/*
 * Holds integer identifiers for three color resources: possible result points, result view and
 * viewfinder mask.
 */
package com.bratevel.rqcode_library;

public final class R$color {
    public static final int rq_possible_result_points = 2131296301;
    public static final int rq_result_view = 2131296302;
    public static final int rq_viewfinder_mask = 2131296303;
}
