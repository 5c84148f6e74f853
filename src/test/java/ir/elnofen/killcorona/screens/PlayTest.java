package ir.elnofen.killcorona.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.util.List;

import ir.elnofen.killcorona.gameClasses.Arrow;
import ir.elnofen.killcorona.gameClasses.Virus;

public class PlayTest extends GameTestBase {

    @Test
    public void iconColumnPicksTheColourOfTheHeldArrow() {
        FirstGame firstGame = playLevel(1, 1);
        // The third band from the top, 90 to 180 px of the 720, is red.
        processor.touchDown(10, 225, 0, 0);
        processor.touchUp(10, 225, 0, 0);
        processor.touchDown(1000, 360, 0, 0);
        Arrow held = firstGame.arrows.get(firstGame.arrows.size() - 1);
        assertEquals("red", held.getColor());
        // An arrow stays at the bow until the finger lets go.
        float x = held.getX();
        render(10);
        assertEquals(x, held.getX(), 0);
    }

    @Test
    public void arrowOfTheVirusColourRemovesItWithABurst() {
        FirstGame firstGame = playLevel(1, 1);
        Virus other = new Virus(20, 3, 0, "white");
        setViruses(firstGame, new Virus(20, 11.25f, 0, "white"), other);
        throwArrow(360);
        assertEquals(List.of(other), field(firstGame, "viruses"));
        assertEquals(1, firstGame.blows.size());
        assertFalse(firstGame.faild);
    }

    @Test
    public void arrowOfAnotherColourFailsTheLevel() {
        FirstGame firstGame = playLevel(1, 1);
        setViruses(firstGame, new Virus(20, 11.25f, 0, "blue"));
        throwArrow(360);
        assertTrue(firstGame.faild);
        render(60);
        assertNotNull(find(Label.class, "LEVEL 1 FAILED"));
    }

    @Test
    public void escapingVirusCostsALifeAndTheLastLifeFailsTheLevel() {
        FirstGame firstGame = playLevel(1, 1);
        Virus staying = new Virus(20, 11.25f, 0, "white");
        setViruses(firstGame, new Virus(20, -1.5f, 1, "white"), staying);
        render(1);
        assertEquals(3, firstGame.lives);
        assertEquals(List.of(staying), field(firstGame, "viruses"));

        firstGame.lives = 1;
        setViruses(firstGame, new Virus(20, 24, -1, "white"), staying);
        render(1);
        assertEquals(0, firstGame.lives);
        assertTrue(firstGame.faild);
    }

    @Test
    public void virusesLeavingAfterAFailureKeepTheFailingOneInFocus() {
        // A white arrow fails the level on the blue virus while a second one hits the white virus
        // before it in the list, in the same frame.
        FirstGame firstGame = playLevel(1, 1);
        Virus failing = new Virus(20, 11.25f, 0, "blue");
        setViruses(firstGame, new Virus(20, 3, 0, "white"), failing);
        processor.touchDown(1000, 360, 0, 0);
        processor.touchDown(1000, 624, 0, 0);
        processor.touchUp(1000, 624, 0, 0);
        render(120);
        assertSame(failing, ((List<?>) field(firstGame, "viruses")).get(firstGame.virusColidIndex));
        assertNotNull(find(Label.class, "LEVEL 1 FAILED"));

        // An arrow held at the bow fails the level on the blue virus in the frame a virus before
        // it escapes.
        firstGame = playLevel(1, 1);
        processor.touchDown(1000, 360, 0, 0);
        failing = new Virus(firstGame.arrows.get(0).getX(), 11.25f, 0, "blue");
        setViruses(firstGame, new Virus(20, -1.5f, 1, "white"), failing);
        render(120);
        assertSame(failing, ((List<?>) field(firstGame, "viruses")).get(firstGame.virusColidIndex));
        assertEquals(4, firstGame.lives);
    }
}
