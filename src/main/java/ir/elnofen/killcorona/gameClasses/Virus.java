package ir.elnofen.killcorona.gameClasses;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;

/**
 * A virus of one of the eight colours. x, y is its centre in world units; FirstGame moves it by
 * y -= speed * delta, so a positive speed falls and a negative one rises.
 */
public class Virus {
    private final float x;
    private float y;
    private final float speed;
    private final String color;
    private final Color realColor;

    public Virus(float x, float y, float speed, String color) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.color = color;
        realColor = new Color(Colors.get(color.toUpperCase()));
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The very string given, since FirstGame compares colours with !=.
     */
    public String getColor() {
        return color;
    }

    /**
     * This virus's own Color, which FirstGame may change (it sets the alpha).
     */
    public Color getRealColor() {
        return realColor;
    }
}
