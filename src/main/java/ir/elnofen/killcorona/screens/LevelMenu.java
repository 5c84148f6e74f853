/*
 * Builds a level-selection grid from the levels in data/level.json and the highest unlocked level
 * kept in preferences, then starts a game at the chosen level. Both constructors parse the level
 * data into the shared game object. show builds the stage, button grid, scroll pane, toasts and
 * background, and must run before render or dispose, since those use the stage and batch it
 * creates. Clicking an unlocked button either reuses a FirstGame passed to the constructor or
 * creates a new one, while locked buttons only show a toast. Input goes to the stage first and
 * then to this class.
 */
package ir.elnofen.killcorona.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import ir.elnofen.killcorona.HelloWorldGame;
import ir.elnofen.killcorona.gameClasses.Toast;
import ir.elnofen.killcorona.tools.Text;

public class LevelMenu implements InputProcessor, Screen {
    public static Sprite backgroundSprite;
    /**
     * Only the constructor that receives a FirstGame sets this. The click handlers use it to
     * choose between reusing myGame and creating a new FirstGame, because myGame stays null with
     * the other constructor.
     */
    boolean isScreenCreated =false;
    private Stage stage;
    private SpriteBatch batch;
    private Table table;
    private Skin skin;
    private TextureAtlas atlas;
    private Toast toast;
    public final HelloWorldGame app;
    private TextureAtlas spritAtlas;
    FirstGame myGame;
    private TextureRegion background;
    /**
     * Button scale factor derived in the constructors; every grid button is density*160 pixels
     * square.
     */
    public float density;

    public LevelMenu(final HelloWorldGame app, FirstGame myGame)
    {
        isScreenCreated =true;
        this.app = app;
        this.myGame = myGame;
        // Fails unless data/level.json is already loaded into the asset manager as Text, as the
        // loading screen queues it. levelSize is the number of top-level entries in the parsed
        // JSON.
        String text = app.assets.get("data/level.json", Text.class).getString();
        app.myLevel = new JsonReader().parse(text);
        app.levelSize = app.myLevel.size;
        density =Gdx.graphics.getDensity();
        // Below 2 the value is doubled and then halved, so it is unchanged. From 2 up it is only
        // halved, so 3 becomes 1.5.
        if (density< 2)
            density = density * 2;
        density = density/2;
    }
    /**
     * Leaves myGame null and isScreenCreated false, so level clicks always create a new FirstGame.
     */
    public LevelMenu(final HelloWorldGame app) {

        this.app = app;
        String text = app.assets.get("data/level.json", Text.class).getString();
        app.myLevel = new JsonReader().parse(text);
        app.levelSize = app.myLevel.size;
        density =Gdx.graphics.getDensity();
        if (density< 2)
            density = density * 2;
        density = density/2;

    }

    @Override
    public void show() {

        stage = new Stage(new ScreenViewport());

        // A green toast is created at once, so the prompt appears every time the screen is shown.
        toast = new Toast.ToastFactory.Builder()
                .font(app.font)
                .backgroundColor(new Color(0, 1, 0, 1))
                .fadingDuration(2) // Seconds
                .fontColor(new Color(1, 1, 1, 1))
                .margin(20) // Pixels
                .maxTextRelativeWidth(0.5f)
                .positionY(100).build().create("Please select a level", Toast.Length.LONG);
        // Factory kept for clicks on locked levels; each click creates a fresh red toast from it.
        final Toast.ToastFactory toastFactory = new Toast.ToastFactory.Builder()
                .font(app.font)
                .backgroundColor(new Color(1, 0, 0, 1))
                .fadingDuration(2) // Seconds
                .fontColor(new Color(1, 1, 1, 1))
                .margin(20) // Pixels
                .maxTextRelativeWidth(0.5f)
                .positionY(100).build();


        atlas = app.assets.get("skin/neon-ui.atlas", TextureAtlas.class);
        skin = app.assets.get("skin/neon-ui.json", Skin.class);
        Table gameTable = new Table();
        gameTable.setFillParent(true);
        stage.addActor(gameTable);
        table = new Table(skin);
        table.setFillParent(true);
        table.setWidth(stage.getWidth());
        table.align(Align.bottom);

        table.setPosition(0, 0);
        ImageTextButton levelButton = new ImageTextButton("", skin, "level_opened");

        Preferences preferences = Gdx.app.getPreferences("SETTINGS");
        // Highest unlocked level, 1 when nothing is stored. Lower levels are drawn opened, this
        // one selected, and higher ones locked.
        int levelNumber = preferences.getInteger("level", 1);


        // Levels are numbered from 1 to levelSize inclusive. The number is copied into a final
        // local so each listener keeps its own level.
        for (int i = 1; i <= app.levelSize; i++) {
            final int level = i;
            if (i<levelNumber) {
                levelButton = new ImageTextButton(i + "", skin, "level_opened");


                levelButton.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Reuses the FirstGame given to the constructor by setting its selected
                        // level before switching to it.
                        if (isScreenCreated)
                        {
                            myGame.selectedLevel =level;
                            app.setScreen(myGame);
                        }
                        else
                            app.setScreen(new FirstGame(app, level));

                    }});
            } else if(i==levelNumber){
                levelButton = new ImageTextButton(i + "", skin, "level_selected");
                levelButton.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        if (isScreenCreated)
                        {
                            myGame.selectedLevel =level;
                            app.setScreen(myGame);
                        }
                        else
                        {
                            app.setScreen(new FirstGame(app, level));
                        }

                    }});
            }
            else {
                // Locked button: its listener only replaces the toast and never changes screen.
                levelButton = new ImageTextButton(i + "", skin, "level_lock");

                levelButton.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Replacing the field means only the most recent toast is rendered.
                        toast = toastFactory.create("Oh! level is locked", Toast.Length.LONG);

                    }});
            }
            // Rebuilds the button contents so the image sits on one row and the centered number
            // label sits below it.
            levelButton.clearChildren();
            levelButton.getLabel().setBounds(levelButton.getX(), levelButton.getY(), levelButton.getWidth(), levelButton.getHeight());
            levelButton.getLabel().setAlignment(Align.center);
            levelButton.add(levelButton.getImage()).row();
            levelButton.add(levelButton.getLabel());
            // Fixes each cell at density*160 pixels square, for example 240 pixels at density 1.5.
            table.add(levelButton).maxHeight(density*160).maxWidth(density*160).minHeight(density*160).minHeight(density*160).height(density*160).width(density*160);
            // Starts a new row after every fifth button, which gives five columns.
            if (i % 5 == 0) {
                table.row().padTop(10);
            }
        }
        // Counts the rows from the current level to the end. For example, 20 levels with level 3
        // unlocked gives 17/5+1 = 4.
        int row = app.levelSize-levelNumber;
        row=(row/5)+1;

        table.pack();
        table.setTransform(true);
        table.setOrigin(table.getWidth()/2, table.getHeight()/2);

        batch = new SpriteBatch();

        ScrollPane scrollPane = new ScrollPane(table, skin);
        scrollPane.setWidth(Gdx.graphics.getWidth()-Gdx.graphics.getWidth()/8);
        gameTable.add(scrollPane).expand().fill();
        scrollPane.setSmoothScrolling(true);
        // Scrolls to a y offset equal to row times the height of row levelSize/2/5 (row 2 for 20
        // levels) times the raw density, centering the target in both axes.
        scrollPane.scrollTo(0, 0, 0, row*table.getRowHeight(app.levelSize/2/5) *Gdx.graphics.getDensity(), true, true);
        // The stage handles input first. Touches it does not handle reach this class, whose
        // touchDown reports them as handled.
        InputMultiplexer im = new InputMultiplexer(stage,this);
        Gdx.input.setInputProcessor(im);

        spritAtlas = app.assets.get("gameicons/gameasset.atlas", TextureAtlas.class);
        // Background region from the game atlas; render stretches it over the whole window behind
        // the stage.
        background = spritAtlas.findRegion("back2");
        backgroundSprite = new Sprite(background);
        backgroundSprite.setPosition(0, 0);
    }

    @Override
    public void render(float delta) {

        batch.begin();
        batch.draw(background , 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
        batch.end();
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Drawn after the stage so the toast appears on top of the grid.
        if (toast != null)toast.render(Gdx.graphics.getDeltaTime());

    }

    @Override
    public void dispose () {
        // Disposes only the batch and stage created in show. The atlas and skin come from the
        // asset manager and are not disposed here.
        batch.dispose();
        stage.dispose();
    }
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only touchDown returns true; every other callback here reports its event as unhandled.
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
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
