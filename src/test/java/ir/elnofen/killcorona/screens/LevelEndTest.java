/*
 * Tests what follows the end of a level: the progress saved in the SETTINGS preferences, the label
 * and win dialog after the last level, and the restart, back, gift and exit buttons of the failure
 * screen. Each test reaches its state by replacing a level's viruses and throwing one arrow.
 */
package ir.elnofen.killcorona.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.Test;

import java.util.List;

import ir.elnofen.killcorona.gameClasses.Virus;

public class LevelEndTest extends GameTestBase {

    /**
     * The arrow starts out white, so hitting this lone white virus clears the level.
     */
    private FirstGame clearLevel(int savedLevel, int level) {
        FirstGame firstGame = playLevel(savedLevel, level);
        setViruses(firstGame, new Virus(20, 11.25f, 0, "white"));
        throwArrow(360);
        return firstGame;
    }

    /**
     * A blue virus in the arrow's path fails level 1; the 60 extra frames let the failure screen
     * and its buttons appear.
     */
    private FirstGame failLevel() {
        FirstGame firstGame = playLevel(1, 1);
        setViruses(firstGame, new Virus(20, 11.25f, 0, "blue"));
        throwArrow(360);
        render(60);
        return firstGame;
    }

    private static int savedLevel() {
        return Gdx.app.getPreferences("SETTINGS").getInteger("level");
    }

    @Test
    public void clearingALevelSavesProgressAndNextPlaysTheFollowingOne() {
        FirstGame firstGame = clearLevel(1, 1);
        assertEquals(2, savedLevel());
        assertNotNull(find(Label.class, "LEVEL 1 CLEARED!"));

        click(button("next_btn"));
        // Next keeps the same FirstGame and loads level 2, which has three viruses.
        assertEquals(2, firstGame.selectedLevel);
        assertEquals(3, ((List<?>) field(firstGame, "viruses")).size());
    }

    @Test
    public void replayingAClearedLevelOpensNoNewOne() {
        clearLevel(5, 1);
        assertEquals(5, savedLevel());
    }

    @Test
    public void clearingTheLastLevelShowsTheWinDialogs() {
        clearLevel(10, 10);
        assertNotNull(find(Label.class, "ALL LEVELS CLEARED!"));
        // winDialogs counts calls to the ActionResolver lambda that startGame gives the game.
        assertEquals(1, winDialogs);
    }

    @Test
    public void restartPlaysTheLevelAgainWithFullLives() {
        FirstGame firstGame = failLevel();
        // Lowered first, so the 4 below shows a reset to full lives rather than an unchanged
        // count.
        firstGame.lives = 2;
        click(button("restart_btn"));
        assertFalse(firstGame.faild);
        assertEquals(4, firstGame.lives);
        assertEquals(3, ((List<?>) field(firstGame, "viruses")).size());
    }

    @Test
    public void backOpensTheMenuWhichPlaysOnInTheSameGame() {
        FirstGame firstGame = failLevel();
        click(button("back_btn"));
        assertTrue(game.getScreen() instanceof LevelMenu);
        click(find(ImageTextButton.class, "1"));
        assertSame(firstGame, game.getScreen());
    }

    @Test
    public void giftShowsTheInternetToast() {
        FirstGame firstGame = failLevel();
        click(button("gift_btn"));
        assertEquals("Need Internet Access", field(field(firstGame, "toast"), "text"));
    }

    @Test
    public void exitAsksFirstThenShowsTheEndScreenAndExits() {
        failLevel();
        click(button("exit_btn"));
        Skin skin = game.assets.get("skin/neon-ui.json", Skin.class);
        // The label sits in the dialog's content table, so two parents up is the Dialog, and its
        // buttons are searched there only.
        Dialog question = (Dialog) find(Label.class, "Are you sure you want to exit?").getParent().getParent();
        click(find(question, ImageTextButton.class, skin.get("exit_btn", ImageTextButton.ImageTextButtonStyle.class)));
        // In the question the exit_btn-styled button closes it without exiting; the 60 frames let
        // the dialog leave the stage.
        render(60);
        assertNull(find(Label.class, "Are you sure you want to exit?"));
        assertEquals(0, exits);

        click(button("exit_btn"));
        question = (Dialog) find(Label.class, "Are you sure you want to exit?").getParent().getParent();
        // The level_opened-styled button confirms: EndScreen is shown and exit is called once, as
        // counted by GameTestBase's headless application.
        click(find(question, ImageTextButton.class, skin.get("level_opened", ImageTextButton.ImageTextButtonStyle.class)));
        assertTrue(game.getScreen() instanceof EndScreen);
        assertEquals(1, exits);
    }
}
