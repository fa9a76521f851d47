package com.fenrolix.mobilePortal;

/**
 * One entry of the home list: the section name, which is shown and is also the routing key, and
 * its icon.
 */
public class MPComponent {

    private final String name;
    private final int icon_id;

    /**
     * The name is both the label shown and the routing key, so the same string must match wherever
     * sections are routed.
     */
    public MPComponent(String name, int iconId) {
        this.name = name;
        this.icon_id = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIcon_id() {
        return icon_id;
    }
}
