// Stand-in for the cocos2d-x game's channel enum (the engine is not rebuilt here).
package org.cocos2dx.lib;

public enum GameLocation {
    Xiaomi_Android(0);

    private final int mValue;

    GameLocation(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
