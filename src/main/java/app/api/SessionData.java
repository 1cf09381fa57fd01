package app.api;

import java.util.ArrayList;

/**
 * The signed-in session as TestApplication keeps it across activity recreation. userId stays ""
 * until a login is accepted (LoginSession).
 */
public class SessionData {
    public static String userId = "";
    public static String token;
    public static CustomerDetails user;
    public static ArrayList news;
}
