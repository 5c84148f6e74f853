/*
 * Tests the path from loading through the start screen into the level menu: that loading ends with
 * every asset loaded, that the play button opens the menu, how the saved level decides which level
 * buttons are open, and that disposing screens keeps the assets they share loaded.
 */
package ir.elnofen.killcorona.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.Test;

public class StartAndMenuTest extends GameTestBase {

    @Test
    public void loadingScreenLoadsEveryAssetThenShowsStartScreen() {
        startGame(1);
        assertTrue(game.getScreen() instanceof StartScreen);
        // An empty queue shows loading really ended, not that startGame's wait ran out of time.
        assertEquals(0, game.assets.getQueuedAssets());
        for (String name : new String[]{"audio/click.mp3", "audio/background.mp3", "gameicons/bullets_and_bow.atlas",
                "gameicons/gameasset.atlas", "skin/neon-ui.json", "particles/win.party", "faild.ttf", "exit.ttf",
                "success.ttf", "data/level.json"}) {
            assertTrue(name, game.assets.isLoaded(name));
        }
    }

    @Test
    public void playButtonOpensLevelMenu() {
        startGame(1);
        click(button("next_btn"));
        assertTrue(game.getScreen() instanceof LevelMenu);
    }

    @Test
    public void levelMenuOpensLevelsUpToTheSavedOne() {
        startGame(3);
        click(button("next_btn"));
        Skin skin = game.assets.get("skin/neon-ui.json", Skin.class);
        for (int level = 1; level <= 10; level++) {
            // With 3 saved, levels 1 and 2 are open, 3 is selected and 4 to 10 are locked, told
            // apart by the style object each button holds.
            String style = level < 3 ? "level_opened" : level == 3 ? "level_selected" : "level_lock";
            assertSame("level " + level, skin.get(style, ImageTextButton.ImageTextButtonStyle.class), find(ImageTextButton.class, "" + level).getStyle());
        }

        LevelMenu menu = (LevelMenu) game.getScreen();
        // A locked level keeps the menu on screen and only shows a toast.
        click(find(ImageTextButton.class, "5"));
        assertSame(menu, game.getScreen());
        assertEquals("Oh! level is locked", field(field(menu, "toast"), "text"));

        click(find(ImageTextButton.class, "2"));
        assertEquals(2, ((FirstGame) game.getScreen()).selectedLevel);
    }

    @Test
    public void disposedScreensLeaveTheSharedAssetsLoaded() {
        startGame(1);
        click(button("next_btn"));
        LevelMenu menu = (LevelMenu) game.getScreen();
        click(find(ImageTextButton.class, "1"));
        // Both screens are disposed before the check; skin/neon-ui.atlas is loaded as the skin's
        // dependency, so it is checked alongside the game's own atlases.
        menu.dispose();
        game.getScreen().dispose();
        for (String name : new String[]{"skin/neon-ui.atlas", "gameicons/gameasset.atlas", "gameicons/bullets_and_bow.atlas"}) {
            assertNotEquals(name, 0, game.assets.get(name, TextureAtlas.class).getTextures().size);
        }
    }
}
