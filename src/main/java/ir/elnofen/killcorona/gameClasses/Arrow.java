package ir.elnofen.killcorona.gameClasses;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

/**
 * An arrow and its trail. It is held at the bow (speed 0) until throwArrow(), then flies left at
 * the level's arrow speed.
 */
public class Arrow {
    public ParticleEffectPool.PooledEffect pe;
    private float x, y;
    private final String color;
    private final float throwSpeed;
    private boolean thrown = false;

    public Arrow(ParticleEffectPool.PooledEffect pe, float x, float y, String color, float speed) {
        this.pe = pe;
        this.x = x;
        this.y = y;
        this.color = color;
        this.throwSpeed = speed;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public String getColor() {
        return color;
    }

    /**
     * World units a second along x: 0 while held, towards the left once thrown.
     */
    public float getSpeed() {
        return thrown ? -throwSpeed : 0;
    }

    public void throwArrow() {
        thrown = true;
    }

    public boolean isLastArrowThrown() {
        return thrown;
    }
}
