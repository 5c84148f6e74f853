package ir.elnofen.killcorona.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ir.elnofen.killcorona.ActionResolver;
import ir.elnofen.killcorona.HelloWorldGame;

/**
 * Starts the game on the desktop. It is also the desktop's stand-in ActionResolver: on a phone
 * showWinDialog() is the platform's own dialog, here it writes one log line.
 */
public class DesktopLauncher implements ActionResolver {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("killcorona");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new HelloWorldGame(new DesktopLauncher()), config);
    }

    @Override
    public void showWinDialog() {
        Gdx.app.log("DesktopLauncher", "All levels cleared");
    }
}
