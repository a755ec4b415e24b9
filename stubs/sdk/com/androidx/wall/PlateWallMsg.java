// Stand-in for the in-house SDK's PlateWallMsg: the EventBus event of the wallpaper flow.
package com.androidx.wall;

public class PlateWallMsg {
    private final int code;

    public PlateWallMsg(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
