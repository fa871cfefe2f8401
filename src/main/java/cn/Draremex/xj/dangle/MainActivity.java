/*
 * A launchable game screen whose behaviour comes entirely from GameApp.
 */
package cn.Draremex.xj.dangle;

import cn.Draremex.util.GameApp;

public class MainActivity extends GameApp {
}
