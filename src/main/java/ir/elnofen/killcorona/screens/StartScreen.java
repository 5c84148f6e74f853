/*
 * Shows the menu background under a single play button and starts the looping background music; a
 * click on the button replaces this screen with a new LevelMenu. Everything it draws or plays is
 * taken from app.assets, so it may only be shown once those assets have finished loading.
 */
package ir.elnofen.killcorona.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ir.elnofen.killcorona.HelloWorldGame;

/**
 * The first screen after loading: the menu background, the background music and one play button
 * that opens the level menu.
 */
public class StartScreen extends ScreenAdapter {
    private final HelloWorldGame app;
    private Stage stage;
    private SpriteBatch batch;
    private TextureRegion background;

    public StartScreen(HelloWorldGame app) {
        this.app = app;
    }

    @Override
    public void show() {
        // This screen never stops the music, and ScreenAdapter's hide() does nothing, so it keeps
        // playing after the level menu takes over.
        Music music = app.assets.get("audio/background.mp3", Music.class);
        music.setLooping(true);
        music.setVolume(app.gameSoundVolum);
        music.play();

        batch = new SpriteBatch();
        background = app.assets.get("gameicons/gameasset.atlas", TextureAtlas.class).findRegion("back2");
        stage = new Stage(new ScreenViewport());
        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);
        ImageTextButton playButton = new ImageTextButton("", app.assets.get("skin/neon-ui.json", Skin.class), "next_btn");
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                app.setScreen(new LevelMenu(app));
            }
        });
        table.add(playButton);
        // The stage is the multiplexer's first processor, which GameTestBase.stage() relies on to
        // find the buttons.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage));
    }

    @Override
    public void render(float delta) {
        // The batch's default projection spans the window in pixels at creation, so the region
        // stretches across the whole window behind the stage.
        batch.begin();
        batch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();
        stage.act(delta);
        stage.draw();
    }
}
