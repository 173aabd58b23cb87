/*
 * Lets the user choose between the system skin and a custom skin taken from eight preset colours.
 * The choice is kept in CacheUtil under "skin_iscustom" (system or custom) and "skin_iscustom_sum"
 * (preset index 1 to 8). onCreate restores both values, shows or hides the custom panel and, in
 * custom mode, reapplies the saved colour through selectSkin. Each onClickColorN handler saves its
 * index, applies colors[N] via setSkin and moves the selection marker, while clearSelect keeps one
 * marker visible. A random colour can also be applied, but it is not stored.
 */
package com.lanvevik.mobile.ui.menu.skin;

import android.os.Bundle;
import android.view.View;

import cn.pelsanex.toolkit.CacheUtil;

import com.lanvevik.mobile.LanvevikActivity;
import com.lanvevik.mobile.R;

import java.util.ArrayList;
import java.util.Random;

public class SkinActivity extends LanvevikActivity {
    /**
     * Overwritten from the cache in onCreate, so the default of true only holds until then.
     */
    private boolean isCustom = true;

    private View system;
    private View color1;
    private View color2;
    private View color3;
    private View color4;
    private View color5;
    private View color6;
    private View color7;
    private View color8;
    private View color1s;
    private View color2s;
    private View color3s;
    private View color4s;
    private View color5s;
    private View color6s;
    private View color7s;
    private View color8s;
    private View custom;

    /**
     * Preset index matched by selectSkin's cases 1 to 8 and persisted as "skin_iscustom_sum".
     */
    private int selectColor = 1;
    /**
     * Position N is the "#rrggbb" colour for preset N, as read by selectSkin and each
     * onClickColorN.
     */
    String[] colors = {"#ffffff", "#435b8c", "#d4a843","#32b16c","#e5830f","#468fb0","#d23f34","#222222","#676767"};
    /**
     * The eight selection markers in preset order; clearSelect hides every entry before showing
     * one.
     */
    ArrayList<View> selectViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);

        setTitle("换肤");

        system = findViewById(R.id.setting_skin_system);
        custom = findViewById(R.id.setting_skin_custom);
        color1 = findViewById(R.id.setting_skin_color1);
        color2 = findViewById(R.id.setting_skin_color2);
        color3 = findViewById(R.id.setting_skin_color3);
        color4 = findViewById(R.id.setting_skin_color4);
        color5 = findViewById(R.id.setting_skin_color5);
        color6 = findViewById(R.id.setting_skin_color6);
        color7 = findViewById(R.id.setting_skin_color7);
        color8 = findViewById(R.id.setting_skin_color8);
        color1s = findViewById(R.id.setting_skin_color1_s);
        color2s = findViewById(R.id.setting_skin_color2_s);
        color3s = findViewById(R.id.setting_skin_color3_s);
        color4s = findViewById(R.id.setting_skin_color4_s);
        color5s = findViewById(R.id.setting_skin_color5_s);
        color6s = findViewById(R.id.setting_skin_color6_s);
        color7s = findViewById(R.id.setting_skin_color7_s);
        color8s = findViewById(R.id.setting_skin_color8_s);
        selectViews.add(color1s);
        selectViews.add(color2s);
        selectViews.add(color3s);
        selectViews.add(color4s);
        selectViews.add(color5s);
        selectViews.add(color6s);
        selectViews.add(color7s);
        selectViews.add(color8s);
        // Marks preset 1 first, so a marker is shown even when the saved index matches no case in
        // selectSkin.
        clearSelect(color1s);

        isCustom = CacheUtil.getBoolean("skin_iscustom");
        selectColor = CacheUtil.getInteger("skin_iscustom_sum");
        // Custom mode shows the system button as unselected, reveals the custom panel and applies
        // the saved colour; system mode hides the panel and applies no colour here.
        if (isCustom) {
            system.setBackgroundResource(R.drawable.skin_system_unselected);
            custom.setVisibility(View.VISIBLE);
            selectSkin();
        } else {
            system.setBackgroundResource(R.drawable.skin_system_selected);
            custom.setVisibility(View.GONE);

        }

        system.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The system button toggles the mode; switching to custom reapplies the stored
                // preset, and the new mode is saved after either branch.
                if(!isCustom){
                    custom.setVisibility(View.VISIBLE);
                    system.setBackgroundResource(R.drawable.skin_system_unselected);
                    isCustom = true;
                    selectSkin();
                } else {
                    isCustom = false;
                    custom.setVisibility(View.GONE);
                    system.setBackgroundResource(R.drawable.skin_system_selected);
                }
                CacheUtil.saveBoolean("skin_iscustom", isCustom);
            }
        });
    }

    public void selectSkin(){
        // A stored 3 applies colors[3] and shows color3s; values outside 1 to 8 fall through every
        // case and leave both the skin and the marker as they were.
        switch (selectColor){
            case 1:
                setSkin(colors[1]);
                clearSelect(color1s) ;
                break;
            case 2:
                setSkin(colors[2]);
                clearSelect(color2s);
                break;
            case 3:
                setSkin(colors[3]);
                clearSelect(color3s);
                break;
            case 4:
                setSkin(colors[4]);
                clearSelect(color4s);
                break;
            case 5:
                setSkin(colors[5]);
                clearSelect(color5s);
                break;
            case 6:
                setSkin(colors[6]);
                clearSelect(color6s);
                break;
            case 7:
                setSkin(colors[7]);
                clearSelect(color7s);
                break;
            case 8:
                setSkin(colors[8]);
                clearSelect(color8s);
                break;
        }
    }

    /**
     * Hides every marker and then shows v, so afterwards v is the only visible marker.
     */
    public void clearSelect(View v) {
        for (View view : selectViews) {
            view.setVisibility(View.GONE);
        }
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the index before applying it, so the next onCreate or switch to custom restores this
     * preset.
     */
    public void onClickColor1(View v) {
        selectColor = 1;
        CacheUtil.saveInteger("skin_iscustom_sum",1);
        setSkin(colors[1]);
        clearSelect(color1s) ;
    }

    public void onClickColor2(View v) {
        selectColor = 2;
        CacheUtil.saveInteger("skin_iscustom_sum",2);
        setSkin(colors[2]);
        clearSelect(color2s);
    }

    public void onClickColor3(View v) {
        selectColor = 3;
        CacheUtil.saveInteger("skin_iscustom_sum",3);
        setSkin(colors[3]);
        clearSelect(color3s);
    }
    public void onClickColor4(View v) {
        selectColor = 4;
        CacheUtil.saveInteger("skin_iscustom_sum",4);
        setSkin(colors[4]);
        clearSelect(color4s);
    }
    public void onClickColor5(View v) {
        selectColor = 5;
        CacheUtil.saveInteger("skin_iscustom_sum",5);
        setSkin(colors[5]);
        clearSelect(color5s);
    }
    public void onClickColor6(View v) {
        selectColor = 6;
        CacheUtil.saveInteger("skin_iscustom_sum",6);
        setSkin(colors[6]);
        clearSelect(color6s);
    }
    public void onClickColor7(View v) {
        selectColor = 7;
        CacheUtil.saveInteger("skin_iscustom_sum",7);
        setSkin(colors[7]);
        clearSelect(color7s);
    }
    public void onClickColor8(View v) {
        selectColor = 8;
        CacheUtil.saveInteger("skin_iscustom_sum",8);
        setSkin(colors[8]);
        clearSelect(color8s);
    }

    public void onClickRandomHandler(View v) {
        // Seeded from the clock, so two taps within the same millisecond produce the same colour.
        Random r = new Random(System.currentTimeMillis());
        int red = r.nextInt(256);
        int green = r.nextInt(256);
        int blue = r.nextInt(256);

        // Each channel is 0 to 255 and "%02x" pads it to two lowercase hex digits, so red 10,
        // green 255, blue 0 gives "#0aff00".
        StringBuffer sb = new StringBuffer();
        sb.append("#");
        sb.append(String.format("%02x", red));
        sb.append(String.format("%02x", green));
        sb.append(String.format("%02x", blue));
        System.out.println(sb);

        // Neither selectColor nor the cache changes, so onCreate does not restore this colour and
        // the marker stays on the last preset.
        setSkin(sb.toString());
    }

}
