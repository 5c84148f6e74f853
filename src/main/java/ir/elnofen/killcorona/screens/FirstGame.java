/*
 * Runs one level of a color-matching shooter. The player picks one of eight arrow colors from a
 * column on the left and shoots arrows from the right edge at viruses that drift up or down. A hit
 * with the same color removes the virus; a hit with another color, or losing the last life to
 * escaping viruses, fails the level. The constructor loads atlases and particles and sets up a
 * world of 32 screen pixels per unit, and show resets the per-attempt state before startLevel
 * builds viruses from the level JSON. Each render frame moves and draws everything, then checks
 * collisions and escapes, calling win() after each removal and levelFaild() on failure, while the
 * touch handlers choose colors and create, aim and throw arrows. The faild and gameEnd fields are
 * shared by drawing, physics and input: once faild is set, gameEnd 0 freezes all motion and the
 * camera zooms in before the failure dialog opens.
 */
package ir.elnofen.killcorona.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ir.elnofen.killcorona.HelloWorldGame;
import ir.elnofen.killcorona.gameClasses.Arrow;
import ir.elnofen.killcorona.gameClasses.Toast;
import ir.elnofen.killcorona.gameClasses.Virus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as both the screen and its own input processor; show places it behind the stage in an
 * InputMultiplexer, so dialog buttons receive touches first and only touches the stage leaves
 * unhandled reach the touch methods below.
 */
public class FirstGame extends ScreenAdapter implements InputProcessor {
    private Toast toast;
    /**
     * Keyed by atlas region name. Each Sprite is one shared instance that drawSprite repositions
     * and recolors on every draw, so a name can be drawn many times per frame but keeps whatever
     * scale was last set on it.
     */
    final HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();
    /**
     * Last touch position in raw screen pixels, with y growing downward; drawing code converts it
     * to world units by dividing by 32 and subtracting the result from worldHeight.
     */
    float fingerLastY, fingerLastX;
    private List<Virus> viruses = new ArrayList<Virus>();
    /**
     * Tint for the wall sprite, set by selectColor to one of the shared Color constants.
     */
    private Color wallColor = Color.WHITE;
    private String selectedArrow = "white";
    boolean isTouchDown = false;
    ShapeRenderer shapeRenderer;
    Sound throwSound;
    /**
     * Eight looping virus animations in the order white, blue, red, green, yellow, violet, orange,
     * sky, which is the order getVirusAnimationByColor indexes and leftIcon uses.
     */
    List<Animation<TextureRegion>> virusesAnimation = new ArrayList<Animation<TextureRegion>>();
    ArrayList<Arrow> arrows = new ArrayList<Arrow>();
    /**
     * Active impact bursts; blowTheParticle trims the list so it never holds more than four.
     */
    ArrayList<ParticleEffect> blows = new ArrayList<ParticleEffect>();
    /**
     * One-based slot of the chosen arrow color, from 1 at the top of the left column to 8 at the
     * bottom; leftIcon[selectedArrowId - 1] gives its highlight color.
     */
    int selectedArrowId = 1;
    float[] particleColor;
    /**
     * Unspent frame time carried between calls to stepWorld for the fixed-step physics update.
     */
    float accumulator = 0;
    /**
     * Set by a mismatched hit or by losing the last life. It stops removals and escape checks and
     * drives the camera zoom toward the virus at virusColidIndex.
     */
    public boolean faild = false;
    /**
     * Multiplier on every per-frame time step: 1 while playing, 0 after a failure, so viruses,
     * arrows, animations, bursts and physics freeze in place.
     */
    public int gameEnd = 1;
    Sound hitSound, clickSound, winSound, gameOverSound, pullSound;
    /**
     * lives starts at 4 and the heart row shows lives - 1 hearts, so with three hearts showing,
     * the fourth escape ends the level. virusColidIndex names the virus the failure zoom moves
     * toward.
     */
    public int virusColidIndex = 0, lives = 4;
    /**
     * Arrow speed for the current level, read from the level JSON and multiplied by density / 2.
     */
    public float levelArrowSpeed;
    /**
     * Whether the tutorial pointer is drawn; startLevel turns it on and the player's matching
     * touch turns it off.
     */
    boolean drawGide = true;
    /**
     * Field initializers run before the constructor assigns worldHeight, so pointerYpos starts at
     * 0. The level 1 guide then moves it by pointerMoveSide world units per frame, and timePassed
     * times its color changes.
     */
    float pointerYpos = this.worldHeight / 2, pointerMoveSide = -0.2f, timePassed = 0f;
    Color guideColor = new Color(Color.WHITE);
    /**
     * Highlight and icon tints for the eight color slots from top to bottom, in the same order as
     * the names selectColor assigns.
     */
    Color[] leftIcon = new Color[]{new Color(Color.WHITE), new Color(Color.BLUE), new Color(Color.RED), new Color(Color.GREEN), new Color(Color.YELLOW), new Color(Color.VIOLET), new Color(Color.ORANGE), new Color(Color.SKY)};
    /**
     * Pulse of the level 2 to 8 pointer, stepping 0.05 per frame between about 0.5 and 1.
     */
    float pointerScaleStep = -0.05f, pointerScale = 1f;
    /**
     * Lets cameraZoomAnimation open the failure dialog and play the game-over sound only once per
     * failure.
     */
    boolean dialogShowed = false;

    HelloWorldGame game;
    ParticleEffect p, template, goodJob, blow;
    /**
     * Pools of arrow trails and impact bursts, each keeping at most 200 free effects for reuse.
     */
    ParticleEffectPool arrowParticle, blowParticle;
    public int selectedLevel;
    /**
     * Animation clock for the virus frames; it stops advancing while gameEnd is 0.
     */
    float stateTime;
    OrthographicCamera camera;
    /**
     * Screen density, doubled when below 2; density / 2 then scales dialog padding, arrow speed,
     * virus y positions and the camera glide.
     */
    float density;
    /**
     * Factor from atlas pixels to world units, applied to sprites and particle effects.
     */
    float SCALE;
    ExtendViewport viewport;
    /**
     * World size in units of 32 screen pixels, e.g. 40 by 22.5 on a 1280 by 720 screen.
     */
    float worldWidth, worldHeight;
    SpriteBatch spriteBatch;
    private TextureAtlas spritAtlas;
    private TextureAtlas atlas;
    World world;
    Body body;

    private Stage stage;
    private Skin skin;


    /**
     * Takes the atlases, skin and particle templates from game.assets, so those must already be
     * loaded. It sets up the camera, viewport and scale before addSprites and
     * createVirusAnimations, because sizing reads worldWidth, worldHeight and SCALE.
     */
    public FirstGame(HelloWorldGame game1, int selectedLevel) {
        game = game1;
        this.selectedLevel = selectedLevel;
        spritAtlas = game.assets.get("gameicons/bullets_and_bow.atlas", TextureAtlas.class);
        atlas = game.assets.get("gameicons/gameasset.atlas", TextureAtlas.class);
        stateTime = 0f;
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // show later moves the camera to the world center, so this offset only matters before the
        // first show.
        camera.translate(-Gdx.graphics.getWidth() / 2, 0);
        density = Gdx.graphics.getDensity();
        if (density < 2) {
            density *= 2;
        }
        // The density terms cancel, leaving 0.03125 * width / 1280: 1/32 on a 1280-pixel-wide
        // screen and 0.046875 at 1920 pixels, so sprite size follows screen width rather than
        // density.
        SCALE = ((density / 2) * 0.03125f) * ((Gdx.graphics.getWidth() / 1280f) / (density / 2));
        // Minimum world of one unit per 32 screen pixels; the viewport may extend one axis when
        // the window's aspect ratio differs.
        viewport = new ExtendViewport(Gdx.graphics.getWidth() / 32f, Gdx.graphics.getHeight() / 32f, camera);

        worldWidth = viewport.getMinWorldWidth();
        worldHeight = viewport.getMinWorldHeight();
        stage = new Stage(new ScreenViewport());
        skin = game.assets.get("skin/neon-ui.json", Skin.class);
        // Starts the bow at mid-screen, stored in screen pixels like the touch values that later
        // replace it.
        fingerLastY = worldHeight / 2 * 32f;

        p = new ParticleEffect();

        goodJob = game.assets.get("particles/win.party");
        // Effects are scaled by SCALE so their pixel-based sizes match world units, as the sprites
        // do.
        goodJob.scaleEffect(SCALE);
        template = game.assets.get("particles/yellow.party");
        template.setPosition(-10f, -10f);
        template.scaleEffect(SCALE);
        // Copies of the yellow template act as arrow trails, one handed to each Arrow in
        // touchDown.
        arrowParticle = new ParticleEffectPool(template, 0, 200);

        blow = game.assets.get("particles/droplet.party");
        blow.scaleEffect(SCALE);
        blowParticle = new ParticleEffectPool(blow, 0, 200);

        goodJob.getEmitters().first().setPosition(0, worldHeight);
        goodJob.setDuration(1);
        blow.getEmitters().first().setPosition(-640f, 360f);

        spriteBatch = new SpriteBatch();

        addSprites();
        createVirusAnimations();

        // Box2D world with gravity (0, -10) and sleeping allowed; stepWorld advances it.
        world = new World(new Vector2(0, -10f), true);

    }

    /**
     * Resets every per-attempt field, builds the current level, loads the sounds and routes input.
     * The restart buttons in the dialogs repeat the same reset but leave the sounds and input as
     * they are.
     */
    @Override
    public void show() {
        blows.clear();
        dialogShowed = false;
        faild = false;
        camera.zoom = 1f;
        camera.position.x = worldWidth / 2;
        camera.position.y = worldHeight / 2;

        lives = 4;
        arrows.clear();
        viruses.clear();
        gameEnd = 1;
        startLevel();
        shapeRenderer = new ShapeRenderer();

        throwSound = game.assets.get("audio/throw.mp3", Sound.class);
        hitSound = game.assets.get("audio/hit.mp3", Sound.class);
        clickSound = game.assets.get("audio/click.mp3", Sound.class);
        winSound = game.assets.get("audio/win.mp3", Sound.class);
        gameOverSound = game.assets.get("audio/game_over.mp3", Sound.class);
        pullSound = game.assets.get("audio/pull.mp3", Sound.class);

        // The stage comes first, so a tap on a dialog button is consumed there and is not also
        // treated as a shot.
        InputMultiplexer multiplexer = new InputMultiplexer(stage, this);
        Gdx.input.setInputProcessor(multiplexer);
    }

    private void levelFaild() {
        faild = true;
    }

    /**
     * Each frame advances physics and then draws the scene back to front. It then tests collisions
     * and escapes against the positions already moved during drawing, and draws the win burst last
     * so it sits above everything.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glDisable(GL20.GL_BLEND);
        stepWorld();
        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);

        // delta is zeroed so the collision loop below stays silent, and gameEnd 0 freezes motion
        // in the draw calls that follow. The zoom runs on every such frame until it shows the
        // dialog.
        if (faild) {
            cameraZoomAnimation();
            gameEnd = 0;
            delta = 0;
        }

        // The call order sets layering: background, wall and hearts, the color column, the bow,
        // the guide, arrows, bursts, viruses with their bubbles, then stage dialogs and the toast.
        drawStaticObjects();
        drawLeftSideArrowsIcon();
        drawBowIcon();

        if (drawGide) {
            if (selectedLevel == 1) {
                drawLevel1Guide();
            }
            if (selectedLevel >= 2 && selectedLevel <= 8) {
                drawLevelColorGuide();
            }
        }
        drawArrows();

        blow.update(Gdx.graphics.getDeltaTime() * gameEnd);

        for (int i = 0; i < blows.size(); i++) {
            blows.get(i).update(Gdx.graphics.getDeltaTime() * gameEnd);
        }
        spriteBatch.begin();
        for (int i = 0; i < blows.size(); i++) {
            blows.get(i).draw(spriteBatch);
        }
        spriteBatch.end();

        drawVirus();

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());

        // The virus sheets are five frames wide, so width / 5 is one frame and half of that is the
        // radius. A virus's x and y are its center, matching how drawVirus offsets the frame by
        // this half width.
        float virusRadius = (sprites.get("green").getWidth() / 5) / 2;
        float arrowRadius = sprites.get("green_arrow").getHeight() / 2;


        for (int i = 0; i < arrows.size() && lives != 0; i++) {
            for (int j = 0; j < viruses.size(); j++) {
                // The arrow's circle has a radius of one eighth of half the arrow height and sits
                // a fifth of that half-height right of the arrow's x, at mid-height. The virus
                // circle keeps seven eighths of its radius; e.g. a radius of 2 gives 1.75.
                boolean isColliding = Intersector.overlaps(
                        new Circle(arrows.get(i).getX() + (arrowRadius / 5), arrows.get(i).getY() + arrowRadius, arrowRadius / 8),
                        new Circle(viruses.get(j).getX(), viruses.get(j).getY(), virusRadius - (virusRadius / 8)));

                if (isColliding) {
                    // delta is 0 only after a failure, so hits while frozen make no sound.
                    if (delta != 0) {
                        hitSound.play(game.gameSoundVolum);
                    }
                    blowTheParticle(viruses.get(j).getX(), viruses.get(j).getY(), viruses.get(j).getColor());

                    // Hitting a virus with an arrow of another color fails the level, and only the
                    // first such hit records the index. Until then, a matching color removes the
                    // virus and checks whether the level is cleared.
                    if (viruses.get(j).getColor() != arrows.get(i).getColor()) {
                        if (!faild) {
                            virusColidIndex = j;
                            levelFaild();
                        }
                    } else if (!faild) {
                        viruses.remove(j);
                        win();
                    }
                }
            }
        }

        // Viruses with positive speed move down, because drawVirus subtracts speed from y, and
        // escape past the bottom edge. Others move up and escape past the top. Each escape before
        // the level fails costs one life.
        for (int i = 0; i < viruses.size() && lives != 0 && !faild; i++) {
            if (viruses.get(i).getSpeed() > 0) {
                if (viruses.get(i).getY() + virusRadius < 0) {
                    hitSound.play(game.gameSoundVolum);
                    lives--;
                    // Example: with lives at 1, an escape drops it to 0. The virus stays in the
                    // list, so virusColidIndex remains valid for the zoom, and the loop stops.
                    if (lives == 0) {
                        virusColidIndex = i;
                        levelFaild();
                        break;
                    } else {
                        // With lives left, the escaped virus is dropped and win() checks whether
                        // it was the last one.
                        viruses.remove(i);
                        win();
                    }
                }
            } else {
                if (viruses.get(i).getY() - virusRadius > worldHeight) {
                    hitSound.play(game.gameSoundVolum);
                    lives--;
                    if (lives == 0) {
                        virusColidIndex = i;
                        levelFaild();
                        break;
                    } else {
                        viruses.remove(i);
                        win();
                    }
                }
            }
        }

        // The win burst uses the real frame time, unlike the effects scaled by gameEnd.
        goodJob.update(Gdx.graphics.getDeltaTime());
        spriteBatch.begin();
        goodJob.draw(spriteBatch);
        spriteBatch.end();
    }

    /**
     * Level 1 tutorial: a pointer slides up and down beside the wall, reversing at 0 and at
     * worldHeight minus its height, and takes a random color every 0.2 seconds. It moves a fixed
     * amount per frame, so its speed follows the frame rate.
     */
    private void drawLevel1Guide() {
        timePassed += Gdx.graphics.getDeltaTime();
        if (pointerYpos <= 0 || pointerYpos >= worldHeight - sprites.get("pointer").getHeight()) {
            pointerMoveSide *= -1;
        }

        if (timePassed >= 0.2) {
            timePassed = 0f;
            Random r = new Random();
            guideColor.r = r.nextFloat();
            guideColor.g = r.nextFloat();
            guideColor.b = r.nextFloat();
        }
        this.spriteBatch.setColor(guideColor);

        spriteBatch.begin();
        pointerYpos += pointerMoveSide;
        drawSprite("pointer", worldWidth - sprites.get("wall").getWidth(), pointerYpos + pointerMoveSide);
        spriteBatch.end();

        // Restores an opaque white tint so the sprites drawn later are not colored by the guide.
        spriteBatch.setColor(new Color(Color.WHITE));
    }

    /**
     * Levels 2 to 8: a pointer pulses over the color slot whose number equals the level. For
     * example, level 2 puts it at worldHeight - 2 * worldHeight / 8, the bottom of the blue slot.
     */
    private void drawLevelColorGuide() {
        spriteBatch.begin();
        pointerScale += pointerScaleStep;
        if (pointerScale < 0.5 || pointerScale >= 1) {
            pointerScaleStep *= -1;
        }
        // The four-argument drawSprite leaves this scale on the shared pointer sprite; with its
        // origin at (0, 0) it shrinks toward its bottom-left corner.
        drawSprite("pointer", sprites.get("arrow_icon").getWidth() / 2, worldHeight - (selectedLevel * (worldHeight / 8)), pointerScale);
        spriteBatch.end();
    }

    /**
     * Runs every frame after a failure. It zooms in by 0.02 per frame until the zoom reaches 0.25,
     * about 38 frames from 1, then opens the failure dialog once. Each frame the camera also
     * covers one twentieth of its remaining distance to the failed virus, times density / 2; e.g.
     * 10 units away at density 2 it moves 0.5. The virus list is not changed after a failure, so
     * the index stays valid.
     */
    public void cameraZoomAnimation() {
        if (camera.zoom > 0.25) {
            camera.zoom -= 0.02f;

            if (camera.position.x < viruses.get(virusColidIndex).getX()) {
                float s = (viruses.get(virusColidIndex).getX() - camera.position.x) / 20;
                camera.position.x += s * (density / 2);
            } else if (camera.position.x > viruses.get(virusColidIndex).getX()) {
                float s = (camera.position.x - viruses.get(virusColidIndex).getX()) / 20;
                camera.position.x -= s * (density / 2);
            }

            if (camera.position.y < viruses.get(virusColidIndex).getY()) {
                float s = (viruses.get(virusColidIndex).getY() - camera.position.y) / 20;
                camera.position.y += s * (density / 2);
            } else if (camera.position.y > viruses.get(virusColidIndex).getY()) {
                float s = (camera.position.y - viruses.get(virusColidIndex).getY()) / 20;
                camera.position.y -= s * (density / 2);
            }
        } else {
            if (!dialogShowed) {
                drawFaildWindow();
                gameOverSound.play(game.gameSoundVolum);
                dialogShowed = true;
            }
        }
    }

    /**
     * Button values: 1 restarts, 2 asks to exit, 3 shows a toast, 4 opens LevelMenu with this
     * screen. libGDX hides a Dialog after result returns unless cancel() is called, so the dialog
     * stays open after buttons 2 and 3.
     */
    private void drawFaildWindow() {
        final FirstGame thisGame = this;
        Dialog dialog = new Dialog("", skin, "mydialog") {

            @Override
            public void result(Object obj) {
                clickSound.play(game.gameSoundVolum);
                // Same reset as show. selectedLevel is unchanged here, so the failed level is
                // replayed.
                if (obj.equals(1)) {
                    blows.clear();
                    dialogShowed = false;
                    faild = false;
                    camera.zoom = 1f;
                    camera.position.x = worldWidth / 2;
                    camera.position.y = worldHeight / 2;
                    lives = 4;
                    arrows.clear();
                    viruses.clear();
                    gameEnd = 1;
                    startLevel();
                    hide();
                } else if (obj.equals(2)) {
                    confirmExit();
                    this.cancel();
                } else if (obj.equals(3)) {
                    Toast.ToastFactory toastFactory = new Toast.ToastFactory.Builder()
                            .font(game.font)
                            .backgroundColor(new Color(0, 1, 0, 1))
                            .fadingDuration(2f)
                            .fontColor(new Color(1, 1, 1, 1))
                            .margin(20)
                            .maxTextRelativeWidth(.5f)
                            .positionY(100f)
                            .build();
                    // Stored in the field so render draws the toast each frame.
                    toast = toastFactory.create("Need Internet Access", Toast.Length.LONG);
                    this.cancel();
                } else if (obj.equals(4)) {
                    game.setScreen(new LevelMenu(game, thisGame));
                }
            }
        };

        dialog.pad(density / 2 * 60f);
        BitmapFont font = game.assets.get("faild.ttf", BitmapFont.class);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        dialog.text(new Label("LEVEL " + selectedLevel + " FAILED", labelStyle));

        // The centered position set below, once show has sized the dialog, replaces this one.
        dialog.setPosition(viruses.get(virusColidIndex).getX(), viruses.get(virusColidIndex).getY());

        ImageTextButton image1 = new ImageTextButton("", skin, "restart_btn");
        ImageTextButton image2 = new ImageTextButton("", skin, "exit_btn");
        ImageTextButton image3 = new ImageTextButton("", skin, "gift_btn");
        ImageTextButton image4 = new ImageTextButton("", skin, "back_btn");

        dialog.button(image1, 1);
        dialog.button(image2, 2);
        dialog.button(image3, 3);
        dialog.button(image4, 4);
        dialog.show(stage);

        dialog.setTransform(true);
        dialog.setMovable(true);
        // Scaling uses the raw density rather than the doubled field, and centering uses the
        // scaled size. For example, a 400-pixel-wide dialog at density 3 becomes 600 wide and
        // starts at (screen width - 600) / 2.
        dialog.setScale(Gdx.graphics.getDensity() / 2, Gdx.graphics.getDensity() / 2);
        dialog.setPosition((Gdx.graphics.getWidth() - dialog.getWidth() * (Gdx.graphics.getDensity() / 2)) / 2, (Gdx.graphics.getHeight() - dialog.getHeight() * (Gdx.graphics.getDensity() / 2)) / 2);
    }

    /**
     * win() has already advanced selectedLevel when this runs, so the label subtracts one to name
     * the cleared level and button 1 starts the next level. Buttons are added in the order 2, 4,
     * 3, 1, which puts the next button last in the row.
     */
    private void winDialog() {
        goodJob.start();
        winSound.play(game.gameSoundVolum);
        final FirstGame thisGame = this;
        Dialog dialog = new Dialog("", skin, "mydialog") {

            @Override
            public void result(Object obj) {
                clickSound.play(game.gameSoundVolum);
                if (obj.equals(1)) {
                    blows.clear();
                    dialogShowed = false;
                    faild = false;
                    camera.zoom = 1f;
                    camera.position.x = worldWidth / 2;
                    camera.position.y = worldHeight / 2;
                    lives = 4;
                    arrows.clear();
                    viruses.clear();
                    gameEnd = 1;
                    startLevel();
                    hide();
                } else if (obj.equals(2)) {
                    confirmExit();
                    this.cancel();
                } else if (obj.equals(3)) {
                    Toast.ToastFactory toastFactory = new Toast.ToastFactory.Builder()
                            .font(game.font)
                            .backgroundColor(new Color(0, 1, 0, 1))
                            .fadingDuration(2f)
                            .fontColor(new Color(1, 1, 1, 1))
                            .margin(20)
                            .maxTextRelativeWidth(.5f)
                            .positionY(100f)
                            .build();
                    toast = toastFactory.create("Need Internet Access", Toast.Length.LONG);
                    this.cancel();
                } else if (obj.equals(4)) {
                    game.setScreen(new LevelMenu(game, thisGame));
                }
            }
        };

        dialog.pad(density / 2 * 60f);
        BitmapFont font = game.assets.get("success.ttf", BitmapFont.class);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        dialog.text(new Label("LEVEL " + (selectedLevel - 1) + " CLEARED!", labelStyle));
        dialog.setPosition(worldWidth / 2, worldHeight / 2);

        ImageTextButton image1 = new ImageTextButton("", skin, "next_btn");
        ImageTextButton image2 = new ImageTextButton("", skin, "exit_btn");
        ImageTextButton image3 = new ImageTextButton("", skin, "gift_btn");
        ImageTextButton image4 = new ImageTextButton("", skin, "back_btn");

        dialog.button(image2, 2);
        dialog.button(image4, 4);
        dialog.button(image3, 3);
        dialog.button(image1, 1);
        dialog.show(stage);

        dialog.setTransform(true);
        dialog.setMovable(true);
        dialog.setScale(Gdx.graphics.getDensity() / 2, Gdx.graphics.getDensity() / 2);
        dialog.setPosition((Gdx.graphics.getWidth() - dialog.getWidth() * (Gdx.graphics.getDensity() / 2)) / 2, (Gdx.graphics.getHeight() - dialog.getHeight() * (Gdx.graphics.getDensity() / 2)) / 2);
    }

    /**
     * Shown after the final level. selectedLevel was not advanced, so button 1 replays that last
     * level.
     */
    private void gameEndDialog() {
        goodJob.start();
        winSound.play(game.gameSoundVolum);
        final FirstGame thisGame = this;
        Dialog dialog = new Dialog("", skin, "mydialog") {

            @Override
            public void result(Object obj) {
                clickSound.play(game.gameSoundVolum);
                if (obj.equals(1)) {
                    blows.clear();
                    dialogShowed = false;
                    faild = false;
                    camera.zoom = 1f;
                    camera.position.x = worldWidth / 2;
                    camera.position.y = worldHeight / 2;
                    lives = 4;
                    arrows.clear();
                    viruses.clear();
                    gameEnd = 1;
                    startLevel();
                    hide();
                } else if (obj.equals(2)) {
                    confirmExit();
                    this.cancel();
                } else if (obj.equals(3)) {
                    Toast.ToastFactory toastFactory = new Toast.ToastFactory.Builder()
                            .font(game.font)
                            .backgroundColor(new Color(0, 1, 0, 1))
                            .fadingDuration(2f)
                            .fontColor(new Color(1, 1, 1, 1))
                            .margin(20)
                            .maxTextRelativeWidth(.5f)
                            .positionY(100f)
                            .build();
                    toast = toastFactory.create("Need Internet Access", Toast.Length.LONG);
                    this.cancel();
                } else if (obj.equals(4)) {
                    game.setScreen(new LevelMenu(game, thisGame));
                }
            }
        };

        dialog.pad(density / 2 * 60f);
        BitmapFont font = game.assets.get("success.ttf", BitmapFont.class);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        dialog.text(new Label("ALL LEVELS CLEARED!", labelStyle));
        dialog.setPosition(worldWidth / 2, worldHeight / 2);

        ImageTextButton image1 = new ImageTextButton("", skin, "restart_btn");
        ImageTextButton image2 = new ImageTextButton("", skin, "exit_btn");
        ImageTextButton image3 = new ImageTextButton("", skin, "gift_btn");
        ImageTextButton image4 = new ImageTextButton("", skin, "back_btn");

        dialog.button(image2, 2);
        dialog.button(image4, 4);
        dialog.button(image3, 3);
        dialog.button(image1, 1);
        dialog.show(stage);

        dialog.setTransform(true);
        dialog.setMovable(true);
        dialog.setScale(Gdx.graphics.getDensity() / 2, Gdx.graphics.getDensity() / 2);
        dialog.setPosition((Gdx.graphics.getWidth() - dialog.getWidth() * (Gdx.graphics.getDensity() / 2)) / 2, (Gdx.graphics.getHeight() - dialog.getHeight() * (Gdx.graphics.getDensity() / 2)) / 2);
    }

    /**
     * Opens a yes/no exit dialog on top of whichever dialog called it. Button 1 switches to
     * EndScreen and then asks the app to exit; button 2 closes only this dialog.
     */
    private void confirmExit() {

        Color myGreen = new Color(0, 1, 0, 1);
        Window.WindowStyle windowStyle = new Window.WindowStyle();
        windowStyle.background = skin.newDrawable("mydialog", myGreen);

        Dialog dialog = new Dialog("", skin, "default") {

            @Override
            public void result(Object obj) {
                clickSound.play(game.gameSoundVolum);
                if (obj.equals(1)) {
                    game.setScreen(new EndScreen(game));
                    Gdx.app.exit();
                    hide();
                } else if (obj.equals(2)) {
                    hide();
                }
            }
        };

        dialog.background(skin.newDrawable("mydialog", myGreen));

        dialog.padBottom(density / 2 * 60f);
        dialog.padTop(density / 2 * 60f);
        dialog.padLeft(density / 2 * 40f);
        dialog.padRight(density / 2 * 40f);

        BitmapFont font = game.assets.get("exit.ttf", BitmapFont.class);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = font;
        dialog.text(new Label("Are you sure you want to exit?", labelStyle));

        // After a win the virus list is empty, so get would throw and the world center is used
        // instead. Either way the centering below replaces this position.
        if (viruses.size() == 0) {
            dialog.setPosition(worldWidth / 2, worldHeight / 2);
        } else {
            dialog.setPosition(viruses.get(virusColidIndex).getX(), viruses.get(virusColidIndex).getY());
        }

        ImageTextButton image1 = new ImageTextButton("", skin, "level_opened");
        ImageTextButton image2 = new ImageTextButton("", skin, "exit_btn");

        dialog.button(image1, 1);
        dialog.button(image2, 2);
        dialog.show(stage);

        dialog.setTransform(true);
        dialog.setMovable(true);
        dialog.setScale(Gdx.graphics.getDensity() / 2, Gdx.graphics.getDensity() / 2);
        dialog.setPosition((Gdx.graphics.getWidth() - dialog.getWidth() * (Gdx.graphics.getDensity() / 2)) / 2, (Gdx.graphics.getHeight() - dialog.getHeight() * (Gdx.graphics.getDensity() / 2)) / 2);
    }

    /**
     * Moves each virus vertically by its speed times the frame time, scaled by gameEnd, and draws
     * its frame half a frame width left of and below its center. A second batch pass then lays a
     * half-transparent bubble, tinted with the virus's real color, over every virus.
     */
    private void drawVirus() {
        stateTime += Gdx.graphics.getDeltaTime() * gameEnd;
        spriteBatch.begin();
        for (int i = 0; i < viruses.size(); i++) {
            viruses.get(i).setY(viruses.get(i).getY() - viruses.get(i).getSpeed() * Gdx.graphics.getDeltaTime() * gameEnd);
            TextureRegion currentFrame = getVirusAnimationByColor(viruses.get(i).getColor());
            spriteBatch.draw(currentFrame, viruses.get(i).getX() - (sprites.get("green").getWidth() / 5) / 2, viruses.get(i).getY() - (sprites.get("green").getWidth() / 5) / 2, currentFrame.getRegionWidth() * SCALE, currentFrame.getRegionHeight() * SCALE);
        }
        spriteBatch.end();

        spriteBatch.begin();
        for (int i = 0; i < viruses.size(); i++) {
            Color realColor = viruses.get(i).getRealColor();
            // With alpha 0.5 the virus shows through the bubble; white is restored after each
            // bubble so the next draw starts untinted.
            realColor.a = 0.5f;
            spriteBatch.setColor(realColor);
            drawSprite("bubble", viruses.get(i).getX() - (sprites.get("green").getWidth() / 5) / 2, viruses.get(i).getY() - (sprites.get("green").getWidth() / 5) / 2);

            Color white = Color.WHITE;
            white.a = 1.0f;
            spriteBatch.setColor(white);
        }
        spriteBatch.end();
    }


    /**
     * Unknown names fall back to the white animation at index 0. Key frames come from the shared
     * stateTime, so all viruses of one color animate in step.
     */
    private TextureRegion getVirusAnimationByColor(String color) {
        TextureRegion currentFrame = virusesAnimation.get(0).getKeyFrame(stateTime, true);
        switch (color) {
            case "white":
                currentFrame = virusesAnimation.get(0).getKeyFrame(stateTime, true);
                break;
            case "blue":
                currentFrame = virusesAnimation.get(1).getKeyFrame(stateTime, true);
                break;
            case "red":
                currentFrame = virusesAnimation.get(2).getKeyFrame(stateTime, true);
                break;
            case "green":
                currentFrame = virusesAnimation.get(3).getKeyFrame(stateTime, true);
                break;
            case "yellow":
                currentFrame = virusesAnimation.get(4).getKeyFrame(stateTime, true);
                break;
            case "violet":
                currentFrame = virusesAnimation.get(5).getKeyFrame(stateTime, true);
                break;
            case "orange":
                currentFrame = virusesAnimation.get(6).getKeyFrame(stateTime, true);
                break;
            case "sky":
                currentFrame = virusesAnimation.get(7).getKeyFrame(stateTime, true);
                break;
        }
        return currentFrame;
    }

    private void createVirusAnimations() {
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("white"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("blue"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("red"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("green"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("yellow"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("violet"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("orange"), 2, 5));
        virusesAnimation.add(createAnimationOftextureRegion(atlas.findRegion("sky"), 2, 5));
    }

    /**
     * Cuts the region into numRows by numCols equal cells, dropping leftover pixels from the
     * integer division, and orders them row by row. At 0.05 s per frame the 2 by 5 virus sheets
     * loop every 0.5 s.
     */
    private Animation<TextureRegion> createAnimationOftextureRegion(TextureRegion textureRegion, int numRows, int numCols) {
        TextureRegion[][] tmp = textureRegion.split(textureRegion.getRegionWidth() / numCols, textureRegion.getRegionHeight() / numRows);
        TextureRegion[] textureFrames = new TextureRegion[numCols * numRows];
        int index = 0;
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numCols; j++) {
                textureFrames[index++] = tmp[i][j];
            }
        }
        return new Animation<TextureRegion>(0.050f, textureFrames);
    }

    /**
     * Spawns a pooled burst at the hit virus's center, tinted to that virus's color.
     */
    private void blowTheParticle(float x, float y, String color) {
        blow = blowParticle.obtain();
        blow.setPosition(x, y);

        setColorOfBlow(blow, color);

        blow.start();
        blows.add(blow);
        if (blows.size() >= 5) {
            blows.remove(0);
        }
    }

    /**
     * Writes RGB into the first color stop of the first emitter's tint gradient. Other stops,
     * other emitters and alpha are untouched, and an unknown name leaves the loaded tint.
     */
    public void setColorOfBlow(ParticleEffect b, String color) {
        particleColor = b.getEmitters().first().getTint().getColors();

        switch (color) {
            case "white":
                particleColor[0] = 1;
                particleColor[1] = 1;
                particleColor[2] = 1;

                break;
            case "blue":
                particleColor[0] = 0;
                particleColor[1] = 0;
                particleColor[2] = 1;


                break;
            case "red":
                particleColor[0] = 1;
                particleColor[1] = 0;
                particleColor[2] = 0;

                break;
            case "green":
                particleColor[0] = 0;
                particleColor[1] = 1;
                particleColor[2] = 0;

                break;
            case "yellow":
                particleColor[0] = 1;
                particleColor[1] = 1;
                particleColor[2] = 0;

                break;
            case "violet":
                particleColor[0] = 1;
                particleColor[1] = 0;
                particleColor[2] = 1;

                break;
            case "orange":
                particleColor[0] = 1;
                particleColor[1] = 0.49803925f;
                particleColor[2] = 0;
                break;
            case "sky":
                particleColor[0] = 0;
                particleColor[1] = 1;
                particleColor[2] = 1;
                break;
        }

    }

    /**
     * The bow follows the last touch height at worldHeight - fingerLastY / 32 - bow width. A touch
     * at 360 px on a 720 px screen gives 11.25 minus the bow width, and bow2 replaces bow while a
     * finger is down.
     */
    private void drawBowIcon() {
        spriteBatch.begin();
        if (isTouchDown) {
            drawSprite("bow2", (worldWidth - ((sprites.get("bow").getWidth() / 2) * 3)), worldHeight - fingerLastY / 32 - sprites.get("bow").getWidth());
        } else {
            drawSprite("bow", (worldWidth - ((sprites.get("bow").getWidth() / 2) * 3)), worldHeight - fingerLastY / 32 - sprites.get("bow").getWidth());
        }
        spriteBatch.end();
    }

    /**
     * Each slot's pitch is worldHeight / 8, a tenth of which is gap. For example, worldHeight 22.5
     * gives a pitch of 2.8125, a gap of 0.28125, a square of 2.53125 and padding of about 0.63.
     */
    private void drawLeftSideArrowsIcon() {
        float singleRectWidthAndHeight = (worldHeight / 8) - (worldHeight / 8 / 10);
        float gap = (worldHeight / 8 / 10);
        float padding = singleRectWidthAndHeight / 4;

        shapeRenderer.setColor(leftIcon[selectedArrowId - 1]);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // Slot 1 is at the top, so the highlight's y is (8 - id) pitches up less one gap, and it
        // spans one pitch plus one gap.
        shapeRenderer.rect(0, (8 - selectedArrowId) * (singleRectWidthAndHeight + gap) - gap, sprites.get("arrow_icon").getWidth() + gap, (singleRectWidthAndHeight + gap) + gap);
        shapeRenderer.setColor(leftIcon[2]);
        // Thin red strips along the bottom and top of the world; leftIcon[2] is red.
        shapeRenderer.rect(0, 0, worldWidth, 0.1f);
        shapeRenderer.rect(0, worldHeight - 0.1f, worldWidth, 0.1f);
        shapeRenderer.end();

        shapeRenderer.setColor(0, 0, 0.3f, 1);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // Dark slot backgrounds stacked from y = 0, one per pitch; the icon width is passed as the
        // box width.
        drawArrowIconBackground(0, 0, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap), singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap) * 2, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap) * 3, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap) * 4, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap) * 5, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap) * 6, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);
        drawArrowIconBackground(0, (singleRectWidthAndHeight + gap) * 7, singleRectWidthAndHeight, sprites.get("arrow_icon").getWidth(), padding);

        shapeRenderer.end();
        shapeRenderer.setColor(Color.WHITE);

        spriteBatch.begin();
        // Icons are placed from the top: slot k sits at worldHeight - k pitches plus padding, on
        // background 8 - k counted from the bottom. The first icon uses the batch's current tint
        // and each later one the next leftIcon color.
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) + padding);
        spriteBatch.setColor(leftIcon[1]);
        drawSprite("arrow_icon", 0, worldHeight - ((singleRectWidthAndHeight + gap)) * 2 + padding);
        spriteBatch.setColor(leftIcon[2]);
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) * 3 + padding);
        spriteBatch.setColor(leftIcon[3]);
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) * 4 + padding);
        spriteBatch.setColor(leftIcon[4]);
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) * 5 + padding);
        spriteBatch.setColor(leftIcon[5]);
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) * 6 + padding);
        spriteBatch.setColor(leftIcon[6]);
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) * 7 + padding);
        spriteBatch.setColor(leftIcon[7]);
        drawSprite("arrow_icon", 0, worldHeight - (singleRectWidthAndHeight + gap) * 8 + padding);
        spriteBatch.end();

        // Resets the tint so the bow and later sprites are drawn uncolored.
        spriteBatch.setColor(Color.WHITE);

    }

    /**
     * The box gets corners rounded with a radius of 1 world unit; padding is not read.
     */
    private void drawArrowIconBackground(float x, float y, float height, float width, float padding) {
        shapeRenderer.rect(x + 1, y + 1, width - 2, height - 2);
        shapeRenderer.rect(x + 1, y, width - 2, 1);
        shapeRenderer.rect(x + width - 1, y + 1, 1, height - 2);
        shapeRenderer.rect(x + 1, y + height - 1, width - 2, 1);
        shapeRenderer.rect(x, y + 1, 1, height - 2);

        // Quarter circles of radius 1 fill the corners left open between the edge strips, sweeping
        // from 180, 270, 0 and 90 degrees for bottom-left, bottom-right, top-right and top-left.
        shapeRenderer.arc(x + 1, y + 1, 1, 180, 90, 20);
        shapeRenderer.arc(x + width - 1, y + 1, 1, 270, 90, 20);
        shapeRenderer.arc(x + width - 1, y + height - 1, 1, 0, 90, 20);
        shapeRenderer.arc(x + 1, y + height - 1, 1, 90, 90, 20);
    }

    /**
     * Moves each arrow horizontally by its speed times the frame time, scaled by gameEnd, draws
     * the sprite named by its color plus "_arrow", and keeps its trail at the arrow's right end at
     * mid-height. An arrow is removed only after it passes more than two arrow widths beyond the
     * left edge.
     */
    private void drawArrows() {
        spriteBatch.begin();
        for (int i = 0; i < arrows.size(); i++) {
            arrows.get(i).pe.update(Gdx.graphics.getDeltaTime() * gameEnd);
            arrows.get(i).setPosition(arrows.get(i).getX() + arrows.get(i).getSpeed() * Gdx.graphics.getDeltaTime() * gameEnd, arrows.get(i).getY());
            drawSprite((arrows.get(i).getColor() + "_arrow"), arrows.get(i).getX(), arrows.get(i).getY());
            arrows.get(i).pe.setPosition(arrows.get(i).getX() + sprites.get("green_arrow").getWidth(), arrows.get(i).getY() + sprites.get("green_arrow").getHeight() / 2);
            arrows.get(i).pe.draw(spriteBatch);
            if (arrows.get(i).getX() < -sprites.get("green_arrow").getWidth() * 2) {
                arrows.remove(i);
            }
        }
        spriteBatch.end();
    }

    private void drawStaticObjects() {
        // Levels up to 50 use back2, levels 51 to 75 use back4, and levels above 75 use back1.
        String back = selectedLevel > 50 ? "back4" : "back2";
        back = selectedLevel > 75 ? "back1" : back;

        spriteBatch.begin();
        drawSprite(back, 0, 0);

        wallColor.a = 1;
        spriteBatch.setColor(wallColor);
        drawSprite("wall", worldWidth - sprites.get("wall").getWidth(), 0);
        spriteBatch.setColor(Color.WHITE);

        // Lays hearts leftward from the wall along the top, one fewer than lives: lives 4 draws
        // three and lives 1 draws none.
        for (int i = 1; i < lives; i++) {
            drawSprite("heart", worldWidth - sprites.get("wall").getWidth() - (sprites.get("heart").getWidth() * i), worldHeight - sprites.get("heart").getHeight());
        }
        spriteBatch.end();
    }

    /**
     * Converts a touch's screen y to height above the bottom, worldHeight - y / 32, and picks one
     * of eight bands of worldHeight / 8, from sky at the bottom to white at the top. A touch
     * exactly on an edge from 2/8 upward, or outside the world height, keeps the current color.
     * Example: worldHeight 22.5 and y = 100 px give 19.375, which lies between 16.875 and 19.6875,
     * so the choice is blue, slot 2.
     */
    public void selectColor(float fingerLastY) {
        if ((worldHeight - fingerLastY / 32) < (worldHeight / 8) && (worldHeight - fingerLastY / 32) > 0) {
            wallColor = Color.SKY;
            // Choosing the slot whose number equals the level hides that level's pointer guide.
            if (selectedLevel == 8) {
                drawGide = false;
            }
            selectedArrowId = 8;
            selectedArrow = "sky";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 2) && (worldHeight - fingerLastY / 32) > 0) {
            wallColor = Color.ORANGE;
            if (selectedLevel == 7) {
                drawGide = false;
            }
            selectedArrowId = 7;
            selectedArrow = "orange";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 3) && (worldHeight - fingerLastY / 32) > (worldHeight / 8 * 2)) {
            wallColor = Color.VIOLET;
            if (selectedLevel == 6) {
                drawGide = false;
            }
            selectedArrowId = 6;
            selectedArrow = "violet";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 4) && (worldHeight - fingerLastY / 32) > (worldHeight / 8 * 3)) {
            wallColor = Color.YELLOW;
            if (selectedLevel == 5) {
                drawGide = false;
            }
            selectedArrowId = 5;
            selectedArrow = "yellow";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 5) && (worldHeight - fingerLastY / 32) > (worldHeight / 8 * 4)) {
            wallColor = Color.GREEN;
            if (selectedLevel == 4) {
                drawGide = false;
            }
            selectedArrowId = 4;
            selectedArrow = "green";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 6) && (worldHeight - fingerLastY / 32) > (worldHeight / 8 * 5)) {
            wallColor = Color.RED;
            if (selectedLevel == 3) {
                drawGide = false;
            }
            selectedArrowId = 3;
            selectedArrow = "red";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 7) && (worldHeight - fingerLastY / 32) > (worldHeight / 8 * 6)) {
            wallColor = Color.BLUE;
            if (selectedLevel == 2) {
                drawGide = false;
            }
            selectedArrowId = 2;
            selectedArrow = "blue";
        } else if ((worldHeight - fingerLastY / 32) < (worldHeight / 8 * 8) && (worldHeight - fingerLastY / 32) > (worldHeight / 8 * 7)) {
            wallColor = Color.WHITE;
            selectedArrowId = 1;
            selectedArrow = "white";
        }
    }

    /**
     * Reads the level at index selectedLevel - 1 of game.myLevel and replaces the virus list.
     * Arrow speed and virus y are multiplied by density / 2, while virus x and speed are used as
     * stored.
     */
    public void startLevel() {
        drawGide = true;
        viruses.clear();
        JsonValue selectedLevelJson = game.myLevel.get(selectedLevel - 1);
        levelArrowSpeed = selectedLevelJson.getFloat("speed") * (density / 2);
        for (JsonValue virusJsonObj : selectedLevelJson.get("viruses")) {
            String colorStr = virusJsonObj.getString("color").toLowerCase();
            // Names are lowercased and anything unrecognized becomes white. Each accepted name is
            // replaced by the matching literal, so virus colors are the same String instances as
            // the literals selectColor assigns.
            String color = "white";
            if (colorStr.equals("white")) {
                color = "white";
            }
            if (colorStr.equals("red")) {
                color = "red";
            }
            if (colorStr.equals("blue")) {
                color = "blue";
            }
            if (colorStr.equals("yellow")) {
                color = "yellow";
            }
            if (colorStr.equals("orange")) {
                color = "orange";
            }
            if (colorStr.equals("sky")) {
                color = "sky";
            }
            if (colorStr.equals("green")) {
                color = "green";
            }
            if (colorStr.equals("violet")) {
                color = "violet";
            }

            Virus virus = new Virus(virusJsonObj.getFloat("x"), virusJsonObj.getFloat("y") * (density / 2), virusJsonObj.getFloat("speed"), color);
            viruses.add(virus);
        }
    }

    /**
     * Returns false while viruses remain. When selectedLevel is not above the stored "level"
     * (default 1) and not above levelSize, the stored value becomes the level after the cleared
     * one, never lower than before, and a dialog is shown.
     */
    public boolean win() {
        if (viruses.size() > 0) {
            return false;
        }
        Preferences prefs = Gdx.app.getPreferences("SETTINGS");

        int level = prefs.getInteger("level", 1);
        if (selectedLevel <= level && selectedLevel <= game.levelSize) {
            prefs.putInteger("level", Math.max(level, selectedLevel + 1));
            prefs.flush();
            // Example: with stored level 3 and levelSize 10, clearing level 3 stores 4 and
            // advances to level 4, while replaying level 1 stores max(3, 2) = 3. Clearing level 10
            // stores 11, opens the all-levels dialog and calls actionResolver.showWinDialog.
            if (selectedLevel == game.levelSize) {
                gameEndDialog();
                game.actionResolver.showWinDialog();
            } else {
                selectedLevel++;
                winDialog();
            }
        }
        return true;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Passing true recenters the camera on the viewport's world.
        viewport.update(width, height, true);
    }

    /**
     * Fixed 1/60 s physics step. The frame time, scaled by gameEnd, is capped at 0.25 s and
     * accumulated, and at most one step runs per call; a 0.05 s frame steps once and carries about
     * 0.033 s forward.
     */
    private void stepWorld() {
        float delta = Gdx.graphics.getDeltaTime() * gameEnd;
        float frameTime = Math.min(delta, 0.25f);
        accumulator += frameTime;
        if (accumulator >= (1 / 60f)) {
            accumulator -= (1 / 60f);
            world.step((1 / 60f), 6, 2);
        }
    }

    /**
     * Builds one sized Sprite per atlas region. Backgrounds fill the screen in world units, hearts
     * are worldWidth / 20 square, walls are scaled in width and span the world height, and
     * everything else is scaled by SCALE. The second atlas is read last, so a name found in both
     * atlases keeps the second atlas's sprite.
     */
    private void addSprites() {
        Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
        for (TextureAtlas.AtlasRegion region : regions) {
            Sprite sprite = atlas.createSprite(region.name);
            float width, height;

            if (region.name.startsWith("back")) {
                width = Gdx.graphics.getWidth() / 32f;
                height = Gdx.graphics.getHeight() / 32f;

            } else if (region.name.startsWith("heart")) {
                width = worldWidth / 20;
                height = width;
            } else if (region.name.startsWith("wall")) {
                width = sprite.getWidth() * SCALE;
                height = worldHeight;

            } else {
                width = sprite.getWidth() * SCALE;
                height = sprite.getHeight() * SCALE;
            }

            sprite.setSize(width, height);
            // Origin (0, 0) makes any later setScale shrink or grow the sprite toward its
            // bottom-left corner.
            sprite.setOrigin(0, 0);
            sprites.put(region.name, sprite);
        }

        regions = spritAtlas.getRegions();
        for (TextureAtlas.AtlasRegion region : regions) {
            Sprite sprite = spritAtlas.createSprite(region.name);
            sprite.setSize(sprite.getWidth() * SCALE, sprite.getHeight() * SCALE);
            sprite.setOrigin(0, 0);
            sprites.put(region.name, sprite);
        }
    }

    /**
     * Must be called between spriteBatch.begin and end. Copying the batch color lets a caller tint
     * a sprite by calling spriteBatch.setColor first.
     */
    private void drawSprite(String name, float x, float y) {
        Sprite sprite = sprites.get(name);
        sprite.setPosition(x, y);
        sprite.setColor(spriteBatch.getColor());
        sprite.draw(spriteBatch);
    }

    private void drawSprite(String name, float x, float y, float scale) {
        Sprite sprite = sprites.get(name);
        sprite.setPosition(x, y);
        // The scale stays on the shared sprite for every later draw of the same name.
        sprite.setScale(scale);
        sprite.setColor(spriteBatch.getColor());
        sprite.draw(spriteBatch);
    }

    /**
     * Releases the renderers and stage this screen created; assets from game.assets are left alone
     * here.
     */
    @Override
    public void dispose() {
        shapeRenderer.dispose();
        spriteBatch.dispose();
        stage.dispose();
    }

    /**
     * A touch on the left column only changes the color. Elsewhere a touch starts a shot: if the
     * newest arrow reports it has not been thrown, it is thrown first, then a new arrow of the
     * selected color is placed at the right edge, centered on the touch height, with a pooled
     * trail.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Any touch ends the level 1 tutorial.
        if (selectedLevel == 1) {
            drawGide = false;
        }
        // screenX / 32 converts pixels to world units, so the column is as wide as the arrow icon
        // sprite.
        if (screenX / 32f < sprites.get("arrow_icon").getWidth()) {
            selectColor(screenY);
            clickSound.play(game.gameSoundVolum);
            return true;
        }
        isTouchDown = true;

        fingerLastX = screenX;
        fingerLastY = screenY;
        pullSound.play(game.gameSoundVolum);

        if (arrows.size() > 0 && !arrows.get(arrows.size() - 1).isLastArrowThrown()) {
            arrows.get(arrows.size() - 1).throwArrow();
            throwSound.play(game.gameSoundVolum);
        }

        arrows.add(new Arrow(arrowParticle.obtain(), worldWidth - sprites.get("green_arrow").getWidth(), worldHeight - fingerLastY / 32 - sprites.get(selectedArrow + "_arrow").getHeight() / 2, selectedArrow, levelArrowSpeed));

        return true;
    }

    /**
     * Releasing outside the column throws the newest arrow, and the throw sound plays even when no
     * arrow exists. Returning false reports the touch as unhandled.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (screenX / 32f < sprites.get("arrow_icon").getWidth()) {
            return true;
        }
        isTouchDown = false;

        fingerLastX = screenX;
        fingerLastY = screenY;

        if (arrows.size() > 0) {
            arrows.get(arrows.size() - 1).throwArrow();
        }

        throwSound.play(game.gameSoundVolum);

        return false;
    }

    /**
     * While the finger drags outside the column, the newest arrow stays at the right edge and
     * follows the finger's height, and the bow follows through fingerLastY.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        if (screenX / 32f < sprites.get("arrow_icon").getWidth()) {
            return true;
        }
        fingerLastX = screenX;
        fingerLastY = screenY;
        if (arrows.size() != 0) {
            arrows.get(arrows.size() - 1).setPosition(worldWidth - sprites.get("green_arrow").getWidth(), worldHeight - fingerLastY / 32 - sprites.get("green_arrow").getHeight() / 2);
        }
        return false;
    }

    /**
     * Keys, mouse movement and scrolling are not used, and each handler returns false.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
