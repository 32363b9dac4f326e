/*
 * Stand-in for the game that hosts this module: its activity and its engine (C++ or Unity), which
 * cannot run here. It starts WJUtils, forwards its life cycle, and plays the engine: what WJUtils
 * sends the engine is printed and kept in ENGINE ("cb|msgId|ret|param", "iap|productCode").
 * Tests may change the engine's answers to isUnity() and nativeIsV2().
 */
package com.fenvabex.host;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class GameActivity extends Activity implements WJUtilsInterface {
    public static final List<String> ENGINE = Collections.synchronizedList(new ArrayList<String>());
    public static boolean unity = false;
    public static boolean v2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout game = new FrameLayout(this);
        game.setBackgroundColor(Color.DKGRAY);
        setContentView(game);
        WJUtils.getInstance().start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WJUtils.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WJUtils.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        WJUtils.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        WJUtils.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        WJUtils.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isUnity() {
        return unity;
    }

    @Override
    public boolean nativeIsV2() {
        return v2;
    }

    @Override
    public void callCppBack(int ret, String param, int msgId) {
        record("cb|" + msgId + "|" + ret + "|" + param);
    }

    @Override
    public void iapSuccess(String productCode) {
        record("iap|" + productCode);
    }

    private static void record(String line) {
        ENGINE.add(line);
        System.out.println("engine <- " + line);
    }
}
