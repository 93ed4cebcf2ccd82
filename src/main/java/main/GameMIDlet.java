/*
 * Creates the one game canvas on first start, copies launch properties into static fields, and
 * passes later lifecycle calls to that canvas. A second startApp, such as a resume after pauseApp,
 * only calls showNotify; pauseApp calls hideNotify and destroyApp calls setState(3).
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.GameScreen2;

public class GameMIDlet extends MIDlet {
  private BaseCanvas screen;
  public static GameMIDlet instance = null;
  public static boolean upsellShown = false;
  public static boolean upsellReset = false;
  public static boolean debugMode = false;
  public static boolean upsellEnabled;
  public static String upsellUrl;
  boolean upsellFlag = false;
  int wapType = 0;
  public static String clientLogoEnabled;
  public static String appName;
  public static String appVersion;

  public GameMIDlet() {
    // Setting the static here lets getInstance and the property reads in startApp reach this
    // object before any screen exists.
    instance = this;
  }

  public void startApp() {
    if (this.screen == null) {
      this.screen = new GameScreen2(this);

      appVersion = super.getAppProperty("MIDlet-Version");
      appName = instance.getAppProperty("MIDlet-Name");

      clientLogoEnabled = instance.getAppProperty("ClientLogoEnable");

      String wapTypeStr = null;
      // The prefixed key wins and the unprefixed one is only a fallback. A value that is not an
      // integer once trimmed makes parseInt throw NumberFormatException.
      wapTypeStr = instance.getAppProperty("Glu-Wap-Type");
      if (wapTypeStr == null) {
        wapTypeStr = instance.getAppProperty("Wap-Type");
      }
      if (wapTypeStr != null)
        wapType = Integer.parseInt(wapTypeStr.trim());
      else {
        wapType = 0;
      }

      String upsellFlagStr = null;
      upsellFlagStr = instance.getAppProperty("Glu-Upsell-Enabled");

      if (upsellFlagStr == null) {
        upsellFlagStr = instance.getAppProperty("Upsell-Enabled");
      }
      // Only the exact, case-sensitive string true sets the flag; any other value leaves it false.
      if (upsellFlagStr != null && upsellFlagStr.equals("true")) {
        upsellFlag = true;
      }

      upsellUrl = null;
      upsellUrl = instance.getAppProperty("Glu-Upsell-URL");

      if (upsellUrl == null) {
        upsellUrl = instance.getAppProperty("Upsell-URL");
      }
      // Upsell is turned on only for wap type 2 with the flag set and a URL longer than one
      // character. If the first two hold but the URL is empty or one character long, upsellEnabled
      // keeps its earlier value.
      if ((wapType == 2) && (upsellFlag == true) && (upsellUrl != null)) {
        if (upsellUrl.length() > 1)
          upsellEnabled = true;
      } else {
        upsellEnabled = false;
      }
      upsellReset = false;
      Display.getDisplay(this).setCurrent(this.screen);
    } else {
      this.screen.showNotify();
    }
  }

  public void destroyApp(boolean paramBoolean) {
    this.screen.setState(3);
  }

  public void pauseApp() {
    this.screen.hideNotify();
  }

  public static GameMIDlet getInstance() {
    return instance;
  }
}
