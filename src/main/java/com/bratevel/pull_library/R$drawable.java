/*
 * Lists integer identifiers of four drawable resources, including the pull loading logo and
 * progressbar drawables.
 */
package com.bratevel.pull_library;

public final class R$drawable {
    public static final int eye = 2130837543;
    public static final int ic_launcher = 2130837563;
    public static final int pull_loading_logo_blue = 2130837619;
    public static final int pull_loading_progressbar = 2130837620;
}
