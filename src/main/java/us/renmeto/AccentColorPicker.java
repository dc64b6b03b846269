package us.renmeto;

/**
 * The same picker as ThemeColorPicker, reporting pickedType 1.
 */
public final class AccentColorPicker extends ThemeColorPicker {

    public AccentColorPicker() {
        super(1);
    }

    public interface AccentColorCallback extends ThemeColorCallback {
    }
}
