/*
 * Maps a numeric level to a colour or drawable resource id. Levels outside the handled range
 * return 0 instead of a resource id.
 */
package com.lanvevik.mobile.ui.diagnose.util;

import com.lanvevik.mobile.R;

public class Util {
    /**
     * Handles levels 0 to 5; for example, getLevelColor(3) returns R.color.level_3 and
     * getLevelColor(6) returns 0.
     */
    public static int getLevelColor(int level){
        int color = 0;
        switch (level){
            case 0:
                color = R.color.level_0;
                break;
            case 1:
                color = R.color.level_1;
                break;
            case 2:
                color = R.color.level_2;
                break;
            case 3:
                color = R.color.level_3;
                break;
            case 4:
                color = R.color.level_4;
                break;
            case 5:
                color = R.color.level_5;
                break;
        }
        return color;
    }
    /**
     * Handles levels 0 to 4 only, so getLevelImage(5) returns 0 even though getLevelColor(5)
     * returns a colour.
     */
    public static int getLevelImage(int level){
        int image = 0;
        switch (level){
            case 0:
                image = R.drawable.check_item_over;
                break;
            case 1:
                image = R.drawable.level_1;
                break;
            case 2:
                image = R.drawable.level_2;
                break;
            case 3:
                image = R.drawable.level_3;
                break;
            case 4:
                image = R.drawable.level_4;
                break;
        }
        return image;
    }
}
