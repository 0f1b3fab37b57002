package com.ElneZa.MemberSuite.utility;

/**
 * App-wide settings. WSUrl and brandcolor are filled from resources when the app starts.
 */
public class Constants {
    public static String WSUrl = "";
    public static int brandcolor = 0xFFB71C1C;
    public static int FontSize = 14, TabletFontSize = 18;
    public static int NormalFontSize = 14, NormalTabletButtonFontSize = 16;
    public static String selected_source = "";
    public static boolean IsWSCalled = false;
}
