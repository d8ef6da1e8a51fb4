package com.ld.imageoverlay;

/**
 * One image's overlay settings, saved by OverlayConfig. A new entry is visible at 0,0, scale 1,
 * opaque, not flipped, with no key.
 */
public class ImageEntry {

    /** The file's name in config/imageoverlay/. */
    public String fileName;
    public boolean enabled = true;
    /** Top-left corner in GUI pixels. */
    public float x, y;
    public float scale = 1f;
    /** Opacity from 0 to 1. */
    public float alpha = 1f;
    public boolean flipX, flipY;
    /** GLFW key code that toggles enabled; -1 for none. */
    public int boundKey = -1;
    /** Whether boundKey was down at the last tick. State of the running game only, never saved. */
    public transient boolean _keyWasDown;
}
