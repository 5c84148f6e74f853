/*
 * Screen that clears every frame to a solid dark red and, when hidden, sets the global input
 * processor to null so no handler receives further input.
 */
package ir.elnofen.killcorona.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;

import ir.elnofen.killcorona.HelloWorldGame;

public class EndScreen extends ScreenAdapter {
    HelloWorldGame game;

    public EndScreen(HelloWorldGame game) {
        this.game = game;
    }

    @Override
    public void render(float delta){
        Gdx.gl.glClearColor(.25f,0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void show(){
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }
}
