package ir.elnofen.killcorona;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.JsonValue;

import ir.elnofen.killcorona.screens.LoadingScreen;

public class HelloWorldGame extends Game {
    public AssetManager assets;
    public BitmapFont font;
    public GlyphLayout layout;
    public OrthographicCamera camera;
    /**
     * Drawn behind the loading bar. The game releases it at exit, as nothing calls
     * LoadingScreen.dispose(), which would release it too.
     */
    public Texture background;
    /**
     * The levels of data/level.json and their count, both set by LevelMenu.
     */
    public JsonValue myLevel;
    public int levelSize;
    public float gameSoundVolum = 1f;
    public final ActionResolver actionResolver;

    public HelloWorldGame(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        assets = new AssetManager();
        font = new BitmapFont();
        layout = new GlyphLayout();
        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        background = new Texture("data/background.png");
        setScreen(new LoadingScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        assets.dispose();
        font.dispose();
        background.dispose();
    }
}
