// Stand-in for Amazon APS' DTBAdSize: a slot's size and id.
package com.amazon.device.ads;

public final class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
