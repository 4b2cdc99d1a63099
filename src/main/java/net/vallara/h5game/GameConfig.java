package net.vallara.h5game;

import android.text.TextUtils;

/**
 * One H5 game: its id, name, page URL (and an alternate one), icon URL, whether the host shows a
 * toolbar and whether the page talks to the host through the bridge.
 */
public class GameConfig {

    private final String id;
    private final String name;
    private final String url;
    private String alternateUrl;
    private String iconUrl;
    private boolean toolbar;
    private boolean bridgeEnabled;

    public GameConfig(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public GameConfig setAlternateUrl(String alternateUrl) {
        this.alternateUrl = alternateUrl;
        return this;
    }

    public GameConfig setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public GameConfig setToolbar(boolean toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public GameConfig setBridgeEnabled(boolean bridgeEnabled) {
        this.bridgeEnabled = bridgeEnabled;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasAlternateUrl() {
        return !TextUtils.isEmpty(alternateUrl);
    }

    public String getAlternateUrl() {
        return alternateUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean hasToolbar() {
        return toolbar;
    }

    public boolean isBridgeEnabled() {
        return bridgeEnabled;
    }
}
