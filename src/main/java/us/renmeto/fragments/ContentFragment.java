package us.renmeto.fragments;

/**
 * Implemented by a content fragment that reacts to theme changes broadcast by the settings.
 */
public interface ContentFragment {

    void onThemeColorChanged();

    void onAccentColorChanged(int color);
}
