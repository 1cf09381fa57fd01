package app.api;

public class ToggleCodes {

    public static final Integer ENABLED = 1;
    public static final Integer DISABLED = 0;
}
