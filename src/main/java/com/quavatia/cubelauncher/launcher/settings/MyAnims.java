/*
 * Lists the two transition animations, X and Y, that the behavior settings screen stores and
 * compares.
 */
package com.quavatia.cubelauncher.launcher.settings;

public enum MyAnims {
    X ("X"),
    Y ("Y");

    private final String mAnim;

    private MyAnims(String anim) {
        this.mAnim = anim;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
