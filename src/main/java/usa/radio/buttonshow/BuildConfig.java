package usa.radio.buttonshow;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
