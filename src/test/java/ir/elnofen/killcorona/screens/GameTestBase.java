package ir.elnofen.killcorona.screens;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;

import ir.elnofen.killcorona.HelloWorldGame;
import ir.elnofen.killcorona.gameClasses.Virus;

/**
 * Runs the game on the test thread over libGDX's headless backend: a GL20 that does nothing, a
 * 1280x720 screen with 1/60 s frames, and an input that keeps the processor the game sets.
 */
public abstract class GameTestBase {
    static InputProcessor processor;
    static int exits;
    HelloWorldGame game;
    int winDialogs;

    @BeforeClass
    public static void startHeadless() {
        if (Gdx.gl != null) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs-killcorona-test/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config) {
            @Override
            public void exit() {
                exits++;
            }
        };
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) ((IntBuffer) args[2]).put(0, 1);
            Class<?> type = method.getReturnType();
            if (type == String.class) return "";
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            return type == int.class ? 0 : null;
        });
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 1280; }
            public int getHeight() { return 720; }
            public int getBackBufferWidth() { return 1280; }
            public int getBackBufferHeight() { return 720; }
            public float getDeltaTime() { return 1 / 60f; }
        };
        Gdx.input = new MockInput() {
            public void setInputProcessor(InputProcessor p) { processor = p; }
            public InputProcessor getInputProcessor() { return processor; }
        };
    }

    @Before
    public void resetExits() {
        exits = 0;
    }

    /** Saves the progress, then starts the game as the launcher does and renders up to the start screen. */
    void startGame(int savedLevel) {
        Preferences prefs = Gdx.app.getPreferences("SETTINGS");
        prefs.putInteger("level", savedLevel);
        prefs.flush();
        game = new HelloWorldGame(() -> winDialogs++);
        game.create();
        // Assets load on a background thread too, so the wait is bounded in time, not in frames.
        long end = System.currentTimeMillis() + 60000;
        while (!(game.getScreen() instanceof StartScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
    }

    /** From the start screen through the level menu into a level. */
    FirstGame playLevel(int savedLevel, int level) {
        startGame(savedLevel);
        click(button("next_btn"));
        click(find(ImageTextButton.class, String.valueOf(level)));
        return (FirstGame) game.getScreen();
    }

    void render(int frames) {
        for (int i = 0; i < frames; i++) {
            game.render();
        }
    }

    Stage stage() {
        return (Stage) ((InputMultiplexer) processor).getProcessors().first();
    }

    /** Touches the middle of the actor as a finger on the screen would. */
    void click(Actor actor) {
        assertNotNull(actor);
        Vector2 point = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        processor.touchDown((int) point.x, (int) point.y, 0, 0);
        processor.touchUp((int) point.x, (int) point.y, 0, 0);
        render(2);
    }

    /** Throws an arrow of the selected colour from the bow at the given screen height. */
    void throwArrow(int screenY) {
        processor.touchDown(1000, screenY, 0, 0);
        processor.touchUp(1000, screenY, 0, 0);
        render(90);
    }

    /** Replaces the level's viruses; a virus at world height 11.25 meets an arrow thrown at screen y 360. */
    static void setViruses(FirstGame firstGame, Virus... viruses) {
        List<Virus> list = field(firstGame, "viruses");
        list.clear();
        list.addAll(List.of(viruses));
    }

    ImageTextButton button(String style) {
        return find(stage().getRoot(), ImageTextButton.class, game.assets.get("skin/neon-ui.json", Skin.class).get(style, ImageTextButton.ImageTextButtonStyle.class));
    }

    <T extends Actor> T find(Class<T> type, String text) {
        return find(stage().getRoot(), type, text);
    }

    /** The last actor below root of the type whose text or style is key. */
    static <T extends Actor> T find(Group root, Class<T> type, Object key) {
        T found = null;
        for (Actor actor : root.getChildren()) {
            if (type.isInstance(actor) && (key.equals(textOf(actor)) || (actor instanceof ImageTextButton && ((ImageTextButton) actor).getStyle() == key))) {
                found = type.cast(actor);
            }
            if (actor instanceof Group) {
                T inner = find((Group) actor, type, key);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private static String textOf(Actor actor) {
        if (actor instanceof Label) return ((Label) actor).getText().toString();
        if (actor instanceof ImageTextButton) return ((ImageTextButton) actor).getText().toString();
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
