/*
 * Queues every game asset on the shared asset manager at construction. Each frame it draws the app
 * background, an outlined progress bar and a "Loading..." label, then advances loading. The bar's
 * fill follows an eased copy of the manager's progress, and the screen switches to StartScreen
 * once loading is done and that eased value settles. Custom loaders for Text and FreeType fonts
 * are registered before the assets that need them are queued.
 */
package ir.elnofen.killcorona.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import ir.elnofen.killcorona.HelloWorldGame;
import ir.elnofen.killcorona.tools.Text;
import ir.elnofen.killcorona.tools.TextLoader;

public class LoadingScreen implements Screen {
    private final HelloWorldGame app;
    private ShapeRenderer shapeRenderer;
    /**
     * Eased loading fraction from 0 to 1 that sets the bar width; lastProgress holds the previous
     * frame's value.
     */
    private float progress;
    Sprite backgroundSprite;
    SpriteBatch batch;
    int i = 0;
    float lastProgress;

    public LoadingScreen(HelloWorldGame app) {
        this.app = app;
        shapeRenderer = new ShapeRenderer();
        progress = 0f;
        batch = new SpriteBatch();
        // Queuing here rather than in show starts loading as soon as the screen exists. The real
        // loading work happens in update's calls to assets.update().
        queueAssets();

    }

    private void update(float delta) {
        // Moves 10% of the remaining gap toward the real progress each frame. When the real
        // progress is 1, the value goes 0, 0.1, 0.19 and so on, so the bar eases instead of
        // jumping.
        progress = MathUtils.lerp(progress, app.assets.getProgress(), .1f);
        // The screen switches only once every asset is loaded and the eased value stopped changing
        // since the last frame, which lastProgress holds.
        if (app.assets.update())
            if (progress == lastProgress) {
                app.setScreen(new StartScreen(app));
            }
        lastProgress = progress;
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        app.camera.update();
        batch.begin();
        // Draws the app's background texture stretched over the window, underneath the bar.
        batch.draw(app.background,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        batch.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.WHITE);
        // Outline with unit d = density/2: it starts at x = 61d, 3d below the vertical middle, and
        // is 70d tall and the window width minus 122d wide. For example, d = 1 at density 2.
        shapeRenderer.rect(Gdx.graphics.getDensity() / 2 * 61, Gdx.graphics.getHeight() / 2 - Gdx.graphics.getDensity() / 2 * 3, Gdx.graphics.getWidth() - Gdx.graphics.getDensity() / 2 * 122, Gdx.graphics.getDensity() / 2 * 70);
        shapeRenderer.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.GREEN);
        // The fill sits 3d inside the outline's left and bottom edges and is 64d tall. Its width
        // is progress times (back-buffer width minus 128d), so at progress 1 it also leaves 3d on
        // the right when the back-buffer and window widths match.
        shapeRenderer.rect(Gdx.graphics.getDensity() / 2 * 64, Gdx.graphics.getHeight() / 2, progress * (Gdx.graphics.getBackBufferWidth() - Gdx.graphics.getDensity() / 2 * 128), Gdx.graphics.getDensity() / 2 * 64);
        shapeRenderer.end();
        batch.begin();
        app.font.setColor(Color.WHITE);
        app.layout.setText(app.font,"Loading...");
        // Centers the label horizontally on the back buffer; y is half the layout height below the
        // middle.
        app.font.draw(batch,app.layout,Gdx.graphics.getBackBufferWidth()/2-app.layout.width/2,Gdx.graphics.getHeight()/2-app.layout.height/2);
        batch.end();
        // Loading advances after drawing, so the switch to StartScreen happens at the end of a
        // frame.
        update(delta);

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {
        shapeRenderer.dispose();
        batch.dispose();
        // Also disposes the app-wide background texture, so app.background cannot be drawn after
        // this screen is disposed.
        app.background.dispose();
    }

    private void queueAssets() {
        app.assets.load("audio/click.mp3", Sound.class);
        app.assets.load("audio/win.mp3", Sound.class);
        app.assets.load("audio/throw.mp3", Sound.class);
        app.assets.load("audio/pull.mp3", Sound.class);
        app.assets.load("audio/background.mp3", Music.class);
        app.assets.load("audio/hit.mp3", Sound.class);
        app.assets.load("audio/game_over.mp3", Sound.class);
        app.assets.load("gameicons/bullets_and_bow.atlas", TextureAtlas.class);
        app.assets.load("gameicons/gameasset.atlas", TextureAtlas.class);
        app.assets.load("skin/neon-ui.atlas", TextureAtlas.class);

        // The SkinParameter makes the skin use the atlas queued just above under the same path.
        app.assets.load("skin/neon-ui.json", Skin.class, new SkinLoader.SkinParameter("skin/neon-ui.atlas"));
        // Each font method registers the FreeType loaders itself, so these three calls work in any
        // order.
        createFaildFont();
        createExitFont();
        createSuccessFont();
        loadParticles();
        loadingTextFile();
    }

    private void loadingTextFile() {
        FileHandleResolver resolver = new InternalFileHandleResolver();
        app.assets.setLoader(Text.class, new TextLoader(resolver));
        // Needs the Text loader registered on the line above; LevelMenu later reads this asset to
        // build its grid.
        app.assets.load(new AssetDescriptor<Text>("data/level.json", Text.class, new TextLoader.TextParameter()));
    }

    private void loadParticles() {
        // One default parameter object is shared by all four particle effects.
        ParticleEffectLoader.ParticleEffectParameter pep = new ParticleEffectLoader.ParticleEffectParameter();
        app.assets.load("particles/bad_job.party", ParticleEffect.class, pep);
        app.assets.load("particles/yellow.party", ParticleEffect.class, pep);
        app.assets.load("particles/droplet.party", ParticleEffect.class, pep);
        app.assets.load("particles/win.party", ParticleEffect.class, pep);
    }

    private void createFaildFont() {
        FileHandleResolver resolver = new InternalFileHandleResolver();
        app.assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // Any BitmapFont asset whose name ends in .ttf is generated by FreeType. The asset name is
        // only a key; the font data comes from fontFileName.
        app.assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName = "fonts/mitr.ttf";
        // Size scales with density: 80 pixels at density 2 and 120 at density 3.
        fontParameter.fontParameters.size = (int) (Gdx.graphics.getDensity() / 2 * 80);
        fontParameter.fontParameters.borderColor = Color.WHITE;
        fontParameter.fontParameters.borderWidth = 2;
        fontParameter.fontParameters.color = Color.RED;

        // Retrieve this red, white-bordered font with the same key and BitmapFont.class.
        app.assets.load("faild.ttf", BitmapFont.class, fontParameter);
    }

    private void createExitFont() {
        FileHandleResolver resolver = new InternalFileHandleResolver();
        app.assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        app.assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName = "fonts/mitr.ttf";
        // Half the size of the red font: 40 pixels at density 2.
        fontParameter.fontParameters.size = (int) (Gdx.graphics.getDensity() / 2 * 40);
        fontParameter.fontParameters.borderColor = Color.RED;
        fontParameter.fontParameters.borderWidth = 2;
        fontParameter.fontParameters.color = Color.WHITE;

        app.assets.load("exit.ttf", BitmapFont.class, fontParameter);
    }

    private void createSuccessFont() {
        FileHandleResolver resolver = new InternalFileHandleResolver();
        app.assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        app.assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName = "fonts/mitr.ttf";
        fontParameter.fontParameters.size = (int) (Gdx.graphics.getDensity() / 2 * 40);
        fontParameter.fontParameters.borderColor = Color.RED;
        fontParameter.fontParameters.borderWidth = 2;
        // Same size and red border as the exit font; only the fill color is green.
        fontParameter.fontParameters.color = Color.GREEN;

        app.assets.load("success.ttf", BitmapFont.class, fontParameter);
    }


}
